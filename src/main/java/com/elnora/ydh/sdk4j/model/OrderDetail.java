/*
 * Maps one order line from JSON. Order uses it for each element of orderDetails, and it can also
 * be built from a Response. construct reads the identifiers, the product text, four decimal
 * amounts and the gift flag in one pass. The amounts are stored as read; money is taken from the
 * JSON, not computed from price and count.
 */
package com.elnora.ydh.sdk4j.model;

import com.elnora.ydh.sdk4j.exception.YDHException;
import com.elnora.ydh.sdk4j.http.Response;

import java.io.Serializable;
import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单明细
 */
public class OrderDetail extends YDHResponse implements Serializable {

	private static final long serialVersionUID = 3190384937413452617L;

	private Long id;

	/**
	 * 关联订单号
	 */
	private String orderNum;

	private Long orderId;

	private Long productId;

	private String productCode;

	private String productName;

	/**
	 * 商品原订货价
	 */
	private BigDecimal originPrice;

	/**
	 * 最终成交价
	 */
	private BigDecimal price;

	private BigDecimal count;

	/**
	 * 明细金额小计
	 */
	private BigDecimal money;

	private String unitName;

	/**
	 * 是否赠品
	 */
	private Integer isGift;

	private String productRemark;

	private String barCode;

	private void construct(JSONObject res) throws YDHException {
		try {
			// The IDs are boxed from optLong, so a missing id, orderId or productId becomes 0,
			// never null.
			id = res.optLong("id");
			orderNum = res.optString("orderNum");
			orderId = res.optLong("orderId");
			productId = res.optLong("productId");
			productCode = res.optString("productCode");
			productName = res.optString("productName");
			// 金额按原文精确读取，缺少时为null
			originPrice = res.optBigDecimal("originPrice", null);
			// An unparseable value also gives null. For example, "price":"abc" gives null, while
			// "price":"12.50" keeps its scale as 12.50.
			price = res.optBigDecimal("price", null);
			count = res.optBigDecimal("count", null);
			money = res.optBigDecimal("money", null);
			unitName = res.optString("unitName");
			// isGift is an Integer but optInt returns a primitive, so an absent flag reads as 0
			// rather than null.
			isGift = res.optInt("isGift");
			productRemark = res.optString("productRemark");
			barCode = res.optString("barCode");
		} catch (JSONException je) {
			// Wraps the JSONException and appends the detail JSON. When the detail is nested, this
			// exception propagates out of Order's construct unchanged.
			throw new YDHException(je.getMessage() + ":" + res.toString(), je);
		}
	}

	public OrderDetail() {
	}

	public OrderDetail(Response res) throws YDHException {
		super(res);
		construct(res.asJSONObject());
	}

	/**
	 * Order calls this once per detail element. No Response is attached.
	 */
	public OrderDetail(JSONObject res) throws YDHException {
		construct(res);
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getOrderNum() {
		return orderNum;
	}

	public void setOrderNum(String orderNum) {
		this.orderNum = orderNum;
	}

	public Long getOrderId() {
		return orderId;
	}

	public void setOrderId(Long orderId) {
		this.orderId = orderId;
	}

	public Long getProductId() {
		return productId;
	}

	public void setProductId(Long productId) {
		this.productId = productId;
	}

	public String getProductCode() {
		return productCode;
	}

	public void setProductCode(String productCode) {
		this.productCode = productCode;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public BigDecimal getOriginPrice() {
		return originPrice;
	}

	public void setOriginPrice(BigDecimal originPrice) {
		this.originPrice = originPrice;
	}

	public BigDecimal getPrice() {
		return price;
	}

	public void setPrice(BigDecimal price) {
		this.price = price;
	}

	public BigDecimal getCount() {
		return count;
	}

	public void setCount(BigDecimal count) {
		this.count = count;
	}

	public BigDecimal getMoney() {
		return money;
	}

	public void setMoney(BigDecimal money) {
		this.money = money;
	}

	public String getUnitName() {
		return unitName;
	}

	public void setUnitName(String unitName) {
		this.unitName = unitName;
	}

	public Integer getIsGift() {
		return isGift;
	}

	public void setIsGift(Integer isGift) {
		this.isGift = isGift;
	}

	public String getProductRemark() {
		return productRemark;
	}

	public void setProductRemark(String productRemark) {
		this.productRemark = productRemark;
	}

	public String getBarCode() {
		return barCode;
	}

	public void setBarCode(String barCode) {
		this.barCode = barCode;
	}
}
