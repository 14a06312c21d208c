/*
 * Wraps the warehouse endpoints in the same way as the other services. Parameters are built as
 * name-value pairs and sent through the inherited client against the configured baseURL. The reply
 * is then wrapped in WareHouse objects or checked through YDHResponse. Each method that takes an
 * id rejects both null and zero before any request is made. The list comes from an inventory path,
 * while detail, create, default and delete use warehouse paths.
 */
package com.elnora.ydh.sdk4j;

import com.elnora.ydh.sdk4j.exception.YDHException;
import com.elnora.ydh.sdk4j.model.WareHouse;
import com.elnora.ydh.sdk4j.model.YDHResponse;
import com.elnora.ydh.sdk4j.util.YDHConfig;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 仓储服务接口
 */
public class WareHouseService extends YDHService {

	private static final Log LOG = LogFactory
			.getLog(WareHouseService.class);
	private static final long serialVersionUID = 1L;

	/**
	 * 获取仓库列表
	 * 
	 * @return 仓库列表
	 */
	public List<WareHouse> getWarehouseList() throws YDHException {
		// No parameters are sent; constructWapperList builds the list from the whole reply.
		return WareHouse.constructWapperList(client.get(YDHConfig.getValue("baseURL") + "inventory/warehouse.json"));
	}


	/**
	 * 获取仓库对象
	 * @param id 仓库id
	 * */
	public WareHouse wareHouseDetails(Long id) throws YDHException{
		// The id check runs before anything is sent, and zero is treated like a missing id; the
		// detail is fetched by POST, not GET.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		//判断仓库ID是否为空
		if (id == null || id == 0){
			throw new YDHException("id is null");
		}
		//添加仓库ID
		params.add(new BasicNameValuePair("id", id.toString()));
		return new WareHouse(
				client.post(YDHConfig.getValue("baseURL") + "warehouse/warehouse_detail.json", params));
	}

	/** 
	 * 创建(修改)仓库 
	 * @return 仓库对象
	 */
	public WareHouse createWareHouse(WareHouse warehouse) throws YDHException{
		// Keys come from the bean's getters through org.json, and each value is sent as its
		// toString text.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		//将对象转化为queryString格式
		JSONObject param = new JSONObject(warehouse);
		for (String key : param.keySet()){
			Object object = param.get(key);
			if (object != null){
				params.add(new BasicNameValuePair(key, object.toString()));
			}
		}
		// Create and update both post here, and the WareHouse constructor parses the reply.
		return new WareHouse(client.post(YDHConfig.getValue("baseURL") + "warehouse/create.json", params));
	}

	/**
	 * 修改仓库
	 * @param warehouse
	 * @return  warehouse
	 * */
	public WareHouse updateWareHouse(WareHouse warehouse) throws YDHException{
		//判断仓库ID是否为空
		if (warehouse.getId() == null || warehouse.getId() == 0){
			// Unlike the receive update, a zero id is rejected as well as null.
			throw new YDHException("id is null");
		}
		return createWareHouse(warehouse);
	}

	/** 
    * 将指定仓库设为默认仓库 
    * 
    * @param id  仓库ID
    */
	public void changeToDefault(Long id) throws YDHException{
		if (id == null || id == 0){
			throw new YDHException("id is null");
		}
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		//添加仓库ID
		params.add(new BasicNameValuePair("id", id + ""));
		YDHResponse res = new YDHResponse(
				client.post(YDHConfig.getValue("baseURL") + "warehouse/change_to_default.json", params));
		// Only status 200 counts as success; anything else raises YDHException with the server's
		// message and status.
		if (res.getStatusCode() != 200){
			throw new YDHException(res.getMessage(), res.getStatusCode());
		}
	}

	/**
	 * 删除仓库
	 * @param id
	 * */
	public void deleteWareHouse(Long id) throws YDHException{
		if (id == null || id == 0){
			throw new YDHException("id is null");
		}
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		//添加仓库ID
		params.add(new BasicNameValuePair("id", id + ""));
		YDHResponse res = new YDHResponse(
				client.post(YDHConfig.getValue("baseURL") + "warehouse/delete.json", params));
		// Same rule as changeToDefault: any status other than 200 is thrown with the message and
		// status.
		if (res.getStatusCode() != 200){
			throw new YDHException(res.getMessage(), res.getStatusCode());

		}
	}

}
