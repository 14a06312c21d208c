/*
 * Registers a Spring bean named u8OrderStrategy whose Strategy namespace is the fixed string
 * U8Order.
 */
package com.elnora.ydh.exchange.strategy.namespace.u8;

import com.elnora.ydh.exchange.policy.Strategy;

import org.springframework.stereotype.Component;

@Component("u8OrderStrategy")
public class U8OrderStrategy extends Strategy{

	@Override
	public String getNameSpace() {
		return "U8Order";
	}
}
