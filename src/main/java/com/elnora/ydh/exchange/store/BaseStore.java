package com.elnora.ydh.exchange.store;

/**
 * 缓存一份从易订货取得的数据（如商品单位列表），没有存过时 get 返回 null
 */
public class BaseStore<T, L> {

	private volatile L value;

	public L get() {
		return value;
	}

	/**
	 * type 和 valueType 只说明存的是什么，如 (GoodsUnit.class, units, List.class)
	 */
	public void store(Class<T> type, L value, Class valueType) {
		this.value = value;
	}
}
