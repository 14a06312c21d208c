/*
 * Splits a JSON array of inventory entries into consecutive batches of at most size entries.
 */
package com.elnora.ydh.exchange.job;

import org.json.JSONArray;

/**
 * 把库存条目分成每批最多 size 条
 */
public class BatchOfInventoryDivision {

	private int size;

	private BatchOfInventoryDivision(int size) {
		this.size = size;
	}

	public static BatchOfInventoryDivision createInventoryDivision(int size) {
		return new BatchOfInventoryDivision(size);
	}

	/**
	 * 空的条目得到零批
	 */
	public JSONArray[] divisionBatchOfInventory(JSONArray inventories) {
		// Ceiling division. For example, 5 entries with size 2 gives (5+1)/2 = 3 batches: [0,1],
		// [2,3] and [4].
		JSONArray[] batches = new JSONArray[(inventories.length() + size - 1) / size];
		for (int i = 0; i < inventories.length(); i++) {
			// A new batch is opened at each index that is a multiple of size, so every slot in the
			// array is filled.
			if (i % size == 0) {
				batches[i / size] = new JSONArray();
			}
			batches[i / size].put(inventories.get(i));
		}
		return batches;
	}
}
