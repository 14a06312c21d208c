/*
 * Plain record of one failed synchronization. It holds a sync category, a document code, a name, a
 * description, an error code and message, and also sets the userName and createTime fields it
 * inherits from BaseUser. Six SYNC_ string constants hold category labels. The two full
 * constructors stamp createTime with the current time, while the no-argument and code-only ones
 * leave it unset, and exportCount starts at 100 on every instance.
 */
package com.elnora.ydh.sdk4j.model;

import java.util.Date;

public class ErrorLog extends BaseUser {

	private static final long serialVersionUID = 4021468600975496970L;

	// 导入类型
	private String syncType;
	// 商品
	public static final String SYNC_GOODS = "同步商品";
	// 客户
	public static final String SYNC_CUSTOMER = "同步客户";
	// 订单
	public static final String SYNC_ORDER = "同步订单";
	// 库存
	public static final String SYNC_INVENTORY = "同步库存";
	// 资金
	public static final String SYNC_FUNDFLOW = "同步资金";
	// 物流
	public static final String SYNC_LOGISTICS = "同步物流";
	// 单据编号
	private String code;
	// 名称
	private String name;
	// 说明
	private String context;
	/**
	 * 错误代码
	 */
	private int errorCode;
	/**
	 * 错误消息
	 */
	private String errorMsg;
	/**
	 * 导出数量
	 */
	private int exportCount = 100;

	public String getSyncType() {
		return syncType;
	}

	public void setSyncType(String syncType) {
		this.syncType = syncType;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getContext() {
		return context;
	}

	public void setContext(String context) {
		this.context = context;
	}

	public int getExportCount() {
		return exportCount;
	}

	public void setExportCount(int exportCount) {
		this.exportCount = exportCount;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}

	/**
	 * Leaves all fields at their defaults, including the inherited createTime, while exportCount
	 * is still 100.
	 */
	public ErrorLog() {
	}

	public ErrorLog(String code) {
		this.code = code;
	}

	/**
	 * With no error details given, errorCode stays 0 and errorMsg stays null.
	 */
	public ErrorLog(String syncType, String code, String name, String context,
			String userName) {
		this.syncType = syncType;
		this.code = code;
		this.name = name;
		this.context = context;
		this.userName = userName;
		this.createTime = new Date();
	}

	public ErrorLog(String syncType, String code, String name, String context,
			String userName, int errorCode, String errorMsg) {
		this.syncType = syncType;
		this.code = code;
		this.name = name;
		this.context = context;
		this.userName = userName;
		this.errorCode = errorCode;
		this.errorMsg = errorMsg;
		this.createTime = new Date();
	}
}
