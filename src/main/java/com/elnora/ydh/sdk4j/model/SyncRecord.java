/*
 * A plain bean for one sync run, filled only through setters. Unlike the model types beside it, it
 * has no JSON parsing and does not extend YDHResponse.
 */
package com.elnora.ydh.sdk4j.model;

import java.io.Serializable;
import java.util.Date;

/**
 * 同步记录：每次任务执行后写入的模块、总数、成功数和时间
 */
public class SyncRecord implements Serializable {

	private static final long serialVersionUID = -3917766030521483384L;

	// 模块
	public static final String SYNC_GOODS = "goods";
	public static final String SYNC_CUSTOMER = "customer";
	public static final String SYNC_ORDER = "order";
	public static final String SYNC_INVENTORY = "inventory";
	public static final String SYNC_FUND = "fund";
	public static final String SYNC_LOGISTICS = "logistics";

	/**
	 * 模块ID
	 */
	private String moduleId;

	/**
	 * 本次同步总数
	 */
	private int totalCount;

	/**
	 * 本次成功数
	 */
	private int successCount;

	/**
	 * 同步时间
	 */
	private Date syncTime;

	/**
	 * 操作账号
	 */
	private String userName;

	public String getModuleId() {
		return moduleId;
	}

	/**
	 * moduleId is a free string and any value is accepted. Use one of the SYNC_ constants so the
	 * value matches the listed modules.
	 */
	public void setModuleId(String moduleId) {
		this.moduleId = moduleId;
	}

	public int getTotalCount() {
		return totalCount;
	}

	/**
	 * totalCount and successCount are independent ints. A run with 10 items and 7 successes stores
	 * 10 and 7, and the failure count is the difference, 3.
	 */
	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public int getSuccessCount() {
		return successCount;
	}

	public void setSuccessCount(int successCount) {
		this.successCount = successCount;
	}

	public Date getSyncTime() {
		return syncTime;
	}

	/**
	 * The Date is stored as passed, not copied, so later changes the caller makes to it also
	 * change this record.
	 */
	public void setSyncTime(Date syncTime) {
		this.syncTime = syncTime;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
}
