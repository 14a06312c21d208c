/*
 * Tests the inventory job against PlatformStub: stock rows are uploaded grouped by warehouse, each
 * entry gets a status in ydh_inventory, and goods the platform lacks are logged. The 500-entry
 * batch split is checked both on its own and end to end.
 */
package com.elnora.ydh.exchange.job;

import static org.junit.Assert.assertEquals;

import com.elnora.ydh.exchange.util.ErrorCode;
import com.elnora.ydh.stub.PlatformStub;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/**
 * 库存任务：ERP过程排出待同步库存，按仓库上传，逐条标记成功(1)或失败(2)
 */
public class InventoryJobTest extends SyncTestSupport {

	@Test
	public void inventoryJobUploadsPerWarehouseAndMarksEachEntry() {
		// WH01 一批里有失败条目，WH02 一批全部成功：两种情况下成功的都要标记
		jdbc.update("INSERT INTO ydh_stock (code, wareHouseNumber, count) VALUES ('G001', 'WH01', 10), ('GX99', 'WH01', 3), ('G002', 'WH02', 5)");
		run();
		StringBuilder stored = new StringBuilder();
		for (Object o : PlatformStub.data("inventories")) {
			JSONObject s = (JSONObject) o;
			stored.append(s.getString("goodsCode")).append('@').append(s.getLong("wareHouseId")).append('=')
					.append(s.getBigDecimal("count").intValue()).append(' ');
		}
		assertEquals("G001@1=10 G002@2=5 ", stored.toString());
		assertEquals("G001=1,G002=1,GX99=2", jdbc.queryForObject(
				"SELECT GROUP_CONCAT(code, '=', status ORDER BY code) FROM ydh_inventory", String.class));
		assertEquals(1, rows("SELECT * FROM ydh_error_log").size());
		Map<String, Object> log = rows("SELECT code, errorCode FROM ydh_error_log").get(0);
		assertEquals("GX99", log.get("code"));
		assertEquals(ErrorCode.C1013.getCode(), ((Number) log.get("errorCode")).intValue());
		assertEquals("3/2", jdbc.queryForObject(
				"SELECT CONCAT(totalCount, '/', successCount) FROM ydh_sync_record WHERE moduleId = 'inventory'", String.class));
	}

	@Test
	public void entriesGoInBatchesOfFiveHundred() {
		JSONArray entries = new JSONArray();
		for (int i = 0; i < 1001; i++) {
			entries.put(i);
		}
		// 1001 entries split into batches of 500, 500 and 1, and the last batch holds element
		// 1000.
		JSONArray[] batches = BatchOfInventoryDivision.createInventoryDivision(500).divisionBatchOfInventory(entries);
		assertEquals(3, batches.length);
		assertEquals("500 500 1 1000", batches[0].length() + " " + batches[1].length() + " " + batches[2].length() + " "
				+ batches[2].get(0));

		for (int i = 1; i <= 501; i++) {
			PlatformStub.data("goods").put(new JSONObject().put("id", 10000 + i).put("code", "K" + i));
		}
		// seq_1_to_501 yields one row per number from 1 to 501, giving stock K1 to K501.
		jdbc.update("INSERT INTO ydh_stock (code, wareHouseNumber, count) SELECT CONCAT('K', seq), 'WH02', seq FROM seq_1_to_501");
		run();
		// 501 entries span two batches (500 + 1), and every entry is stored and marked 1.
		assertEquals(501, PlatformStub.data("inventories").length());
		assertEquals(501, rows("SELECT * FROM ydh_inventory WHERE status = '1'").size());
	}

	private static void run() {
		AbstractJob job = bean("inventoryJob");
		job.execute();
	}
}
