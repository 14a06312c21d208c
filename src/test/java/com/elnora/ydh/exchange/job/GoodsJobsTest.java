/*
 * Tests the goods jobs in the same way as the customer jobs: rows go into ydh_goods, jobs are
 * executed directly, and results are read back from PlatformStub, ydh_goods_returned, the error
 * log and the sync record. The create test wraps the goods service in a dynamic proxy to inject a
 * second row with an existing code, which the ydh_goods primary key would not accept.
 */
package com.elnora.ydh.exchange.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elnora.ydh.exchange.service.api.IGoodsService;
import com.elnora.ydh.exchange.util.QuartzJobManager;
import com.elnora.ydh.sdk4j.model.Goods;
import com.elnora.ydh.stub.PlatformStub;

import java.lang.reflect.Proxy;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.json.JSONObject;
import org.junit.Test;

/**
 * 商品任务：已存在商品回写ERP，新增、修改商品经检查后上传平台
 */
public class GoodsJobsTest extends SyncTestSupport {

	/**
	 * Every inserted row has marketPrice 12.5.
	 */
	private static final String INSERT = "INSERT INTO ydh_goods (code, name, mulspec1Value, productUnitName, productTypeName, marketPrice,"
			+ " syncState, modified) VALUES (?, ?, ?, ?, ?, 12.5, ?, ?)";

	/** 标记和错误码，如 "-2 1004" */
	private String outcome(String code) {
		// Several errors are joined with commas, for example "-2 1003,1003". No error gives a
		// trailing space, for example "0 ".
		return jdbc.queryForObject("SELECT CONCAT(g.flag, ' ', IFNULL(GROUP_CONCAT(e.errorCode), '')) FROM ydh_goods g"
				+ " LEFT JOIN ydh_error_log e ON e.code = g.code WHERE g.code = ?", String.class, code);
	}

	private String record() {
		return jdbc.queryForObject("SELECT CONCAT(totalCount, '/', successCount) FROM ydh_sync_record WHERE moduleId = 'goods'",
				String.class);
	}

	@Test
	public void goodsExistedJobPagesEveryGoodsOnce() {
		// Adds 40 platform goods with ids 1101 to 1140.
		for (int i = 101; i <= 140; i++) {
			PlatformStub.data("goods").put(new JSONObject().put("id", 1000 + i).put("code", "G" + i).put("name", "商品" + i)
					.put("marketPrice", 1).put("orderPrice", 1));
		}
		// After the run the table holds 43 rows (40 added plus the 3 defaults), so this OLD row
		// does not survive.
		jdbc.update("INSERT INTO ydh_goods_returned (code) VALUES ('OLD')");
		// G001 and G140 exist on the platform and G999 does not, so only the first two get
		// existedStatus 1.
		for (String code : new String[] { "G001", "G140", "G999" }) {
			jdbc.update(INSERT, code, "商品", null, "个", null, "0", "0");
		}
		// The trigger is resumed first, so the final pause check shows that the job paused it.
		QuartzJobManager.resumeJob("existedGoodsJobTrigger", null);
		GoodsExistedJob job = bean("goodsExistedJob");
		job.execute();
		assertEquals(43, rows("SELECT code FROM ydh_goods_returned").size());
		assertEquals(1140L, rows("SELECT id FROM ydh_goods_returned WHERE code = 'G140'").get(0).get("id"));
		assertEquals("43/43", record());
		assertEquals("[{code=G001}, {code=G140}]", rows("SELECT code FROM ydh_goods WHERE existedStatus = '1' ORDER BY code").toString());
		assertTrue(QuartzJobManager.isTriggerPaused("existedGoodsJobTrigger", null));
	}

