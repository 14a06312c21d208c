/*
 * Writes orders into staging tables and removes them again through mapped statements.
 * orderTypePolicy returns Order, or ReturnOrder for types other than 1 when the
 * return_order_trigger setting is on. insertOrder and insertOrderDetail append that name to save
 * to choose their statement. Deletes either split lists of orders by the same rule or send them in
 * JDBC batches of 500 through a SqlMapClientCallback. Stored procedures are called through
 * queryForObject with the order as parameter.
 */
package com.elnora.ydh.exchange.dao;

import com.ibatis.sqlmap.client.SqlMapExecutor;
import com.elnora.ydh.exchange.job.AbstractJob;
import com.elnora.ydh.exchange.util.PropertiesConfig;
import com.elnora.ydh.sdk4j.model.Order;
import com.elnora.ydh.sdk4j.model.OrderDetail;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.orm.ibatis.SqlMapClientCallback;
import org.springframework.stereotype.Repository;

/**
 * 订单封装方法类
 * 
 */
@Repository("orderDao")
public class OrderDao extends NamingDao {
	/**
	 * Messages go to the log category of AbstractJob, not OrderDao.
	 */
	private Logger logger = Logger.getLogger(AbstractJob.class);

	/**
	 * The config instance is taken once, when the DAO is built; isReturnTriggerOn reads from it on
	 * every call.
	 */
	private PropertiesConfig config = PropertiesConfig.getInstance();

	/**
	 * The type last chosen by orderTypePolicy. insertOrder and insertOrderDetail use the value that
	 * the policy returns for their own order, not this shared field.
	 */
	private String orderType;

	/**
	 * 日志记录方法
	 * 
	 * @param msg
	 *            消息
	 */
	public void logger(String msg) {
		logger.info(msg);
	}

	/**
	 * 利用策略模式选择正确的Dao执行操作
	 * 
	 * @param order
	 * @return
	 */
	public Object insertOrder(Order order) {
		String orderType = orderTypePolicy(order.getType());
		// The id is save plus the policy result. For example, type 2 with the trigger on gives
		// .saveReturnOrder. The method always returns null.
		this.getSqlMapClientTemplate().insert(this.getNamespace() + ".save" + orderType, order);
		return null;
	}

	/**
	 * 插入订单资金业务头表
	 * 
	 * @param order
	 */
	public void insertOrderFund(Order order) {
		this.getSqlMapClientTemplate().insert(this.getNamespace() + ".saveOrderFund", order);
	}

	/**
	 * 插入订单其他费用信息表
	 * 
	 * @param order
	 */
	public void insertOrderExtra(Order order) {
		this.getSqlMapClientTemplate().insert(this.getNamespace() + ".saveOrderExtra", order);
	}

	/**
	 * 插入订单资金业务结算单据集合表
	 * 
	 * @param recordList
	 */
	public void insertOrderFundDetail(List<OrderDetail> recordList) {
		// Null or empty lists insert nothing; otherwise each detail is one separate insert, not a
		// batch.
		if (collectionIsNotEmpty(recordList)) {
			for (OrderDetail record : recordList) {
				this.getSqlMapClientTemplate().insert(this.getNamespace() + ".saveOrderFundDetail", record);
			}
		}
	}

	/**
	 * 插入订单前执行存储过程
	 * 
	 * @param order
	 */
	public Order excuteProcedureBeforeInsert(Order order) {
		// The query's result is discarded and the same order object is handed back to the caller.
		this.getSqlMapClientTemplate().queryForObject(this.getNamespace() + ".excuteProcedureBeforeInsert", order);
		return order;
	}

	/**
	 * 执行存储过程
	 * 
	 * @param order
	 */
	public Order excuteProcedure(Order order) {
		this.getSqlMapClientTemplate().queryForObject(this.getNamespace() + ".excuteProcedure", order);
		return order;
	}

	/**
	 * 插入OrderDetail
	 * 
	 * @param recordList
	 * @param type
	 */
	public void insertOrderDetail(List<OrderDetail> recordList, int type) {
		// The id follows the type argument by the same rule as insertOrder. For example,
		// "ReturnOrder" gives ".saveReturnOrderDetail".
		String orderType = orderTypePolicy(type);
		if (collectionIsNotEmpty(recordList)) {
			for (OrderDetail record : recordList) {
				this.getSqlMapClientTemplate().insert(this.getNamespace() + ".save" + orderType + "Detail", record);
			}
		}
	}

	/**
	 * 删除Order临时表的数据
	 */
	public void deleteBatchOrder(final Collection<Order> orders) {
		this.getSqlMapClientTemplate().execute(new SqlMapClientCallback<OrderDetail>() {
			@Override
			public OrderDetail doInSqlMapClient(SqlMapExecutor executor) throws SQLException {
				// Deletes are queued and flushed every 500. For example, 1200 orders flush at 500
				// and 1000, and the last executeBatch sends the remaining 200.
				executor.startBatch();
				int batchSize = 500;
				int count = 0;
				for (Order order : orders) {
					executor.delete(getNamespace() + ".deleteOrders", order);
					count++;
					if (count % batchSize == 0) {
						executor.executeBatch();
						executor.startBatch();
					}
				}
				// Flushes whatever is left after the loop; when the count is an exact multiple of
				// 500, this batch is empty.
				executor.executeBatch();
				return null;
			}
		});
	}

