/*
 * Loads logistics bills marked as discarded from ILogisticsService and calls the SDK discardBill
 * for each bill number, counting each call that returns. The list lives in a field that jobDetail
 * fills and that the count and upload steps then read. beforeExecute passes the inherited token to
 * the SDK service first. jobDetail carries a REQUIRED transaction annotation.
 */
package com.elnora.ydh.exchange.job;

import com.elnora.ydh.exchange.service.api.ILogisticsService;
import com.elnora.ydh.sdk4j.LogisticsService;
import com.elnora.ydh.sdk4j.exception.YDHException;
import com.elnora.ydh.sdk4j.model.Logistics;
import com.elnora.ydh.sdk4j.model.SyncRecord;

import java.util.List;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

public class DiscardLogisticsJob  extends AbstractJob {

	private LogisticsService logisticsService;
	
	private ILogisticsService ilogisticsService;
	
	/**
	 * Null until findDiscardLogisticses runs; synchroinzedCount reports zero for null.
	 */
	private List<Logistics> logisticses = null;
	
	
	public DiscardLogisticsJob() {
		this.logisticsService = new LogisticsService();
	}
	
	
	public ILogisticsService getIlogisticsService() {
		return ilogisticsService;
	}

	public void setIlogisticsService(ILogisticsService ilogisticsService) {
		this.ilogisticsService = ilogisticsService;
	}

	@Override
	@Transactional(readOnly = false, propagation = Propagation.REQUIRED)
	protected void jobDetail() throws Exception {
		findDiscardLogisticses();
		// For a null or empty list, this reports the no-data prompt and a zero count, then returns
		// before setTotalCount would read the list.
		if(discardLogisticsesIsNotExist()) {
			notExistError();
			notifySynchroinzedCount();
			return;
		} 
		notifySynchroinzedCount();
		setTotalCount();
		uploadDiscardLogisticseses();
		
	}
	
	private void findDiscardLogisticses() {
		//查询作废单据
		this.logisticses = this.ilogisticsService.needDiscardBills();
	}
	
	
	@Override
	protected void setTotalCount() {
		totalCount = logisticses.size();
	}

	
	private boolean discardLogisticsesIsNotExist() {
		return logisticses == null || synchroinzedCount() == 0 ? true : false;
	}
	
	private void uploadDiscardLogisticseses() throws YDHException {
		// There is no per-bill catch, so the first discardBill failure leaves the loop and
		// propagates out of jobDetail. Later bills are then not sent, and successCount holds only
		// the earlier ones. The second argument is always passed as null.
		for (Logistics logistics :logisticses) {
			this.logisticsService.discardBill(logistics.getBillNum(),null);
				successCount++;
		}
	}
	
	@Override
	protected int synchroinzedCount() {
		return logisticses == null ?0:logisticses.size();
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
	
	private final String NO_EXIST_PROMPT = "无作废物流信息可以同步";
	private final String EXIST_PROMPT = "同步开始，同步作废物流信息数据到易订货";
	private final String INITLIZE_SYNCHRONIZED_PROMPT = "初始化同步器，同步作废物流信息到易订货";
	private final String END_SYNCHRONIZED_PROMPT = "同步结束，已经同步作废物流信息到易订货";
}
