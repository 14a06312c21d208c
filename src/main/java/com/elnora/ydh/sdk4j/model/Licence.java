/*
 * Reads licence data, the status text and a numeric dbid. The source is either a Response passed
 * through YDHResponse or a bare JSONObject. There are no setters, so the values are fixed once
 * constructed.
 */
package com.elnora.ydh.sdk4j.model;

import com.elnora.ydh.sdk4j.exception.YDHException;
import com.elnora.ydh.sdk4j.http.Response;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 授权信息：status为base64编码的状态值，dbid为数据库标识
 */
public class Licence extends YDHResponse implements Serializable {

	private static final long serialVersionUID = -5243209841364427601L;

	private String status;

	private long dbid;

	private void construct(JSONObject res) throws YDHException {
		try {
			// status is kept as the raw text and nothing here decodes it. A missing dbid reads as
			// 0.
			status = res.optString("status");
			dbid = res.optLong("dbid");
		} catch (JSONException je) {
			throw new YDHException(je.getMessage() + ":" + res.toString(), je);
		}
	}

	public Licence(Response res) throws YDHException {
		super(res);
		construct(res.asJSONObject());
	}

	public Licence(JSONObject res) throws YDHException {
		construct(res);
	}

	public String getStatus() {
		return status;
	}

	public long getDbid() {
		return dbid;
	}
}
