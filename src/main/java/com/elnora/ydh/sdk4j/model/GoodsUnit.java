/*
 * Maps a JSON object with required "id" and "name" keys onto a unit value. Units can be built from
 * a whole response or from one JSON object, and ItemWapperFactory can build lists of them from
 * paged responses or from bare arrays.
 */
package com.elnora.ydh.sdk4j.model;

import com.elnora.ydh.sdk4j.exception.YDHException;
import com.elnora.ydh.sdk4j.http.Response;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodsUnit extends YDHResponse implements Serializable {
	private static final long serialVersionUID = -5112035168061260007L;
	private Long       id;
	private String     name;
	
	/**
	 * Expects a response object holding an "items" array plus paging counts; each element becomes
	 * a GoodsUnit through the JSONObject constructor.
	 */
	public static ItemWapper<GoodsUnit> constructWapper(Response res)throws YDHException {
		return new ItemWapperFactory<GoodsUnit>().constructWapper(GoodsUnit.class,res);
	}
	
	/**
	 * Expects the response body itself to be a JSON array, with no paging fields.
	 */
	public static List<GoodsUnit> constructWapperList(Response res)throws YDHException {
		return new ItemWapperFactory<GoodsUnit>().constructWapperList(GoodsUnit.class,res);
	}
	
	private void construct(JSONObject res) throws YDHException{
		try {
			// Both reads are strict: a missing key makes org.json throw, and the error is rethrown
			// with the full JSON text appended.
			id    = res.getLong("id");
			name  = res.getString("name");
		} catch (JSONException je) {
			throw new YDHException(je.getMessage() + ":" + res.toString(), je);
		}
	}
	
	public GoodsUnit(){};
	
	public GoodsUnit(Response res)throws YDHException{
		super(res);
		construct(res.asJSONObject());
	}
	
	/**
	 * Must stay public because ItemWapperFactory finds it by reflection through
	 * getConstructor(JSONObject.class).
	 */
	public GoodsUnit(JSONObject res)throws YDHException{
		construct(res);
	}
	
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
	
}
