/*
 * Holds token data parsed from a JSON reply: access token, refresh token, scope, lifetime and
 * creation time. The Response constructor also passes the reply to YDHResponse and reads all five
 * fields. The String constructor reads only four fields, so create_time stays null. Equality, hash
 * and the printed form are built from only some of the fields.
 */
package com.elnora.ydh.sdk4j.http;

import com.elnora.ydh.sdk4j.exception.YDHException;
import com.elnora.ydh.sdk4j.model.YDHResponse;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 授权信息的类
 */
public class AccessToken extends YDHResponse implements
		Serializable {

	private static final long serialVersionUID = 6986530164134648944L;

	private String access_token;
	private Long expires_in;
	private String refresh_token;
	private String scope;
	private Long create_time;

	public AccessToken(Response res) throws YDHException {
		// YDHResponse handles its part of the reply before the token fields are read.
		super(res);
        // 返回值是json类型的字符串
		JSONObject json = res.asJSONObject();
		// A missing or mistyped key fails the whole parse, and the JSONException is rethrown with
		// the full JSON text added to the message.
		try {
			access_token = json.getString("access_token");
			refresh_token = json.getString("refresh_token");
			scope = json.getString("scope");
			expires_in = json.getLong("expires_in");
			create_time = json.getLong("create_time");
		} catch (JSONException je) {
			throw new YDHException(je.getMessage() + ":" + json.toString(), je);
		}
	}

	/**
	 * Does not pass a response to YDHResponse and never reads create_time, so getCreate_time
	 * returns null for tokens built this way; a JSONException reaches the caller unwrapped.
	 */
	public AccessToken(String res) throws YDHException, JSONException {
		JSONObject json = new JSONObject(res);
		access_token = json.getString("access_token");
		expires_in = json.getLong("expires_in");
		refresh_token = json.getString("refresh_token");
		scope = json.getString("scope");
	}

    //返回access_token
	public String getAccess_token() {
		return access_token;
	}
    //返回access_token过期时间
	public Long getExpire_in() {
		return expires_in;
	}
    //返回refresh_token
	public String getRefresh_token() {
		return refresh_token;
	}

	@Override
	public int hashCode() {
		// Scope and create_time are left out here and in equals, so two tokens with the same
		// access token, lifetime and refresh token are equal even if their scopes differ.
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((access_token == null) ? 0 : access_token.hashCode());
		result = prime * result
				+ ((expires_in == null) ? 0 : expires_in.hashCode());
		result = prime * result
				+ ((refresh_token == null) ? 0 : refresh_token.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		AccessToken other = (AccessToken) obj;
		if (access_token == null) {
			if (other.access_token != null)
				return false;
		} else if (!access_token.equals(other.access_token))
			return false;
		if (expires_in == null) {
			if (other.expires_in != null)
				return false;
		} else if (!expires_in.equals(other.expires_in))
			return false;
		if (refresh_token == null) {
			if (other.refresh_token != null)
				return false;
		} else if (!refresh_token.equals(other.refresh_token))
			return false;
		return true;
	}

	@Override
	public String toString() {
		// create_time is not included in this text.
		return "AccessToken [accessToken=" + access_token + ", expireIn="
				+ expires_in + ", refreshToken=" + refresh_token + ",scope="
				+ scope + "]";
	}

    public Long getCreate_time() {
        return create_time;
    }

}
