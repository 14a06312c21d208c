/*
 * Maps an order, with its nested customer and line items, from JSON, and a list of orders through
 * constructWapperList. construct reads the flat fields, then builds a Customer from the customer
 * object and one OrderDetail per element of orderDetails, each through its JSONObject constructor.
 * A non-object array element raises a JSONException, which is reported as a YDHException carrying
 * the whole order JSON. addressWithComma is never read from JSON; only its setter fills it.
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
 * 订单（含客户和订单明细）。缺少的键读为空串，缺少的ID读为0，缺少的金额为null。
 */
public class Order extends YDHResponse implements Serializable {

	private static final long serialVersionUID = -6306271766431838870L;

	/**
	 * 付款状态：已全额付款
	 */
	public static final String ORDER_PAY_STATUS_FULL_PAID = "2";

	private Long id;

	private String orderNum;

	/**
	 * 订单金额
	 */
	private BigDecimal money;

	/**
	 * 单据类型：1 订货单，其他为退货单
	 */
	private int type;

	/**
	 * 付款状态
	 */
	private String payStatus;

	private Date createTime;

	/**
	 * 易订货的收货地址ID
	 */
	private Long addressId;

	private Long countryId;

	private Long provinceId;

	private Long cityId;

	private Long districtId;

	/**
	 * 详细地址（不含国家省市区）
	 */
	private String address;

	private String contact;

	private String phone;

	private String mobile;

	/**
	 * 订单状态
	 */
	private Integer status;

	/**
	 * 退货单对应的订货单号
	 */
	private String originOrderNum;

	/**
	 * 运费
	 */
	private BigDecimal freight;

	/**
	 * 实际金额（含运费）
	 */
	private BigDecimal actualMoney;

	private String remark;

	private Customer customer;

	/**
	 * 国家、省、市、区和详细地址以逗号连接
	 */
	private String addressWithComma;

	private List<OrderDetail> orderDetails = new ArrayList<OrderDetail>();

	/**
	 * Returns a plain List, so no page totals are passed on.
	 */
	public static List<Order> constructWapperList(Response res) throws YDHException {
		return new ItemWapperFactory<Order>().constructWapperList(Order.class, res);
	}

	private void construct(JSONObject res) throws YDHException {
		try {
			id = res.optLong("id");
			orderNum = res.optString("orderNum");
			// money, freight and actualMoney use optBigDecimal with a null default, so a missing
			// amount can be told apart from zero. For example, a missing freight gives null, while
			// "freight":0 gives BigDecimal zero.
			money = res.optBigDecimal("money", null);
			// type falls back to 0 when absent. Under the field's rule that only 1 is an order
			// bill, 0 counts as a return bill.
			type = res.optInt("type");
			payStatus = res.optString("payStatus");
			createTime = parse(res.optString("createTime"));
			// The IDs come from optLong and are boxed, so each is 0, never null, when its key is
			// missing.
			addressId = res.optLong("addressId");
			countryId = res.optLong("countryId");
			provinceId = res.optLong("provinceId");
			cityId = res.optLong("cityId");
			districtId = res.optLong("districtId");
			address = res.optString("address");
			contact = res.optString("contact");
			phone = res.optString("phone");
			mobile = res.optString("mobile");
			// optInt returns a primitive, so status is 0, not null, when absent, even though the
			// field is an Integer.
			status = res.optInt("status");
			originOrderNum = res.optString("originOrderNum");
			freight = res.optBigDecimal("freight", null);
			actualMoney = res.optBigDecimal("actualMoney", null);
			remark = res.optString("remark");
			// optJSONObject gives null when customer is missing or is not an object, which leaves
			// customer null. Callers must null-check getCustomer.
			JSONObject customerJson = res.optJSONObject("customer");
			if (customerJson != null) {
				// Errors inside the nested customer come out as the YDHException that Customer
				// throws, not through the catch below.
				customer = new Customer(customerJson);
			}
			// Appends to the list set up at declaration. A missing or non-array orderDetails
			// leaves it empty rather than null.
			JSONArray details = res.optJSONArray("orderDetails");
			if (details != null) {
				for (int i = 0; i < details.length(); i++) {
					// getJSONObject throws JSONException for a non-object element, and the catch
					// below wraps it.
					orderDetails.add(new OrderDetail(details.getJSONObject(i)));
				}
			}
		} catch (JSONException je) {
			throw new YDHException(je.getMessage() + ":" + res.toString(), je);
		}
	}

	public Order() {
	}

	public Order(Response res) throws YDHException {
		super(res);
		construct(res.asJSONObject());
	}

	public Order(JSONObject res) throws YDHException {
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

	public BigDecimal getMoney() {
		return money;
	}

	public void setMoney(BigDecimal money) {
		this.money = money;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getPayStatus() {
		return payStatus;
	}

	public void setPayStatus(String payStatus) {
		this.payStatus = payStatus;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public Long getAddressId() {
		return addressId;
	}

	public void setAddressId(Long addressId) {
		this.addressId = addressId;
	}

	public Long getCountryId() {
		return countryId;
	}

	public void setCountryId(Long countryId) {
		this.countryId = countryId;
	}

	public Long getProvinceId() {
		return provinceId;
	}

	public void setProvinceId(Long provinceId) {
		this.provinceId = provinceId;
	}

	public Long getCityId() {
		return cityId;
	}

	public void setCityId(Long cityId) {
		this.cityId = cityId;
	}

	public Long getDistrictId() {
		return districtId;
	}

	public void setDistrictId(Long districtId) {
		this.districtId = districtId;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getContact() {
		return contact;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public String getOriginOrderNum() {
		return originOrderNum;
	}

	public void setOriginOrderNum(String originOrderNum) {
		this.originOrderNum = originOrderNum;
	}

	public BigDecimal getFreight() {
		return freight;
	}

	public void setFreight(BigDecimal freight) {
		this.freight = freight;
	}

	public BigDecimal getActualMoney() {
		return actualMoney;
	}

	public void setActualMoney(BigDecimal actualMoney) {
		this.actualMoney = actualMoney;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public Customer getCustomer() {
		return customer;
	}

	public void setCustomer(Customer customer) {
		this.customer = customer;
	}

	public String getAddressWithComma() {
		return addressWithComma;
	}

	public void setAddressWithComma(String addressWithComma) {
		this.addressWithComma = addressWithComma;
	}

	public List<OrderDetail> getOrderDetails() {
		return orderDetails;
	}

	public void setOrderDetails(List<OrderDetail> orderDetails) {
		this.orderDetails = orderDetails;
	}
}
