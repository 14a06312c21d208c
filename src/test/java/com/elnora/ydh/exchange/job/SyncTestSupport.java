/*
 * Provides shared setup for the job, policy, util and sdk tests. The first class to run installs
 * the schema through SqlScriptExecutor, builds the Spring context and runs two existing-data jobs;
 * later classes reuse that static context. Before every test the platform stub is reloaded from
 * its data file, AbstractJob's store cache is emptied and every table is truncated. The helpers
 * give access to beans, to the live settings objects and to the stub's records.
 */
package com.elnora.ydh.exchange.job;

import com.elnora.ydh.exchange.util.Context;
import com.elnora.ydh.exchange.util.PropertiesConfig;
import com.elnora.ydh.exchange.util.SqlScriptExecutor;
import com.elnora.ydh.stub.PlatformStub;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.sql.DataSource;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * 测试的共同准备：平台替身（127.0.0.1:8090，每个测试重新载入 stubs/data.json）、
 * 由程序自己的 SqlScriptExecutor 安装的中间库（每个测试清空），以及按 Starter 的方式建好的Spring容器。
 */
public abstract class SyncTestSupport {

	/**
	 * Built once per JVM and guarded by the null check in startProgram, so every subclass shares
	 * one container and one connection pool.
	 */
	protected static ClassPathXmlApplicationContext context;

	protected static JdbcTemplate jdbc;

	@BeforeClass
	public static void startProgram() throws Exception {
		PlatformStub.start(8090, "stubs/data.json");
		if (context == null) {
			SqlScriptExecutor.getInstance().executeScript();
			// 与 Starter 一样：先放进 Context 再刷新
			context = new ClassPathXmlApplicationContext(new String[] { "applicationContext.xml" }, false);
			Context.getInstance().setApplicationContext(context);
			context.refresh();
			// Runs on the program's own dataSource bean, so tests query the same database the jobs
			// write to.
			jdbc = new JdbcTemplate((DataSource) context.getBean("dataSource"));
			// 与启动后的调度一样，已存在商品、客户任务先执行一次，新增、修改任务才会执行
			((AbstractJob) bean("goodsExistedJob")).execute();
			((AbstractJob) bean("customerExistedJob")).execute();
		}
	}

	@Before
	public void cleanData() throws Exception {
		PlatformStub.start(8090, "stubs/data.json");
		// Emptying the cache stops units or types fetched in an earlier test from being reused.
		// PolicyTest puts its own entry after this step.
		AbstractJob.storeCollector.clear();
		// SHOW TABLES is MySQL syntax. Truncating every table gives each test empty tables while
		// keeping the schema.
		for (String table : jdbc.queryForList("SHOW TABLES", String.class)) {
			jdbc.execute("TRUNCATE TABLE " + table);
		}
	}

	/** PropertiesConfig 里含有 key 的那个设置文件 */
	@SuppressWarnings("unchecked")
	protected static Properties settingsWith(String key) throws Exception {
		// Reads PropertiesConfig's private varyProperties list by reflection. The first file
		// holding the key wins, and the object returned is the one the program reads, so edits
		// take effect at once.
		Field field = PropertiesConfig.class.getDeclaredField("varyProperties");
		field.setAccessible(true);
		for (Properties p : (List<Properties>) field.get(PropertiesConfig.getInstance())) {
			if (p.containsKey(key)) {
				return p;
			}
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	protected static <T> T bean(String name) {
		return (T) context.getBean(name);
	}

	protected static List<Map<String, Object>> rows(String sql, Object... args) {
		return jdbc.queryForList(sql, args);
	}

	/**
	 * 平台替身某个资源中 key 等于 value 的记录，没有时为 null
	 */
	protected static JSONObject platform(String name, String key, String value) {
		for (Object o : PlatformStub.data(name)) {
			if (value.equals(((JSONObject) o).optString(key))) {
				return (JSONObject) o;
			}
		}
		return null;
	}
}
