/*
 * Runs a one-time SQL setup script against the database configured through PropertiesConfig, gated
 * by the executeSqlScript flag in config/init.properties under the working directory. execute
 * reads the flag and, only when it equals "true", calls executeScript. executeScript opens a JDBC
 * connection through getConnection, feeds config/ydh_sync_std.sql to an iBATIS ScriptRunner that
 * logs to System.out, and closes the connection. After a successful run, execute rewrites the
 * properties file with the flag set to "false", so later calls skip the script and return false.
 */
package com.elnora.ydh.exchange.util;

import com.ibatis.common.jdbc.ScriptRunner;
import com.mysql.jdbc.Connection;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

import javax.servlet.ServletContextListener;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 
 * SQL脚本执行器,该类主要用来调用Sql执行脚本
 */
public class SqlScriptExecutor {

	private static final Log LOG = LogFactory
			.getLog(ServletContextListener.class);

	/**
	 * Shared by every instance; it supplies the four connection settings read in getConnection.
	 */
	private static PropertiesConfig config = PropertiesConfig.getInstance();

	/**
	 * 每次调用返回一个新的实例
	 */
	public static SqlScriptExecutor getInstance() {
		return new SqlScriptExecutor();
	}

	/**
	 * 获取到您的数据库连接对象Connection，如果是其它数据库的用户，请替换对应的驱动名称和连接名称
	 * 
	 * @throws InstantiationException
	 * @throws IllegalAccessException
	 * @throws ClassNotFoundException
	 * @throws SQLException
	 */
	private Connection getConnection() throws InstantiationException,
			IllegalAccessException, ClassNotFoundException, SQLException {

		// All four settings come from the shared config; a missing key reaches Class.forName or
		// DriverManager as whatever config.get returns.
		String driverUrl = config.get("exchange.jdbc.url_1");

		String driverClass = config.get("db.jdbc.driverClass_1");
		String username = config.get("db.exchange.jdbc.username_1");
		String password = config.get("db.exchange.jdbc.password_1");
		// Loading the driver class by name registers it with DriverManager before the connection
		// is requested.
		Class.forName(driverClass).newInstance();
		return (Connection) DriverManager.getConnection(
				driverUrl, username, password);
	}

	/**
	 * 执行sql脚本的方法
	 * 
	 * @throws FileNotFoundException
	 * @throws IOException
	 * @throws SQLException
	 */
	public void executeScript() throws FileNotFoundException, IOException,
			SQLException {
		ScriptRunner runner = null;
		Connection connection = null;
		// Any failure while connecting or building the runner is rethrown as one SQLException that
		// keeps the cause, so callers handle a single type.
		try {
			connection = getConnection();
			// In the iBATIS ScriptRunner constructor the two flags are autoCommit and stopOnError,
			// both off here.
			runner = new ScriptRunner(connection, false, false);
		} catch (Exception e) {
			LOG.error("数据库连接错误，请检查参数！");
			e.printStackTrace();
			throw new SQLException("数据库连接错误，请检查参数！", e);
		}
		runner.setErrorLogWriter(new PrintWriter(System.out));
		runner.setLogWriter(new PrintWriter(System.out));
		LOG.info("SQL脚本执行……");
		// The script path is relative to the process working directory (user.dir), not to the
		// classpath. The script file and the connection are closed once the script has run.
		try (FileReader reader = new FileReader(System.getProperty("user.dir")
				+ "/config/ydh_sync_std.sql")) {
			runner.runScript(reader);
		} finally {
			connection.close();
		}

	}

	/**
	 * 执行的方法
	 */
	public boolean execute() {

		Properties properties = new Properties();

		try {

			try (FileReader reader = new FileReader(System.getProperty("user.dir")
					+ "/config/init.properties")) {
				properties.load(reader);
			}

			// 分析配置文件，看一下，是否是需要执行的SQL脚本
			String isExecuteScript = properties.getProperty("executeSqlScript");

			if (StringUtils.isNotBlank(isExecuteScript)
					&& "true".equals(isExecuteScript)) {
				// 执行脚本
				try {
					// An IOException from reading the script is not caught here; it falls through
					// to the outer IOException handler, which also returns false.
					executeScript();
				} catch (SQLException e) {
					LOG.info("SQL脚本执行错误，请检查参数！");
					e.printStackTrace();
					// Returning before the flag is reset leaves executeSqlScript at "true", so the
					// next call tries the script again.
					return false;
				}

				properties.setProperty("executeSqlScript", "false");

				try (FileOutputStream out = new FileOutputStream(
						System.getProperty("user.dir") + "/config/init.properties")) {
					// The whole file is rewritten from the loaded key/value pairs, so comments in
					// the original file are not kept.
					properties.save(out, null);
				}
			} else {
				// An absent, blank or non-"true" flag returns false, the same result as a failed
				// run.
				return false;
			}

		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}

		return true;

	}

}
