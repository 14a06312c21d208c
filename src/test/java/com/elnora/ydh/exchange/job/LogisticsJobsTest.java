/*
 * Each test inserts bills into ydh_logistics_bill or ydh_deliver_bill, plus entries for the
 * demerged kinds. It then runs one logistics job by bean name and checks the bill stored in
 * PlatformStub. billType 1 to 4 lines up with the onetime-logistics, demerged-logistics,
 * onetime-out-storage and demerged-out-storage jobs, and discardStatus "1" marks a bill for the
 * discard job.
 */
package com.elnora.ydh.exchange.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.elnora.ydh.stub.PlatformStub;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/**
 * 物流任务：ERP的出库单、发货单、作废单发到平台的出库、发货、作废接口
 */
public class LogisticsJobsTest extends SyncTestSupport {

	private static final String ORDER = "DH202602010001";

	@Test
	public void onetimeLogisticsJobSendsBillWithLogistics() {
		erpBill("FH-A", ORDER, "1", "0");
		run("onetimeLogisticsJob");
		JSONObject bill = platform("logisticsBills", "billNum", "FH-A");
		assertEquals(ORDER + " SF9 2026-03-01 09:00:00", bill.get("orderNum") + " " + bill.get("sendNumber") + " " + bill.get("deliverTime"));
		// No entries are inserted for onetime bills, yet the bill still carries these lines.
		assertEquals("G003:1 G001:10 ", entries(bill));
		assertEquals("1/1", jdbc.queryForObject(
				"SELECT CONCAT(totalCount, '/', successCount) FROM ydh_sync_record WHERE moduleId = 'logistics'", String.class));
	}

	@Test
	public void demergedLogisticsJobSendsBillEntries() {
		erpBill("FH-B", ORDER, "2", "0");
		jdbc.update("INSERT INTO ydh_logistics_entry (billNum, productCode, count) VALUES ('FH-B', 'G003', 1), ('FH-B', 'G001', 4)");
		run("demergedLogisticsJob");
		assertEquals("SF9", platform("logisticsBills", "billNum", "FH-B").get("sendNumber"));
		// The demerged job sends exactly the inserted entries, in their inserted order.
		assertEquals("G003:1 G001:4 ", entries(platform("logisticsBills", "billNum", "FH-B")));
	}

	@Test
	public void onetimeOutStorageJobSendsOrderOut() {
		erpBill("CK-C", ORDER, "3", "0");
		run("onetimeOutStorageJob");
		// Out-storage results are found by order number, not bill number.
		assertEquals(1, billsOf(ORDER).size());
		assertEquals("G003:1 G001:10 ", entries(billsOf(ORDER).get(0)));
	}

	@Test
	public void demergedOutStorageJobSendsEntries() {
		erpBill("CK-D", ORDER, "4", "0");
		jdbc.update("INSERT INTO ydh_logistics_entry (billNum, productCode, count) VALUES ('CK-D', 'G001', 3)");
		run("demergedOutStorageJob");
		assertEquals(1, billsOf(ORDER).size());
		assertEquals("G001:3 ", entries(billsOf(ORDER).get(0)));
	}

	@Test
	public void demergedDeliverJobSendsDelivery() {
		erpDeliver("FH202601150001");
		run("demergedDeliverJob");
		JSONObject bill = platform("logisticsBills", "billNum", "FH202601150001");
		assertEquals("YT7 YTO 2026-03-02 10:00:00 deliver", bill.get("sendNumber") + " " + bill.get("sendCompanyCode") + " "
				+ bill.get("deliverTime") + " " + bill.get("status"));
	}

	@Test
	public void discardLogisticsJobDiscardsBill() {
		// This bill already exists on the platform, and its status becomes discarded.
		erpBill("FH202601150001", "DH202601150001", "1", "1");
		run("discardLogisticsJob");
		assertEquals("discarded", platform("logisticsBills", "billNum", "FH202601150001").get("status"));
	}

	@Test
	public void refusedBillsAreLoggedAndTheRestGoOn() {
		// DH-NONE and FH-NONE are unknown to the platform. Their refusals are logged, and the
		// other bills are still sent.
		erpBill("FH-1", "DH-NONE", "1", "0");
		erpBill("FH-2", ORDER, "1", "0");
		erpDeliver("FH-NONE");
		erpDeliver("FH202601150001");
		run("onetimeLogisticsJob");
		run("demergedDeliverJob");
		assertNotNull(platform("logisticsBills", "billNum", "FH-2"));
		assertEquals("YT7", platform("logisticsBills", "billNum", "FH202601150001").get("sendNumber"));
		// The log lists both refusals in id order.
		assertEquals("同步物流 DH-NONE,同步物流 FH-NONE", jdbc.queryForObject(
				"SELECT GROUP_CONCAT(syncType, ' ', code ORDER BY id) FROM ydh_error_log", String.class));

		// 作废：第一张被拒后停下，后面的不再发送
		PlatformStub.data("logisticsBills").put(new JSONObject().put("billNum", "FH-9").put("status", "outStorage"));
		// FH-2 and FH-9 exist on the platform, while FH-3 exists only on the ERP side.
		jdbc.update("UPDATE ydh_logistics_bill SET discardStatus = '1' WHERE billNum = 'FH-2'");
		erpBill("FH-3", ORDER, "1", "1");
		erpBill("FH-9", ORDER, "1", "1");
		run("discardLogisticsJob");
		assertEquals("discarded", platform("logisticsBills", "billNum", "FH-2").get("status"));
		// FH-2 is discarded but FH-9 stays at outStorage.
		assertEquals("outStorage", platform("logisticsBills", "billNum", "FH-9").get("status"));
	}

	private static void run(String name) {
		AbstractJob job = bean(name);
		job.execute();
	}

	private static void erpBill(String billNum, String orderNum, String billType, String discardStatus) {
		jdbc.update("INSERT INTO ydh_logistics_bill (billNum, orderNum, billType, sendNumber, sendCompanyCode, deliverTime, discardStatus)"
				+ " VALUES (?, ?, ?, 'SF9', 'SF', '2026-03-01 09:00:00', ?)", billNum, orderNum, billType, discardStatus);
	}

	private static void erpDeliver(String billNum) {
		jdbc.update("INSERT INTO ydh_deliver_bill (billNum, orderNum, sendNumber, sendCompanyCode, deliverTime)"
				+ " VALUES (?, 'DH202601150001', 'YT7', 'YTO', '2026-03-02 10:00:00')", billNum);
	}

	private static List<JSONObject> billsOf(String orderNum) {
		List<JSONObject> bills = new ArrayList<JSONObject>();
		for (Object o : PlatformStub.data("logisticsBills")) {
			if (orderNum.equals(((JSONObject) o).optString("orderNum"))) {
				bills.add((JSONObject) o);
			}
		}
		return bills;
	}

	private static String entries(JSONObject bill) {
		StringBuilder s = new StringBuilder();
		JSONArray entries = bill.getJSONArray("billEntries");
		for (int i = 0; i < entries.length(); i++) {
			JSONObject e = entries.getJSONObject(i);
			// intValue makes the result independent of how the count is stored.
			s.append(e.get("productCode")).append(':').append(e.getBigDecimal("count").intValue()).append(' ');
		}
		return s.toString();
	}
}
