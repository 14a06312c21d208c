/*
 * Shows a modal two-button dialog when the main window closes. The first button minimizes to the
 * tray and the second disposes the window.
 */
package com.elnora.ydh.exchange.gui;

import javax.swing.JOptionPane;

/**
 * 关闭主窗口时询问：最小化到托盘或退出程序
 */
public class ExitSettingWindow {

	public void initUI(ControlUI ui) {
		String[] options = { "最小化到托盘", "退出程序" };
		int choice = JOptionPane.showOptionDialog(ui, "关闭窗口后同步器是否继续在托盘运行？", "退出设置",
				JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[0]);
		// If the dialog is closed without a button, the result is JOptionPane.CLOSED_OPTION (-1),
		// which matches neither branch, so nothing happens.
		if (choice == 0) {
			ui.minimizeFrame();
		} else if (choice == 1) {
			ui.disposeWindow();
		}
	}
}
