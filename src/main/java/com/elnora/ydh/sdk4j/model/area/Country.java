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
 * 国家
 * 
 */
public class Country extends YDHResponse implements Serializable {
	private static final long serialVersionUID = 4864911574220312742L;
	private static final Log LOG = LogFactory.getLog(Country.class);

	/**
	 * id
	 */
	private Long id;
	/**
	 * country id
	 */
	private Long countryId;
	/**
	 * name
	 */
	private String name;
	/**
	 * 中国countryId
	 */
	public static final Long CHINA = 100000L;
	/**
	 * 其他国家（国际）
	 */
	public static final Long OTHER = 900000L;

	/**
	 * Hands Country.class to the generic factory so the resulting wrapper is typed to Country.
	 */
	public static ItemWapper<Country> constructWapperComments(final Response res)
			throws YDHException {
		return new ItemWapperFactory<Country>().constructWapper(Country.class,
				res);
	}

	private void construct(final JSONObject res) throws YDHException {
		try {
			// A missing or non-numeric id or countryId makes getLong throw and aborts the whole
			// object; optString turns an absent name into "".
			id = res.getLong("id");
			countryId = res.getLong("countryId");
			name = res.optString("name");

		} catch (final JSONException je) {
			throw new YDHException(je.getMessage() + ":" + res.toString(), je);
		} catch (final Exception e) {
			throw new YDHException(e.getMessage() + ":" + res.toString(), e);
		}
	}

	public Country() {
		super();
	}

	/**
	 * The superclass is built from the response first, then the same response is read as a JSON
	 * object and parsed.
	 */
	public Country(final Response res) throws YDHException {
		super(res);
		construct(res.asJSONObject());
	}

	/**
	 * Uses the no-arg super because there is no Response here; Region builds its items this way,
	 * one per array element.
	 */
	public Country(final JSONObject res) throws YDHException {
		super();
		construct(res);
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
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
