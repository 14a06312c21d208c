/*
 * Tab listener that only logs a line when its own tab index becomes selected.
 */
package com.elnora.ydh.exchange.gui;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class AboutSelectedEvent extends TabSelectedEvent {

	private static final Log LOG = LogFactory.getLog(AboutSelectedEvent.class);

	public AboutSelectedEvent(int index) {
		super(index);
	}

	@Override
	protected void selected() {
		LOG.info("选中“关于”标签");
	}
}
