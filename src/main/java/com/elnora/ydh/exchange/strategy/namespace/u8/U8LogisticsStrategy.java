/*
 * Registers a Spring bean named u8LogisticsStrategy whose Strategy namespace is the fixed string
 * U8Logistics.
 */
package com.elnora.ydh.exchange.strategy.namespace.u8;

import com.elnora.ydh.exchange.policy.Strategy;

import org.springframework.stereotype.Component;

@Component("u8LogisticsStrategy")
public class U8LogisticsStrategy extends Strategy{

	@Override
	public String getNameSpace() {
		return "U8Logistics";
	}
}
