/*
 * Builds a one-line address from an order. When any area ID is set, it asks the area service for
 * the region and keeps only the entries whose ID matches the order's. It then appends the street
 * address and joins the non-blank parts with commas.
 */
package com.elnora.ydh.exchange.util;

import com.elnora.ydh.sdk4j.AreaService;
import com.elnora.ydh.sdk4j.exception.YDHException;
import com.elnora.ydh.sdk4j.model.Order;
import com.elnora.ydh.sdk4j.model.area.City;
import com.elnora.ydh.sdk4j.model.area.Country;
import com.elnora.ydh.sdk4j.model.area.District;
import com.elnora.ydh.sdk4j.model.area.Province;
import com.elnora.ydh.sdk4j.model.area.Region;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class AddressFormatUtil {

	/**
	 * 订单的国家、省、市、区名称和详细地址，用逗号连接，缺少的部分跳过
	 */
	public static String forMatAddress(Order order, String token) throws YDHException {
		List<String> parts = new ArrayList<String>();
		// With all four IDs null no remote call is made, and the result is just the street
		// address, or an empty string if that is blank.
		if (order.getCountryId() != null || order.getProvinceId() != null || order.getCityId() != null
				|| order.getDistrictId() != null) {
			AreaService areaService = new AreaService();
			areaService.setToken(token);
			Region region = areaService.getRegion(order.getCountryId(), order.getProvinceId(), order.getCityId(),
					order.getDistrictId());
			// Parts go country, province, city, district, then address; e.g. names A, B, C, D and
			// address E give "A,B,C,D,E", and a blank city name gives "A,B,D,E".
			for (Country country : region.getCountries()) {
				add(parts, same(order.getCountryId(), country.getCountryId()), country.getName());
			}
			for (Province province : region.getProvinces()) {
				add(parts, same(order.getProvinceId(), province.getProvinceId()), province.getName());
			}
			for (City city : region.getCities()) {
				add(parts, same(order.getCityId(), city.getCityId()), city.getName());
			}
			for (District district : region.getDistricts()) {
				add(parts, same(order.getDistrictId(), district.getDistrictId()), district.getName());
			}
		}
		add(parts, true, order.getAddress());
		return StringUtils.join(parts, ",");
	}

	private static boolean same(Long orderId, Long regionId) {
		// A null order ID never matches, so any entry returned for an unset level is dropped.
		return orderId != null && orderId.equals(regionId);
	}

	private static void add(List<String> parts, boolean matched, String name) {
		if (matched && StringUtils.isNotBlank(name)) {
			parts.add(name);
		}
	}
}
