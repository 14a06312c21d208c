/*
 * Maps one logistics company (id, code and name) from JSON, and a list of them through
 * constructWapperList. There is no no-arg constructor and there are no setters, so instances come
 * only from parsing.
 */
package com.elnora.ydh.sdk4j.model;

import com.elnora.ydh.sdk4j.exception.YDHException;
import com.elnora.ydh.sdk4j.http.Response;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 物流公司
 */
public class LogisticsCompany extends YDHResponse implements Serializable {

	private static final long serialVersionUID = 4410512716655958823L;

	private Long id;

	/**
	 * 物流公司编码
	 */
	private String code;

	private String name;

	public static List<LogisticsCompany> constructWapperList(Response res) throws YDHException {
		return new ItemWapperFactory<LogisticsCompany>().constructWapperList(LogisticsCompany.class, res);
	}

	private void construct(JSONObject res) throws YDHException {
		try {
			// A missing id reads as 0 and missing text keys read as empty strings, so none of the
			// three fields is null after construct.
			id = res.optLong("id");
			code = res.optString("code");
			name = res.optString("name");
		} catch (JSONException je) {
			// Wraps the JSONException and appends the company JSON to the message.
			throw new YDHException(je.getMessage() + ":" + res.toString(), je);
		}
	}

	public LogisticsCompany(Response res) throws YDHException {
		super(res);
		construct(res.asJSONObject());
	}

	public LogisticsCompany(JSONObject res) throws YDHException {
		construct(res);
	}

	public Long getId() {
		return id;
	}

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}
}
