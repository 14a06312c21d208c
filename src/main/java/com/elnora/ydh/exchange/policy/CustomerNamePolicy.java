/*
 * Sorts one batch of customers into result groups: duplicate names, invalid non-blank phone
 * numbers, names rejected by ErrorCode.C1009, and success. A first pass counts names, and a second
 * pass uses the counts so that every copy of a repeated name is flagged, not just the later ones.
 */
package com.elnora.ydh.exchange.policy;

import com.elnora.ydh.exchange.util.ErrorCode;
import com.elnora.ydh.exchange.util.MonitorUtil;
import com.elnora.ydh.sdk4j.model.Customer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Component;

/**
 * 客户检查，规则见 ErrorCode
 */
@Component("customerNamePolicy")
public class CustomerNamePolicy {

	/**
	 * 本批中同名的客户全部算重复；手机号可以为空，否则须是手机号码；名称过长算错误。
	 * 一个客户可以在多个错误组中，没有错误的放在 success。
	 */
	public Map<String, List<Customer>> checkGoodsDuplicate(List<Customer> customers) {
		Map<String, List<Customer>> result = new HashMap<String, List<Customer>>();
		for (String key : new String[] { "success", "nameDuplicate", "phoneError", "nameLengthError" }) {
			result.put(key, new ArrayList<Customer>());
		}
		// A null input still returns all four keys, each mapped to an empty list, so callers can
		// call get on them without null checks.
		if (customers == null) {
			return result;
		}
		// For example, three customers named A give a count of 3 for A, so all three land in
		// nameDuplicate.
		Map<String, Integer> nameCounts = new HashMap<String, Integer>();
		for (Customer customer : customers) {
			Integer count = nameCounts.get(customer.getName());
			nameCounts.put(customer.getName(), count == null ? 1 : count + 1);
		}
		for (Customer customer : customers) {
			List<String> errors = new ArrayList<String>();
			if (nameCounts.get(customer.getName()) > 1) {
				errors.add("nameDuplicate");
			}
			String phone = customer.getPhone();
			// A blank or null phone passes. Only a non-blank number with no recognised phone type
			// is an error.
			if (StringUtils.isNotBlank(phone) && MonitorUtil.getPhoneTypeNumber(phone) == null) {
				errors.add("phoneError");
			}
			if (!ErrorCode.C1009.accepts(customer.getName())) {
				errors.add("nameLengthError");
			}
			// success is added only when the list is empty, so no customer appears in both success
			// and an error group.
			if (errors.isEmpty()) {
				errors.add("success");
			}
			for (String error : errors) {
				result.get(error).add(customer);
			}
		}
		return result;
	}
}
