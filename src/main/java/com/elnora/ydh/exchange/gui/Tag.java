/*
 * Holds the values for one window tab and sets them through chained builder calls.
 */
package com.elnora.ydh.exchange.gui;

import javax.swing.JPanel;
import javax.swing.event.ChangeListener;

/**
 * 窗口的一个标签页：序号、标题、选中监听器和面板
 */
public class Tag {

	/**
	 * Index is written only through buildIndex and has no getter here.
	 */
	private int index;

	private String title;

	private ChangeListener listerner;

	private JPanel jPanel;

	/**
	 * Each build method returns this, so one expression can set the index, title and listener.
	 */
	public Tag buildIndex(int index) {
		this.index = index;
		return this;
	}

	public Tag buildTitle(String title) {
		this.title = title;
		return this;
	}

	public Tag buildListerner(ChangeListener listerner) {
		this.listerner = listerner;
		return this;
	}

	public String getTitle() {
		return title;
	}

	public ChangeListener getListerner() {
		return listerner;
	}

	public JPanel getjPanel() {
		return jPanel;
	}

	/**
	 * The panel is assigned separately from the builder calls, so it may still be null after
	 * building.
	 */
	public void setjPanel(JPanel jPanel) {
		this.jPanel = jPanel;
	}
}
