/*
 * Opens MySQL JDBC connections using driver, URL and credential settings from PropertiesConfig,
 * and reads database metadata: table names from show tables, and a table's column names from a
 * one-row query. Each listing helper calls getConnection, which loads the driver class before it
 * connects, and closes its own connection with try-with-resources. A SQL error is printed, and the
 * list gathered so far is returned, which may be empty. main only prints the column and message of
 * each CustomerTableColumns value.
 */
package com.elnora.ydh.exchange.util;

import com.elnora.ydh.exchange.util.dbInfo.CustomerTableColumns;
import com.mysql.jdbc.Connection;

import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class JdbcUtil {
	
	/**
	 * The shared settings instance. The driver, URL, username and password keys are read from it
	 * on every connection.
	 */
	private static PropertiesConfig config = PropertiesConfig.getInstance();
	
	public static void main(String[] args) {
		
		CustomerTableColumns[] cols = CustomerTableColumns.values();
		for (CustomerTableColumns c : cols) {
			System.out.println(c.getColumn()+c.getMessage());
		}
	}
	
	private static void classDriver() {
		try {
			// A missing driver class is only printed, and the DriverManager call afterwards then
			// throws SQLException if no registered driver accepts the URL.
			Class.forName(config.get("db.jdbc.driverClass_1"));
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * 获取数据库的连接
	 * @return
	 */
	private static Connection getConnection() throws SQLException {
		
		Connection conn = null;
		try {
			classDriver();
			// The cast requires the MySQL driver's Connection type. If connecting throws, the
			// exception is printed and thrown on to the caller.
			conn = (Connection) DriverManager.getConnection(
					config.get("exchange.jdbc.url_1"), 
					config.get("db.exchange.jdbc.username_1"), 
					config.get("db.exchange.jdbc.password_1"));
		} catch (SQLException e) {
			e.printStackTrace();
			throw e;
		}
		
		return conn;
	}
	
	/**
	 * 获取所有的表名称
	 * @return
	 */
	private static List<String> getDbTableNames() {

		Statement stmt;
		ResultSet res;
		List<String> tableNames = new ArrayList<String>();
		
		// 关闭连接时，它的Statement和ResultSet也一起关闭
		try (Connection conn = getConnection()) {
			stmt = conn.createStatement();
			res = stmt.executeQuery("show tables;");
			// Only the first column is read, and blank names are skipped.
			while (res.next()) {
				String tableName = res.getString(1);
				if (StringUtils.isNotBlank(tableName)) {
					tableNames.add(tableName);
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		return tableNames;
	}
	
	/**
	 * 根据表名称获取所有列名称
	 * @param tableName
	 * @return
	 */
	private static List<String> getColumnsByTableName(String tableName) {
		
		Statement stmt;
		ResultSet res;
		List<String> columns = new ArrayList<String>();
		
		// 关闭连接时，它的Statement和ResultSet也一起关闭
		try (Connection conn = getConnection()) {
			stmt = conn.createStatement();
			// The table name is joined into the SQL as given. Only the result metadata is used, so
			// a table with no rows still reports its columns.
			res = stmt.executeQuery("select * from " + tableName + " LIMIT 1");
			ResultSetMetaData resd = res.getMetaData();
			int count = resd.getColumnCount();
			if (count > 0) {
				for (int i=0; i<count; i++) {
					// JDBC numbers columns from 1, so loop index 0 maps to column 1.
					String columnName = resd.getColumnName(i+1);
					if (StringUtils.isNotBlank(columnName)) {
						columns.add(columnName);
					}
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return columns;
	}
	
}
