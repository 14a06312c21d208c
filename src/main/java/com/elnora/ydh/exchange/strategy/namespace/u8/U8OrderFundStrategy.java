/*
 * Registers a Spring bean named u8OrderFundStrategy whose Strategy namespace is the fixed string
 * U8OrderFund.
 */
package com.elnora.ydh.exchange.strategy.namespace.u8;

import com.elnora.ydh.exchange.policy.Strategy;

import org.springframework.stereotype.Component;

@Component("u8OrderFundStrategy")
public class U8OrderFundStrategy extends Strategy{

	@Override
	public String getNameSpace() {
		return "U8OrderFund";
	}
}
