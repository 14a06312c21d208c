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
 * A product record with prices, optional spec name/value pairs and per-customer-type prices read
 * from "priceList".
 */
public class Goods extends YDHResponse implements Serializable {

	private static final long serialVersionUID = 5780135749901691304L;

	private Long id;
	private String code;
	private String name;
	// 规格
	private String spec;
	// 商品类型Id
	private Long productTypeId;
	// 商品类型名称
	private String productTypeName;

	// 商品计量单位Id
	private Long productUnitId;
	// 商品计量单位名称
	private String productUnitName;
	// 市场价
	private BigDecimal marketPrice;
	// 标准价
	private BigDecimal orderPrice;
	// 主图
	private String imgUrl;
	private Long tagId;// 标记Id

	private Date opTime;

	// 商品中的条形码
	private String barcode;

	// 商品状态
	private String status;

	// 商品数量
	private Long num;

	private String description;

	private String remark;

	private String isGroup;

	// 库存信息
	private BigDecimal inventoryCount;
	private BigDecimal prepareCount;
	private BigDecimal warningCount;
	private Long inventoryVersion;
	private Date inventoryModifyTime;

	private String mulspec1Name;
	private String mulspec2Name;
	private String mulspec3Name;
	private String mulspec4Name;
	private String mulspec5Name;
	private String mulspec1Value;
	private String mulspec2Value;
	private String mulspec3Value;
	private String mulspec4Value;
	private String mulspec5Value;

	// 图集
	private String album;

	private Date modifyTime;

	public String getProductTypeName() {
		return productTypeName;
	}

	public void setProductTypeName(String productTypeName) {
		this.productTypeName = productTypeName;
	}

	public String getMulspec1Name() {
		return mulspec1Name;
	}

	public void setMulspec1Name(String mulspec1Name) {
		this.mulspec1Name = mulspec1Name;
	}

	public String getMulspec2Name() {
		return mulspec2Name;
	}

	public void setMulspec2Name(String mulspec2Name) {
		this.mulspec2Name = mulspec2Name;
	}

	public String getMulspec3Name() {
		return mulspec3Name;
	}

	public void setMulspec3Name(String mulspec3Name) {
		this.mulspec3Name = mulspec3Name;
	}

	public String getMulspec4Name() {
		return mulspec4Name;
	}

	public void setMulspec4Name(String mulspec4Name) {
		this.mulspec4Name = mulspec4Name;
	}

	public String getMulspec5Name() {
		return mulspec5Name;
	}

	public void setMulspec5Name(String mulspec5Name) {
		this.mulspec5Name = mulspec5Name;
	}

	public String getMulspec1Value() {
		return mulspec1Value;
	}

	public void setMulspec1Value(String mulspec1Value) {
		this.mulspec1Value = mulspec1Value;
	}

	public String getMulspec2Value() {
		return mulspec2Value;
	}

	public void setMulspec2Value(String mulspec2Value) {
		this.mulspec2Value = mulspec2Value;
	}

	public String getMulspec3Value() {
		return mulspec3Value;
	}

	public void setMulspec3Value(String mulspec3Value) {
		this.mulspec3Value = mulspec3Value;
	}

	public String getMulspec4Value() {
		return mulspec4Value;
	}

	public void setMulspec4Value(String mulspec4Value) {
		this.mulspec4Value = mulspec4Value;
	}

	public String getMulspec5Value() {
		return mulspec5Value;
	}

	public void setMulspec5Value(String mulspec5Value) {
		this.mulspec5Value = mulspec5Value;
	}

	/**
	 * Reads a paged body. Each element of "items" is built through the Goods(JSONObject)
	 * constructor, which must stay public for the reflective lookup.
	 */
	public static ItemWapper<Goods> constructWapperComments(final Response res)
			throws YDHException {
		return new ItemWapperFactory<Goods>()
				.constructWapper(Goods.class, res);
	}

