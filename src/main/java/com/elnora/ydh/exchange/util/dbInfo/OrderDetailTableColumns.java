/*
 * Fixed list of order line-item columns. Each constant pairs the column name returned by getColumn
 * with a description that ends in the column's SQL type.
 */
package com.elnora.ydh.exchange.util.dbInfo;

public enum OrderDetailTableColumns {

	Id("id","订单详情ID(NUMBER)"),
	
	/**
	 * OrderNum and OrderId are described as the associated order number and order ID, which tie a
	 * detail row to its order.
	 */
	OrderNum("orderNum", "关联订单号(VARCAHR)"),
	
	OrderId("orderId", "关联订单ID(NUMBER)"),
	
	ProductId("productId", "商品ID(NUMBER)"),
	
	ProductName("productName", "商品名称(VARCHAR)"),
	
	/**
	 * This constant name starts in lowercase, unlike the others; its column string is spelled the
	 * same way.
	 */
	originPrice("originPrice", "商品原订货价(NUMBER)"),
	
	Price("price", "商品最终成交价格(NUMBER)"),
	
	Count("count", "商品数量(NUMBER)"),
	
	/**
	 * Three price-related values are kept apart: originPrice is the original ordering price, Price
	 * is the final deal price, and Money is the line subtotal.
	 */
	Money("money", "订单详情金额小计(NUMBER)"),
	
	ProductCode("productCode","商品编码(VARCHAR)"),
	
	Description("description", "商品描述(VARCHAR)"),
	
	ProductTypeId("productTypeId", "商品类型ID(NUMBER)"),
	
	IsGift("isGift", "是否为赠品(NUMBER)"),
	
	UnitName("unitName", "商品计量单位(VARCHAR)"),
	
	DiscountMoney("discountMoney", "特价金额(NUMBER)"),
	
	Weight("weight", "商品重量(NUMBER)"),
	
	ProductRemark("productRemark","商品备注(VARCHAR)"),
	
	WeightUnit("weightUnit","商品重量单位(VARCHAR)"),
	
	BarCode("barCode","商品条形码(VARCHAR)"),
	
	CreateTime("createTime","商品备注(DATE)");
	
	private final String column;
	private final String message;
	
	public String getColumn() {
		return column;
	}

	public String getMessage() {
		return message;
	}

	/**
	 * There is no lookup from a column string back to a constant; callers must scan values().
	 */
	OrderDetailTableColumns(String column,String message){
		this.column = column;
		this.message = message;
	}
}
