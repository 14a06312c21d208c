/*
 * Sends delivery records for split shipments to the remote logistics service. jobDetail loads the
 * records from ideliverService into the delivers field and stops on the not-exist path when none
 * are found. Otherwise it sets the total and calls logisticsService.deliver for each record with
 * its bill number, send number, delivery time and company code. A failure is logged for that
 * record only, and successCount grows once per record that does not throw.
 */
package com.elnora.ydh.exchange.job;

import com.elnora.ydh.exchange.service.api.IDemergedDeliverService;
import com.elnora.ydh.sdk4j.LogisticsService;
import com.elnora.ydh.sdk4j.exception.YDHException;
import com.elnora.ydh.sdk4j.model.ErrorLog;
import com.elnora.ydh.sdk4j.model.Logistics;
import com.elnora.ydh.sdk4j.model.SyncRecord;

import java.util.List;

public class DemergedDeliverJob extends AbstractJob{
	private LogisticsService logisticsService;
	
	private IDemergedDeliverService ideliverService;

	/**
	 * Null until findDemergedDelivers runs.
	 */
	List<Logistics> delivers = null;
	
	public DemergedDeliverJob() {
		logisticsService = new LogisticsService();
	}
	
	@Override
	protected void jobDetail() throws Exception {
		findDemergedDelivers();
		if(demergedDeliversIsNotExist()){
			notExistError();
			notifySynchroinzedCount();
			return;
		}
		notifySynchroinzedCount();
		setTotalCount();
		
		uploadDemergedLogistics();
	}
	private void findDemergedDelivers(){
		delivers = ideliverService.needDemergedDelivers();
	}
	
	@Override
	protected void setTotalCount() {
		// Only reached after the emptiness check, so delivers is non-null here.
		totalCount = delivers.size();

	}
	
	public IDemergedDeliverService getIdeliverService() {
		return ideliverService;
	}
	public void setIdeliverService(IDemergedDeliverService ideliverService) {
		this.ideliverService = ideliverService;
	}
	private boolean demergedDeliversIsNotExist() {
		if (delivers == null || synchroinzedCount() == 0) {
			return true;
		}
		return false;
	}
	@Override
	protected int synchroinzedCount() {
		return  delivers==null? 0: delivers.size();
	}
	
	
	private void uploadDemergedLogistics() throws YDHException{
		// Returns without touching successCount when the list is null or empty.
		if(delivers==null||delivers.size()<=0)return;
		for(Logistics deliver:delivers){
			try {
				logisticsService.deliver(deliver.getBillNum(), 
						deliver.getSendNumber(),
						deliver.getDeliverTime(),
						deliver.getSendCompanyCode());
				// For example, 4 records where one throws leave successCount at 3.
				successCount++;
			} catch (Exception e) {
				error(deliver, e.getMessage());
			}
		}
	}
	
	@Override
	protected void beforeExecute() throws Exception {
		setToken();
		notifyInitlized(true);
	}

	/**
	 * The token must be set before deliver is called, or the client has none.
	 */
	private void setToken() {
		logisticsService.setToken(token);
	}

	private void error(Logistics logistics,String errorReason){
		// Stores the bill number and send company code under SYNC_LOGISTICS together with the
		// reason and account name.
		errorLogService.insertErrorLog(new ErrorLog(ErrorLog.SYNC_LOGISTICS, logistics.getBillNum(), logistics.getSendCompanyCode(), errorReason,currentAccount.getRealName()));
		logger.error(new StringBuilder(" 账号：").append(currentAccount.getRealName()).append("  同步分批发货信息出错：").append(logistics.getBillNum()).append("   ").append(errorReason).toString());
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
		// Uses the same module id as DemergedLogisticsJob.
		syncRecord.setModuleId(SyncRecord.SYNC_LOGISTICS);
	}

	
	private final String NO_EXIST_PROMPT = "无新增分批发货单可以同步";
	private final String EXIST_PROMPT = "同步开始，从ERP同步分批发货单到易订货";
	private final String INITLIZE_SYNCHRONIZED_PROMPT = "初始化同步器，从ERP同步分批发货单到易订货";
	private final String END_SYNCHRONIZED_PROMPT = "同步结束，从ERP同步分批发货单到易订货结束";
}
