/*
 * Maps a site message from JSON, either alone or as a page through constructWapper, which returns
 * the items with their totals. Only getters exist, so the fields are read-only once parsed.
 */
package com.elnora.ydh.sdk4j.model;

import com.elnora.ydh.sdk4j.exception.YDHException;
import com.elnora.ydh.sdk4j.http.Response;

import java.io.Serializable;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 站内消息
 */
public class Message extends YDHResponse implements Serializable {

	private static final long serialVersionUID = -8826416453541094563L;

	private Long id;

	private String title;

	private String content;

	/**
	 * 是否已读："1" 已读
	 */
	private String read;

	private Date createTime;

	public static ItemWapper<Message> constructWapper(Response res) throws YDHException {
		return new ItemWapperFactory<Message>().constructWapper(Message.class, res);
	}

	private void construct(JSONObject res) throws YDHException {
		try {
			id = res.optLong("id");
			title = res.optString("title");
			content = res.optString("content");
			// read stays a string, so compare it with "1" rather than parsing it. A missing key
			// gives an empty string, which does not equal "1".
			read = res.optString("read");
			// createTime is the inherited parse of the text, which is an empty string when the key
			// is missing.
			createTime = parse(res.optString("createTime"));
		} catch (JSONException je) {
			// Wraps the JSONException and appends the message JSON, so the failing input shows in
			// the error.
			throw new YDHException(je.getMessage() + ":" + res.toString(), je);
		}
	}

	public Message(Response res) throws YDHException {
		super(res);
		construct(res.asJSONObject());
	}

	public Message(JSONObject res) throws YDHException {
		construct(res);
	}

	public Long getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getRead() {
		return read;
	}

	public Date getCreateTime() {
		return createTime;
	}
}
