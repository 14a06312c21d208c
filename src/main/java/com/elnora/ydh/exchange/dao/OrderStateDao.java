/*
 * Inserts order state rows in JDBC batches, one insertOrderState per order, flushed after each 500
 * and once more after the loop. Unlike the other DAOs here, it carries no Repository annotation.
 */
package com.elnora.ydh.exchange.dao;

import com.ibatis.sqlmap.client.SqlMapExecutor;
import com.elnora.ydh.sdk4j.model.Order;

import java.sql.SQLException;
import java.util.List;

import org.springframework.orm.ibatis.SqlMapClientCallback;

/**
 * 订单状态批量处理类
 * 
 */
public class OrderStateDao extends NamingDao {
	/**
	 * 订单状态表批量提交
	 * 
	 * @param orders
	 */
	public void insertOrderState(final List<Order> orders) {
		this.getSqlMapClientTemplate().execute(new SqlMapClientCallback<Order>() {
			@Override
			public Order doInSqlMapClient(SqlMapExecutor executor) throws SQLException {
				// For example, 750 orders flush at 500, and then the final executeBatch sends the
				// other 250.
				int batchSize = 500;
				int count = 0;
				executor.startBatch();
				for (Order record : orders) {
					executor.insert(getNamespace() + ".insertOrderState", record);
					count++;
					if (count % batchSize == 0) {
						executor.executeBatch();
						executor.startBatch();
					}
				}
				executor.executeBatch();
				return null;
			}
		});
	}

}
