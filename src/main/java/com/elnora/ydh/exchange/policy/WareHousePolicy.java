/*
 * Converts inventory entries into the platform's code/count format for one warehouse.
 */
package com.elnora.ydh.exchange.policy;

import com.elnora.ydh.sdk4j.model.WareHouse;

import org.json.JSONArray;
import org.json.JSONObject;
import org.springframework.stereotype.Component;

@Component("wareHousePolicy")
public class WareHousePolicy {

	/**
	 * 取出批次中属于该仓库（按仓库编号）的条目，转成平台的 {"code":商品编码,"count":库存数}
	 */
	public JSONArray executeWithJsonArray(JSONArray inventories, WareHouse wareHouse) {
		JSONArray entries = new JSONArray();
		for (int i = 0; i < inventories.length(); i++) {
			JSONObject inventory = inventories.getJSONObject(i);
			// A warehouse with a null number matches nothing and yields an empty array. For
			// example, with number W1, only entries whose wareHouseNumber is W1 are copied.
			if (wareHouse.getNumber() != null && wareHouse.getNumber().equals(inventory.optString("wareHouseNumber"))) {
				// opt copies missing goodsCode or inventoryCount values as absent, so
				// JSONObject.put leaves those keys out rather than throwing.
				entries.put(new JSONObject().put("code", inventory.opt("goodsCode")).put("count",
						inventory.opt("inventoryCount")));
			}
		}
		return entries;
	}
}
