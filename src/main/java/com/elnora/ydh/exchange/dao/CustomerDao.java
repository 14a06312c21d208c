/*
 * Reads and updates customer rows through iBATIS mapped statements, each id built from the
 * NamingDao namespace plus a dot and the statement name. Queries return the list from queryForList
 * as is. Inserts and updates take the Customer itself as their parameter.
 */
package com.elnora.ydh.exchange.dao;

import com.elnora.ydh.sdk4j.model.Customer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

@Repository("customerDao")
public class CustomerDao extends NamingDao {

	public List<Customer> findNewCustomers() {
		return this.getSqlMapClientTemplate().queryForList(this.getNamespace() + ".findNewCustomers");
	}

	public List<Customer> findModifiedCustomer(){
		return this.getSqlMapClientTemplate().queryForList(this.getNamespace() + ".findModifiedCustomer");
	}

	public void insertReturnedCustomer(Customer customer) {
		this.getSqlMapClientTemplate().insert(this.getNamespace() + ".insertReturnedCustomer", customer);
	}

	public void cleanReturnedCustomers() {
		this.getSqlMapClientTemplate().update(this.getNamespace() + ".cleanReturnedCustomers");
	}

	public void modifySyncState(Customer customer) {
		this.getSqlMapClientTemplate().update(this.getNamespace() + ".modifySyncState", customer);
	}

	public void modifyExistedStatus(Customer customer) {
		this.getSqlMapClientTemplate().update(this.getNamespace() + ".modifyExistedStatus", customer);
	}

	public List<Customer> findExistedCustomers() {
		return this.getSqlMapClientTemplate().queryForList(this.getNamespace() + ".findExistedCustomers");
	}

	/**
	 * Builds a two-key parameter map so the statement can bind both values by name: code comes
	 * from the customer and flag is the given string.
	 */
	public void updateCustomerFlag(Customer customer,String flag){
		Map<String,String> map = new HashMap<String, String>();
		map.put("code", customer.getCode());
		map.put("flag", flag);
		this.getSqlMapClientTemplate().update(this.getNamespace() + ".updateCustomerFlag", map);
	}

}
