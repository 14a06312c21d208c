/*
 * Base for response models. The constructor copies the HTTP status code and, when the body parses
 * as a JSON object, its "message" field. Both getters are excluded when a bean is turned into a
 * JSONObject, so request bodies built from subclasses carry neither field. Subclasses call parse
 * for their timestamp fields.
 */
package com.elnora.ydh.sdk4j.model;

import com.elnora.ydh.sdk4j.exception.YDHException;
import com.elnora.ydh.sdk4j.http.Response;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONPropertyIgnore;

/**
 * 各接口模型的父类，保存应答的状态码和服务端的提示信息
 */
public class YDHResponse implements Serializable {

	private static final long serialVersionUID = 2148830474307351205L;

	private int statusCode;

	private String message;

	public YDHResponse() {
	}

	public YDHResponse(Response res) {
		statusCode = res.getStatusCode();
		try {
			// optString with a null default leaves message null when the key is absent. A body
			// that is not a JSON object throws, and message also stays null.
			message = res.asJSONObject().optString("message", null);
		} catch (YDHException e) {
			// 应答不是JSON对象时没有提示信息
		}
	}

	/**
	 * 不作为请求参数（new JSONObject(bean)时忽略）
	 */
	@JSONPropertyIgnore
	public int getStatusCode() {
		return statusCode;
	}

	@JSONPropertyIgnore
	public String getMessage() {
		return message;
	}

	/**
	 * 解析"yyyy-MM-dd HH:mm:ss"格式的时间；为空或格式不符时返回null
	 */
	protected Date parse(String date) {
		if (date == null || date.length() == 0) {
			return null;
		}
		try {
			// A new formatter is made on each call, because SimpleDateFormat instances are not
			// thread-safe. The formatter is lenient by default, so out-of-range fields roll over
			// instead of failing.
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(date);
		} catch (ParseException e) {
			return null;
		}
	}
}
