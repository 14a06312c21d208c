/*
 * Tests the customer jobs against PlatformStub and the test database. Each test inserts rows into
 * ydh_customer, takes a job from the context, executes it directly, and then checks platform data,
 * returned ids, error logs and the sync record. outcome and record reduce the results to short
 * strings, so one assertEquals covers a flag with its error codes, or a total with its success
 * count.
 */
package com.elnora.ydh.exchange.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.elnora.ydh.exchange.util.QuartzJobManager;
import com.elnora.ydh.stub.PlatformStub;

import java.lang.reflect.Field;
import java.util.Properties;

import org.apache.commons.lang.StringUtils;
import org.json.JSONObject;
import org.junit.Test;

/**
 * 客户任务：已存在客户回写ERP（可删除平台上的重复客户），新增、修改客户经检查后上传平台
 */
public class CustomerJobsTest extends SyncTestSupport {

	/**
	 * The create tests pass syncState and modified as "0","0", and the modified test passes
	 * "1","1".
	 */
	private static final String INSERT = "INSERT INTO ydh_customer (code, name, phone, customerTypeName, syncState, modified)"
			+ " VALUES (?, ?, ?, ?, ?, ?)";

	/** 标记和错误码，如 "-2 1007" */
	private String outcome(String code) {
		// GROUP_CONCAT joins all error codes for the code with commas. With no error, IFNULL
		// yields an empty string, giving values like "0 ".
		return jdbc.queryForObject("SELECT CONCAT(c.flag, ' ', IFNULL(GROUP_CONCAT(e.errorCode), '')) FROM ydh_customer c"
				+ " LEFT JOIN ydh_error_log e ON e.code = c.code WHERE c.code = ?", String.class, code);
	}

	private String record() {
		return jdbc.queryForObject("SELECT CONCAT(totalCount, '/', successCount) FROM ydh_sync_record WHERE moduleId = 'customer'",
				String.class);
	}

	/**
	 * C001 is on the platform and E002 is not. After the run, the trigger must be paused again and
	 * only C001 marked with existedStatus 1.
	 */
	private void existedCustomers() {
		jdbc.update(INSERT, "C001", "广州天河便利店", null, null, "0", "0");
		jdbc.update(INSERT, "E002", "天河超市", null, null, "0", "0");
		// The trigger is resumed first, so the later pause check shows that the job itself paused
		// it.
		QuartzJobManager.resumeJob("customerExistedTrigger", null);
		CustomerExistedJob job = bean("customerExistedJob");
		job.execute();
		assertTrue(QuartzJobManager.isTriggerPaused("customerExistedTrigger", null));
		assertEquals("[{code=C001}]", rows("SELECT code FROM ydh_customer WHERE existedStatus = '1'").toString());
	}

	@Test
	public void customerExistedJobPagesEveryCustomerOnce() {
		for (int i = 101; i <= 140; i++) {
			// Adds 40 platform customers with ids 2101 to 2140.
			PlatformStub.data("customers").put(new JSONObject().put("id", 2000 + i).put("code", "C" + i).put("name", "客户" + i));
		}
		existedCustomers();
		// 43 is the 40 added plus the 3 customers PlatformStub already holds.
		assertEquals(43, rows("SELECT code FROM ydh_customer_returned").size());
		// The returned id is 2000 + 140.
		assertEquals(2140L, rows("SELECT id FROM ydh_customer_returned WHERE code = 'C140'").get(0).get("id"));
		assertEquals("43/43", record());
		// Without the delete setting, no platform customer is removed.
		assertEquals(43, PlatformStub.data("customers").length());
	}

	@Test
	public void customerExistedJobDeletesPlatformDuplicatesWhenTriggerOn() throws Exception {
		String key = "delete_repeated_customer_trigger";
		Properties holder = settingsWith(key);
		// setProperty returns the previous value, which finally restores so other tests see the
		// original setting.
		Object old = holder.setProperty(key, "on");
		try {
			existedCustomers();
		} finally {
			holder.setProperty(key, (String) old);
		}
		// C002 is removed, leaving 2 of the 3 default platform customers.
		assertNull(platform("customers", "code", "C002"));
		assertEquals(2, PlatformStub.data("customers").length());
	}

