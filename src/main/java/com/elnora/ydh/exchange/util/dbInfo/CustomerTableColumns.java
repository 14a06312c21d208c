/*
 * Fixed list of customer table columns, each pairing the column name returned by getColumn with a
 * description that ends in the column's SQL type in parentheses.
 */
package com.elnora.ydh.exchange.util.dbInfo;

/**
 * 客户表相关字段说明
 *
 */
public enum CustomerTableColumns {

	Id("id","客户ID(VARCHAR)"),
	
	Code("code","客户编码(VARCHAR)"),
	
	Name("name", "客户名称(VARCHAR)"),
	
	Contactor("contactor", "对外联系人(VARCHAR)"),
	
	Address("address", "地址(VARCHAR)"),
	
	Phone("phone", "联系电话(VARCHAR)"),
	
	Mobile("mobile", "手机号(VARCHAR)"),
	
	Email("email", "电子邮箱(VARCHAR)");
	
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
	CustomerTableColumns(String column,String message){
		this.column = column;
		this.message = message;
	}
}
