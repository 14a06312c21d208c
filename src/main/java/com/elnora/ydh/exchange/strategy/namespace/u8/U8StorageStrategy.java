/*
 * Registers a Spring bean named u8StorageStrategy whose Strategy namespace is the fixed string
 * U8DemergedOutStorage.
 */
package com.elnora.ydh.exchange.strategy.namespace.u8;

import com.elnora.ydh.exchange.policy.Strategy;

import org.springframework.stereotype.Component;

@Component("u8StorageStrategy")
public class U8StorageStrategy extends Strategy{

	@Override
	public String getNameSpace() {
		return "U8DemergedOutStorage";
	}
}
