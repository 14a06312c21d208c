/*
 * Obtains an access token from a username and password. The client ID and secret given at
 * construction go with the credentials and a fixed grant type in one form post, and the reply
 * becomes an AccessToken.
 */
package com.elnora.ydh.sdk4j;

import com.elnora.ydh.sdk4j.exception.YDHException;
import com.elnora.ydh.sdk4j.http.AccessToken;
import com.elnora.ydh.sdk4j.model.Constants;
import com.elnora.ydh.sdk4j.util.YDHConfig;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 授权服务：以客户端授权模式获取access_token
 */
public class OauthService extends YDHService {

	private static final long serialVersionUID = -6316797431350467113L;

	/**
	 * Set once in the constructor and sent with every token request.
	 */
	private String clientId;

	private String clientSecret;

	public OauthService(String clientId, String clientSecret) {
		this.clientId = clientId;
		this.clientSecret = clientSecret;
	}

	/**
	 * 用账号密码获取授权信息
	 * 
	 * @param userName 易订货账号
	 * @param password 密码
	 * @return 授权信息
	 */
	public AccessToken getAccessTokenByClient(String userName, String password) throws YDHException {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("client_id", clientId));
		params.add(new BasicNameValuePair("client_secret", clientSecret));
		params.add(new BasicNameValuePair("username", userName));
		params.add(new BasicNameValuePair("password", password));
		// The grant type comes from Constants, not from the caller.
		params.add(new BasicNameValuePair("grant_type", Constants.X_AUTH_MODE));
		return new AccessToken(client.post(YDHConfig.getValue("baseURL") + "oauth2/token.json", params));
	}
}