	/**
	 * Only "id" is required. A missing id raises JSONException, which is wrapped as YDHException
	 * with the full JSON text. Every optString field becomes "" when absent, not null, so an
	 * absent key and an empty value look the same to callers.
	 */
	private void construct(final JSONObject res) throws YDHException {
		try {
			this.id = res.getLong("id");
			this.code = res.optString("code");
			this.spec = res.optString("spec");
			this.name = res.optString("name");
			this.productUnitName = res.optString("productUnitName");
			this.imgUrl = res.optString("imgUrl");
			this.barcode = res.optString("barcode");
			this.status = res.optString("status");
			this.description = res.optString("description");
			this.remark = res.optString("remark");
			this.isGroup = res.optString("isGroup");
			this.mulspec1Name = res.optString("mulspec1Name");
			this.mulspec1Value = res.optString("mulspec1Value");
			this.mulspec2Name = res.optString("mulspec2Name");
			this.mulspec2Value = res.optString("mulspec2Value");
			this.mulspec3Name = res.optString("mulspec3Name");
			this.mulspec3Value = res.optString("mulspec3Value");
			this.mulspec4Name = res.optString("mulspec4Name");
			this.mulspec4Value = res.optString("mulspec4Value");
			this.mulspec5Name = res.optString("mulspec5Name");
			this.mulspec5Value = res.optString("mulspec5Value");
			// album may arrive either as a JSON array or as a plain string
			if (!res.isNull("album")) {
				Object value = res.opt("album");
				if (value instanceof JSONArray) {
					// An array is kept as its compact JSON text, so getAlbum then returns
					// something like ["a.jpg","b.jpg"]. An absent or JSON-null album leaves the
					// field null.
					this.album = res.getJSONArray("album").toString();
				} else {
					this.album = res.optString("album");
				}
			}
			// A missing or null price stays null. Present values keep the decimal text as sent,
			// e.g. 0.1 stays 0.1.
			this.marketPrice = res.optBigDecimal("marketPrice", null);
			this.orderPrice = res.optBigDecimal("orderPrice", null);
			// optLong turns absent ids and num into 0, so 0 here also covers "not sent".
			this.productTypeId = res.optLong("productTypeId");
			this.productUnitId = res.optLong("productUnitId");
			this.tagId = res.optLong("tagId");
			this.num = res.optLong("num");
			// Absent times reach parse as an empty string.
			this.setOpTime(this.parse(res.optString("opTime")));
			this.setModifyTime(this.parse(res.optString("modifyTime")));
			// When priceList is absent or JSON null, goodsPrices stays null rather than empty, so
			// callers must check for null before iterating. A present list must hold only objects,
			// or getJSONObject throws.
			if (!res.isNull("priceList")) {
				JSONArray jsonArr = res.getJSONArray("priceList");
				goodsPrices = new ArrayList<Goods.GoodsPrice>();
				for (int i = 0; i < jsonArr.length(); i++) {
					goodsPrices.add(new GoodsPrice(jsonArr
							.getJSONObject(i)));
				}
			}
		} catch (JSONException je) {
			throw new YDHException(je.getMessage() + ":" + res.toString(), je);
		}
	}

	public Goods() {

	}

	/**
	 * Only this constructor passes the response to the base class.
	 */
	public Goods(final Response res) throws YDHException {
		super(res);
		construct(res.asJSONObject());
	}

	public Goods(final JSONObject res) throws YDHException {
		construct(res);
	}

	/**
	 * Return the id
	 * 
	 * @return the id
	 */
	public Long getId() {
		return id;
	}

	/**
	 * Set the id
	 * 
	 * @param id
	 *            the id to set
	 */
	public void setId(Long id) {
		this.id = id;
	}

	/**
	 * Return the code
	 * 
	 * @return the code
	 */
	public String getCode() {
		return code;
	}

	/**
	 * Set the code
	 * 
	 * @param code
	 *            the code to set
	 */
	public void setCode(String code) {
		this.code = code;
	}

	/**
	 * Return the name
	 * 
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * Set the name
	 * 
	 * @param name
	 *            the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Return the spec
	 * 
	 * @return the spec
	 */
	public String getSpec() {
		return spec;
	}

	/**
	 * Set the spec
	 * 
	 * @param spec
	 *            the spec to set
	 */
	public void setSpec(String spec) {
		this.spec = spec;
	}

	/**
	 * Return the productTypeId
	 * 
	 * @return the productTypeId
	 */
	public Long getProductTypeId() {
		return productTypeId;
	}

	/**
	 * Set the productTypeId
	 * 
	 * @param productTypeId
	 *            the productTypeId to set
	 */
	public void setProductTypeId(Long productTypeId) {
		this.productTypeId = productTypeId;
	}

	/**
	 * Return the productUnitId
	 * 
	 * @return the productUnitId
	 */
	public Long getProductUnitId() {
		return productUnitId;
	}

	/**
	 * Set the productUnitId
	 * 
	 * @param productUnitId
	 *            the productUnitId to set
	 */
	public void setProductUnitId(Long productUnitId) {
		this.productUnitId = productUnitId;
	}

