/*
 * Creates a unit by name and lists all units, each through one request. The reply is wrapped in a
 * GoodsUnit or converted to a list.
 */
package com.elnora.ydh.sdk4j;

import com.elnora.ydh.sdk4j.exception.YDHException;
import com.elnora.ydh.sdk4j.model.GoodsUnit;
import com.elnora.ydh.sdk4j.util.YDHConfig;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 商品计量单位服务接口
 */
public class GoodsUnitService extends YDHService {

	private static final long serialVersionUID = 6262593914700262961L;

	/**
	 * 创建计量单位
	 * 
	 * @param name 单位名称
	 */
	public GoodsUnit createGoodsUnit(String name) throws YDHException {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// A null name adds a null-valued pair rather than failing here.
		params.add(new BasicNameValuePair("name", name));
		return new GoodsUnit(client.post(YDHConfig.getValue("baseURL") + "goods/unit_create.json", params));
	}

	/**
	 * 获取全部计量单位
	 */
	public List<GoodsUnit> getGoodsUnitList() throws YDHException {
		return GoodsUnit.constructWapperList(client.get(YDHConfig.getValue("baseURL") + "goods/unit_list.json"));
	}
}
