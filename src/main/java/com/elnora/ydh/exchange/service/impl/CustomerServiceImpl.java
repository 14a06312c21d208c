/*
 * Customer service that passes each call straight to the CustomerDao method of the same name. It
 * has no logic or checks of its own.
 */
package com.elnora.ydh.exchange.service.impl;

import com.elnora.ydh.exchange.dao.CustomerDao;
import com.elnora.ydh.exchange.service.api.ICustomerService;
import com.elnora.ydh.sdk4j.model.Customer;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * Callers inject this bean by the name icustomerService.
 */
@Service("icustomerService")
public class CustomerServiceImpl implements ICustomerService {

	/**
	 * Injected by bean name, so the DAO bean must be registered as customerDao.
	 */
	@Resource(name = "customerDao")
	private CustomerDao customerDao;

	@Override
	public List<Customer> findNewCustomers() {
		// List and null handling are whatever the DAO returns.
		return customerDao.findNewCustomers();
	}

	@Override
	public List<Customer> findModifiedCustomer() {
		return customerDao.findModifiedCustomer();
	}

	@Override
	public void insertReturnedCustomer(Customer customer) {
		customerDao.insertReturnedCustomer(customer);
	}

	@Override
	public void modifySyncState(Customer customer) {
		customerDao.modifySyncState(customer);
	}

	@Override
	public void modifyExistedStatus(Customer customer) {
		customerDao.modifyExistedStatus(customer);
	}

	@Override
	public void updateCustomerFlag(Customer customer, String flag) {
		// The flag is passed on unchanged. The "-1" and "-2" values are a caller convention, not
		// checked here.
		customerDao.updateCustomerFlag(customer, flag);
	}

	@Override
	public void cleanReturnedCustomers() {
		customerDao.cleanReturnedCustomers();
	}

	@Override
	public List<Customer> findExistedCustomers() {
		return customerDao.findExistedCustomers();
	}
}
