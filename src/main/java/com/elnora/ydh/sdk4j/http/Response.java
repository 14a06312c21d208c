/*
 * Holds a status code and body text and parses the body on demand as a JSON object or array. A
 * parse failure becomes a YDHException with the raw body appended.
 */
package com.elnora.ydh.sdk4j.http;

import com.elnora.ydh.sdk4j.exception.YDHException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接口应答：状态码和应答正文
 */
public class Response {

	private int statusCode;

	private String responseAsString;

	public Response(int statusCode, String responseAsString) {
		this.statusCode = statusCode;
		this.responseAsString = responseAsString;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public String getResponseAsString() {
		return responseAsString;
	}

	/**
	 * 应答正文转为JSON对象，不是JSON对象时抛出异常并附上原文
	 */
	public JSONObject asJSONObject() throws YDHException {
		try {
			// Parses afresh on every call; nothing is cached.
			return new JSONObject(responseAsString);
		} catch (JSONException je) {
			// The message is the parser's text, a colon, then the full body.
			throw new YDHException(je.getMessage() + ":" + responseAsString, je);
		}
	}

	/**
	 * 应答正文转为JSON数组，不是JSON数组时抛出异常并附上原文
	 */
	public JSONArray asJSONArray() throws YDHException {
		try {
			return new JSONArray(responseAsString);
		} catch (JSONException je) {
			throw new YDHException(je.getMessage() + ":" + responseAsString, je);
		}
	}
}
