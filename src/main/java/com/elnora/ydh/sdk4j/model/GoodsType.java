/*
 * Maps one goods type record from JSON: id, name, default flag, level, parent type id and leaf
 * flag. An instance comes from a Response, which goes to the superclass before its JSON body is
 * parsed, from a JSONObject, or empty with typeLevel at 0. constructWapper and constructWapperList
 * pass the class token to ItemWapperFactory to build a single wrapper or a list.
 */
package com.elnora.ydh.sdk4j.model;

import com.elnora.ydh.sdk4j.exception.YDHException;
import com.elnora.ydh.sdk4j.http.Response;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodsType extends YDHResponse implements Serializable {

	private static final long serialVersionUID = -5112035168061260007L;

	
	private Long id;
	/**
	 * 类型名称
	 */
	private String name;
	
	/**
	 * 是否默认商品类型
	 */
	private String isDefault;
	
	/**
	 * 类型级别
	 */
	private int typeLevel;

	/**
	 * 父类型ID
	 */
	private Long parentTypeId;
	
	/**
	 * 是末级类型
	 */
	private String leafTypeFlag;
	/**
	 * 构造响应
	 * 
	 * @param res
	 * @return
	 * @throws YDHException
	 */
	public static ItemWapper<GoodsType> constructWapper(Response res) throws YDHException {
		return new ItemWapperFactory<GoodsType>().constructWapper(GoodsType.class, res);
	}

	/**
	 * 构造响应
	 * 
	 * @param res
	 * @return
	 * @throws YDHException
	 */
	public static List<GoodsType> constructWapperList(Response res) throws YDHException {
		return new ItemWapperFactory<GoodsType>().constructWapperList(GoodsType.class, res);
	}

	/**
	 * 构造响应
	 * 
	 * @param res
	 * @throws YDHException
	 */
	private void construct(JSONObject res) throws YDHException {
		// All six keys are required, parentTypeId included, so a record lacking any of them throws
		// JSONException. Only JSONException is wrapped into YDHException with the raw JSON
		// appended; any other exception passes up unchanged. Fields are set in order, so a failure
		// can leave earlier ones already filled.
		try {
			id = res.getLong("id");
			name = res.getString("name");
			isDefault= res.getString("isDefault");
			typeLevel = res.getInt("typeLevel");
			leafTypeFlag = res.getString("leafTypeFlag");
			parentTypeId = res.getLong("parentTypeId");
		} catch (JSONException je) {
			throw new YDHException(je.getMessage() + ":" + res.toString(), je);
		}
	}

	public GoodsType() {
	}

	public GoodsType(Response res) throws YDHException {
		super(res);
		construct(res.asJSONObject());
	}

	public GoodsType(JSONObject res) throws YDHException {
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

	public String getIsDefault() {
		return isDefault;
	}

	public void setIsDefault(String isDefault) {
		this.isDefault = isDefault;
	}

	public int getTypeLevel() {
		return typeLevel;
	}

	public void setTypeLevel(int typeLevel) {
		this.typeLevel = typeLevel;
	}

	public Long getParentTypeId() {
		return parentTypeId;
	}

	public void setParentTypeId(Long parentTypeId) {
		this.parentTypeId = parentTypeId;
	}

	public String getLeafTypeFlag() {
		return leafTypeFlag;
	}

	public void setLeafTypeFlag(String leafTypeFlag) {
		this.leafTypeFlag = leafTypeFlag;
	}
	
}
