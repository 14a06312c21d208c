/*
 * Fetches every customer type in one GET with no parameters and converts the reply into a list.
 */
package com.elnora.ydh.sdk4j;

import com.elnora.ydh.sdk4j.exception.YDHException;
import com.elnora.ydh.sdk4j.model.CustomerType;
import com.elnora.ydh.sdk4j.util.YDHConfig;

import java.util.List;

/**
 * 客户类型服务接口
 */
public class CustomerTypeService extends YDHService {

	private static final long serialVersionUID = 2794416617591843205L;

	/**
	 * 获取全部客户类型
	 */
	public List<CustomerType> getCustomerTypeList() throws YDHException {
		return CustomerType.constructWapperList(client.get(YDHConfig.getValue("baseURL") + "customer/customerType_list.json"));
	}
}