	/**
	 * Return the productUnitName
	 * 
	 * @return the productUnitName
	 */
	public String getProductUnitName() {
		return productUnitName;
	}

	/**
	 * Set the productUnitName
	 * 
	 * @param productUnitName
	 *            the productUnitName to set
	 */
	public void setProductUnitName(String productUnitName) {
		this.productUnitName = productUnitName;
	}

	/**
	 * Return the marketPrice
	 * 
	 * @return the marketPrice
	 */
	public BigDecimal getMarketPrice() {
		return marketPrice;
	}

	/**
	 * Set the marketPrice
	 * 
	 * @param marketPrice
	 *            the marketPrice to set
	 */
	public void setMarketPrice(BigDecimal marketPrice) {
		this.marketPrice = marketPrice;
	}

	/**
	 * Return the orderPrice
	 * 
	 * @return the orderPrice
	 */
	public BigDecimal getOrderPrice() {
		return orderPrice;
	}

	/**
	 * Set the orderPrice
	 * 
	 * @param orderPrice
	 *            the orderPrice to set
	 */
	public void setOrderPrice(BigDecimal orderPrice) {
		this.orderPrice = orderPrice;
	}

	/**
	 * Return the imgUrl
	 * 
	 * @return the imgUrl
	 */
	public String getImgUrl() {
		return imgUrl;
	}

	/**
	 * Set the imgUrl
	 * 
	 * @param imgUrl
	 *            the imgUrl to set
	 */
	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	/**
	 * Return the tagId
	 * 
	 * @return the tagId
	 */
	public Long getTagId() {
		return tagId;
	}

	/**
	 * Set the tagId
	 * 
	 * @param tagId
	 *            the tagId to set
	 */
	public void setTagId(Long tagId) {
		this.tagId = tagId;
	}

	/**
	 * Return the opTime
	 * 
	 * @return the opTime
	 */
	public Date getOpTime() {
		return opTime;
	}

	/**
	 * Set the opTime
	 * 
	 * @param opTime
	 *            the opTime to set
	 */
	public void setOpTime(Date opTime) {
		this.opTime = opTime;
	}

	/**
	 * Return the barcode
	 * 
	 * @return the barcode
	 */
	public String getBarcode() {
		return barcode;
	}

	/**
	 * Set the barcode
	 * 
	 * @param barcode
	 *            the barcode to set
	 */
	public void setBarcode(String barcode) {
		this.barcode = barcode;
	}

	/**
	 * Return the status
	 * 
	 * @return the status
	 */
	public String getStatus() {
		return status;
	}

	/**
	 * Set the status
	 * 
	 * @param status
	 *            the status to set
	 */
	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * Return the num
	 * 
	 * @return the num
	 */
	public Long getNum() {
		return num;
	}

	/**
	 * Set the num
	 * 
	 * @param num
	 *            the num to set
	 */
	public void setNum(Long num) {
		this.num = num;
	}

	/**
	 * Return the description
	 * 
	 * @return the description
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * Set the description
	 * 
	 * @param description
	 *            the description to set
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Return the remark
	 * 
	 * @return the remark
	 */
	public String getRemark() {
		return remark;
	}

	/**
	 * Set the remark
	 * 
	 * @param remark
	 *            the remark to set
	 */
	public void setRemark(String remark) {
		this.remark = remark;
	}

	/**
	 * Return the isGroup
	 * 
	 * @return the isGroup
	 */
	public String getIsGroup() {
		return isGroup;
	}

	/**
	 * Set the isGroup
	 * 
	 * @param isGroup
	 *            the isGroup to set
	 */
	public void setIsGroup(String isGroup) {
		this.isGroup = isGroup;
	}

	/**
	 * Return the inventoryCount
	 * 
	 * @return the inventoryCount
	 */
	public BigDecimal getInventoryCount() {
		return inventoryCount;
	}

	/**
	 * Set the inventoryCount
	 * 
	 * @param inventoryCount
	 *            the inventoryCount to set
	 */
	public void setInventoryCount(BigDecimal inventoryCount) {
		this.inventoryCount = inventoryCount;
	}

	/**
	 * Return the prepareCount
	 * 
	 * @return the prepareCount
	 */
	public BigDecimal getPrepareCount() {
		return prepareCount;
	}

