/*
 * Lists all goods categories with one parameterless GET and converts the reply into a list.
 */
package com.elnora.ydh.sdk4j;

import com.elnora.ydh.sdk4j.exception.YDHException;
import com.elnora.ydh.sdk4j.model.GoodsType;
import com.elnora.ydh.sdk4j.util.YDHConfig;

import java.util.List;

/**
 * 商品分类服务接口
 */
public class GoodsTypeService extends YDHService {

	private static final long serialVersionUID = -4870013541925658339L;

	/**
	 * 获取全部商品分类
	 */
	public List<GoodsType> getGoodsTypeList() throws YDHException {
		return GoodsType.constructWapperList(client.get(YDHConfig.getValue("baseURL") + "goods/type_list.json"));
	}
}
