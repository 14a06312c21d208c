/*
 * Tab listener that only logs a line when the synchronizer-control tab index becomes selected.
 */
package com.elnora.ydh.exchange.gui;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class StarterSelectedEvent extends TabSelectedEvent {

	private static final Log LOG = LogFactory.getLog(StarterSelectedEvent.class);

	public StarterSelectedEvent(int index) {
		super(index);
	}

	@Override
	protected void selected() {
		LOG.info("选中“同步控制器”标签");
	}
}
