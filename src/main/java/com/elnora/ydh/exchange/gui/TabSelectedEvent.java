/*
 * Base class for tab listeners. It filters the change events from a JTabbedPane down to the
 * listener's own index and then calls selected.
 */
package com.elnora.ydh.exchange.gui;

import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * 标签页选中监听器：每个监听器都会收到所有标签的切换，只在选中自己的标签时执行
 */
public abstract class TabSelectedEvent implements ChangeListener {

	private int index;

	public TabSelectedEvent(int index) {
		this.index = index;
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		// The event source is assumed to be a JTabbedPane. Any other source would fail this cast.
		if (((JTabbedPane) e.getSource()).getSelectedIndex() == index) {
			selected();
		}
	}

	protected abstract void selected();
}
