/*
 * Reads pending inventory records from the inventory service, converts them into a JSON array,
 * splits it into batches, and uploads each batch to every warehouse through the goods API. For
 * each warehouse, the warehouse policy chooses which items to send. Items the API reports as
 * failed are logged as errors. Every item sent is then marked "1" (success) or "2" (fail) back
 * through the inventory service. The `inventories` map is shared state: `findNeedSyncInventories`
 * fills it, and the existence check, count and JSON building read it, so `jobDetail` must fill it
 * first. `beforeExecute` gives both SDK clients their token, and the warehouse list is cached in
 * the store collector after the first fetch.
 */
package com.elnora.ydh.exchange.job;

import com.elnora.ydh.exchange.policy.WareHousePolicy;
import com.elnora.ydh.exchange.service.api.IInventoryService;
import com.elnora.ydh.exchange.store.BaseStore;
import com.elnora.ydh.exchange.util.ErrorCode;
import com.elnora.ydh.sdk4j.GoodsService;
import com.elnora.ydh.sdk4j.WareHouseService;
import com.elnora.ydh.sdk4j.exception.YDHException;
import com.elnora.ydh.sdk4j.http.Response;
import com.elnora.ydh.sdk4j.model.ErrorLog;
import com.elnora.ydh.sdk4j.model.SyncRecord;
import com.elnora.ydh.sdk4j.model.WareHouse;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

public class InventoryJob extends AbstractJob {

	private GoodsService goodsService;

	private IInventoryService inventoryService;

	private WareHouseService wareHouseService;

	/**
	 * Keyed by record id. Each inner map supplies the "code", "count" and "wareHouseNumber" values
	 * read by `createInventoryJsonObject`. It stays null until `findNeedSyncInventories` runs.
	 */
	Map<String, Map<String, String>> inventories = null;

	private WareHousePolicy wareHousePolicy;

	/**
	 * Status values passed to `updateInventoryStatus` for items that were accepted or rejected.
	 */
	private static final String SUCCESS = "1";
	private static final String FAIL = "2";


	/**
	 * The SDK clients are created without a token; `setToken` must supply one before any remote
	 * call.
	 */
	protected InventoryJob() {
		goodsService = new GoodsService();
		wareHouseService = new WareHouseService();
	}

	public void setInventoryService(IInventoryService inventoryService) {
		this.inventoryService = inventoryService;
	}

	public WareHousePolicy getWareHousePolicy() {
		return wareHousePolicy;
	}

	public void setWareHousePolicy(WareHousePolicy wareHousePolicy) {
		this.wareHousePolicy = wareHousePolicy;
	}

	@Override
	@Transactional(readOnly = false, propagation = Propagation.REQUIRED)
	protected void jobDetail() throws Exception {
		inventoryService.executeProcedure();
		findNeedSyncInventories();
		// A null or empty map records an error, reports the count and returns without uploading
		// anything.
		if (inventoriesIsNotExist()) {
			notExistError();
			notifySynchroinzedCount();
			return;
		}
		notifySynchroinzedCount();
		// This local array shadows the `inventories` field; the field stays the source map.
		JSONArray[] inventories = divideBatchOfInventory();
		uploadGoodsInventories(inventories);
	}

	private void findNeedSyncInventories() {
		inventories = inventoryService.needSyncInventories();
	}

	private JSONArray[] divideBatchOfInventory() {
		JSONArray batchOfInventory = createBatchOfInventory();
		return BatchOfInventoryDivision.createInventoryDivision(500).divisionBatchOfInventory(batchOfInventory);
	}

