/*
 * Maps one customer from JSON, and through constructWapper a page of customers. construct reads
 * the BaseUser fields with constructUser and then the customer fields. Both non-default
 * constructors end in construct; the Response one first hands the response to YDHResponse. Order
 * builds its nested customer with the JSONObject constructor.
 */
package com.elnora.ydh.sdk4j.model;

import com.elnora.ydh.sdk4j.exception.YDHException;
import com.elnora.ydh.sdk4j.http.Response;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 客户（登录用户acountType为2时也是客户）。缺少的键读为空串，缺少的ID读为0。
 */
public class Customer extends BaseUser implements Serializable {

	private static final long serialVersionUID = -2542419337003744830L;

	private Long id;

	/**
	 * 客户编码
	 */
	private String code;

	/**
	 * 客户名称
	 */
	private String name;

	/**
	 * 对外联系人
	 */
	private String contactor;

	private String address;

	private String phone;

	private String mobile;

	private String email;

	/**
	 * 客户状态
	 */
	private String customerStatus;

	/**
	 * 扩展信息
	 */
	private String extra;

	/**
	 * 客户类型
	 */
	private Long customerTypeId;

	private String customerTypeName;

	/**
	 * Hands page parsing to ItemWapperFactory with Customer.class. Returns an ItemWapper holding
	 * the items and the page totals.
	 */
	public static ItemWapper<Customer> constructWapper(Response res) throws YDHException {
		return new ItemWapperFactory<Customer>().constructWapper(Customer.class, res);
	}

	private void construct(JSONObject res) throws YDHException {
		try {
			// constructUser must run here because userName, realName and createTime sit in the
			// same flat object as the customer fields.
			constructUser(res);
			id = res.optLong("id");
			code = res.optString("code");
			name = res.optString("name");
			contactor = res.optString("contactor");
			address = res.optString("address");
			phone = res.optString("phone");
			mobile = res.optString("mobile");
			email = res.optString("email");
			customerStatus = res.optString("customerStatus");
			extra = res.optString("extra");
			// The value is boxed from optLong, so customerTypeId is 0, not null, when the key is
			// absent. Test for 0, not null, to find a customer without a type.
			customerTypeId = res.optLong("customerTypeId");
			customerTypeName = res.optString("customerTypeName");
		} catch (JSONException je) {
			// Wraps the JSONException and appends the whole customer JSON to the message, so the
			// bad payload can be seen.
			throw new YDHException(je.getMessage() + ":" + res.toString(), je);
		}
	}

	public Customer() {
	}

	public Customer(Response res) throws YDHException {
		super(res);
		construct(res.asJSONObject());
	}

	/**
	 * Order uses this for its nested customer object. No Response is attached here.
	 */
	public Customer(JSONObject res) throws YDHException {
		construct(res);
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getContactor() {
		return contactor;
	}

	public void setContactor(String contactor) {
		this.contactor = contactor;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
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

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getCustomerStatus() {
		return customerStatus;
	}

	public void setCustomerStatus(String customerStatus) {
		this.customerStatus = customerStatus;
	}

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	public Long getCustomerTypeId() {
		return customerTypeId;
	}

	public void setCustomerTypeId(Long customerTypeId) {
		this.customerTypeId = customerTypeId;
	}

	public String getCustomerTypeName() {
		return customerTypeName;
	}

	public void setCustomerTypeName(String customerTypeName) {
		this.customerTypeName = customerTypeName;
	}
}
