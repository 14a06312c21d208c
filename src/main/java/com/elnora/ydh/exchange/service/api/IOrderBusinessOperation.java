package com.elnora.ydh.exchange.service.api;

import com.elnora.ydh.sdk4j.model.Order;

import java.util.List;

/**
 * 把从易订货拉取的订单写入ERP
 */
public interface IOrderBusinessOperation {

	/**
	 * 逐单写入订单及明细，返回写入成功的单号；失败的单记错误日志并删掉已写的部分
	 */
	List<String> operate(List<Order> orders);
}
