/*
 * Inventory service that runs the ERP procedure, reads pending stock and updates sync status for
 * each entry.
 */
package com.elnora.ydh.exchange.service.impl;

import com.elnora.ydh.exchange.dao.InventoryDao;
import com.elnora.ydh.exchange.service.api.IInventoryService;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Resource;

import org.json.JSONArray;
import org.json.JSONObject;
import org.springframework.stereotype.Service;

@Service("iinventoryService")
public class InventoryServiceImpl implements IInventoryService {

	@Resource(name = "inventoryDao")
	private InventoryDao inventoryDao;

	@Override
	public void executeProcedure() {
		inventoryDao.executeProcedure();
	}

	@Override
	public Map<String, Map<String, String>> needSyncInventories() {
		// An empty parameter map is passed, so no filter is added to the pending-inventory query.
		return inventoryDao.needSyncInventories(new HashMap<String, String>());
	}

	@Override
	public void updateInventoryStatus(JSONArray entries, String status, String wareHouseNum) {
		// A null array does nothing, and an empty one makes no DAO calls.
		if (entries == null) {
			return;
		}
		for (int i = 0; i < entries.length(); i++) {
			// optJSONObject returns null for elements that are not objects, so those are skipped,
			// and each remaining entry gets one DAO update.
			JSONObject entry = entries.optJSONObject(i);
			if (entry != null) {
				inventoryDao.updateInventoryStatus(entry.optString("code"), status, wareHouseNum);
			}
		}
	}
}
