/*
 * Tab listener that reloads the error-log table each time its tab is selected.
 */
package com.elnora.ydh.exchange.gui;

import com.elnora.ydh.exchange.util.Context;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ErrorLogSelectedEvent extends TabSelectedEvent {

	private static final Log LOG = LogFactory.getLog(ErrorLogSelectedEvent.class);

	public ErrorLogSelectedEvent(int index) {
		super(index);
	}

	/**
	 * 选中错误日志标签时重新读取错误日志
	 */
	@Override
	protected void selected() {
		LOG.info("选中“错误日志”标签");
		// The window bean is looked up through the global Context on every selection rather than
		// being held by the listener.
		ControlUI controlUI = (ControlUI) Context.getInstance().getApplicationContext().getBean("controlUI");
		controlUI.initErrorTable(null);
	}
}
