/*
 * Goods operations on the remote API: create, paged list, fetch by ID, update by ID, and a batch
 * stock update for one warehouse. Fetch and update reject a null ID before sending. The batch
 * update returns the raw Response so callers can read the failed entries.
 */
package com.elnora.ydh.sdk4j;

import com.elnora.ydh.sdk4j.exception.YDHException;
import com.elnora.ydh.sdk4j.http.Response;
import com.elnora.ydh.sdk4j.model.Goods;
import com.elnora.ydh.sdk4j.model.ItemWapper;
import com.elnora.ydh.sdk4j.model.Paging;
import com.elnora.ydh.sdk4j.util.YDHConfig;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;

/**
 * 商品服务接口
 */
public class GoodsService extends YDHService {

	private static final long serialVersionUID = -1051383606328436432L;

	/**
	 * 创建商品
	 * 
	 * @return 创建后的商品（含新ID）
	 */
	public Goods createGoods(Goods goods) throws YDHException {
		return new Goods(client.post(YDHConfig.getValue("baseURL") + "goods/goods_create.json", toParams(goods)));
	}

	/**
	 * 分页获取商品列表
	 */
	public ItemWapper<Goods> getGoodsList(Paging paging) throws YDHException {
		return Goods.constructWapperComments(client.get(YDHConfig.getValue("baseURL") + "goods/goods_list.json", paging));
	}

	/**
	 * 获取商品
	 * 
	 * @param id 商品ID
	 */
	public Goods getGoodsById(Long id) throws YDHException {
		// Rejected locally, so no request goes out without an ID.
		if (id == null) {
			throw new YDHException("id is null");
		}
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("id", id.toString()));
		return new Goods(client.get(YDHConfig.getValue("baseURL") + "goods/goods_detail.json", params));
	}

	/**
	 * 修改商品（按ID）
	 */
	public Goods updateGoods(Goods goods) throws YDHException {
		// Updates are keyed by ID, so a goods object without one fails here.
		if (goods.getId() == null) {
			throw new YDHException("id is null");
		}
		return new Goods(client.post(YDHConfig.getValue("baseURL") + "goods/goods_update.json", toParams(goods)));
	}

	/**
	 * 批量更新某仓库的库存
	 * 
	 * @param inventories 库存条目，每条为{"code":商品编码,"count":数量}
	 * @param type 更新类型，为空时不传
	 * @param wareHouseId 仓库ID
	 * @return 应答，其data数组为失败的条目（code、productEntrie、msg）
	 */
	public Response updateGoodsInventoryBatch(JSONArray inventories, String type, Long wareHouseId)
			throws YDHException {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// The whole array is sent as one form field in JSON text, e.g. [{"code":"A1","count":5}].
		params.add(new BasicNameValuePair("inventories", inventories.toString()));
		if (wareHouseId != null) {
			params.add(new BasicNameValuePair("wareHouseId", wareHouseId.toString()));
		}
		// Unlike wareHouseId, type is added even when null, as a null-valued pair.
		params.add(new BasicNameValuePair("type", type));
		return client.post(YDHConfig.getValue("baseURL") + "inventory/inventory_batch_update.json", params);
	}
}
