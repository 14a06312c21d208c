package com.elnora.ydh.exchange.job;

import static org.junit.Assert.assertEquals;

import com.elnora.ydh.stub.PlatformStub;

import org.json.JSONObject;
import org.junit.Test;

/**
 * 商品任务：ERP中间表的商品经检查后创建到平台
 */
public class GoodsJobsTest extends SyncTestSupport {

	@Test
	public void goodsCreateJobUploadsNewGoods() {
		jdbc.update("INSERT INTO ydh_goods (code, name, marketPrice, productUnitName, productTypeName) VALUES (?, ?, ?, ?, ?)",
				"G100", "苹果汁", 12.5, "箱", "果汁");
		GoodsCreateJob job = bean("goodsCreateJob");
		job.execute();
		JSONObject created = null;
		for (Object o : PlatformStub.data("goods")) {
			if ("G100".equals(((JSONObject) o).optString("code"))) {
				created = (JSONObject) o;
			}
		}
		assertEquals("苹果汁", created.getString("name"));
		assertEquals("1", rows("SELECT syncState FROM ydh_goods WHERE code = 'G100'").get(0).get("syncState"));
	}
}
