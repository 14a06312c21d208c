/*
 * Maps a delivery bill and its line items from JSON, and a list of bills through
 * constructWapperList. construct reads the header fields, then turns each billEntries element into
 * a LogisticsParam holding a product code and a count. toLogisticsParams hands those items on for
 * reuse as request parameters. billEntries starts as an empty list, so parsing appends to it
 * rather than replacing it.
 */
package com.elnora.ydh.sdk4j.model;

import com.elnora.ydh.sdk4j.exception.YDHException;
import com.elnora.ydh.sdk4j.http.Response;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 物流（出库、发货）单据及其出库明细
 */
public class Logistics extends YDHResponse implements Serializable {

	private static final long serialVersionUID = -1474632618458656154L;

	/**
	 * 订单号
	 */
	private String orderNum;

	/**
	 * 出库单号
	 */
	private String billNum;

	/**
	 * 物流单号
	 */
	private String sendNumber;

	/**
	 * 发货时间
	 */
	private Date deliverTime;

	/**
	 * 物流公司编码
	 */
	private String sendCompanyCode;

	/**
	 * 出库明细
	 */
	private List<LogisticsParam> billEntries = new ArrayList<LogisticsParam>();

	/**
	 * Returns a plain List rather than an ItemWapper, so no page totals reach the caller.
	 */
	public static List<Logistics> constructWapperList(Response res) throws YDHException {
		return new ItemWapperFactory<Logistics>().constructWapperList(Logistics.class, res);
	}

	private void construct(JSONObject res) throws YDHException {
		try {
			orderNum = res.optString("orderNum");
			billNum = res.optString("billNum");
			sendNumber = res.optString("sendNumber");
			deliverTime = parse(res.optString("deliverTime"));
			sendCompanyCode = res.optString("sendCompanyCode");
			// optJSONArray gives null when the key is absent or is not an array. In that case
			// billEntries stays empty.
			JSONArray entries = res.optJSONArray("billEntries");
			if (entries != null) {
				for (int i = 0; i < entries.length(); i++) {
					// getJSONObject throws JSONException if an element is not an object, and the
					// catch below turns that into YDHException.
					JSONObject entry = entries.getJSONObject(i);
					LogisticsParam param = new LogisticsParam();
					param.setProductCode(entry.optString("productCode"));
					// count stays null when it is missing or not numeric, so a line can hold a
					// product code with no quantity. For example, {"productCode":"A1"} gives code
					// A1 and count null.
					param.setCount(entry.optBigDecimal("count", null));
					billEntries.add(param);
				}
			}
		} catch (JSONException je) {
			throw new YDHException(je.getMessage() + ":" + res.toString(), je);
		}
	}

	public Logistics() {
	}

	public Logistics(Response res) throws YDHException {
		super(res);
		construct(res.asJSONObject());
	}

	public Logistics(JSONObject res) throws YDHException {
		construct(res);
	}

	/**
	 * 出库明细，作为出库接口的billEntries参数；没有明细时为空列表
	 */
	public List<LogisticsParam> toLogisticsParams() {
		// billEntries is null only after setBillEntries(null). Returning a fresh empty list then
		// spares callers a null check, but that list is not stored, so anything added to it is
		// lost.
		return billEntries == null ? new ArrayList<LogisticsParam>() : billEntries;
	}

	public String getOrderNum() {
		return orderNum;
	}

	public void setOrderNum(String orderNum) {
		this.orderNum = orderNum;
	}

	public String getBillNum() {
		return billNum;
	}

	public void setBillNum(String billNum) {
		this.billNum = billNum;
	}

	public String getSendNumber() {
		return sendNumber;
	}

	public void setSendNumber(String sendNumber) {
		this.sendNumber = sendNumber;
	}

	public Date getDeliverTime() {
		return deliverTime;
	}

	public void setDeliverTime(Date deliverTime) {
		this.deliverTime = deliverTime;
	}

	public String getSendCompanyCode() {
		return sendCompanyCode;
	}

	public void setSendCompanyCode(String sendCompanyCode) {
		this.sendCompanyCode = sendCompanyCode;
	}

	public List<LogisticsParam> getBillEntries() {
		return billEntries;
	}

	public void setBillEntries(List<LogisticsParam> billEntries) {
		this.billEntries = billEntries;
	}

	/**
	 * 出库明细：商品编码和出库数量
	 */
	public static class LogisticsParam implements Serializable {

		private static final long serialVersionUID = 2687513880574935207L;

		private String productCode;

		/**
		 * An exact decimal quantity, so fractional counts are kept without binary rounding.
		 */
		private BigDecimal count;

		public String getProductCode() {
			return productCode;
		}

		public void setProductCode(String productCode) {
			this.productCode = productCode;
		}

		public BigDecimal getCount() {
			return count;
		}

		public void setCount(BigDecimal count) {
			this.count = count;
		}
	}
}
