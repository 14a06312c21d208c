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
 * 区县
 * 
 */
public class District extends YDHResponse implements Serializable {
	private static final long serialVersionUID = 6954646084189565304L;
	private static final Log LOG = LogFactory.getLog(District.class);

	/**
	 * id
	 */
	private Long id;
	/**
	 * district id
	 */
	private Long districtId;
	/**
	 * city id
	 */
	private Long cityId;
	/**
	 * name
	 */
	private String name;

	/**
	 * Supplies District.class so the generic factory yields an ItemWapper typed to District for
	 * the given response.
	 */
	public static ItemWapper<District> constructWapperComments(
			final Response res) throws YDHException {
		return new ItemWapperFactory<District>().constructWapper(
				District.class, res);
	}

	private void construct(final JSONObject res) throws YDHException {
		try {
			// Each getLong throws if its key is missing or cannot be read as a long, so one bad
			// numeric key rejects the record.
			id = res.getLong("id");
			districtId = res.getLong("districtId");
			cityId = res.getLong("cityId");
			name = res.optString("name");
		} catch (final JSONException je) {
			// The original JSONException stays as the cause, and the JSON text is appended to its
			// message.
			throw new YDHException(je.getMessage() + ":" + res.toString(), je);
		} catch (final Exception e) {
			throw new YDHException(e.getMessage() + ":" + res.toString(), e);
		}
	}

	public District() {
		super();
	}

	/**
	 * super(res) runs first, then the response body is parsed into this district's fields.
	 */
	public District(final Response res) throws YDHException {
		super(res);
		construct(res.asJSONObject());
	}

	public District(final JSONObject res) throws YDHException {
		super();
		construct(res);
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getDistrictId() {
		return districtId;
	}

	public void setDistrictId(Long districtId) {
		this.districtId = districtId;
	}

	public Long getCityId() {
		return cityId;
	}

	public void setCityId(Long cityId) {
		this.cityId = cityId;
	}

	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
}
