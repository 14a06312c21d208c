/*
 * Holds one gift line of a promotion strategy, parsed leniently from JSON. Scalar keys fall back
 * to defaults instead of failing. A nested product object, when present and not null, becomes a
 * Goods. PromotionStrategy builds these from its "gifts" array through the JSONObject constructor.
 */
package com.elnora.ydh.sdk4j.model;

import com.elnora.ydh.sdk4j.exception.YDHException;
import com.elnora.ydh.sdk4j.http.Response;

import java.io.Serializable;
import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 促销赠品
 * PromotionStrategy的附属品。
 * 
 * */
public class PromotionGift  extends YDHResponse implements Serializable {
	private static final long serialVersionUID = 906140515202364003L;
	//编号
	private Long          id;
	//策略编号
	private Long          promotionStrategyId;
	//商品编号
	private Long    goodsId;
	//赠送数量
	private BigDecimal    count;
	//商品实体
	private Goods     goods;
	public PromotionGift(){};
	public PromotionGift(Response res)throws YDHException{
		super(res);
		construct(res.asJSONObject());
	}
	public PromotionGift(JSONObject res)throws YDHException{
		construct(res);
	}
	private void construct(JSONObject res) throws YDHException {
		try {
			// optLong yields 0 for absent keys, so id, promotionStrategyId and goodsId become
			// boxed zeros rather than null when missing.
			id                   = res.optLong("id");
			count                = res.optBigDecimal("count", BigDecimal.ZERO);
			promotionStrategyId  = res.optLong("promotionStrategyId");
			// The JSON key is "productId" although the field is goodsId, and the nested entity
			// likewise comes from "product".
			goodsId             = res.optLong("productId");
			// isNull is true both for an absent key and for an explicit JSON null, so goods stays
			// null in either case. A "product" value that is not an object makes getJSONObject
			// throw, and that error is rethrown below.
			if(!res.isNull("product")){
				goods                = new Goods(res.getJSONObject("product"));
			}
		} catch (JSONException je) {
			throw new YDHException(je.getMessage() + ":" + res.toString(), je);
		}
	}
	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public Long getPromotionStrategyId() {
		return promotionStrategyId;
	}
	public void setPromotionStrategyId(Long promotionStrategyId) {
		this.promotionStrategyId = promotionStrategyId;
	}
	public BigDecimal getCount() {
		return count;
	}
	public void setCount(BigDecimal count) {
		this.count = count;
	}
	public Goods getGoods() {
		return goods;
	}
	public void setGoods(Goods goods) {
		this.goods = goods;
	}
	public Long getGoodsId() {
		return goodsId;
	}
	public void setGoodsId(Long goodsId) {
		this.goodsId = goodsId;
	}

}
