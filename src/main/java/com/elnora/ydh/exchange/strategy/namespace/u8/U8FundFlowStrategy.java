/*
 * Registers a Spring bean named u8FundFlowStrategy whose Strategy namespace is the fixed string
 * U8FundFlow.
 */
package com.elnora.ydh.exchange.strategy.namespace.u8;

import com.elnora.ydh.exchange.policy.Strategy;

import org.springframework.stereotype.Component;

@Component("u8FundFlowStrategy")
public class U8FundFlowStrategy extends Strategy{

	@Override
	public String getNameSpace() {
		return "U8FundFlow";
	}
}
