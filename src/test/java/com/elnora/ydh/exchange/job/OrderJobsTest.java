/*
 * Runs the order pull job and the order cancel job end to end against the platform stub and the
 * database that SyncTestSupport prepares. Each test then reads back the ERP order tables, the
 * error log, the sync record and the stub's in-memory orders. Settings change through set, which
 * records each key's first value in saved so that restoreSettings can put it back after the test.
 * The static helpers pulled, details, record, value and count reduce query results to short
 * strings or numbers that a single assertEquals can compare.
 */
package com.elnora.ydh.exchange.job;

import static org.junit.Assert.assertEquals;

import com.elnora.ydh.exchange.dao.OrderDao;
import com.elnora.ydh.sdk4j.model.Order;
import com.elnora.ydh.sdk4j.model.OrderDetail;
import com.elnora.ydh.stub.PlatformStub;

import java.sql.Timestamp;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.lang.StringUtils;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;

/**
 * 订单任务：从平台拉单写入ERP订单表；作废订单任务：ERP作废的订单发给平台
 */
public class OrderJobsTest extends SyncTestSupport {

	/**
	 * Holds the value each changed setting had before this test touched it. JUnit builds a new
	 * instance for every test, so this map starts empty each time.
	 */
	private final Map<String, String> saved = new HashMap<String, String>();

	@Test
	public void orderJobWritesPulledOrders() {
		// This is a stale error-log row for an order that now syncs. The final count of zero shows
		// the job deletes it once the order is written.
		jdbc.update("INSERT INTO ydh_error_log (syncType, code) VALUES ('同步订单', 'DH202601150001')");
		run("orderJob");
		Map<String, Object> o = rows("SELECT * FROM ydh_order WHERE orderNum = 'DH202601150001'").get(0);
		// The four region ids are joined with slashes so that one assertion checks all four
		// columns.
		assertEquals("100000/440000/440100/440106",
				o.get("countryId") + "/" + o.get("provinceId") + "/" + o.get("cityId") + "/" + o.get("districtId"));
		assertEquals("华南区", o.get("customerExtra"));
		assertEquals("中国,广东省,广州市,天河区,体育西路1号", o.get("addressWithComma"));
		assertEquals(Timestamp.valueOf("2026-01-15 00:00:00"), o.get("createTime"));
		assertEquals("DH202601150001,DH202602010001", value("SELECT GROUP_CONCAT(orderNum ORDER BY orderNum) FROM ydh_order"));
		assertEquals("DH202601150001:2,DH202602010001:2", details("ydh_order_detail"));
		assertEquals(0, count("ydh_return_order"));
		// There is one letter per stub order, in the stub's list order. The middle order, the
		// return order, is neither written nor marked as pulled.
		assertEquals("YNY", pulled());
		assertEquals(0, count("ydh_error_log"));
		// The record reads total/success. The skipped return order is not counted, so both figures
		// are 2.
		assertEquals("2/2", record());
	}

	@Test
	public void settingsFilterTheOrders() throws Exception {
		set("filter_order_ByPayStatus", "on");
		run("orderJob");
		assertEquals("YNN", pulled());

		set("filter_order_ByPayStatus", "off");
		set("return_order_trigger", "on");
		set("order_sync_start_date", "2026-01-16");
		platform("orders", "orderNum", "DH202601150001").put("pulled", false).put("createTime", "2026-01-16 00:00:00");
		run("orderJob");
		assertEquals("NYY", pulled());
		assertEquals("TH202601160001:1", details("ydh_return_order_detail"));
		assertEquals("TH202601160001", value("SELECT GROUP_CONCAT(orderNum) FROM ydh_return_order"));
		assertEquals(0, count("ydh_order WHERE orderNum = 'TH202601160001'"));
		assertEquals(1, count("ydh_order WHERE orderNum = 'DH202602010001'"));
	}

	/**
	 * A return-order header is written between this order's header and its details. The detail
	 * must still go to ydh_order_detail, so the table follows the second argument of
	 * insertOrderDetail and not the type of the header written last.
	 */
	@Test
	public void detailsGoToTheTableOfTheirOwnOrderType() throws Exception {
		set("return_order_trigger", "on");
		OrderDao dao = bean("orderDao");
		Order returnOrder = new Order();
		returnOrder.setOrderNum("TH1");
		returnOrder.setType(2);
		OrderDetail detail = new OrderDetail();
		detail.setOrderNum("DH1");
		// 另一个任务在本单的订单头和明细之间写了一张退单
		dao.insertOrder(returnOrder);
		dao.insertOrderDetail(Collections.singletonList(detail), 1);
		assertEquals("DH1:1", details("ydh_order_detail"));
		assertEquals(0, count("ydh_return_order_detail"));
	}

