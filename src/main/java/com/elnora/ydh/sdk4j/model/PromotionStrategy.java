/*
 * Parses a promotion strategy from JSON with strict reads, so every scalar key must be present;
 * the promoted product and the gift list are optional. Each gift element goes to PromotionGift's
 * JSONObject constructor, and the product goes to Goods. Because the JSONObject constructor is
 * public, ItemWapperFactory can build paged lists of strategies. After construction, addGift and
 * setGifts let callers extend or replace the gift list.
 */
package com.elnora.ydh.sdk4j.model;

import com.elnora.ydh.sdk4j.exception.YDHException;
import com.elnora.ydh.sdk4j.http.Response;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品促销策略
 * 
 * */
public class PromotionStrategy extends YDHResponse implements Serializable {
	private static final long serialVersionUID = 349698277352692148L;
	/**
	 * String codes named for the type, method and status fields. Nothing in this class compares
	 * against them, so those fields keep whatever raw strings the JSON carries.
	 */
	public static final String TYPE_PRODUCT = "1";
	public static final String TYPE_ORDER = "2";
	public static final String METHOD_GIFT = "1";
	public static final String METHOD_PRICE_REDUCE = "2";
	public static final String METHOD_DISCOUNT = "3";
	public static final String STATUS_INUSE = "0";
	public static final String STATUS_DISABLE = "1";
	//编号
	private Long             id;
	//名称
	private String           name;
	//单品满赠；订单满赠
	private String           type;
	//赠品（单品、多品）、减价、打折
	private String           method;
	//开始时间
	private Date             startTime;
	//结束时间
	private Date             endTime;
	//满足数量
	private BigDecimal       meetCount;
	//满足金额
	private BigDecimal       meetMoney;
	//是否满足后依次执行
	private String           isPerMeetExecute;
	//满足后减价金额
	private BigDecimal       promotionMoney;
	//满足后打折率
	private BigDecimal       promotionDiscount;
	//状态
	private String           status;
	//创建者编号
	private Long             creatorId;
	//编辑者编号
	private Long             modifierId;
	//备注
	private String           remark;
	//促销产品
	private Goods       promotionGoods;
	//赠品列表（单品、多品）
	private List<PromotionGift> gifts;
	//促销产品ID
	private Long        promotionGoodsId;
	
	public PromotionStrategy(){};
	
	/**
	 * Only the paged form is offered here: the response must be an object with an "items" array of
	 * strategy objects.
	 */
	public static ItemWapper<PromotionStrategy> constructWapper(Response res)throws YDHException {
		return new ItemWapperFactory<PromotionStrategy>().constructWapper(PromotionStrategy.class,res);
	}
	
	public PromotionStrategy(Response res)throws YDHException{
		super(res);
		construct(res.asJSONObject());
	}
	
	/**
	 * Must remain public for ItemWapperFactory's reflective lookup of a (JSONObject) constructor.
	 */
	public PromotionStrategy(JSONObject res)throws YDHException{
		construct(res);
	}
	
