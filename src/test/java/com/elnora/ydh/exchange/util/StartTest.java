package com.elnora.ydh.exchange.util;

import static org.junit.Assert.*;

import com.elnora.ydh.exchange.job.SyncTestSupport;
import com.elnora.ydh.exchange.util.dbInfo.CustomerTableColumns;
import com.elnora.ydh.sdk4j.GoodsTypeService;
import com.elnora.ydh.sdk4j.model.YDHAccount;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * 启动所依赖的部分：取token、首次运行安装中间库、JdbcUtil.main
 */
public class StartTest extends SyncTestSupport {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void tokenOfConfiguredAccount() throws Exception {
		PropertiesConfig config = PropertiesConfig.getInstance();
		YDHAccount account = new YDHAccount();
		account.setYdhUserName(config.get("ydhUserName"));
		account.setYdhPassword(config.get("ydhPassword"));
		account.setYdhClientId(config.get("ydhClientId"));
		account.setYdhClientSecret(config.get("ydhClientSecret"));
		GoodsTypeService types = new GoodsTypeService();
		types.setToken(new Token(account).getToken());
		assertEquals(3, types.getGoodsTypeList().size());
		account.setYdhPassword("bad");
		assertNull(new Token(account).getAccessToken());
	}

	@Test
	public void schemaInstalledOnlyOnFirstRun() throws Exception {
		String userDir = System.getProperty("user.dir");
		File tracked = new File(userDir, "config/init.properties");
		byte[] trackedBytes = Files.readAllBytes(tracked.toPath());
		File config = tmp.newFolder("config");
		for (File f : new File(userDir, "config").listFiles()) {
			Files.copy(f.toPath(), new File(config, f.getName()).toPath());
		}
		jdbc.execute("DROP TABLE ydh_sync_record");
		System.setProperty("user.dir", config.getParent());
		try {
			assertTrue(SqlScriptExecutor.getInstance().execute());
			assertEquals(1, rows("SHOW TABLES LIKE 'ydh_sync_record'").size());
			Properties init = new Properties();
			init.load(new FileReader(new File(config, "init.properties")));
			assertEquals("false", init.getProperty("executeSqlScript"));
			jdbc.execute("DROP TABLE ydh_sync_record");
			assertFalse(SqlScriptExecutor.getInstance().execute());
			assertEquals(0, rows("SHOW TABLES LIKE 'ydh_sync_record'").size());
		} finally {
			System.setProperty("user.dir", userDir);
			SqlScriptExecutor.getInstance().executeScript();
		}
		assertArrayEquals(trackedBytes, Files.readAllBytes(tracked.toPath()));
	}

	@Test
	public void jdbcUtilPrintsCustomerColumns() throws Exception {
		StringBuilder expected = new StringBuilder();
		for (CustomerTableColumns c : CustomerTableColumns.values()) {
			expected.append(c.getColumn()).append(c.getMessage()).append(System.lineSeparator());
		}
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf, true, "UTF-8"));
		try {
			JdbcUtil.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		assertEquals(expected.toString(), buf.toString("UTF-8"));
	}
}
