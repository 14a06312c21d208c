/*
 * Uploads outbound-stock records for split shipments to the remote logistics service. jobDetail
 * loads the records from ilogisticsService into the logisticses field and stops on the not-exist
 * path when none are found. Otherwise it sets the total and passes each record, with its
 * toLogisticsParams() result, to outStorage. A failure only logs that record's error and moves on,
 * so successCount ends as the number of calls that did not throw.
 */
package com.elnora.ydh.exchange.job;

import com.elnora.ydh.exchange.service.api.ILogisticsService;
import com.elnora.ydh.sdk4j.LogisticsService;
import com.elnora.ydh.sdk4j.exception.YDHException;
import com.elnora.ydh.sdk4j.model.ErrorLog;
import com.elnora.ydh.sdk4j.model.Logistics;
import com.elnora.ydh.sdk4j.model.SyncRecord;

import java.util.List;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

public class DemergedLogisticsJob extends AbstractJob{
	private LogisticsService logisticsService;//出库单

	private ILogisticsService ilogisticsService;
	
	/**
	 * Null until findDemergedLogisticses runs.
	 */
	private List<Logistics> logisticses = null;
	
	public DemergedLogisticsJob() {
		logisticsService = new LogisticsService();
	}
	
	public ILogisticsService getIlogisticsService() {
		return ilogisticsService;
	}

	public void setIlogisticsService(ILogisticsService ilogisticsService) {
		this.ilogisticsService = ilogisticsService;
	}

	/**
	 * Runs in a Spring transaction, joining one that already exists.
	 */
	@Transactional(readOnly=false,propagation = Propagation.REQUIRED)
	@Override
	protected void jobDetail() throws Exception {
		findDemergedLogisticses();
		
		if(demergedLogisticsesIsNotExist()){
			notExistError();
			notifySynchroinzedCount();
			return;
		}
		notifySynchroinzedCount();
		setTotalCount();
		
		uploadDemergedLogisticseses();
	}
	private void findDemergedLogisticses(){
		logisticses = ilogisticsService.needDemergedLogisticses();
	}
	
	@Override
	protected void setTotalCount() {
		// Only reached after the emptiness check, so logisticses is non-null here.
		totalCount = logisticses.size();
		
	}

	private boolean demergedLogisticsesIsNotExist() {
		if (logisticses == null || synchroinzedCount() == 0) {
			return true;
		}
		return false;
	}
	private void uploadDemergedLogisticseses() throws YDHException{
		// Each record is tried on its own. For example, 5 records where 2 throw give successCount
		// 3 and two error log entries.
		for(Logistics logistics:logisticses){
			try {
				logisticsService.outStorage(logistics, 
						logistics.toLogisticsParams());
				successCount++;
			} catch (Exception e) {
				error(logistics, e.getMessage());
			}
		}
	}
	@Override
	protected int synchroinzedCount() {
		return  logisticses==null? 0: logisticses.size();
	}
	
	@Override
	protected void beforeExecute() throws Exception {
		setToken();
		notifyInitlized(true);
	}
	/**
	 * The token must be set before outStorage is called.
	 */
	private void setToken(){
		logisticsService.setToken(token);
	}

	private void error(Logistics logistics,String errorReason){
		// Stores the bill number and send company code under SYNC_LOGISTICS together with the
		// reason and account name.
		errorLogService.insertErrorLog(new ErrorLog(ErrorLog.SYNC_LOGISTICS, logistics.getBillNum(), logistics.getSendCompanyCode(), errorReason,currentAccount.getRealName()));
		logger.error(new StringBuilder("账号：").append(currentAccount.getRealName()).append("  同步分批物流信息出错：").append(logistics.getBillNum()).append("   ").append(errorReason).toString());
	}

	@Override
	protected void afterExecute() throws Exception {
		notifyInitProcessWhenEnd();
	}
	
	@Override
	protected String get_NO_EXIST_PROMPT(){
		return NO_EXIST_PROMPT;
	}
	@Override
	protected String get_EXIST_PROMPT(){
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
		// Records this run under the logistics sync module.
		syncRecord.setModuleId(SyncRecord.SYNC_LOGISTICS);
	}

	
	private final String NO_EXIST_PROMPT = "无新增分批出库单可以同步";
	private final String EXIST_PROMPT = "同步开始，从ERP同步分批出库单到易订货";
	private final String INITLIZE_SYNCHRONIZED_PROMPT = "初始化同步器，从ERP同步分批出库单到易订货";
	private final String END_SYNCHRONIZED_PROMPT = "同步结束，从ERP同步分批出库单到易订货";
}