	private void uploadGoodsInventories(JSONArray[] inventories) throws YDHException {

		for (int i = 0; i < inventories.length; i++) {
			JSONArray inventory = inventories[i];
			// Called once per batch, but only the first call reaches the API; later calls read the
			// cached list.
			List<WareHouse> wareHouseList = getWareHouse();
			if (wareHouseList != null && wareHouseList.size() > 0) {

				for (WareHouse wareHouse : wareHouseList) {
					// The policy returns the items meant for this warehouse. A null or empty
					// result is skipped, so no empty request is sent.
					JSONArray array = wareHousePolicy.executeWithJsonArray(inventory, wareHouse);
					if (array != null && array.length() > 0) {
						try {
							// The total grows before the upload, so items in a request that throws
							// count toward the total but never toward success. For example, with
							// 10 items and 2 failures, the total rises by 10 and success by 8.
							totalCount += array.length();
							JSONArray failData = getFailData(goodsService.updateGoodsInventoryBatch(array, null, wareHouse.getId()));
							recordFailInventoryData(failData, wareHouse);
							updateInventorystatus(array, failData, wareHouse.getNumber());
							successCount += array.length() - failData.length();
						} catch (Exception e) {
							// A failure in any step is logged under the C1013 code, and the loop
							// moves on to the next warehouse.
							error(wareHouse, String.valueOf(ErrorCode.C1013.getCode()), e.getMessage());
						}
					}
				}
			}
		}
	}

	private JSONArray getFailData(Response result) throws YDHException {
		// The response body is parsed as a JSON object whose "data" array holds the failed
		// entries.
		JSONObject data = new JSONObject(result.getResponseAsString());
		JSONArray failData = data.getJSONArray("data");
		return failData == null ? new JSONArray() : failData;
	};

	/**
	 * Splits the sent items by their "code" value. If the codes sent are A, B and C and the fail
	 * list holds B, then A and C are marked success and the fail entries are marked fail, each
	 * call tagged with the warehouse number.
	 */
	private void updateInventorystatus(JSONArray total, JSONArray failArray, String wareHouseNum) {
		JSONArray successArray = new JSONArray();
		if (total != null && total.length() > 0) {
			for (int i = 0; i < total.length(); i++) {
				JSONObject totalObj = (JSONObject) total.get(i);
				// 没有失败条目带有它的商品编码时才算成功
				boolean failed = false;
				for (int k = 0; k < failArray.length(); k++) {
					JSONObject failObj = (JSONObject) failArray.get(k);
					// A code that appears several times in the fail list just sets the same flag
					// again.
					if (totalObj.optString("code").equals(failObj.optString("code"))) {
						failed = true;
					}
				}
				if (!failed) {
					successArray.put(totalObj);
				}
			}
		}
		if (successArray!=null&&successArray.length()>0) {
			inventoryService.updateInventoryStatus(successArray, SUCCESS, wareHouseNum);
		}
		if (failArray!=null&&failArray.length()>0) {
			inventoryService.updateInventoryStatus(failArray, FAIL, wareHouseNum);

		}
	}

	private void recordFailInventoryData(JSONArray failData, WareHouse wareHouse) {
		JSONObject inventory;
		String goodsCode;
		String msg;
		if (failData != null && failData.length() > 0) {
			for (int i = 0; i < failData.length(); i++) {
				inventory = (JSONObject) failData.get(i);
				// Each fail entry's "productEntrie" field is itself a JSON string, so it is parsed
				// a second time to reach the goods code.
				goodsCode = new JSONObject(inventory.optString("productEntrie")).optString("code");
				msg = inventory.optString("msg");
				error(wareHouse, goodsCode, msg);
			}
		} else {
			return;
		}
	}

	private boolean inventoriesIsNotExist() {
		// Counts as absent when the map is null or has zero entries.
		if (inventories != null && synchroinzedCount() != 0)
			return false;
		return true;
	}

