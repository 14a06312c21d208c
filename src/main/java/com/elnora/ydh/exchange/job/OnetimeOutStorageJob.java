/*
 * Marks one-time outbound orders as shipped on the remote side through the LogisticsService
 * client. The list comes from the injected IOutStorageService and only each record's order number
 * is sent. beforeExecute passes the token to the client and jobDetail loads the list into
 * logisticses. When the list is empty or null it reports the empty case; otherwise it notifies the
 * count, sets the total and uploads. afterExecute then sends the end notice. Errors go to the
 * error log under the same logistics category and module id as the one-time logistics job.
 */
package com.elnora.ydh.exchange.job;

import com.elnora.ydh.exchange.service.api.IOutStorageService;
import com.elnora.ydh.sdk4j.LogisticsService;
import com.elnora.ydh.sdk4j.exception.YDHException;
import com.elnora.ydh.sdk4j.model.ErrorLog;
import com.elnora.ydh.sdk4j.model.Logistics;
import com.elnora.ydh.sdk4j.model.SyncRecord;

import java.util.List;

public class OnetimeOutStorageJob extends AbstractJob {

	/**
	 * 物流接口
	 */
	private LogisticsService logisticsService;
	
	/**
	 * Injected through the setter and used without a null check in findOneTimeLogisticses.
	 */
	private IOutStorageService iOutStorageService;
	
	/**
	 * 找到的符合条件的物流单
	 */
	private List<Logistics> logisticses = null;
	
	public OnetimeOutStorageJob(){
		logisticsService = new LogisticsService();
	}
	
	public IOutStorageService getiOutStorageService() {
		return iOutStorageService;
	}

	public void setiOutStorageService(IOutStorageService iOutStorageService) {
		this.iOutStorageService = iOutStorageService;
	}

	@Override
	protected void jobDetail() throws Exception {
		findOneTimeLogisticses();
		// Treats both a null result and an empty list as "nothing to sync", so the else branch
		// always has a non-null list.
		if(logisticsesIsNotExist()){
			notExistError();
			notifySynchroinzedCount();
		}else{
			notifySynchroinzedCount();
			setTotalCount();
			uploadOneTimeLogisticses();
		}
		
	}

	/**
	 * 查找一次出库单
	 */
	private void findOneTimeLogisticses() {
		logisticses = iOutStorageService.needOneTimeLogisticses();
	}
	
	
	/**
	 * 本次同步物流数量
	 */
	
	@Override
	protected int synchroinzedCount() {
		return logisticses==null?0:logisticses.size();
	}

	/**
	 * 上传物流信息
	 * @throws YDHException
	 */
	private void uploadOneTimeLogisticses() throws YDHException {
		for(Logistics logistics : logisticses){
			try {
				// Unlike the logistics job, which uploads the whole record, only the order number
				// is passed to outStorage.
				logisticsService.outStorage(logistics.getOrderNum());
				// Counted only when outStorage returns normally; any exception skips this line and
				// goes to error().
				successCount++;
			} catch (Exception e) {
				// The exception message becomes the stored error reason. The next record is still
				// attempted.
				error(logistics,e.getMessage());				
			}
		}		
	}

	/**
	 * 查看要同步的物流单是否存在
	 * @return
	 */
	private boolean logisticsesIsNotExist() {
		if(logisticses==null||this.synchroinzedCount()==0){
			return true;
		}else{
			return false;
		}
	}

	/**
	 * 设置本次同步物流总数量
	 */
	@Override
	protected void setTotalCount() {
		// Reads the list without a null check; jobDetail calls this only after
		// logisticsesIsNotExist has ruled out null.
		totalCount = logisticses.size();
	}

	private void error(Logistics logistics,String errorReason){
		errorLogService.insertErrorLog(new ErrorLog(ErrorLog.SYNC_LOGISTICS,logistics.getOrderNum(),logistics.getSendCompanyCode(),errorReason,currentAccount.getRealName()));
		logger.error("账号："+currentAccount.getRealName()+"  同步一次性出库信息出错："+logistics.getOrderNum()+"   "+errorReason);
	}
	
	//执行前
	@Override
	protected void beforeExecute() throws Exception {
		// The token must reach the client before jobDetail makes any outStorage call.
		setToken();
		notifyInitlized(true);
	}

	
	//初始化token
	private void setToken(){
		logisticsService.setToken(token);
	}


	//执行后
	@Override
	protected void afterExecute() throws Exception {
		notifyInitProcessWhenEnd();
	}
	
	//提示
	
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
	/**
	 * 无物流单可以同步
	 */
	private final String NO_EXIST_PROMPT = "无新增一次出库单可以同步";
	/**
	 * 找到要同出库发货的物流单，开始同步
	 */
	private final String EXIST_PROMPT = "同步开始，从ERP同步一次出库单到易订货";
	/**
	 * 初始化开始提示
	 */
	private final String INITLIZE_SYNCHRONIZED_PROMPT = "初始化同步器，从ERP同步一次出库单到易订货";
	/**
	 * 同步结束
	 */
	private final String END_SYNCHRONIZED_PROMPT = "同步结束，从ERP同步一次出库单到易订货";

	@Override
	protected void setModuleId() {
		syncRecord.setModuleId(SyncRecord.SYNC_LOGISTICS);		
	}
}
