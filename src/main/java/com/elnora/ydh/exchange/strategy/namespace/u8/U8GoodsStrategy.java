/*
 * Registers a Spring bean named u8GoodsStrategy whose Strategy namespace is the fixed string
 * U8Goods.
 */
package com.elnora.ydh.exchange.strategy.namespace.u8;

import com.elnora.ydh.exchange.policy.Strategy;

import org.springframework.stereotype.Component;

@Component("u8GoodsStrategy")
public class U8GoodsStrategy extends Strategy{

	@Override
	public String getNameSpace() {
		return "U8Goods";
	}
}
