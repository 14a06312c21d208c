/*
 * Customer operations on the remote API: create, paged list, fetch, update and delete. Each builds
 * form or query parameters and wraps the reply in a Customer or a customer wrapper. Null IDs are
 * rejected before any request, and only delete checks the reply status itself, throwing on
 * anything but 200.
 */
package com.elnora.ydh.sdk4j;

import com.elnora.ydh.sdk4j.exception.YDHException;
import com.elnora.ydh.sdk4j.model.Customer;
import com.elnora.ydh.sdk4j.model.ItemWapper;
import com.elnora.ydh.sdk4j.model.Paging;
import com.elnora.ydh.sdk4j.model.YDHResponse;
import com.elnora.ydh.sdk4j.util.YDHConfig;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 客户服务接口
 */
public class CustomerService extends YDHService {

	private static final long serialVersionUID = -3145306744542203838L;

	/**
	 * 创建客户
	 * 
	 * @param customer 客户
	 * @param createAccount 是否同时开通客户的订货账号
	 * @param validDays 账号有效天数，-1 表示不限
	 * @return 创建后的客户（含新ID）
	 */
	public Customer createCustomer(Customer customer, boolean createAccount, int validDays) throws YDHException {
		// createAccount and validDays are appended after the customer's own fields as text, e.g.
		// true and -1 are sent as "true" and "-1".
		List<NameValuePair> params = toParams(customer);
		params.add(new BasicNameValuePair("createAccount", String.valueOf(createAccount)));
		params.add(new BasicNameValuePair("validDays", String.valueOf(validDays)));
		return new Customer(client.post(YDHConfig.getValue("baseURL") + "customer/customer_create.json", params));
	}

	/**
	 * 分页获取客户列表
	 */
	public ItemWapper<Customer> getCustomerList(Paging paging) throws YDHException {
		return Customer.constructWapper(client.get(YDHConfig.getValue("baseURL") + "customer/customer_list.json", paging));
	}

	/**
	 * 获取客户
	 * 
	 * @param id 客户ID
	 */
	public Customer getCustomerById(Long id) throws YDHException {
		return new Customer(client.get(YDHConfig.getValue("baseURL") + "customer/customer_detail.json", idParams(id)));
	}

	/**
	 * 修改客户（按ID）
	 */
	public Customer updateCustomer(Customer customer) throws YDHException {
		// The update is keyed by ID, so a customer without one fails here and no request is made.
		if (customer.getId() == null) {
			throw new YDHException("id is null");
		}
		return new Customer(client.post(YDHConfig.getValue("baseURL") + "customer/customer_update.json", toParams(customer)));
	}

	/**
	 * 删除客户
	 * 
	 * @param id 客户ID
	 */
	public void deleteCustomerById(Long id) throws YDHException {
		YDHResponse res = new YDHResponse(
				client.post(YDHConfig.getValue("baseURL") + "customer/customer_delete.json", idParams(id)));
		// Any status other than 200 becomes an exception carrying the reply's message and status.
		if (res.getStatusCode() != 200) {
			throw new YDHException(res.getMessage(), res.getStatusCode());
		}
	}

	/**
	 * Used by both fetch and delete; throws on a null ID so neither sends a request without one.
	 */
	private List<NameValuePair> idParams(Long id) throws YDHException {
		if (id == null) {
			throw new YDHException("id is null");
		}
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("id", id.toString()));
		return params;
	}
}
