/*
 * Reads, updates and logs out the signed-in user and changes its password through the server's
 * user endpoints. Reading and updating both turn the response into a CompanyUser or a Customer
 * according to its numeric acountType, so callers receive the BaseUser subtype that matches the
 * account.
 */
package com.elnora.ydh.sdk4j;

import com.elnora.ydh.sdk4j.exception.YDHException;
import com.elnora.ydh.sdk4j.http.Response;
import com.elnora.ydh.sdk4j.model.BaseUser;
import com.elnora.ydh.sdk4j.model.CompanyUser;
import com.elnora.ydh.sdk4j.model.Customer;
import com.elnora.ydh.sdk4j.model.YDHResponse;
import com.elnora.ydh.sdk4j.util.YDHConfig;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class LoginUserService extends YDHService {

	private static final long serialVersionUID = 3321231200237418256L;

	public BaseUser getLoginUser() throws YDHException {
		
		// The acountType field decides the subtype: 1 gives CompanyUser, 2 gives Customer, and any
		// other value throws. A missing field makes org.json's getInt throw its own runtime
		// exception.
		Response res =client.get(YDHConfig.getValue("baseURL") + "user/user_detail.json");
		/** 公司账号  **/
		if (res.asJSONObject().getInt("acountType") == 1) {
			return new CompanyUser(res);
		} else if (res.asJSONObject().getInt("acountType") == 2) {
			return new Customer(res);
		} else {
			throw new YDHException("unkonw userType");
		}
	}
	
	public BaseUser updateLoginUser(BaseUser user) throws YDHException {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// The user object is turned into JSON through its getters, and every non-null property
		// except createTime and password is sent as a form field using its toString text.
		JSONObject paramJson = new JSONObject(user);
		for (String key : paramJson.keySet()) {
			Object value = paramJson.get(key);
			if (value != null && ! "createTime".equals(key) 
					&& !"password".equals(key)) {
				params.add(new BasicNameValuePair(key, value.toString()));
			}
		}
		Response res =client.post(YDHConfig.getValue("baseURL") + "user/user_update.json",params);
		/** 公司账号  **/
		if (res.asJSONObject().getInt("acountType") == 1) {
			return new CompanyUser(res);
		} else if (res.asJSONObject().getInt("acountType") == 2) {
			return new Customer(res);
		} else {
			throw new YDHException("unkonw userType");
		}
	}
	
	/**
	 * 注销商用户
	 * @throws YDHException
	 */
	public void logoutUser() throws YDHException {
		// Any failure, including a YDHException, is swallowed, so logout never throws despite its
		// signature.
		try {
			client.get(YDHConfig.getValue("baseURL") + "user/user_logout.json");
		} catch (Exception e) {
			// ignore
		}
	}
	
	/**
	 * 修改密码
	 * @param password 原有密码
	 * @param newPassword 新密码 
	 */
	public void updateLoginUserPassword(String password, String newPassword) throws YDHException {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("password", password));
		params.add(new BasicNameValuePair("newPassword", newPassword));
		YDHResponse res = new YDHResponse(client.post(YDHConfig.getValue("baseURL") + "user/password_update.json", params));
		// Any status other than 200 becomes a YDHException carrying the server message and code.
		if (res.getStatusCode() != 200) {
			throw new YDHException(res.getMessage(), res.getStatusCode());
		}
	}
}