	/**
	 * Set the prepareCount
	 * 
	 * @param prepareCount
	 *            the prepareCount to set
	 */
	public void setPrepareCount(BigDecimal prepareCount) {
		this.prepareCount = prepareCount;
	}

	/**
	 * Return the warningCount
	 * 
	 * @return the warningCount
	 */
	public BigDecimal getWarningCount() {
		return warningCount;
	}

	/**
	 * Set the warningCount
	 * 
	 * @param warningCount
	 *            the warningCount to set
	 */
	public void setWarningCount(BigDecimal warningCount) {
		this.warningCount = warningCount;
	}

	/**
	 * Return the inventoryVersion
	 * 
	 * @return the inventoryVersion
	 */
	public Long getInventoryVersion() {
		return inventoryVersion;
	}

	/**
	 * Set the inventoryVersion
	 * 
	 * @param inventoryVersion
	 *            the inventoryVersion to set
	 */
	public void setInventoryVersion(Long inventoryVersion) {
		this.inventoryVersion = inventoryVersion;
	}

	/**
	 * Return the inventoryModifyTime
	 * 
	 * @return the inventoryModifyTime
	 */
	public Date getInventoryModifyTime() {
		return inventoryModifyTime;
	}

	/**
	 * Set the inventoryModifyTime
	 * 
	 * @param inventoryModifyTime
	 *            the inventoryModifyTime to set
	 */
	public void setInventoryModifyTime(Date inventoryModifyTime) {
		this.inventoryModifyTime = inventoryModifyTime;
	}

	/**
	 * Return the album
	 * 
	 * @return the album
	 */
	public String getAlbum() {
		return album;
	}

	/**
	 * Set the album
	 * 
	 * @param album
	 *            the album to set
	 */
	public void setAlbum(String album) {
		this.album = album;
	}

	/**
	 * Return the modifyTime
	 * 
	 * @return the modifyTime
	 */
	public Date getModifyTime() {
		return modifyTime;
	}

	/**
	 * Set the modifyTime
	 * 
	 * @param modifyTime
	 *            the modifyTime to set
	 */
	public void setModifyTime(Date modifyTime) {
		this.modifyTime = modifyTime;
	}

	/**
	 * A price for one customer type. An absent customerTypeId or isForbidden defaults to 0. An
	 * absent orderPrice throws NumberFormatException via NaN, and that propagates out of Goods
	 * construction.
	 */
	public static class GoodsPrice {
		private long customerTypeId;
		private BigDecimal orderPrice;
		private int isForbidden;

		public GoodsPrice() {
			
		}
		
		public GoodsPrice(JSONObject jsonObject) {
			this.customerTypeId = jsonObject.optLong("customerTypeId");
			this.isForbidden = jsonObject.optInt("isForbidden");
			this.orderPrice = jsonObject.optBigDecimal("orderPrice", null);
		}
		
		public long getCustomerTypeId() {
			return customerTypeId;
		}

		public void setCustomerTypeId(long customerTypeId) {
			this.customerTypeId = customerTypeId;
		}

		public BigDecimal getOrderPrice() {
			return orderPrice;
		}

		public void setOrderPrice(BigDecimal orderPrice) {
			this.orderPrice = orderPrice;
		}

		public int getIsForbidden() {
			return isForbidden;
		}

		public void setIsForbidden(int isForbidden) {
			this.isForbidden = isForbidden;
		}

	}

	/**
	 * Stays null until construct finds a priceList or a caller sets it. The getter and setter hand
	 * the same list object in and out.
	 */
	private List<GoodsPrice> goodsPrices;

	public List<GoodsPrice> getGoodsPrices() {
		return goodsPrices;
	}

	public void setGoodsPrices(List<GoodsPrice> goodsPrices) {
		this.goodsPrices = goodsPrices;
	}

	/**
	 * Lists code, name and the first three spec pairs. Null fields print as the text "null".
	 */
	@Override
	public String toString() {
		return new StringBuilder("code:").append(this.code).append(";name")
				.append(":").append(this.name).append(";<mulspec1Name")
				.append(":").append(this.mulspec1Name).append(",mulspec1Value")
				.append(":").append(this.mulspec1Value).append(">;")
				.append("<mulspec2Name").append(":").append(this.mulspec2Name)
				.append(",mulspec2Value").append(":")
				.append(this.mulspec2Value).append(">;").append("<mulspec3Name")
				.append(":").append(this.mulspec3Name).append(",mulspec3Value")
				.append(":").append(this.mulspec3Value).append(">").toString();
	}
}