	@Test
	public void failedOrderIsLoggedAndRemovedWhileOthersGoOn() {
		// A 65-character product code on the second detail of one order makes writing that order
		// fail.
		platform("orders", "orderNum", "DH202602010001").getJSONArray("orderDetails").getJSONObject(1).put("productCode", StringUtils.repeat("X", 65));
		run("orderJob");
		// The failed order's header is gone as well as its details, while the other order is still
		// written.
		assertEquals(0, count("ydh_order WHERE orderNum = 'DH202602010001'"));
		assertEquals("DH202601150001:2", details("ydh_order_detail"));
		// The error log holds one row for the failure, tagged with the sync type and the order
		// number.
		assertEquals("同步订单 DH202602010001", value("SELECT GROUP_CONCAT(syncType, ' ', code) FROM ydh_error_log"));
		// The failed order is not marked as pulled on the stub, so a later run fetches it again.
		assertEquals("YNN", pulled());
		// The record counts both orders but only one success.
		assertEquals("2/1", record());
	}

	@Test
	public void orderCancelJobCancelsOnPlatform() {
		// A row in ydh_order_cancel queues the first order for cancelling. After the job, only
		// that order shows status 16 on the stub; the other order keeps status 1.
		jdbc.update("INSERT INTO ydh_order_cancel (orderNum) VALUES ('DH202601150001')");
		run("orderCancelJob");
		assertEquals(16, platform("orders", "orderNum", "DH202601150001").getInt("status"));
		assertEquals(1, platform("orders", "orderNum", "DH202602010001").getInt("status"));
	}

	/**
	 * Looks up a job bean by its Spring name and calls execute once on the test thread.
	 */
	private static void run(String name) {
		AbstractJob job = bean(name);
		job.execute();
	}

	/** 平台上三张订单是否已标记为拉取，如 "YNY" */
	private static String pulled() {
		StringBuilder s = new StringBuilder();
		for (Object o : PlatformStub.data("orders")) {
			s.append(((JSONObject) o).optBoolean("pulled") ? 'Y' : 'N');
		}
		return s.toString();
	}

	/**
	 * Produces one "orderNum:rowCount" entry per order, ordered by orderNum and joined with
	 * commas. On an empty table MySQL's GROUP_CONCAT yields null.
	 */
	private static String details(String table) {
		return value("SELECT GROUP_CONCAT(orderNum, ':', n ORDER BY orderNum) FROM (SELECT orderNum, COUNT(*) n FROM "
				+ table + " GROUP BY orderNum) t");
	}

	private static String record() {
		return value("SELECT CONCAT(totalCount, '/', successCount) FROM ydh_sync_record WHERE moduleId = 'order'");
	}

	private static String value(String sql) {
		return jdbc.queryForObject(sql, String.class);
	}

	/**
	 * Takes the text after FROM so a caller can add a WHERE clause, as in "ydh_order WHERE
	 * orderNum = ...". The text is pasted into the SQL unchanged.
	 */
	private static int count(String from) {
		return jdbc.queryForObject("SELECT COUNT(*) FROM " + from, Integer.class);
	}

	/**
	 * Changes the live Properties object that the running program reads, so no reload is needed.
	 * The key must already exist in some settings file, or settingsWith returns null.
	 */
	private void set(String key, String value) throws Exception {
		Properties p = settingsWith(key);
		// Only the first change records an original, so later calls in the same test do not
		// overwrite the value to restore.
		if (!saved.containsKey(key)) {
			saved.put(key, p.getProperty(key));
		}
		p.setProperty(key, value);
	}

	@After
	public void restoreSettings() throws Exception {
		// Calls set again for each key. Since saved already holds the key, the loop restores
		// values without changing the map it iterates.
		for (Map.Entry<String, String> e : saved.entrySet()) {
			set(e.getKey(), e.getValue());
		}
	}
}