	/**
	 * 创建错误信息
	 */
	private void error(WareHouse wareHouse, String code, String msg) {
		// Writes a log line with the account's real name. It then stores an error log that carries
		// the warehouse name and the fixed C1013 code and message.
		logger.error(new StringBuilder(" 账号：").append(currentAccount.getRealName()).append(",").append(msg).toString());
		errorLogService.insertErrorLog(new ErrorLog(ErrorLog.SYNC_INVENTORY, code, new StringBuilder("仓库名：").append(wareHouse.getName()).toString(), msg, currentAccount.getRealName(), ErrorCode.C1013.getCode(), ErrorCode.C1013.getMessage()));
	}

	private JSONArray createBatchOfInventory() {
		JSONArray batchOfInventory = new JSONArray();
		for (String id : inventories.keySet()) {
			batchOfInventory.put(createInventoryJsonObject(id));
		}
		return batchOfInventory;
	}

	@SuppressWarnings("unchecked")
	private List<WareHouse> getWareHouse() throws YDHException {
		BaseStore<WareHouse, List<WareHouse>> wareHouseStote = null;
		// The store is created and registered on the first call, so later calls reuse the same
		// instance.
		if (storeCollector.get(WareHouse.class) == null) {
			wareHouseStote = new BaseStore<WareHouse, List<WareHouse>>();
			storeCollector.put(WareHouse.class, wareHouseStote);
		}
		wareHouseStote = storeCollector.get(WareHouse.class);
		List<WareHouse> wareHouses = wareHouseStote.get();
		// The API is queried only while the store holds no list; after that, the stored list is
		// returned.
		if (wareHouses == null) {
			wareHouses = wareHouseService.getWarehouseList();
			wareHouseStote.store(WareHouse.class, wareHouses, List.class);
		}
		return wareHouses;
	}

	private JSONObject createInventoryJsonObject(String id) {
		JSONObject jsonObject = new JSONObject();
		Map<String, String> inventory = inventories.get(id);
		// Source keys are renamed here: "code" becomes "goodsCode" and "count" becomes
		// "inventoryCount".
		jsonObject.put("goodsCode", inventory.get("code"));
		jsonObject.put("inventoryCount", inventory.get("count"));
		jsonObject.put("wareHouseNumber", inventory.get("wareHouseNumber"));
		return jsonObject;
	}

	@Override
	protected int synchroinzedCount() {
		// Zero when the map has not been loaded, which also makes `inventoriesIsNotExist` true.
		return inventories == null ? 0 : inventories.size();
	}

	@Override
	protected void beforeExecute() throws Exception {
		// The token must be set before `jobDetail`, because every SDK call depends on it.
		setToken();
		notifyInitlized(true);
	}

	private void setToken() {
		goodsService.setToken(token);
		wareHouseService.setToken(token);
	}

	@Override
	protected void afterExecute() throws Exception {
		notifyInitProcessWhenEnd();
	}

	private final String NO_EXIST_PROMPT = "无新增仓库数据可以同步";
	private final String EXIST_PROMPT = "同步开始，同步仓库数据到易订货";
	private final String INITLIZE_SYNCHRONIZED_PROMPT = "初始化同步器，同步仓库数据到易订货";
	private final String END_SYNCHRONIZED_PROMPT = "同步结束，同步仓库数据到易订货";

	@Override
	protected String get_NO_EXIST_PROMPT() {
		return NO_EXIST_PROMPT;
	}

	@Override
	protected String get_EXIST_PROMPT() {
		return EXIST_PROMPT;
	}

	@Override
	protected String get_INITLIZE_PROMPT() {
		return INITLIZE_SYNCHRONIZED_PROMPT;
	}

	@Override
	protected String get_END_PROMPT() {
		return END_SYNCHRONIZED_PROMPT;
	}

	public WareHouseService getWareHouseService() {
		return wareHouseService;
	}

	public void setWareHouseService(WareHouseService wareHouseService) {
		this.wareHouseService = wareHouseService;
	}

	@Override
	protected void setModuleId() {
		// Tags the sync record with the inventory module.
		syncRecord.setModuleId(SyncRecord.SYNC_INVENTORY);
	}

}
