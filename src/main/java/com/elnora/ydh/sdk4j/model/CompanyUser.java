/*
 * Maps a company account from JSON. The Response constructor passes the response to YDHResponse
 * and then reads its JSON object; the JSONObject constructor reads the given object directly. Both
 * go through construct, which fills the BaseUser fields first and then the account fields.
 */
package com.elnora.ydh.sdk4j.model;

import com.elnora.ydh.sdk4j.exception.YDHException;
import com.elnora.ydh.sdk4j.http.Response;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公司账号（登录用户acountType为1）
 */
public class CompanyUser extends BaseUser implements Serializable {

	private static final long serialVersionUID = 5930046124863711254L;

	private Long id;

	private String name;

	private String phone;

	/**
	 * 账号类型：1 公司账号，2 客户
	 */
	private int acountType;

	private void construct(JSONObject res) throws YDHException {
		try {
			constructUser(res);
			// optLong returns 0 for a missing key, and that value is boxed into the Long, so id is
			// never null after parsing. acountType likewise falls back to 0, which is neither 1
			// nor 2.
			id = res.optLong("id");
			name = res.optString("name");
			phone = res.optString("phone");
			acountType = res.optInt("acountType");
		} catch (JSONException je) {
			// Wraps any parse error and appends the full JSON text, so the failing payload shows
			// in the message.
			throw new YDHException(je.getMessage() + ":" + res.toString(), je);
		}
	}

	public CompanyUser() {
	}

	public CompanyUser(Response res) throws YDHException {
		super(res);
		construct(res.asJSONObject());
	}

	/**
	 * Calls only the implicit no-arg YDHResponse constructor, so only the parsed fields are set.
	 * Suits JSON already taken out of a larger payload.
	 */
	public CompanyUser(JSONObject res) throws YDHException {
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

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public int getAcountType() {
		return acountType;
	}

	public void setAcountType(int acountType) {
		this.acountType = acountType;
	}
}
