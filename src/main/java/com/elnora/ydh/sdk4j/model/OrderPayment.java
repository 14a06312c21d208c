/*
 * Maps a payment record for an order from JSON, either alone or as a page through constructWapper.
 * The payment time lives in the payTime field but is read from the payDate key. The getter's
 * JSONPropertyName annotation gives that same key when org.json builds a JSONObject from this
 * bean, so parsing and serialising agree.
 */
package com.elnora.ydh.sdk4j.model;

import com.elnora.ydh.sdk4j.exception.YDHException;
import com.elnora.ydh.sdk4j.http.Response;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONPropertyName;

/**
 * 订单付款记录。付款时间在JSON和请求参数中的键为payDate。
 */
public class OrderPayment extends YDHResponse implements Serializable {

	private static final long serialVersionUID = -1325569861250958426L;

	private Long id;

	/**
	 * 付款单号
	 */
	private String paymentNo;

	private String orderNum;

	/**
	 * 付款金额
	 */
	private BigDecimal money;

	/**
	 * 付款时间
	 */
	private Date payTime;

	private String remark;

	public static ItemWapper<OrderPayment> constructWapper(Response res) throws YDHException {
		return new ItemWapperFactory<OrderPayment>().constructWapper(OrderPayment.class, res);
	}

	private void construct(JSONObject res) throws YDHException {
		try {
			id = res.optLong("id");
			paymentNo = res.optString("paymentNo");
			orderNum = res.optString("orderNum");
			// The null default keeps a missing amount apart from a real zero amount.
			money = res.optBigDecimal("money", null);
			// The key here is payDate, not payTime. Renaming either this key or the annotation's
			// key breaks the round trip with the annotated getter.
			payTime = parse(res.optString("payDate"));
			remark = res.optString("remark");
		} catch (JSONException je) {
			// Wraps the JSONException and appends the payment JSON to the message.
			throw new YDHException(je.getMessage() + ":" + res.toString(), je);
		}
	}

	public OrderPayment() {
	}

	public OrderPayment(Response res) throws YDHException {
		super(res);
		construct(res.asJSONObject());
	}

	public OrderPayment(JSONObject res) throws YDHException {
		construct(res);
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getPaymentNo() {
		return paymentNo;
	}

	public void setPaymentNo(String paymentNo) {
		this.paymentNo = paymentNo;
	}

	public String getOrderNum() {
		return orderNum;
	}

	public void setOrderNum(String orderNum) {
		this.orderNum = orderNum;
	}

	public BigDecimal getMoney() {
		return money;
	}

	public void setMoney(BigDecimal money) {
		this.money = money;
	}

	/**
	 * 转为请求参数时键名为payDate，由OrderPaymentService按"yyyy-MM-dd HH:mm:ss"格式化
	 */
	@JSONPropertyName("payDate")
	public Date getPayTime() {
		return payTime;
	}

	public void setPayTime(Date payTime) {
		this.payTime = payTime;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}
