/*
 * Maps one customer type record from JSON: id, name, member level, discount rate, pricing mode and
 * default flag. An instance comes from a Response, which goes to the superclass before its JSON
 * body is parsed, from a JSONObject, or empty for use with setters. constructWapper and
 * constructWapperList pass the class token to ItemWapperFactory to build a single wrapper or a
 * list.
 */
package com.elnora.ydh.sdk4j.model;

import com.elnora.ydh.sdk4j.exception.YDHException;
import com.elnora.ydh.sdk4j.http.Response;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomerType extends YDHResponse implements Serializable {

	private static final long serialVersionUID = -7080743571995461178L;
	
	private Long id;

	/**
	 * 客户类型名称
	 */
	private String name;

	/**
	 * 会员级别
	 */
	private Integer level;

	/**
	 * 折扣率
	 */
	private BigDecimal discountrate;

	/**
	 * 使用定价模式
	 */
	private String priceModel;

	private String isDefault;

	/**
	 * 构造响应
	 * 
	 * @param res
	 * @return
	 * @throws YDHException
	 */
	public static ItemWapper<CustomerType> constructWapper(Response res) throws YDHException {
		return new ItemWapperFactory<CustomerType>().constructWapper(CustomerType.class, res);
	}

	/**
	 * 构造响应
	 * 
	 * @param res
	 * @return
	 * @throws YDHException
	 */
	public static List<CustomerType> constructWapperList(Response res) throws YDHException {
		return new ItemWapperFactory<CustomerType>().constructWapperList(CustomerType.class, res);
	}

	/**
	 * 构造响应
	 * 
	 * @param res
	 * @throws YDHException
	 */
	private void construct(JSONObject res) throws YDHException {
		// Every key except isDefault is required and throws JSONException when absent. isDefault
		// uses optString, which gives an empty string when the key is missing. Any failure is
		// rethrown as YDHException with the raw JSON appended.
		try {
			id = res.getLong("id");
			priceModel = res.getString("priceModel");
			name = res.getString("name");
			priceModel = res.getString("priceModel");
			// The rate keeps the decimal text as sent, so 0.9 equals new BigDecimal("0.9").
			discountrate = res.getBigDecimal("discountrate");
			// getInt drops any fraction, so a level sent as 2.7 is stored as 2.
			level = res.getInt("level");
			isDefault = res.optString("isDefault");
		} catch (JSONException je) {
			throw new YDHException(je.getMessage() + ":" + res.toString(), je);
		} catch (Exception e) {
			throw new YDHException(e.getMessage() + ":" + res.toString(), e);
		}
	}

	public CustomerType() {
	}

	public CustomerType(Response res) throws YDHException {
		super(res);
		construct(res.asJSONObject());
	}

	public CustomerType(JSONObject res) throws YDHException {
		construct(res);
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Integer getLevel() {
		return level;
	}

	public void setLevel(Integer level) {
		this.level = level;
	}

	public BigDecimal getDiscountrate() {
		return discountrate;
	}

	public void setDiscountrate(BigDecimal discountrate) {
		this.discountrate = discountrate;
	}

	public String getPriceModel() {
		return priceModel;
	}

	public void setPriceModel(String priceModel) {
		this.priceModel = priceModel;
	}

	public String getIsDefault() {
		return isDefault;
	}

	public void setIsDefault(String isDefault) {
		this.isDefault = isDefault;
	}

}
