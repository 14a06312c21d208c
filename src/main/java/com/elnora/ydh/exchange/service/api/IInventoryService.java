package com.elnora.ydh.exchange.service.api;

import java.util.Map;

import org.json.JSONArray;

/**
 * 库存中间表
 */
public interface IInventoryService {

	/**
	 * 执行ERP的库存过程（把变化的库存排入待同步）
	 */
	void executeProcedure();

	/**
	 * 待同步的库存：id -> {code, count, wareHouseNumber}
	 */
	Map<String, Map<String, String>> needSyncInventories();

	/**
	 * 按每项的 "code" 更新该仓库库存的同步状态
	 */
	void updateInventoryStatus(JSONArray entries, String status, String wareHouseNum);
}
