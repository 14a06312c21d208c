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
 * 省
 */
public class Province extends YDHResponse implements Serializable {
	private static final long serialVersionUID = 5466291600280937021L;
	private static final Log LOG = LogFactory.getLog(Province.class);

	/**
	 * id
	 */
	private Long id;
	/**
	 * province id
	 */
	private Long provinceId;
	/**
	 * country id
	 */
	private Long countryId;
	/**
	 * name
	 */
	private String name;

	/**
	 * Gives the factory Province.class so the wrapper it builds from the response is typed to
	 * Province.
	 */
	public static ItemWapper<Province> constructWapperComments(
			final Response res) throws YDHException {
		return new ItemWapperFactory<Province>().constructWapper(
				Province.class, res);
	}

	private void construct(final JSONObject res) throws YDHException {
		try {
			// id, provinceId and countryId are mandatory because getLong throws when a key is
			// absent or not numeric; an absent name becomes "".
			id = res.getLong("id");
			provinceId = res.getLong("provinceId");
			countryId = res.getLong("countryId");
			name = res.optString("name");

		} catch (final JSONException je) {
			// Wraps the cause rather than replacing it, keeping the parser's stack trace
			// available.
			throw new YDHException(je.getMessage() + ":" + res.toString(), je);
		} catch (final Exception e) {
			throw new YDHException(e.getMessage() + ":" + res.toString(), e);
		}
	}

	public Province() {
		super();
	}

	/**
	 * The superclass consumes the response before construct parses its JSON body.
	 */
	public Province(final Response res) throws YDHException {
		super(res);
		construct(res.asJSONObject());
	}

	public Province(final JSONObject res) throws YDHException {
		super();
		construct(res);
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getProvinceId() {
		return provinceId;
	}

	public void setProvinceId(Long provinceId) {
		this.provinceId = provinceId;
	}

	public Long getCountryId() {
		return countryId;
	}

	public void setCountryId(Long countryId) {
		this.countryId = countryId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
