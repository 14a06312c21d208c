/*
 * Creates, fetches, deletes and lists order payments, and moves their attachments. Both create
 * methods build the same form fields from the payment's getters. The plain one posts them, and the
 * attachment one sends them with a file as a multipart post to the same endpoint. Lookups by id or
 * payment number share one detail endpoint, and the download writes the attachment stream straight
 * to a local file.
 */
package com.elnora.ydh.sdk4j;

import com.elnora.ydh.sdk4j.exception.YDHException;
import com.elnora.ydh.sdk4j.model.ItemWapper;
import com.elnora.ydh.sdk4j.model.OrderPayment;
import com.elnora.ydh.sdk4j.model.Paging;
import com.elnora.ydh.sdk4j.model.YDHResponse;
import com.elnora.ydh.sdk4j.util.YDHConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class OrderPaymentService extends YDHService {

	private static final long serialVersionUID = 3321231200237418256L;

	public OrderPayment createOrderPayment(OrderPayment orderPayment)
			throws YDHException {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		JSONObject paramJson = new JSONObject(orderPayment);
		// Every non-null property except createTime is sent as text, but a payDate key is replaced
		// by getPayTime() formatted with the shared df under its lock.
		for (String key : paramJson.keySet()) {
			Object value = paramJson.get(key);
			if (value != null && !"createTime".equals(key)) {
				if ("payDate".equals(key)) {
					synchronized (df) {
						params.add(new BasicNameValuePair("payDate", df
								.format(orderPayment.getPayTime())));
					}
					
				} else {
					params.add(new BasicNameValuePair(key, value
							.toString()));
				}
			}
		}
		return new OrderPayment(client.post(YDHConfig.getValue("baseURL")
				+ "payment/orderPayment_create.json", params));
	}
	
	public OrderPayment createOrderPaymentWithAttachment(
			OrderPayment orderPayment, File localFile)
			throws YDHException {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		JSONObject paramJson = new JSONObject(orderPayment);
		// The form fields are built exactly as in createOrderPayment, so a change to one loop
		// should be made in the other.
		for (String key : paramJson.keySet()) {
			Object value = paramJson.get(key);
			if (value != null && !"createTime".equals(key)) {
				if ("payDate".equals(key)) {
					synchronized (df) {
						params.add(new BasicNameValuePair("payDate", df
								.format(orderPayment.getPayTime())));
					}
				} else {
					params.add(new BasicNameValuePair(key, value
							.toString()));
				}
			}
		}
		return new OrderPayment(client.multPartPost(YDHConfig.getValue("baseURL")
				+ "payment/orderPayment_create.json", params, localFile));
	}

	public void deleteOrderPaymentId(Long id)
			throws YDHException {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("id", id.toString()));
		YDHResponse res = new YDHResponse(client.post(YDHConfig.getValue("baseURL") + "payment/orderPayment_delete.json", params));
		// Any status other than 200 becomes a YDHException with the server message and code.
		if (res.getStatusCode() != 200) {
			throw new YDHException(res.getMessage(), res.getStatusCode());
		}
	}

	public OrderPayment getOrderPaymentById(Long id)
			throws YDHException {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("id", id.toString()));
		return new OrderPayment(client.get(YDHConfig.getValue("baseURL")
				+ "payment/orderPayment_detail.json", params));
	}

	public OrderPayment getOrderPaymentByNo(String paymentNo)
			throws YDHException {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// This uses the same endpoint as the id lookup; only the query field differs.
		params.add(new BasicNameValuePair("paymentNo", paymentNo));
		return new OrderPayment(client.get( YDHConfig.getValue("baseURL")
				+ "payment/orderPayment_detail.json", params));
	}
	
	public void downloadOrderPaymentAttachment(Long id, File localFile)
			throws YDHException {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// The id is sent as "paymentId" here, not "id" as in the other payment calls, and the
		// response body is written to localFile.
		params.add(new BasicNameValuePair("paymentId", id.toString()));
		client.doGetToFile(YDHConfig.getValue("baseURL")
				+ "payment/orderPayment_attachment.stream", params, localFile);
	}

	public ItemWapper<OrderPayment> getOrderPaymentList(
			Paging paging) throws YDHException {
		// The page of payments is returned in the wrapper built by OrderPayment.constructWapper.
		return OrderPayment.constructWapper(client.get(YDHConfig.getValue("baseURL")
				+ "payment/orderPayment_list.json", paging));
	}
}