	@Test
	public void customerCreateJobChecksAndUploads() {
		// Expected results: N1 and N2 share a name (1008); N3 has a bad phone (1007); N4 has a
		// 51-character name (1009); C001 is already on the platform (flag -1, 1012); N5 and N6
		// upload.
		jdbc.update(INSERT, "N1", "重名店", null, null, "0", "0");
		jdbc.update(INSERT, "N2", "重名店", null, null, "0", "0");
		jdbc.update(INSERT, "N3", "坏号码", "12345", null, "0", "0");
		jdbc.update(INSERT, "N4", StringUtils.repeat("名", 51), null, null, "0", "0");
		jdbc.update(INSERT, "C001", "编码已在平台", null, null, "0", "0");
		jdbc.update(INSERT, "N5", "空号码店", "  ", "VIP客户", "0", "0");
		jdbc.update(INSERT, "N6", "手机店", "+8613812345678", "无此类型", "0", "0");
		CustomerCreateJob job = bean("customerCreateJob");
		job.execute();
		assertEquals("-2 1008", outcome("N1"));
		assertEquals("-2 1008", outcome("N2"));
		assertEquals("-2 1007", outcome("N3"));
		assertEquals("-2 1009", outcome("N4"));
		assertEquals("-1 1012", outcome("C001"));
		assertEquals("广州天河便利店", platform("customers", "code", "C001").getString("name"));
		JSONObject blank = platform("customers", "code", "N5");
		JSONObject mobile = platform("customers", "code", "N6");
		// A whitespace-only phone is sent as null. Type VIP客户 maps to id 2, and an unknown type
		// falls back to 1.
		assertTrue(blank.isNull("phone"));
		assertEquals(2, blank.getLong("customerTypeId"));
		assertEquals("+8613812345678", mobile.getString("phone"));
		assertEquals(1, mobile.getLong("customerTypeId"));
		// Only uploaded customers get a returned id and syncState 1. Ordering by code puts N5
		// before N6.
		assertEquals("[{id=" + blank.getLong("id") + ", syncState=1}, {id=" + mobile.getLong("id") + ", syncState=1}]",
				rows("SELECT r.id, c.syncState FROM ydh_customer_returned r JOIN ydh_customer c ON c.code = r.code ORDER BY r.code")
						.toString());
		// 3/2: C001, N5 and N6 pass the local checks, and two of them upload.
		assertEquals("3/2", record());
	}

	@Test
	public void createWaitsForFirstRunOfExistedJob() throws Exception {
		// 像第一次启动时一样：已存在客户任务还没执行过
		CustomerExistedJob existed = bean("customerExistedJob");
		// Reflection sets AbstractJob's private executed flag back to false, as on a first start.
		Field executed = AbstractJob.class.getDeclaredField("executed");
		executed.setAccessible(true);
		executed.set(existed, false);
		jdbc.update(INSERT, "C001", "广州天河便利店", null, null, "0", "0");
		jdbc.update(INSERT, "N1", "新店", null, null, "0", "0");
		CustomerCreateJob create = bean("customerCreateJob");
		Thread thread = new Thread(create::execute);
		thread.start();
		// After one second, the create thread must still be running, because it is waiting on the
		// existed job.
		thread.join(1000);
		assertTrue(thread.isAlive());
		existed.execute();
		thread.join();
		// With the existed job run first, C001 ends with flag 0 and no error log, and N1 reaches
		// the platform.
		assertEquals("0 ", outcome("C001"));
		assertEquals("新店", platform("customers", "code", "N1").getString("name"));
	}

	@Test
	public void editMadeWhileStoppedIsSentAfterExistedJob() {
		// syncTime is two days ago and modifyTime one day ago, so the row changed after its last
		// sync.
		jdbc.update("INSERT INTO ydh_customer (code, name, syncState, syncTime, modifyTime)"
				+ " VALUES ('C002', '天河超市二店', '1', NOW() - INTERVAL 2 DAY, NOW() - INTERVAL 1 DAY)");
		((AbstractJob) bean("customerExistedJob")).execute();
		((AbstractJob) bean("customerModifiedJob")).execute();
		assertEquals("天河超市二店", platform("customers", "code", "C002").getString("name"));
	}

	@Test
	public void customerModifiedJobKeepsPlatformStatus() {
		// The platform status is set to "0" beforehand, and the update must leave it unchanged.
		platform("customers", "code", "C002").put("customerStatus", "0");
		jdbc.update(INSERT, "C002", "天河超市新店", "13900000002", "普通客户", "1", "1");
		jdbc.update(INSERT, "C009", "平台已删", null, null, "1", "1");
		// The returned table maps codes to platform ids. Id 2009 has no platform customer, so C009
		// fails with 1012.
		jdbc.update("INSERT INTO ydh_customer_returned (id, code, name) VALUES (2002, 'C002', '天河超市'), (2009, 'C009', '平台已删')");
		CustomerModifiedJob job = bean("customerModifiedJob");
		job.execute();
		JSONObject updated = platform("customers", "code", "C002");
		assertEquals("天河超市新店", updated.getString("name"));
		assertEquals("13900000002", updated.getString("phone"));
		assertEquals(1, updated.getLong("customerTypeId"));
		assertEquals("0", updated.getString("customerStatus"));
		// modified goes back to "0" after a successful upload.
		assertEquals("0", rows("SELECT modified FROM ydh_customer WHERE code = 'C002'").get(0).get("modified"));
		assertEquals("-1 1012", outcome("C009"));
		assertEquals("2/1", record());
	}
}
