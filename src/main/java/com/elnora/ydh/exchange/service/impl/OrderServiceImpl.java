/*
 * Thin service that returns whatever list the order DAO's orderCancel query yields, with no
 * filtering or processing of its own.
 */
package com.elnora.ydh.exchange.service.impl;

import com.elnora.ydh.exchange.dao.OrderDao;
import com.elnora.ydh.exchange.service.api.IOrderService;
import com.elnora.ydh.sdk4j.model.Order;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service("iorderService")
public class OrderServiceImpl implements IOrderService {

	@Resource(name = "orderDao")
	private OrderDao orderDao;

	@Override
	public List<Order> cancelOrders() {
		return orderDao.orderCancel();
	}
}
