package com.elnora.ydh.sdk4j;

import com.elnora.ydh.sdk4j.http.YDHHttpClient;

import java.io.Serializable;
import java.text.SimpleDateFormat;

public class YDHService implements Serializable{

	private static final long serialVersionUID = 4282616848978535016L;
	/**
	 * Each service instance owns its own client, so a token set here affects only this service.
	 */
	public YDHHttpClient client = new YDHHttpClient();
	
	public static final SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	public void setToken(String token) {
		client.setToken(token);
	}

	public String getToken() {
		return client.getToken();
	}

}
