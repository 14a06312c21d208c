/*
 * Writes pulled orders into the ERP database one at a time: translation, a before-insert
 * procedure, the header and detail inserts, then a closing procedure. Each order stands alone;
 * when one fails it is logged, recorded as an error log and its rows are deleted, and the loop
 * goes on. Only the numbers of orders written in full are returned.
 */
package com.elnora.ydh.exchange.service.impl;

import com.elnora.ydh.exchange.dao.OrderDao;
import com.elnora.ydh.exchange.service.api.IErrorLogService;
import com.elnora.ydh.exchange.service.api.IOrderBusinessOperation;
import com.elnora.ydh.exchange.translator.OrderFieldTranslators;
import com.elnora.ydh.exchange.util.PropertiesConfig;
import com.elnora.ydh.sdk4j.model.ErrorLog;
import com.elnora.ydh.sdk4j.model.Order;
import com.elnora.ydh.sdk4j.model.OrderDetail;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Service;

/**
 * 订单写入ERP：逐单翻译字段、写入前过程、写订单头和明细、写入后过程
 */
@Service("orderBusinessOperation")
public class OrderBusinessOperationImpl implements IOrderBusinessOperation {

	private Logger logger = Logger.getLogger(OrderBusinessOperationImpl.class);

	@Resource(name = "orderDao")
	private OrderDao orderDao;

	@Resource(name = "orderFieldTranslators")
	private OrderFieldTranslators orderFieldTranslators;

	@Resource(name = "errorLogService")
	private IErrorLogService errorLogService;

	@Override
	public List<String> operate(List<Order> orders) {
		// A null input returns this empty list, never null.
		List<String> orderNums = new ArrayList<String>();
		if (orders == null) {
			return orderNums;
		}
		for (Order order : orders) {
			// Caught per order; the number is added only after writeOrder returns without
			// throwing.
			try {
				writeOrder(order);
				orderNums.add(order.getOrderNum());
			} catch (Exception e) {
				error(order, e);
			}
		}
		return orderNums;
	}

	/**
	 * 写入一张单据；明细没有单号时取订单的单号
	 */
	private void writeOrder(Order order) {
		// Translation runs before any database call, so every later step sees the translated
		// order.
		orderFieldTranslators.executeTranslators(order);
		orderDao.excuteProcedureBeforeInsert(order);
		orderDao.insertOrder(order);
		List<OrderDetail> details = order.getOrderDetails();
		if (details != null) {
			for (OrderDetail detail : details) {
				// Fills a null or empty detail number from the header before the details are
				// inserted, e.g. a detail with "" under order A001 is inserted as A001.
				if (detail.getOrderNum() == null || detail.getOrderNum().length() == 0) {
					detail.setOrderNum(order.getOrderNum());
				}
			}
		}
		orderDao.insertOrderDetail(details, order.getType());
		orderDao.excuteProcedure(order);
	}

	/**
	 * 记错误日志，并删掉这张单已写入的订单头和明细
	 */
	private void error(Order order, Exception e) {
		// A missing customer gives a null name instead of a NullPointerException inside the error
		// path.
		String customerName = order.getCustomer() == null ? null : order.getCustomer().getName();
		String realName = PropertiesConfig.getInstance().get("realName");
		logger.error(new StringBuilder(" 账号：").append(realName).append("同步订单失败：")
				.append(order.getOrderNum()).append("   ").append(e.getMessage()).toString(), e);
		// Each step has its own try, so a failed error-log insert still lets the cleanup run, and
		// neither failure reaches operate.
		try {
			errorLogService.insertErrorLog(new ErrorLog(ErrorLog.SYNC_ORDER, order.getOrderNum(), customerName,
					e.getMessage(), realName));
		} catch (Exception ex) {
			logger.error("记录订单错误日志出错：" + order.getOrderNum(), ex);
		}
		try {
			List<Order> failed = new ArrayList<Order>();
			failed.add(order);
			// Details are deleted before headers, the reverse of the insert order.
			orderDao.deleteOrderDetails(failed);
			orderDao.deleteOrders(failed);
		} catch (Exception ex) {
			logger.error("清除同步失败的订单出错：" + order.getOrderNum(), ex);
		}
	}
}