	@Test
	public void goodsCreateJobChecksAndUploads() {
		// Expected results: a space in the code (1004); a repeated name and spec (1001 each); a
		// 101-character name (1002); a 51-character spec (1006); a duplicate code (1003 twice);
		// already on the platform (flag -1, 1011); G401 and G402 upload.
		jdbc.update(INSERT, "G 1", "坏编码", null, "个", null, "0", "0");
		jdbc.update(INSERT, "G201", "橙汁", "1L", "个", null, "0", "0");
		jdbc.update(INSERT, "G202", "橙汁", "1L", "个", null, "0", "0");
		jdbc.update(INSERT, "G203", StringUtils.repeat("名", 101), null, "个", null, "0", "0");
		jdbc.update(INSERT, "G204", "长规格", StringUtils.repeat("规", 51), "个", null, "0", "0");
		jdbc.update(INSERT, "G300", "重编码", null, "个", null, "0", "0");
		jdbc.update(INSERT, "G001", "平台已有", null, "个", null, "0", "0");
		jdbc.update(INSERT, "G401", "葡萄汁", "2L", " box ", "果汁", "0", "0");
		jdbc.update(INSERT, "G402", "砂糖", null, "KG", "无此分类", "0", "0");
		final GoodsCreateJob job = bean("goodsCreateJob");
		final IGoodsService real = job.getIgoodsService();
		// 中间表以编码为主键，编码重复只能由服务多返回一条
		job.setIgoodsService((IGoodsService) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] { IGoodsService.class }, (p, m, a) -> {
					Object result = m.invoke(real, a);
					if ("findNewGoodses".equals(m.getName())) {
						Goods twin = new Goods();
						twin.setCode("G300");
						twin.setName("另一个");
						twin.setProductUnitName("个");
						((List<Goods>) result).add(twin);
					}
					return result;
				}));
		try {
			job.execute();
		} finally {
			// The real service is restored even if execute throws.
			job.setIgoodsService(real);
		}
		assertEquals("-2 1004", outcome("G 1"));
		assertEquals("-2 1001", outcome("G201"));
		assertEquals("-2 1001", outcome("G202"));
		assertEquals("-2 1002", outcome("G203"));
		assertEquals("-2 1006", outcome("G204"));
		assertEquals("-2 1003,1003", outcome("G300"));
		assertEquals("-1 1011", outcome("G001"));
		// G001 is already on the platform, and its platform name stays unchanged.
		assertEquals("橙汁 500ml", platform("goods", "code", "G001").getString("name"));
		JSONObject grape = platform("goods", "code", "G401");
		JSONObject sugar = platform("goods", "code", "G402");
		// " box " matches platform unit BOX after trimming and changing case. Type 果汁 has id 3 and
		// unit KG has id 3. The unknown type falls back to 1.
		assertEquals(platform("units", "name", "BOX").getLong("id"), grape.getLong("productUnitId"));
		assertEquals(3, grape.getLong("productTypeId"));
		assertEquals(3, sugar.getLong("productUnitId"));
		assertEquals(1, sugar.getLong("productTypeId"));
		assertEquals("[{id=" + grape.getLong("id") + ", syncState=1}, {id=" + sugar.getLong("id") + ", syncState=1}]",
				rows("SELECT r.id, g.syncState FROM ydh_goods_returned r JOIN ydh_goods g ON g.code = r.code ORDER BY r.code")
						.toString());
		// 3/2: G001, G401 and G402 pass the checks, and two of them upload.
		assertEquals("3/2", record());
	}

	@Test
	public void editMadeWhileStoppedIsSentAfterExistedJob() {
		// modifyTime is later than syncTime, so the row changed after its last sync.
		jdbc.update("INSERT INTO ydh_goods (code, name, productUnitName, syncState, syncTime, modifyTime)"
				+ " VALUES ('G002', '苹果汁 新箱', '箱', '1', NOW() - INTERVAL 2 DAY, NOW() - INTERVAL 1 DAY)");
		((AbstractJob) bean("goodsExistedJob")).execute();
		((AbstractJob) bean("updateGoodsJob")).execute();
		assertEquals("苹果汁 新箱", platform("goods", "code", "G002").getString("name"));
	}

	@Test
	public void updateGoodsJobKeepsPlatformMarketPrice() {
		// G001 updates. G003 fails the 51-character spec check (1006). G005 has no platform goods
		// and fails with 1011.
		jdbc.update(INSERT, "G001", "橙汁 新装", null, "个", null, "1", "1");
		jdbc.update(INSERT, "G003", "白砂糖", StringUtils.repeat("规", 51), "KG", null, "1", "1");
		jdbc.update(INSERT, "G005", "平台已删", null, "个", null, "1", "1");
		jdbc.update("INSERT INTO ydh_goods_returned (id, code) VALUES (1001, 'G001'), (1003, 'G003'), (1005, 'G005')");
		UpdateGoodsJob job = bean("updateGoodsJob");
		job.execute();
		JSONObject orange = platform("goods", "code", "G001");
		assertEquals("橙汁 新装", orange.getString("name"));
		// The platform's 6.5 is kept, although the row holds 12.5.
		assertEquals(6.5, orange.getDouble("marketPrice"), 0);
		assertEquals("0 ", outcome("G001"));
		assertEquals("0", rows("SELECT modified FROM ydh_goods WHERE code = 'G001'").get(0).get("modified"));
		assertEquals("-2 1006", outcome("G003"));
		// The failing spec never reaches the platform.
		assertEquals("", platform("goods", "code", "G003").optString("mulspec1Value"));
		// 更新失败的仍是修改过的，下次再传
		assertEquals("1 1011", rows("SELECT CONCAT(modified, ' ', errorCode) s FROM ydh_goods JOIN ydh_error_log USING (code)"
				+ " WHERE code = 'G005'").get(0).get("s"));
		assertEquals("2/1", record());
	}
}