	private void construct(JSONObject res) throws YDHException{
		try {
			// Every get* call throws on a missing key, including remark, creatorId and modifierId.
			// The JSONException is rethrown as YDHException carrying the whole JSON text, so one
			// absent field rejects the strategy.
			id                    = res.getLong("id");
			name                  = res.getString("name");
			type                  = res.getString("type");
			method                = res.getString("method");
			// The time strings go through the inherited parse helper; a missing key fails here
			// before parse is reached.
			startTime             = parse(res.getString("startTime"));
			endTime               = parse(res.getString("endTime"));
			// The product id comes from "promotionProductId", separate from the optional nested
			// "promotionProduct" object below, so the id can be set while promotionGoods stays
			// null.
			promotionGoodsId     = res.getLong("promotionProductId");
			// All four amounts are required whatever the method is; a missing one aborts the whole
			// parse.
			meetCount             = res.getBigDecimal("meetCount");
			meetMoney             = res.getBigDecimal("meetMoney");
			promotionMoney        = res.getBigDecimal("promotionMoney");
			promotionDiscount     = res.getBigDecimal("promotionDiscount");
			isPerMeetExecute      = res.getString("isPerMeetExecute");
			status                = res.getString("status");
			remark                = res.getString("remark");
			creatorId             = res.getLong("creatorId");
			modifierId            = res.getLong("modifierId");
			if (!res.isNull("promotionProduct")) {
				promotionGoods          = new Goods(res.getJSONObject("promotionProduct"));
			}
			
			// gifts is null when the key is absent or null, and an empty list when the array is
			// empty. For example, "gifts":[] gives size 0, while no key gives null.
			if (!res.isNull("gifts")) {
				gifts          = new ArrayList<PromotionGift>();
				JSONArray array = res.getJSONArray("gifts");
				for (int i = 0; i < array.length(); i++) {
					// An element that is not an object makes getJSONObject throw. A YDHException
					// from a gift's own parsing is not a JSONException, so it propagates without
					// the extra JSON text.
					gifts.add(new PromotionGift(array.getJSONObject(i)));
				}
			}
			
		} catch (JSONException je) {
			throw new YDHException(je.getMessage() + ":" + res.toString(), je);
		}
	}
	/**
	 * Creates the list on first use, so adding gifts to a strategy parsed without a "gifts" key
	 * still works.
	 */
	public void addGift(PromotionGift gift){
		if(gifts==null){
			gifts = new ArrayList<PromotionGift>();
		}
		gifts.add(gift);
	}
	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getMethod() {
		return method;
	}
	public void setMethod(String method) {
		this.method = method;
	}
	public Date getStartTime() {
		return startTime;
	}
	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}
	public Date getEndTime() {
		return endTime;
	}
	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}
	public BigDecimal getMeetCount() {
		return meetCount;
	}
	public void setMeetCount(BigDecimal meetCount) {
		this.meetCount = meetCount;
	}
	public BigDecimal getMeetMoney() {
		return meetMoney;
	}
	public void setMeetMoney(BigDecimal meetMoney) {
		this.meetMoney = meetMoney;
	}
	public String getIsPerMeetExecute() {
		return isPerMeetExecute;
	}
	public void setIsPerMeetExecute(String isPerMeetExecute) {
		this.isPerMeetExecute = isPerMeetExecute;
	}
	public BigDecimal getPromotionMoney() {
		return promotionMoney;
	}
	public void setPromotionMoney(BigDecimal promotionMoney) {
		this.promotionMoney = promotionMoney;
	}
	public BigDecimal getPromotionDiscount() {
		return promotionDiscount;
	}
	public void setPromotionDiscount(BigDecimal promotionDiscount) {
		this.promotionDiscount = promotionDiscount;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public Long getCreatorId() {
		return creatorId;
	}
	public void setCreatorId(Long creatorId) {
		this.creatorId = creatorId;
	}
	public Long getModifierId() {
		return modifierId;
	}
	public void setModifierId(Long modifierId) {
		this.modifierId = modifierId;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public Goods getPromotionGoods() {
		return promotionGoods;
	}
	public void setPromotionGoods(Goods promotionGoods) {
		this.promotionGoods = promotionGoods;
	}
	/**
	 * Returns the internal list itself, so changes through it affect this strategy; it is null if
	 * no gifts were parsed or added.
	 */
	public List<PromotionGift> getGifts() {
		return gifts;
	}
	/**
	 * Stores the caller's list reference, so later addGift calls append to that same list.
	 */
	public void setGifts(List<PromotionGift> gifts) {
		this.gifts = gifts;
	}
	public Long getPromotionGoodsId() {
		return promotionGoodsId;
	}
	public void setPromotionGoodsId(Long promotionGoodsId) {
		this.promotionGoodsId = promotionGoodsId;
	}
}
