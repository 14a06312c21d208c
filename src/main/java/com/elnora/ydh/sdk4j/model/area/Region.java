package com.elnora.ydh.sdk4j.model.area;

import com.elnora.ydh.sdk4j.exception.YDHException;
import com.elnora.ydh.sdk4j.http.Response;
import com.elnora.ydh.sdk4j.model.YDHResponse;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Region
 * 
 */
public class Region extends YDHResponse implements Serializable {
	private static final long serialVersionUID = 1012459285863586426L;
	private static final Log LOG = LogFactory.getLog(Region.class);

	/**
	 * 国家列表
	 */
	private List<Country> countries = new ArrayList<Country>();
	/**
	 * 省份列表
	 */
	private List<Province> provinces = new ArrayList<Province>();
	/**
	 * 城市列表
	 */
	private List<City> cities = new ArrayList<City>();
	/**
	 * 区县列表
	 */
	private List<District> districts = new ArrayList<District>();

	private void construct(final JSONObject res) throws YDHException {
		try {
			// isNull is true both when the key is missing and when it holds JSON null, so either
			// case skips the section. The keys are spelled "countrys" and "citys", unlike the
			// field names.
			if (!res.isNull("countrys")) {
				final JSONArray array = res.getJSONArray("countrys");
				for (int i = 0; i < array.length(); i++) {
					final JSONObject country = array.getJSONObject(i);
					// Each field is read and written back before the item is parsed: a numeric
					// string such as "7" is stored again as the Long 7, and a missing name is
					// stored as "". These puts change the objects inside the caller's JSON.
					country.put("id", country.getLong("id"));
					country.put("countryId", country.getLong("countryId"));
					country.put("name", country.optString("name"));
					countries.add(new Country(country));
				}
			}
			// Sections are processed in a fixed order; if a later section fails, the lists filled
			// by earlier sections keep their items.
			if (!res.isNull("provinces")) {
				final JSONArray array = res.getJSONArray("provinces");
				for (int i = 0; i < array.length(); i++) {
					final JSONObject province = array.getJSONObject(i);
					province.put("id", province.getLong("id"));
					province.put("provinceId", province.getLong("provinceId"));
					province.put("countryId", province.getLong("countryId"));
					province.put("name", province.optString("name"));
					provinces.add(new Province(province));
				}
			}
			if (!res.isNull("citys")) {
				final JSONArray array = res.getJSONArray("citys");
				for (int i = 0; i < array.length(); i++) {
					final JSONObject city = array.getJSONObject(i);
					city.put("id", city.getLong("id"));
					city.put("provinceId", city.getLong("provinceId"));
					city.put("cityId", city.getLong("cityId"));
					city.put("name", city.optString("name"));
					cities.add(new City(city));
				}
			}
			if (!res.isNull("districts")) {
				final JSONArray array = res.getJSONArray("districts");
				for (int i = 0; i < array.length(); i++) {
					// Like the other sections, districtId and cityId must be present and numeric
					// or getLong throws and stops the parse.
					final JSONObject district = array.getJSONObject(i);
					district.put("id", district.getLong("id"));
					district.put("districtId", district.getLong("districtId"));
					district.put("cityId", district.getLong("cityId"));
					district.put("name", district.optString("name"));
					districts.add(new District(district));
				}
			}
		} catch (final JSONException je) {
			// The message includes the whole response JSON rather than only the failing element.
			throw new YDHException(je.getMessage() + ":" + res.toString(), je);
		} catch (final Exception e) {
			throw new YDHException(e.getMessage() + ":" + res.toString(), e);
		}
	}

	public Region() {
		super();
	}

	public Region(final Response res) throws YDHException {
		super(res);
		construct(res.asJSONObject());
	}

	public Region(final JSONObject res) throws YDHException {
		super();
		construct(res);
	}

	/**
	 * Returns the live list, not a copy, so changes made through it affect this Region.
	 */
	public List<Country> getCountries() {
		return countries;
	}

	public void setCountries(List<Country> countries) {
		this.countries = countries;
	}

	public List<Province> getProvinces() {
		return provinces;
	}

	public void setProvinces(List<Province> provinces) {
		this.provinces = provinces;
	}

	public List<City> getCities() {
		return cities;
	}

	public void setCities(List<City> cities) {
		this.cities = cities;
	}

	public List<District> getDistricts() {
		return districts;
	}

	public void setDistricts(List<District> districts) {
		this.districts = districts;
	}

}
