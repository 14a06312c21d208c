/*
 * Maps a customer's delivery address from JSON, one at a time or as a list through
 * constructWapperList. It uses the same country, province, city and district ID fields as Order.
 * construct fills every field in one pass. A Response is first handed to YDHResponse, while a bare
 * JSONObject is read directly.
 */
package com.elnora.ydh.sdk4j.model;

import com.elnora.ydh.sdk4j.exception.YDHException;
import com.elnora.ydh.sdk4j.http.Response;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 客户收货地址
 */
public class Receive extends YDHResponse implements Serializable {

	private static final long serialVersionUID = 8206733416541468532L;

	private Long id;

	private Long customerId;

	private Long countryId;

	private Long provinceId;

	private Long cityId;

	private Long districtId;

	/**
	 * 详细地址（不含国家省市区）
	 */
	private String address;

	/**
	 * 收货人
	 */
	private String contact;

	private String phone;

	/**
	 * 是否默认地址："1" 是，"0" 否
	 */
	private String isDefault;

	/**
	 * Returns a plain List, so no page totals reach the caller.
	 */
	public static List<Receive> constructWapperList(Response res) throws YDHException {
		return new ItemWapperFactory<Receive>().constructWapperList(Receive.class, res);
	}

	private void construct(JSONObject res) throws YDHException {
		try {
			// Each ID is boxed from optLong, so a missing key gives 0, never null. A districtId of
			// 0 therefore means the key was absent or was zero.
			id = res.optLong("id");
			customerId = res.optLong("customerId");
			countryId = res.optLong("countryId");
			provinceId = res.optLong("provinceId");
			cityId = res.optLong("cityId");
			districtId = res.optLong("districtId");
			address = res.optString("address");
			contact = res.optString("contact");
			phone = res.optString("phone");
			// isDefault is kept as text, so compare it with "1". A missing key gives an empty
			// string, which is neither "1" nor "0".
			isDefault = res.optString("isDefault");
		} catch (JSONException je) {
			// Wraps any JSONException and appends the full address JSON to its message.
			throw new YDHException(je.getMessage() + ":" + res.toString(), je);
		}
	}

	public Receive() {
	}

	public Receive(Response res) throws YDHException {
		super(res);
		construct(res.asJSONObject());
	}

	public Receive(JSONObject res) throws YDHException {
		construct(res);
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getCustomerId() {
		return customerId;
	}

	public void setCustomerId(Long customerId) {
		this.customerId = customerId;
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

	public String getIsDefault() {
		return isDefault;
	}

	public void setIsDefault(String isDefault) {
		this.isDefault = isDefault;
	}
}
