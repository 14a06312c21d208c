/*
 * Runs the fund flow job on PlatformStub's default data. It checks balances on platform customers,
 * the error log for a customer code the platform lacks, and the sync record. One test swaps the
 * job's private service through reflection to force a refusal. Another writes a larger data file
 * and watches the stub's log output to see where batches end.
 */
package com.elnora.ydh.exchange.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.elnora.ydh.exchange.util.ErrorCode;
import com.elnora.ydh.sdk4j.FundFlowService;
import com.elnora.ydh.sdk4j.exception.YDHException;
import com.elnora.ydh.sdk4j.model.FundFlow;
import com.elnora.ydh.stub.PlatformStub;

import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;

/**
 * 资金任务：K3应收余额按客户编码对上平台客户后上传，每批最多100条
 */
public class FundFlowJobTest extends SyncTestSupport {

	@Test
	public void fundFlowJobSendsBalancesOfPlatformCustomers() {
		run();
		// compareTo ignores scale, so 119.5 matches however the balance is stored.
		assertEquals(0, new BigDecimal("119.5").compareTo(platform("customers", "code", "C001").getBigDecimal("balance")));
		assertEquals(0, new BigDecimal("200.0").compareTo(platform("customers", "code", "C002").getBigDecimal("balance")));
		// C003 gets no balance, and exactly two flows reach the platform.
		assertFalse(platform("customers", "code", "C003").has("balance"));
		assertEquals(2, PlatformStub.data("fundFlows").length());
		// C999 has no platform customer. It is logged with C1014 and left out of the 2/2 count.
		Map<String, Object> log = rows("SELECT code, errorCode FROM ydh_error_log").get(0);
		assertEquals("C999", log.get("code"));
		assertEquals(ErrorCode.C1014.getCode(), ((Number) log.get("errorCode")).intValue());
		assertEquals("2/2", record());
	}

	@Test
	public void refusedBatchIsNotCountedAsSent() throws Exception {
		FundFlowJob job = bean("fundFlowJob");
		Field field = FundFlowJob.class.getDeclaredField("fundFlowService");
		field.setAccessible(true);
		Object real = field.get(job);
		// The anonymous subclass always throws from syncFundFlow. finally puts the real service
		// back.
		field.set(job, new FundFlowService() {
			@Override
			public int syncFundFlow(List<FundFlow> fundFlows) throws YDHException {
				throw new YDHException("平台拒绝");
			}
		});
		try {
			run();
		} finally {
			field.set(job, real);
		}
		// Two flows are counted and none succeed.
		assertEquals("2/0", record());
	}

	private static String record() {
		return jdbc.queryForObject("SELECT CONCAT(totalCount, '/', successCount) FROM ydh_sync_record WHERE moduleId = 'fund'",
				String.class);
	}

	@Test
	public void flowsGoInBatchesOfOneHundred() throws Exception {
		// K3台账只从数据文件读入（替身没有内存钩子），所以另写一份数据文件：再加248个客户，连同C001、C002共250条
		JSONObject root = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/data.json")), StandardCharsets.UTF_8));
		for (int i = 1; i <= 248; i++) {
			root.getJSONArray("customers").put(new JSONObject().put("id", 9000 + i).put("code", "K" + i).put("name", "客户" + i));
			root.getJSONObject("k3").getJSONArray("entries").put(new JSONObject().put("org", "100")
					.put("customerCode", "K" + i).put("customerName", "客户" + i).put("amount", i));
		}
		File data = File.createTempFile("ydh-fund", ".json");
		data.deleteOnExit();
		Files.write(data.toPath(), root.toString().getBytes(StandardCharsets.UTF_8));
		// Starts PlatformStub on port 8090 with the temporary file.
		PlatformStub.start(8090, data.getPath());

		// 替身每处理完一个请求打一行日志（单线程处理），此时记下平台已收到的资金条数
		final List<Integer> received = Collections.synchronizedList(new ArrayList<Integer>());
		PrintStream out = System.out;
		// Wraps System.out so each stub log line naming the fund sync endpoint records how many
		// fund flows the platform holds at that moment.
		System.setOut(new PrintStream(out, true) {
			@Override
			public void println(String line) {
				if (line != null && line.contains("fund/fundFlow_sync.json")) {
					received.add(PlatformStub.data("fundFlows").length());
				}
				super.println(line);
			}
		});
		try {
			run();
			// Waits up to 100 × 20 ms for the third request to be logged.
			for (int i = 0; i < 100 && received.size() < 3; i++) {
				Thread.sleep(20);
			}
		} finally {
			System.setOut(out);
		}
		// 250 flows in batches of 100 give running totals of 100, 200 and 250.
		assertEquals("[100, 200, 250]", received.toString());
	}

	private static void run() {
		AbstractJob job = bean("fundFlowJob");
		job.execute();
	}
}
