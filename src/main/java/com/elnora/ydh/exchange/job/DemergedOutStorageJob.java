/*
 * Loads the outbound logistics records that need split shipment from IOutStorageService and sends
 * each one to the SDK LogisticsService outStorage call. It counts each accepted record and logs
 * each failure. The loaded list is held in a field: jobDetail fills it first, and the count, total
 * and upload steps then read it. beforeExecute passes the inherited token to the SDK service
 * before any upload. The prompt and module-id overrides supply the text and module for the base
 * job's progress reporting.
 */
package com.elnora.ydh.exchange.job;

import com.elnora.ydh.exchange.service.api.IOutStorageService;
import com.elnora.ydh.sdk4j.LogisticsService;
import com.elnora.ydh.sdk4j.exception.YDHException;
import com.elnora.ydh.sdk4j.model.ErrorLog;
import com.elnora.ydh.sdk4j.model.Logistics;
import com.elnora.ydh.sdk4j.model.SyncRecord;

import java.util.List;

/**
 * 同步开启送货分批出库job
 */
public class DemergedOutStorageJob extends AbstractJob {
	
	private LogisticsService logisticsService;
	
	private IOutStorageService iOutStorageService;
	/**
	 * Filled by findDemergedLogisticses and null until then, which synchroinzedCount reports as
	 * zero.
	 */
	private List<Logistics> logisticses = null;
	
	public DemergedOutStorageJob() {
		this.logisticsService = new LogisticsService();
	}
	
	public IOutStorageService getiOutStorageService() {
		return iOutStorageService;
	}
	public void setiOutStorageService(IOutStorageService iOutStorageService) {
		this.iOutStorageService = iOutStorageService;
	}


	@Override
	protected void jobDetail() throws Exception {
		findDemergedLogisticses();
		// A null or empty list reports the no-data prompt and a zero count, then returns before
		// setTotalCount, which would read the list.
		if(logisticsesIsNotExist()) {
			notExistError();
			notifySynchroinzedCount();
			return;
		} 
		notifySynchroinzedCount();
		setTotalCount();
		uploadDemergedLogisticses();
	}
	
	private void findDemergedLogisticses() {
		logisticses = this.iOutStorageService.needDemergedLogisticses();
	}

	@Override
	protected void setTotalCount() {
		totalCount = logisticses.size();
		
	}
	
	@Override
	protected int synchroinzedCount() {
		return logisticses == null ?0:logisticses.size();
	}
	
	
	
	
	private void uploadDemergedLogisticses() throws YDHException {
		for (Logistics logistics :logisticses) {
			// Each record is tried on its own. A failure is recorded through error and the loop
			// moves on, so successCount ends at the number of records the service accepted.
			try {
				this.logisticsService.outStorage(logistics.getOrderNum(), logistics.toLogisticsParams());
				successCount++;
			} catch (Exception e) {
				error(logistics, e.getMessage());
			}
		}
	}

	private boolean logisticsesIsNotExist() {
		return logisticses == null || synchroinzedCount() == 0 ? true : false;
	}
	
	/**
	 * Writes a SYNC_LOGISTICS error log keyed by order number and sender company code, then the
	 * same reason to the logger. It needs currentAccount to be set.
	 */
	private void error(Logistics logistics, String errorReason) {
		this.errorLogService.insertErrorLog(new ErrorLog(ErrorLog.SYNC_LOGISTICS, logistics.getOrderNum(), logistics.getSendCompanyCode(), errorReason, this.currentAccount.getRealName()));
		logger.error(new StringBuilder(" 账号：").append(this.currentAccount.getRealName()).append("同步分批出库信息出错：").append(logistics.getOrderNum()).append("   ").append(errorReason).toString());
		
	}
	
	@Override
	protected void beforeExecute() throws Exception {
		setToken();
		notifyInitlized(true);
	}
	
	private void setToken(){
		this.logisticsService.setToken(this.token);
	}
	
	@Override
	protected void afterExecute() throws Exception {
		notifyInitProcessWhenEnd();
	}
	
	
	@Override
	protected String get_NO_EXIST_PROMPT() {
		return NO_EXIST_PROMPT;
	}

	@Override
	protected String get_EXIST_PROMPT() {
		return EXIST_PROMPT;
	}

	@Override
	protected String get_INITLIZE_PROMPT() {
		return INITLIZE_SYNCHRONIZED_PROMPT;
	}
	
	@Override
	protected String get_END_PROMPT() {
		return END_SYNCHRONIZED_PROMPT;
	}
	
	@Override
	protected void setModuleId() {
		this.syncRecord.setModuleId(SyncRecord.SYNC_LOGISTICS);
	}
	
	private final String NO_EXIST_PROMPT = "无新增分批出库单可以同步";
	private final String EXIST_PROMPT = "同步开始，从ERP同步分批出库单到易订货";
	private final String INITLIZE_SYNCHRONIZED_PROMPT = "初始化同步器，从ERP同步分批出库单到易订货";
	private final String END_SYNCHRONIZED_PROMPT = "同步结束，从ERP同步分批出库单到易订货";
}
