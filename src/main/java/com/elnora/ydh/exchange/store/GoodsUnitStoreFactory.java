/*
 * newBaseStore builds a separate, empty BaseStore on every call.
 */
package com.elnora.ydh.exchange.store;

public class GoodsUnitStoreFactory<T, L> {

	public BaseStore<T, L> newBaseStore() {
		return new BaseStore<T, L>();
	}
}
