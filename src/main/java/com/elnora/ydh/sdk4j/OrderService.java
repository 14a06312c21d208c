/*
 * Order operations on the remote API: pull a batch of orders not yet pulled, mark orders as pulled
 * by number, and cancel an order with a target status. Pulling and marking are separate requests,
 * so the caller must mark orders after handling them.
 */
package com.elnora.ydh.sdk4j;

import com.elnora.ydh.sdk4j.exception.YDHException;
import com.elnora.ydh.sdk4j.model.Order;
import com.elnora.ydh.sdk4j.util.YDHConfig;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 订单服务接口
 */
public class OrderService extends YDHService {

	private static final long serialVersionUID = 5916335315104216733L;

	/**
	 * 拉取尚未拉取过的订单（含客户和明细）
	 * 
	 * @param pullType 拉取方式，如"tcp"
	 * @param size 最多拉取的单数
	 */
	public List<Order> pullOrderList(String pullType, int size) throws YDHException {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("pullType", pullType));
		params.add(new BasicNameValuePair("size", String.valueOf(size)));
		return Order.constructWapperList(client.get(YDHConfig.getValue("baseURL") + "order/order_pull_list.json", params));
	}

	/**
	 * 把订单标记为已拉取；列表为空时不调用接口
	 * 
	 * @param orderNums 订单号
	 */
	public void updateOrderPullStatus(List<String> orderNums) throws YDHException {
		if (orderNums == null || orderNums.isEmpty()) {
			return;
		}
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Numbers go as one comma-joined field, e.g. ["A1","A2"] becomes "A1,A2"; the reply is
		// discarded.
		params.add(new BasicNameValuePair("orderNums", StringUtils.join(orderNums, ",")));
		client.post(YDHConfig.getValue("baseURL") + "order/order_pull_status.json", params);
	}

	/**
	 * 作废订单
	 * 
	 * @param orderNum 订单号
	 * @param status 作废后的状态
	 */
	public void orderCannel(String orderNum, Long status) throws YDHException {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("orderNum", orderNum));
		// A null status becomes a null-valued pair, not the text "null".
		params.add(new BasicNameValuePair("status", status == null ? null : status.toString()));
		// The reply is not read; since the method returns nothing, only an exception signals
		// failure.
		client.post(YDHConfig.getValue("baseURL") + "order/order_cancel.json", params);
	}
}
