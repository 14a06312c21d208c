/*
 * Registers a Spring bean named u8DeliverStrategy whose Strategy namespace is the fixed string
 * U8DemergedDeliver.
 */
package com.elnora.ydh.exchange.strategy.namespace.u8;

import com.elnora.ydh.exchange.policy.Strategy;

import org.springframework.stereotype.Component;

@Component("u8DeliverStrategy")
public class U8DeliverStrategy extends Strategy{
	@Override
	public String getNameSpace() {
		return "U8DemergedDeliver";
	}
}
