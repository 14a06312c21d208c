/*
 * Area lookup on the remote API: getRegion sends the four area IDs as query parameters to the
 * region endpoint and wraps the reply in a Region.
 */
package com.elnora.ydh.sdk4j;

import com.elnora.ydh.sdk4j.exception.YDHException;
import com.elnora.ydh.sdk4j.model.area.Region;
import com.elnora.ydh.sdk4j.util.YDHConfig;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 地区服务接口
 */
public class AreaService extends YDHService {

	private static final long serialVersionUID = -2301826151939536577L;

	/**
	 * 按ID获取国家、省、市、区（为空的ID不传）
	 * 
	 * @return 匹配的地区，各列表只含对应ID的条目
	 */
	public Region getRegion(Long countryId, Long provinceId, Long cityId, Long districtId) throws YDHException {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// A null ID still adds a pair, with a null value; this method does no filtering of its
		// own.
		params.add(new BasicNameValuePair("countryId", countryId == null ? null : countryId.toString()));
		params.add(new BasicNameValuePair("provinceId", provinceId == null ? null : provinceId.toString()));
		params.add(new BasicNameValuePair("cityId", cityId == null ? null : cityId.toString()));
		params.add(new BasicNameValuePair("districtId", districtId == null ? null : districtId.toString()));
		return new Region(client.get(YDHConfig.getValue("baseURL") + "area/region.json", params));
	}
}
