/*
 * Parses a warehouse from JSON, tolerating absent keys, and exposes paged and bare-array list
 * builders through ItemWapperFactory. createTime is parsed with a fixed "yyyy-MM-dd HH:mm:ss"
 * pattern, while modifyTime goes through the inherited parse helper.
 */
package com.elnora.ydh.sdk4j.model;

import com.elnora.ydh.sdk4j.exception.YDHException;
import com.elnora.ydh.sdk4j.http.Response;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;
import org.json.JSONException;
import org.json.JSONObject;

public class WareHouse extends YDHResponse implements Serializable{
	private static final long serialVersionUID = 1L;
	/**
	 * Primitive, so a missing id reads as 0; getId boxes it and never returns null.
	 */
	private long id;
	private String name;
	private String number;
	private String address;
	private boolean isDefault;
	private Date createTime;
	private Date modifyTime;
	/**
	 * Shared by all instances and used here only to record createTime parse failures.
	 */
	private static final Logger log = Logger.getLogger(WareHouse.class);

	public static ItemWapper<WareHouse> constructWapper(Response res) throws YDHException {
		return new ItemWapperFactory<WareHouse>().constructWapper(WareHouse.class, res);
	}

	public static List<WareHouse> constructWapperList(Response res) throws YDHException {
		return new ItemWapperFactory<WareHouse>().constructWapperList(WareHouse.class, res);
	}

	/**
	 * Delegates to the same paged builder as constructWapper, giving an identical result.
	 */
	public static ItemWapper<WareHouse> constructWapperComments(Response res) throws YDHException {
		return new ItemWapperFactory<WareHouse>().constructWapper(WareHouse.class, res);
	}
	
	private void construct(JSONObject res) throws YDHException {
    	// A new formatter is made on each call because SimpleDateFormat keeps mutable state and is
    	// not thread-safe.
    	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			// All reads are lenient: missing keys give 0, an empty string, false or a null
			// modifyTime.
			id = res.optLong("id");
			name = res.optString("name");
			number = res.optString("number");
			address = res.optString("address");
			isDefault = res.optBoolean("isDefault");
			// modifyTime is assigned before createTime, so it keeps its value even when the
			// createTime parse below fails.
			modifyTime = parse(res.optString("modifyTime"));
			// optString gives "" for an absent key, and SimpleDateFormat cannot parse that. The
			// ParseException is caught and logged, not rethrown, so createTime stays null while
			// the object is still built.
			createTime = sdf.parse(res.optString("createTime"));
		} catch (JSONException je) {
			throw new YDHException(je.getMessage() + ":" + res.toString(), je);
		} catch (ParseException e) {
			log.error(e.getMessage(), e);
		}
	}
	
	public WareHouse() {
	}
	
	public WareHouse (Response res) throws YDHException {
		super(res);
		construct(res.asJSONObject());
	}
	
	public WareHouse(JSONObject res) throws YDHException {
		construct(res);
	}

	public Long getId() {
		return id;
	}

	/**
	 * Takes a primitive, so null cannot be set even though getId returns Long.
	 */
	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public boolean isDefault() {
		return isDefault;
	}

	public void setDefault(boolean isDefault) {
		this.isDefault = isDefault;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public Date getModifyTime() {
		return modifyTime;
	}

	public void setModifyTime(Date modifyTime) {
		this.modifyTime = modifyTime;
	}

	public void setName(String name) {
		this.name = name;
	}

}
