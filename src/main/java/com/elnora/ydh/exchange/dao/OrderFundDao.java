/*
 * Writes and removes fund rows in JDBC batches through SqlMapClientCallback: header and
 * settlement-detail inserts, plus header and detail deletes per order. Every method queues one
 * statement per element, flushes after each 500 and flushes once more after the loop, so no queued
 * statement is left unsent. Each callback returns null.
 */
package com.elnora.ydh.exchange.dao;

import com.ibatis.sqlmap.client.SqlMapExecutor;
import com.elnora.ydh.sdk4j.model.Order;
import com.elnora.ydh.sdk4j.model.OrderDetail;

import java.sql.SQLException;
import java.util.Collection;
import java.util.List;

import org.springframework.orm.ibatis.SqlMapClientCallback;
import org.springframework.stereotype.Repository;

/**
 * 资金业务批量处理类
 * 
 */
@Repository("orderFundDao")
public class OrderFundDao extends NamingDao {
	/**
	 * 资金业务头表批量提交
	 * 
	 * @param orders
	 */
	public void insertOrderFund(final List<Order> orders) {
		this.getSqlMapClientTemplate().execute(new SqlMapClientCallback<Order>() {
			@Override
			public Order doInSqlMapClient(SqlMapExecutor executor) throws SQLException {
				// The batch size caps how many statements wait before executeBatch. For example,
				// 1001 orders flush at 500 and 1000, and then the final call sends the last one.
				int batchSize = 500;
				int count = 0;
				executor.startBatch();
				// A null list throws NullPointerException when this loop starts.
				for (Order record : orders) {
					executor.insert(getNamespace() + ".insertOrderFund", record);
					count++;
					if (count % batchSize == 0) {
						executor.executeBatch();
						executor.startBatch();
					}
				}
				// When the count is an exact multiple of 500, this last flush runs on an empty
				// batch.
				executor.executeBatch();
				return null;
			}
		});
	}

	/**
	 * 资金业务结算单据集合表批量提交
	 * 
	 * @param orderDetails
	 */
	public void insertOrderFundDetail(final List<OrderDetail> orderDetails) {
		// Same batching, with one insertOrderFundDetail per detail.
		this.getSqlMapClientTemplate().execute(new SqlMapClientCallback<OrderDetail>() {
			@Override
			public OrderDetail doInSqlMapClient(SqlMapExecutor executor) throws SQLException {
				executor.startBatch();
				int batchSize = 500;
				int count = 0;
				for (OrderDetail record : orderDetails) {
					executor.insert(getNamespace() + ".insertOrderFundDetail", record);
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

	/**
	 * 删除中间表OrderFund的数据
	 */
	public void deleteBatchOrderFund(final Collection<Order> orders) {
		// Deletes one header per order with deleteOrderFund, in the same 500-row batches.
		this.getSqlMapClientTemplate().execute(new SqlMapClientCallback<OrderDetail>() {
			@Override
			public OrderDetail doInSqlMapClient(SqlMapExecutor executor) throws SQLException {
				executor.startBatch();
				int batchSize = 500;
				int count = 0;
				for (Order order : orders) {
					executor.delete(getNamespace() + ".deleteOrderFund", order);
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

	/**
	 * 删除OrderFundDetail临时表的数据
	 */
	public void deleteBatchOrderFundDetail(final Collection<Order> orders) {
		// Deletes with deleteOrderFundDetail per order, batched the same way.
		this.getSqlMapClientTemplate().execute(new SqlMapClientCallback<OrderDetail>() {
			@Override
			public OrderDetail doInSqlMapClient(SqlMapExecutor executor) throws SQLException {
				executor.startBatch();
				int batchSize = 500;
				int count = 0;
				for (Order order : orders) {
					executor.delete(getNamespace() + ".deleteOrderFundDetail", order);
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
