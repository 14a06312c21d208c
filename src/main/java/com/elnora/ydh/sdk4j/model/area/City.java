/*
 * Holds one city record parsed from JSON: its own id, city id, parent province id and name. The
 * Response and JSONObject constructors both funnel into construct, which reads the three numbers
 * strictly and the name leniently. Any parse failure becomes a YDHException that carries the
 * offending JSON text.
 */
package com.elnora.ydh.sdk4j.model.area;

import com.elnora.ydh.sdk4j.exception.YDHException;
import com.elnora.ydh.sdk4j.http.Response;
import com.elnora.ydh.sdk4j.model.ItemWapper;
import com.elnora.ydh.sdk4j.model.ItemWapperFactory;
import com.elnora.ydh.sdk4j.model.YDHResponse;

import java.io.Serializable;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 市
 * 
 */
public class City extends YDHResponse implements Serializable {
	private static final long serialVersionUID = -6903542746376205694L;
	private static final Log LOG = LogFactory.getLog(City.class);

	/**
	 * id
	 */
	private Long id;
	/**
	 * city id
	 */
	private Long cityId;
	/**
	 * province id
	 */
	private Long provinceId;
	/**
	 * name
	 */
	private String name;
	
	/**
	 * Passes City.class as the type token so the factory returns an ItemWapper typed to City for
	 * this response.
	 */
	public static ItemWapper<City> constructWapperComments(final Response res)
			throws YDHException {
		return new ItemWapperFactory<City>().constructWapper(City.class, res);
	}

	private void construct(final JSONObject res) throws YDHException {
		try {
			// getLong throws JSONException when a key is absent or its value cannot be read as a
			// number, so id, provinceId and cityId are all required; a missing name becomes the
			// empty string instead.
			id = res.getLong("id");
			provinceId = res.getLong("provinceId");
			cityId = res.getLong("cityId");
			name = res.optString("name");

		} catch (final JSONException je) {
			// The whole JSON object is appended to the message so the failing record can be
			// identified from the exception alone.
			throw new YDHException(je.getMessage() + ":" + res.toString(), je);
		} catch (final Exception e) {
			throw new YDHException(e.getMessage() + ":" + res.toString(), e);
		}
	}

	/**
	 * Leaves every field null; the setters fill it.
	 */
	public City() {
		super();
	}

	public City(final Response res) throws YDHException {
		super(res);
		construct(res.asJSONObject());
	}

	public City(final JSONObject res) throws YDHException {
		super();
		construct(res);
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getCityId() {
		return cityId;
	}

	public void setCityId(Long cityId) {
		this.cityId = cityId;
	}

	public Long getProvinceId() {
		return provinceId;
	}

	public void setProvinceId(Long provinceId) {
		this.provinceId = provinceId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
	
}
