/*
 * Drives the running control window the way a user would. Every Swing read and click runs on the
 * event dispatch thread through edt and click, and results produced by background jobs are polled
 * with await. The window is started at most once for the class, with all scheduled triggers
 * paused. The @After hook restarts every synchronizer, so a test that pressed 结束 does not affect
 * later tests. Helpers walk the component tree recursively to find tabs, tables, buttons and
 * labels by type and text.
 */
package com.elnora.ydh.exchange.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elnora.ydh.exchange.Starter;
import com.elnora.ydh.exchange.job.AbstractJob;
import com.elnora.ydh.exchange.job.SyncTestSupport;
import com.elnora.ydh.exchange.job.Synchronizer;
import com.elnora.ydh.exchange.util.PropertiesConfig;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Sheet;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.quartz.Scheduler;

/**
 * 启动后打开的窗口：像用户一样在界面上操作（在事件线程上），后台线程的结果有限时间内轮询
 */
public class WindowTest extends SyncTestSupport {

	/**
	 * The field is static so the window lives across test methods. openWindow only starts it while
	 * this is still null.
	 */
	private static ControlUI ui;

	@BeforeClass
	public static void openWindow() throws Exception {
		if (ui == null) {
			Starter.start(context);
			// 计划触发全部暂停，手动触发（triggerJob）走自己的组，不受影响
			((Scheduler) context.getBean("scheduler")).pauseAll();
			ui = bean("controlUI");
		}
	}

	/** 测试按过“结束”的同步器重新打开，后面的测试和测试类照常执行任务 */
	@After
	public void startAllSynchronizers() throws Exception {
		// invokeAndWait blocks until both lists are restarted on the event thread, so the next
		// test starts with every synchronizer running.
		SwingUtilities.invokeAndWait(() -> {
			ui.toSynchronizers.forEach(Synchronizer::start);
			ui.fromSynchronizers.forEach(Synchronizer::start);
		});
	}

	@Test
	public void titleTabsAndAbout() throws Exception {
		assertEquals("易订货ERP同步器", ui.getTitle());
		JTabbedPane tabs = all(ui.getContentPane(), JTabbedPane.class).get(0);
		assertEquals(4, tabs.getTabCount());
		String[] titles = { "同步记录", "同步控制器", "错误日志", "关于" };
		for (int i = 0; i < titles.length; i++) {
			assertEquals(titles[i], tabs.getTitleAt(i));
		}
		Properties info = new Properties();
		info.load(new InputStreamReader(getClass().getResourceAsStream("/info.properties"), "UTF-8"));
		// tab(3) is the about tab. One of its labels must be the prefix joined to softWareName
		// from info.properties.
		assertTrue(texts(tab(3)).contains("软件名称：" + info.getProperty("softWareName")));
		String log = all(tab(3), JTextArea.class).get(0).getText();
		// updateLog_1 holds '&'-separated entries, and the text area must show each one followed
		// by CRLF.
		for (String line : info.getProperty("updateLog_1").split("&")) {
			assertTrue(line, log.contains(line + "\r\n"));
		}
	}

	@Test
	public void reportsReachConsoleAndTheirTable() throws Exception {
		final JTextArea console = all(tab(0), JTextArea.class).get(0);
		// The console length is taken before the jobs run, so only text appended by these two runs
		// is checked.
		int start = edt(() -> console.getText().length());
		((AbstractJob) bean("orderJob")).execute();
		((AbstractJob) bean("inventoryJob")).execute();
		String added = edt(() -> console.getText().substring(start));
		for (String line : new String[] { "初始化同步器，从易订货同步订单", "同步开始，从易订货同步订单，共2条",
				"同步结束，从易订货同步订单，共2条，成功2条", "初始化同步器，同步仓库数据到易订货", "无新增仓库数据可以同步",
				"同步结束，同步仓库数据到易订货，共0条，成功0条" }) {
			assertTrue(line, added.contains(line));
		}
		// The order job belongs only in the from table and the inventory job only in the to table.
		// All four lookups run in one event-thread call.
		assertTrue(edt(() -> row(table("from"), "同步订单") >= 0 && row(table("to"), "同步订单") < 0
				&& row(table("to"), "同步库存") >= 0 && row(table("from"), "同步库存") < 0));
	}

