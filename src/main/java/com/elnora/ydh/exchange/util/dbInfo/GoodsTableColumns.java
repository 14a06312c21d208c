/*
 * Fixed list of goods table columns, each pairing the column name returned by getColumn with a
 * description that ends in the column's SQL type in parentheses.
 */
package com.elnora.ydh.exchange.util.dbInfo;

/**
 * 商品表相关字段说明
 *
 */
public enum GoodsTableColumns {

	Id("id","商品ID(VARCHAR)"),
	
	Code("code","商品编码(VARCHAR)"),
	
	Barcode("barcode","条形码(VARCHAR)"),
	
	Name("name", "商品名称(VARCHAR)"),
	
	MarketPrice("marketPrice", "市场价(NUMBER)"),
	
	ProductUnitName("productUnitName", "商品单位名称(VARCHAR)"),
	
	Mulspec1Name("mulspec1Name", "规格名称(VARCHAR)"),
	
	Mulspec1Value("mulspec1Value", "规格值(VARCHAR)"),
	
	/**
	 * Property1 to Property5 hold the values of five custom fields. Only MarketPrice is typed
	 * NUMBER; every other column here is VARCHAR.
	 */
	Property1("property1", "自定义字段1的值(VARCHAR)"),
	
	Property2("property2", "自定义字段2的值(VARCHAR)"),
	
	Property3("property3", "自定义字段3的值(VARCHAR)"),
	
	Property4("property4", "自定义字段4的值(VARCHAR)"),
	
	Property5("property5", "自定义字段5的值(VARCHAR)");
	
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
	GoodsTableColumns(String column,String message){
		this.column = column;
		this.message = message;
	}
}
