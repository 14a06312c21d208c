/*
 * Table cell renderer that draws a cell's numeric value as a progress bar with its percentage
 * text.
 */
package com.elnora.ydh.exchange.gui;

import java.awt.Component;

import javax.swing.JProgressBar;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * 用进度条显示同步器的进度（0到100）
 */
public class ProcessBarRenderer extends JProgressBar implements TableCellRenderer {

	private static final long serialVersionUID = 1L;

	public ProcessBarRenderer() {
		setStringPainted(true);
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column) {
		setValue(value instanceof Number ? ((Number) value).intValue() : 0);
		// The same bar instance is configured and returned for every cell. Swing paints each cell
		// right away, so one component serves the whole column.
		return this;
	}
}