	/**
	 * 删除OrderDetail临时表的数据
	 */
	public void deleteBatchOrderDetail(final Collection<Order> orders) {
		this.getSqlMapClientTemplate().execute(new SqlMapClientCallback<OrderDetail>() {
			@Override
			public OrderDetail doInSqlMapClient(SqlMapExecutor executor) throws SQLException {
				// Same 500-row batching as deleteBatchOrder, using deleteOrderDetails per order.
				executor.startBatch();
				int batchSize = 500;
				int count = 0;
				for (Order order : orders) {
					executor.delete(getNamespace() + ".deleteOrderDetails", order);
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

	@SuppressWarnings("unchecked")
	public List<Order> orderCancel() {
		Map<String, String> parameters = new HashMap<String, String>();
		// The parameter map is always empty.
		return this.getSqlMapClientTemplate().queryForList(this.getNamespace() + ".findAllCancelOrder", parameters);
	}

	/**
	 * 删除中间表的数据
	 */
	public void deleteOrders(List<Order> orders) {
		// With the trigger on, type 1 orders go to deleteOrders and all others to
		// deleteReturnOrders, and each list is sent whole as one parameter. A null list throws
		// here, since the loop runs before any null check.
		if (this.isReturnTriggerOn()) {
			List<Order> nomalOrders = new ArrayList<Order>();
			List<Order> returnOrders = new ArrayList<Order>();
			for (Order order : orders) {
				if (order.getType() == 1) {
					nomalOrders.add(order);
				} else {
					returnOrders.add(order);
				}
			}

			// An empty half is skipped, so no statement runs for a type that has no orders.
			if (this.collectionIsNotEmpty(nomalOrders)) {
				this.getSqlMapClientTemplate().delete(this.getNamespace() + ".deleteOrders", nomalOrders);
			}

			if (this.collectionIsNotEmpty(returnOrders)) {
				this.getSqlMapClientTemplate().delete(this.getNamespace() + ".deleteReturnOrders", returnOrders);
			}
		} else {
			// With the trigger off, every order goes to deleteOrders, and a null or empty list
			// runs nothing.
			if (this.collectionIsNotEmpty(orders)) {
				this.getSqlMapClientTemplate().delete(this.getNamespace() + ".deleteOrders", orders);
			}
		}

	}

	/**
	 * 删除OrderDetail
	 * 
	 * @param orders
	 */
	public void deleteOrderDetails(List<Order> orders) {

		// Splits exactly as deleteOrders does, sending type 1 orders to deleteOrderDetails and the
		// rest to deleteReturnOrderDetails.
		if (this.isReturnTriggerOn()) {
			List<Order> nomalOrders = new ArrayList<Order>();
			List<Order> returnOrders = new ArrayList<Order>();

			for (Order order : orders) {
				if (order.getType() == 1) {
					nomalOrders.add(order);
				} else {
					returnOrders.add(order);
				}
			}
			if (this.collectionIsNotEmpty(nomalOrders)) {
				this.getSqlMapClientTemplate().delete(this.getNamespace() + ".deleteOrderDetails", nomalOrders);
			}

			if (this.collectionIsNotEmpty(returnOrders)) {
				this.getSqlMapClientTemplate().delete(this.getNamespace() + ".deleteReturnOrderDetails", returnOrders);
			}
		} else {
			if (this.collectionIsNotEmpty(orders)) {
				this.getSqlMapClientTemplate().delete(this.getNamespace() + ".deleteOrderDetails", orders);
			}
		}

	}

	/**
	 * 删除资金业务头表
	 * 
	 * @param orders
	 */
	public void deleteOrderFund(List<Order> orders) {
		// Unlike the delete methods above, the list is passed without an emptiness check.
		this.getSqlMapClientTemplate().delete(this.getNamespace() + ".deleteOrderFund", orders);
	}

	/**
	 * 删除资金业务结算单据集合表
	 * 
	 * @param orders
	 */
	public void deleteOrderFundDetails(List<Order> orders) {
		this.getSqlMapClientTemplate().delete(this.getNamespace() + ".deleteOrderFundDetails", orders);
	}

	/**
	 * 删除其他费用信息表
	 * 
	 * @param orders
	 */
	public void deleteOrderExtra(List<Order> orders) {
		this.getSqlMapClientTemplate().delete(this.getNamespace() + ".deleteOrderExtras", orders);
	}

	/**
	 * 判断集合是否非空
	 * 
	 * @param collections
	 */
	public boolean collectionIsNotEmpty(Collection collections) {
		// A null collection counts as empty.
		return (collections != null && collections.size() > 0) ? true : false;
	}

	/**
	 * 策略模式选择子类对应的PO
	 */
	public String orderTypePolicy(int type) {

		String orderType;
		// Only the trigger decides. Off maps every type to Order; on maps 1 to Order and any other
		// value, such as 0 or 2, to ReturnOrder.
		if (this.isReturnTriggerOn()) {
			orderType = (type == 1) ? "Order" : "ReturnOrder";
		} else {
			orderType = "Order";
		}
		this.orderType = orderType;
		return orderType;
	}

	/**
	 * 判断配置文件中是否设置了退货触发器的开关
	 * 
	 * @return
	 */
	public boolean isReturnTriggerOn() {
		// The match is exact and case-sensitive, so a missing key or any value other than on, such
		// as ON, gives false.
		String flag = this.config.get("return_order_trigger");
		return (flag != null && flag.equals("on")) ? true : false;
	}

	/**
	 * Returns whatever orderTypePolicy or setOrderType wrote last, or null before either has run.
	 */
	public String getOrderType() {
		return orderType;
	}

	public void setOrderType(String orderType) {
		this.orderType = orderType;
	}

}
