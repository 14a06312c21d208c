/*
 * Tab listener that only logs a line, naming the sync-record tab, when its own index becomes
 * selected.
 */
package com.elnora.ydh.exchange.gui;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ConfigSelectedEvent extends TabSelectedEvent {

	private static final Log LOG = LogFactory.getLog(ConfigSelectedEvent.class);

	public ConfigSelectedEvent(int index) {
		super(index);
	}

	@Override
	protected void selected() {
		LOG.info("选中“同步记录”标签");
	}
}
