/*
 * Fixed list of order header columns, each pairing a column name with a description that ends in
 * its SQL type. The descriptions cover the amounts, the shipping address split into country,
 * province, city and district IDs, the status fields, the invoice details and the totals.
 */
package com.elnora.ydh.exchange.util.dbInfo;

/**
 * Each constant pairs an order column name with a description ending in its type. The column
 * string is the constant name with a lowercase first letter; look columns up through getColumn.
 */
public enum OrderTableColumns {

	Id("id","客户ID(NUMBER)"),
	
	OrderNum("orderNum", "订单号(VARCHAR)"),
	
	Money("money","订单金额(VARCHAR)"),
	
	IsDiscountOrder("isDiscountOrder","是否特价单(NUMBER)"),
	
	Invoice("invoice","发票抬头(VARCHAR)"),
	
	CountryId("countryId","收货地址国家ID(NUMBER)"),
	
	ProvinceId("provinceId","收货地址省区ID(NUMBER)"),
	
	CityId("cityId","收货地址城市ID(NUMBER)"),
	
	DistrictId("districtId","收货地址城区ID(NUMBER)"),
	
	/**
	 * Address holds only the street part, and Area holds the country, province, city and district
	 * text.
	 */
	Address("address", "详细地址信息（不包括国家省市区）(VARCHAR)"),
	
	Contact("contact","联系人(VARCHAR)"),
	
	Phone("phone","客户联系电话(VARCHAR)"),
	
	Mobile("mobile","客户联系手机(VARCHAR)"),
	
	CreateTime("createTime","创建时间(DATE)"),
	
	
	Status("status","订单状态(NUMBER)"),
	
	CreateId("createId","单据创建人ID(NUMBER)"),
	
	Version("version", "版本号(NUMBER)"),
	
	Type("type","单据类型(NUMBER)"),
	
	CustomerTypeId("customerTypeId", "客户类型ID(NUMBER)"),
	
	Area("area", "地址的国家省市区(VARCHAR)"),
	
	InvoiceContent("invoiceContent", "发票内容(VARCHAR)"),
	
	InvoiceType("invoiceType", "发票类型(NUMBER)"),
	
	/**
	 * The column string keeps the constant's spelling exactly, so a lookup by name must use it as
	 * written.
	 */
	DispalyStatus("dispalyStatus", "单据的显示状态(VARCHAR)"),
	
	OrderName("orderName", "单据类型名称(VARCHAR)"),
	
	Audit("audit", "当前状态的审核时间(DATE)"),
	
	DeliveryDate("deliveryDate", "发货日期(DATE)"),
	
	DisplayPhone("displayPhone", "客户联系人电话(VARCHAR)"),
	
	DiscountMoney("discountMoney", "特价审批价格(NUMBER)"),
	
	/**
	 * OriginMoney is the amount before discount rules, and ActualMoney is the final amount
	 * including freight.
	 */
	OriginMoney("originMoney", "原始金额(优惠策略之前)(NUMBER)"),
	
	Taxation("taxation", "税率(NUMBER)"),
	
	ModifyTime("modifyTime", "修改时间(DATE)"),
	
	OutStorageStatus("outStorageStatus", "出库状态(NUMBER)"),
	
	DeliverStatus("deliverStatus", "发货状态(NUMBER)"),
	
	SignStatus("signStatus", "签收状态(NUMBER)"),
	
	/**
	 * Filled only for return orders, where it names the order being returned.
	 */
	OriginOrderNum("originOrderNum", "如果是退货单，那么这里就是对应它退货的订货单(VARCHAR)"),
	
	Freight("freight", "运费(NUMBER)"),
	
	Weight("weight", "所有商品总重量(NUMBER)"),
	
	WeightUnit("weightUnit", "重量单位(NUMBER)"),
	
	SubtractMoney("subtractMoney", "订单总额满减金额(NUMBER)"),
	
	ActualMoney("actualMoney", "实际的单据金额（包括运费）(NUMBER)"),
	
	AddressId("addressId", "该单据记录的地址id(易订货系统的地址ID)(NUMBER)"),
	
	PayStatus("payStatus", "付款状态(VARCHAR)"),
	
	ProductTypeCount("productTypeCount", "所包含商品种类数(NUMBER)"),
	
	ProductTotalCount("productTotalCount", "所包含商品总数(NUMBER)");
	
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
	OrderTableColumns(String column,String message){
		this.column = column;
		this.message = message;
	}
}