	@Test
	public void jobsReportingTogetherNeverFail() throws Exception {
		// A local SMTP server on port 2525 uses the configured monitor credentials. The test
		// passes only if no mail arrives while the jobs run.
		GreenMail smtp = new GreenMail(new ServerSetup(2525, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
		smtp.setUser(PropertiesConfig.getInstance().get("mail.monitor.username"), PropertiesConfig.getInstance().get("mail.monitor.password"));
		smtp.start();
		try {
			List<Thread> threads = new ArrayList<Thread>();
			for (String name : new String[] { "orderCancelJob", "inventoryJob", "onetimeLogisticsJob", "demergedLogisticsJob",
					"demergedOutStorageJob", "onetimeOutStorageJob", "demergedDeliverJob", "discardLogisticsJob" }) {
				AbstractJob job = bean(name);
				// Each of the eight threads runs its job 30 times, so the jobs overlap many times.
				threads.add(new Thread(() -> {
					for (int i = 0; i < 30; i++) {
						job.execute();
					}
				}));
			}
			threads.forEach(Thread::start);
			for (Thread thread : threads) {
				thread.join();
			}
			assertEquals(0, smtp.getReceivedMessages().length);
		} finally {
			smtp.stop();
		}
	}

	@Test
	public void stopSkipsRunsAndStartRunsNowThroughQuartz() throws Exception {
		AbstractJob job = bean("orderJob");
		job.execute();
		// Clearing the records means any row found later comes from a run after the stop.
		jdbc.update("DELETE FROM ydh_sync_record");
		final JTable from = table("from");
		// Using the same start and end index selects exactly the order row.
		SwingUtilities.invokeAndWait(() -> from.setRowSelectionInterval(row(from, "同步订单"), row(from, "同步订单")));
		// Index 1 picks the second 结束 button on the controller tab. This test uses it together
		// with the from table.
		click(buttons(tab(1), "结束").get(1));
		job.execute();
		// A run after the stop must write no record.
		assertTrue(rows("SELECT * FROM ydh_sync_record").isEmpty());
		// Column 0 of the stopped row reads false.
		assertEquals(Boolean.FALSE, edt(() -> from.getValueAt(row(from, "同步订单"), 0)));
		click(buttons(tab(1), "开始").get(1));
		// Pressing start makes the job run again even though the triggers are paused. The record
		// appears later, so it is polled for.
		await(() -> rows("SELECT * FROM ydh_sync_record WHERE moduleId = 'order'").size() == 1);
	}

	@Test
	public void startGoesPastExistedRows() throws Exception {
		((AbstractJob) bean("goodsExistedJob")).execute();
		((AbstractJob) bean("fundFlowJob")).execute();
		jdbc.update("DELETE FROM ydh_sync_record");
		final JTable from = table("from");
		// 只勾资金一行按“结束”，它排在已存在商品一行之后，再按“开始”
		SwingUtilities.invokeAndWait(() -> {
			for (int i = 0; i < from.getRowCount(); i++) {
				// Column 0 becomes true only on the fund row and false on every other row.
				from.setValueAt("同步资金流水".equals(from.getValueAt(i, 1)), i, 0);
			}
		});
		click(buttons(tab(1), "结束").get(1));
		// This confirms the case under test: the fund row sits below the existed-goods row.
		assertTrue(edt(() -> row(from, "同步已存在商品") < row(from, "同步资金流水")));
		click(buttons(tab(1), "开始").get(1));
		await(() -> rows("SELECT * FROM ydh_sync_record WHERE moduleId = 'fund'").size() == 1);
	}

	@Test
	public void goodsButtonComesBackWhenItsThreeJobsEnd() throws Exception {
		final JButton goods = buttons(tab(1), "同步商品").get(0);
		final JTextArea console = all(tab(0), JTextArea.class).get(0);
		int start = edt(() -> console.getText().length());
		AbstractJob update = bean("updateGoodsJob");
		// While this block holds the update job's monitor, the button must stay disabled even
		// after the other goods jobs have logged their end.
		synchronized (update) {
			click(goods);
			// 修改商品任务等着，已存在商品和新增商品任务先结束
			await(() -> console.getText().substring(start).contains("同步结束，已经同步商品到易订货"));
			assertEquals(false, edt(goods::isEnabled));
		}
		// Once the monitor is released, the button must become enabled again.
		await(goods::isEnabled);
	}

	@Test
	public void refreshListsNewest100AndExportWritesAll() throws Exception {
		long now = System.currentTimeMillis();
		// This writes 105 rows one second apart. E105 is stamped now and E1 is stamped 104 seconds
		// earlier.
		for (int i = 1; i <= 105; i++) {
			jdbc.update("INSERT INTO ydh_error_log (syncType, code, name, errorCode, createTime) VALUES ('order', ?, ?, 1, ?)",
					"E" + i, "错误" + i, new Timestamp(now - (105 - i) * 1000L));
		}
		final JTable errors = all(tab(2), JTable.class).get(0);
		click(buttons(tab(2), "刷新").get(0));
		// Refresh keeps the newest 100 rows, newest first: row 0 is E105, and row 99 is E6 (105 −
		// 99).
		assertEquals(100, (int) edt(() -> errors.getRowCount()));
		assertEquals("E105", edt(() -> errors.getValueAt(0, 1)));
		assertEquals("E6", edt(() -> errors.getValueAt(99, 1)));
		click(buttons(tab(2), "导出错误日志").get(0));
		// Polls the labels until one starts with "已导出：". The rest of that label is the file path.
		String status = await(() -> {
			for (String text : texts(tab(2))) {
				if (text.startsWith("已导出：")) {
					return text;
				}
			}
			return null;
		});
		// substring(4) drops the four-character prefix and leaves a path relative to user.dir.
		File file = new File(System.getProperty("user.dir"), status.substring(4));
		try (FileInputStream in = new FileInputStream(file); HSSFWorkbook workbook = new HSSFWorkbook(in)) {
			Sheet sheet = workbook.getSheetAt(0);
			// getLastRowNum is zero-based, so 105 means a header at row 0 plus all 105 entries.
			// Row 1 is E105 and row 105 is E1.
			assertEquals(105, sheet.getLastRowNum());
			assertEquals("E105", sheet.getRow(1).getCell(1).getStringCellValue());
			assertEquals("E1", sheet.getRow(105).getCell(1).getStringCellValue());
		} finally {
			// The exported file is deleted even if an assertion fails.
			file.delete();
		}
	}

	@Test
	public void closeAsksAndMinimizes() throws Exception {
		// invokeLater is used so the test thread is not held while the close handler shows its
		// dialog.
		SwingUtilities.invokeLater(() -> ui.dispatchEvent(new WindowEvent(ui, WindowEvent.WINDOW_CLOSING)));
		JButton minimize = await(() -> {
			for (Window window : Window.getWindows()) {
				// The first visible JDialog is taken to be the close prompt.
				if (window instanceof JDialog && window.isShowing()) {
					return buttons((JDialog) window, "最小化到托盘").get(0);
				}
			}
			return null;
		});
		// The window stays visible while the prompt is open.
		assertTrue(ui.isVisible());
		click(minimize);
		await(() -> !ui.isVisible());
	}

	private static Container tab(int index) {
		return (Container) all(ui.getContentPane(), JTabbedPane.class).get(0).getComponentAt(index);
	}

	private static JTable table(String direction) {
		for (JTable table : all(tab(1), JTable.class)) {
			// The tables on the controller tab are told apart by the header of column 2, "from" or
			// "to". The method returns null if neither matches.
			if (table.getColumnName(2).equals(direction)) {
				return table;
			}
		}
		return null;
	}

	private static int row(JTable table, String jobName) {
		for (int i = 0; i < table.getRowCount(); i++) {
			// Column 1 holds the job name. The method returns -1 when no row matches.
			if (jobName.equals(table.getValueAt(i, 1))) {
				return i;
			}
		}
		return -1;
	}

	private static List<JButton> buttons(Container container, String text) {
		List<JButton> found = new ArrayList<JButton>();
		for (JButton button : all(container, JButton.class)) {
			if (text.equals(button.getText())) {
				found.add(button);
			}
		}
		return found;
	}

	private static List<String> texts(Container container) {
		List<String> found = new ArrayList<String>();
		for (JLabel label : all(container, JLabel.class)) {
			found.add(label.getText());
		}
		return found;
	}

	/**
	 * Depth-first search. A matching component is still searched into, because Swing components
	 * are Containers.
	 */
	private static <T> List<T> all(Container container, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Component child : container.getComponents()) {
			if (type.isInstance(child)) {
				found.add(type.cast(child));
			}
			if (child instanceof Container) {
				found.addAll(all((Container) child, type));
			}
		}
		return found;
	}

	private static void click(JButton button) throws Exception {
		SwingUtilities.invokeAndWait(button::doClick);
	}

	/**
	 * Runs call on the event thread and returns its value. An exception thrown by call reaches the
	 * caller wrapped by get.
	 */
	private static <T> T edt(Callable<T> call) throws Exception {
		FutureTask<T> task = new FutureTask<T>(call);
		SwingUtilities.invokeAndWait(task);
		return task.get();
	}

	/** 轮询到结果不为 null 也不为 false，最多20秒 */
	private static <T> T await(Callable<T> probe) throws Exception {
		// 200 rounds with a 100 ms sleep give about 20 seconds, not counting probe time.
		for (int i = 0; i < 200; i++) {
			T value = edt(probe);
			if (value != null && !Boolean.FALSE.equals(value)) {
				return value;
			}
			Thread.sleep(100);
		}
		throw new AssertionError("等待超时");
	}
}
