/*
 * Registers a Spring bean named u8InventoryStrategy whose Strategy namespace is the fixed string
 * U8Inventory.
 */
package com.elnora.ydh.exchange.strategy.namespace.u8;

import com.elnora.ydh.exchange.policy.Strategy;

import org.springframework.stereotype.Component;

@Component("u8InventoryStrategy")
public class U8InventoryStrategy extends Strategy{

	@Override
	public String getNameSpace() {
		return "U8Inventory";
	}
}
