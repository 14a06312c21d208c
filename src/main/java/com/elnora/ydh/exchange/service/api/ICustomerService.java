/*
 * Customer operations on the intermediate tables: finding customers to create or update, storing
 * platform replies, and setting sync, existence and flag states.
 */
package com.elnora.ydh.exchange.service.api;

import com.elnora.ydh.sdk4j.model.Customer;

import java.util.List;

/**
 * 客户中间表
 */
public interface ICustomerService {

	/**
	 * 需要新建到易订货的客户
	 */
	List<Customer> findNewCustomers();

	/**
	 * 同步后ERP又修改过的客户，id 为易订货的客户ID
	 */
	List<Customer> findModifiedCustomer();

	/**
	 * 保存易订货返回的客户
	 */
	void insertReturnedCustomer(Customer customer);

	void modifySyncState(Customer customer);

	void modifyExistedStatus(Customer customer);

	/**
	 * 设置标记："-1" 上传失败，"-2" 校验未通过
	 */
	void updateCustomerFlag(Customer customer, String flag);

	/**
	 * 清空易订货返回的客户
	 */
	void cleanReturnedCustomers();

	/**
	 * 易订货上与ERP客户重复（同名不同编码）的客户
	 */
	List<Customer> findExistedCustomers();
}
