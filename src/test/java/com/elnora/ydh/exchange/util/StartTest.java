/*
 * Checks what startup depends on. This covers obtaining and renewing a token for the configured
 * account, the default for an absent setting, and how SqlScriptExecutor reads and rewrites
 * config/init.properties under user.dir. It also checks that JdbcUtil.main prints the customer
 * columns. The schema tests point user.dir at a temporary folder and restore it, the password and
 * the schema in finally blocks, so later tests see the setup unchanged.
 */
package com.elnora.ydh.exchange.util;

import static org.junit.Assert.*;

import com.elnora.ydh.exchange.job.SyncTestSupport;
import com.elnora.ydh.exchange.util.dbInfo.CustomerTableColumns;
import com.elnora.ydh.sdk4j.GoodsTypeService;
import com.elnora.ydh.sdk4j.http.AccessToken;
import com.elnora.ydh.sdk4j.model.YDHAccount;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Properties;
import java.util.concurrent.CountDownLatch;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * 启动所依赖的部分：取token、首次运行安装中间库、JdbcUtil.main
 */
public class StartTest extends SyncTestSupport {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Builds the account from the same four settings the program uses.
	 */
	private static YDHAccount account() {
		PropertiesConfig config = PropertiesConfig.getInstance();
		YDHAccount account = new YDHAccount();
		account.setYdhUserName(config.get("ydhUserName"));
		account.setYdhPassword(config.get("ydhPassword"));
		account.setYdhClientId(config.get("ydhClientId"));
		account.setYdhClientSecret(config.get("ydhClientSecret"));
		return account;
	}

	@Test
	public void tokenOfConfiguredAccount() throws Exception {
		YDHAccount account = account();
		GoodsTypeService types = new GoodsTypeService();
		types.setToken(new Token(account).getToken());
		// Three goods types come back, so the stub accepted the token. A wrong password yields a
		// null access token rather than an exception.
		assertEquals(3, types.getGoodsTypeList().size());
		account.setYdhPassword("bad");
		assertNull(new Token(account).getAccessToken());
	}

	@Test
	public void tokenRenewedWhenItExpires() throws Exception {
		// 检查线程先等着，让token在它的第一次检查之前就到期
		CountDownLatch hold = new CountDownLatch(1);
		// This task is queued before the Token is built, so it sits ahead of the Token's own check
		// and blocks it until countDown.
		Token.executor.submit(() -> { hold.await(); return null; });
		Token token = new Token(account());
		AccessToken first = token.getAccessToken();
		Field created = AccessToken.class.getDeclaredField("create_time");
		created.setAccessible(true);
		// Moves create_time back by exactly expire_in seconds (hence the factor of 1000), so the
		// token counts as expired when the check runs.
		created.set(first, System.currentTimeMillis() - first.getExpire_in() * 1000L);
		hold.countDown();
		// Waiting on an empty task queued after the check lets the assertion run once that check
		// has finished.
		Token.executor.submit(() -> {}).get();
		assertNotSame(first, token.getAccessToken());
	}

	@Test
	public void defaultForMissingSetting() {
		assertEquals("x", PropertiesConfig.getInstance().get("no.such.key", "x"));
	}

	@Test
	public void scriptNotRunWhenDatabaseRefuses() throws Exception {
		String userDir = System.getProperty("user.dir");
		File init = new File(tmp.newFolder("config"), "init.properties");
		// A fresh config folder holds only the flag that asks for the script to run.
		Files.write(init.toPath(), "executeSqlScript=true".getBytes());
		Properties db = settingsWith("db.exchange.jdbc.password_1");
		// A wrong database password makes the connection fail; put returns the old value for the
		// finally block.
		Object password = db.put("db.exchange.jdbc.password_1", "bad");
		System.setProperty("user.dir", tmp.getRoot().getPath());
		try {
			assertFalse(SqlScriptExecutor.getInstance().execute());
			// execute returns false and leaves the flag true, so the file is not rewritten when
			// the install cannot run.
			assertEquals("executeSqlScript=true", new String(Files.readAllBytes(init.toPath())));
		} finally {
			System.setProperty("user.dir", userDir);
			db.put("db.exchange.jdbc.password_1", password);
		}
	}

	@Test
	public void schemaInstalledOnlyOnFirstRun() throws Exception {
		String userDir = System.getProperty("user.dir");
		File tracked = new File(userDir, "config/init.properties");
		// Keeps the real init.properties bytes, so the final assertion shows that only the
		// temporary copy was rewritten.
		byte[] trackedBytes = Files.readAllBytes(tracked.toPath());
		File config = tmp.newFolder("config");
		for (File f : new File(userDir, "config").listFiles()) {
			Files.copy(f.toPath(), new File(config, f.getName()).toPath());
		}
		// Dropping one table gives the script something observable to recreate.
		jdbc.execute("DROP TABLE ydh_sync_record");
		System.setProperty("user.dir", config.getParent());
		try {
			assertTrue(SqlScriptExecutor.getInstance().execute());
			assertEquals(1, rows("SHOW TABLES LIKE 'ydh_sync_record'").size());
			Properties init = new Properties();
			init.load(new FileReader(new File(config, "init.properties")));
			// After a successful run the executor writes executeSqlScript=false into the copied
			// file.
			assertEquals("false", init.getProperty("executeSqlScript"));
			jdbc.execute("DROP TABLE ydh_sync_record");
			// With the flag now false, a second execute returns false and does not recreate the
			// dropped table.
			assertFalse(SqlScriptExecutor.getInstance().execute());
			assertEquals(0, rows("SHOW TABLES LIKE 'ydh_sync_record'").size());
		} finally {
			System.setProperty("user.dir", userDir);
			// Runs after user.dir is restored, reinstalling the dropped table for the tests that
			// follow.
			SqlScriptExecutor.getInstance().executeScript();
		}
		assertArrayEquals(trackedBytes, Files.readAllBytes(tracked.toPath()));
	}

	@Test
	public void jdbcUtilPrintsCustomerColumns() throws Exception {
		StringBuilder expected = new StringBuilder();
		for (CustomerTableColumns c : CustomerTableColumns.values()) {
			// For each enum constant, in declaration order, the expected line is the column
			// followed directly by the message with no separator.
			expected.append(c.getColumn()).append(c.getMessage()).append(System.lineSeparator());
		}
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		// Captures standard output as UTF-8 so Chinese messages compare byte for byte; the
		// original stream is restored even if main throws.
		System.setOut(new PrintStream(buf, true, "UTF-8"));
		try {
			JdbcUtil.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		assertEquals(expected.toString(), buf.toString("UTF-8"));
	}
}
