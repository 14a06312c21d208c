package com.elnora.ydh.exchange.service.api;

import com.elnora.ydh.sdk4j.model.Order;

import java.util.List;

/**
 * ERP订单
 */
public interface IOrderService {

	/**
	 * ERP作废的订单（只有单号）
	 */
	List<Order> cancelOrders();
}
