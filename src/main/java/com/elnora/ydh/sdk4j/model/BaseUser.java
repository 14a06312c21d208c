/*
 * Holds the user fields that CompanyUser and Customer share. Both call constructUser from their
 * own construct, so userName, realName and createTime are read the same way in each.
 */
package com.elnora.ydh.sdk4j.model;

import com.elnora.ydh.sdk4j.http.Response;

import java.io.Serializable;
import java.util.Date;

import org.json.JSONObject;

/**
 * 用户基类：用户名、真实姓名和创建时间
 */
public class BaseUser extends YDHResponse implements Serializable {

	private static final long serialVersionUID = -1967409563151622547L;

	/**
	 * 用户名
	 */
	protected String userName;

	/**
	 * 真实姓名
	 */
	private String realName;

	/**
	 * 创建时间
	 */
	protected Date createTime;

	public BaseUser() {
	}

	/**
	 * Passes the raw response to YDHResponse only. The user fields stay unset until a subclass
	 * calls constructUser.
	 */
	public BaseUser(Response res) {
		super(res);
	}

	/**
	 * 读取用户的公共字段
	 */
	protected void constructUser(JSONObject res) {
		// optString gives an empty string for a missing or null key, so these text fields are
		// never null after this call. createTime is whatever the inherited parse returns for that
		// text.
		userName = res.optString("userName");
		realName = res.optString("realName");
		createTime = parse(res.optString("createTime"));
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}
}
