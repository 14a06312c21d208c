/*
 * Sets a customer's type id from a list of customer types by matching the type name.
 */
package com.elnora.ydh.exchange.policy;

import com.elnora.ydh.sdk4j.model.Customer;
import com.elnora.ydh.sdk4j.model.CustomerType;

import java.util.List;

import org.springframework.stereotype.Component;

@Component("customerTypePolicy")
public class CustomerTypePolicy {

	/**
	 * 按客户类型名称设置类型ID，没有同名类型时用默认类型
	 */
	public void execute(Customer customer, List<CustomerType> customerTypes) {
		if (customerTypes == null) {
			return;
		}
		CustomerType named = null;
		CustomerType defaultType = null;
		// One pass keeps the first type whose name matches and the first type whose isDefault is
		// "1". A name match wins over the default.
		for (CustomerType customerType : customerTypes) {
			if (named == null && customer.getCustomerTypeName() != null
					&& customer.getCustomerTypeName().equals(customerType.getName())) {
				named = customerType;
			}
			if (defaultType == null && "1".equals(customerType.getIsDefault())) {
				defaultType = customerType;
			}
		}
		CustomerType chosen = named != null ? named : defaultType;
		// With no name match and no default, the customer's type id is left unchanged, as it is
		// for a null list.
		if (chosen != null) {
			customer.setCustomerTypeId(chosen.getId());
		}
	}
}
