/*
 * Table model whose column classes come from the runtime types in the first row.
 */
package com.elnora.ydh.exchange.gui;

import java.util.Vector;

import javax.swing.table.DefaultTableModel;

/**
 * 表格模型：列的类型取第一行的值的类型，同步器表格的第0列（状态）因此是 Boolean，显示为勾选框
 */
public class StatusTableModel extends DefaultTableModel {

	private static final long serialVersionUID = 1L;

	public StatusTableModel(Vector data, Vector columnNames) {
		super(data, columnNames);
	}

	@Override
	public Class<?> getColumnClass(int column) {
		// With no rows, or a null in row 0, the column falls back to Object.class, so it renders
		// as plain text.
		Object value = getRowCount() > 0 ? getValueAt(0, column) : null;
		return value == null ? Object.class : value.getClass();
	}
}
