/*
 * Pulls, page by page, the goods that already exist on the remote service and records them
 * locally. jobDetail clears a local working table, then asks findGoodses for page 1, 2 and so on
 * until it reports no more data. Each page replaces wapperedGoodses, adds its item count to
 * totalCount and is saved item by item by saveReturnedGoods. afterExecute pauses this job's Quartz
 * trigger once the run ends.
 */
package com.elnora.ydh.exchange.job;

import com.elnora.ydh.exchange.service.api.IGoodsService;
import com.elnora.ydh.exchange.util.QuartzJobManager;
import com.elnora.ydh.sdk4j.GoodsService;
import com.elnora.ydh.sdk4j.exception.YDHException;
import com.elnora.ydh.sdk4j.model.ErrorLog;
import com.elnora.ydh.sdk4j.model.Goods;
import com.elnora.ydh.sdk4j.model.ItemWapper;
import com.elnora.ydh.sdk4j.model.Paging;
import com.elnora.ydh.sdk4j.model.SyncRecord;

import java.util.List;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

public class GoodsExistedJob extends AbstractJob {
	private final String ERROR_PREFIX = "保存已存在商品的状态失败.";
	private final String NO_EXIST_PROMPT = "易订货无存在的商品"; 
	private final String EXIST_PROMPT = "同步开始，同步已存在商品到ERP" ;
	private final String INITLIZE_SYNCHRONIZED_PROMPT = "初始化同步器，同步已存在商品";
	private final String END_SYNCHRONIZED_PROMPT = "同步结束，同步已存在商品";
		
	public GoodsExistedJob(){
		goodsService = new GoodsService();
	} 
 
 
	public IGoodsService getIgoodsService() {
		return igoodsService;
	}

	public void setIgoodsService(IGoodsService igoodsService) {
		this.igoodsService = igoodsService;
	}
  
	private GoodsService goodsService; 
	private IGoodsService igoodsService;
	 
	/**
	 * Holds only the latest page; synchroinzedCount reads its total count and saveReturnedGoods
	 * reads its items.
	 */
	private ItemWapper<Goods> wapperedGoodses = null;
 
	@Override
	@Transactional(readOnly=false,propagation=Propagation.REQUIRED)
	protected void jobDetail() throws Exception { 
		// 先清空业务中存在的临时表 
		igoodsService.cleanUpdateGoodses();
		//分批查询,分页查询出来的商品是已经存在的
		int currentPage = 0;
		// Pages start at 1: with totalPage 3, pages 1 to 3 are saved and page 4 ends the loop.
		for(;;){
			currentPage++;
			boolean hasResult = findGoodses(currentPage);
			if(!hasResult){
				break;
			}
			//goodses不能放到前面，前面是灭有东西的，数据一直会为0
			notifySynchroinzedCount(); 
			totalCount += wapperedGoodses.getItems().size();
			saveReturnedGoods();
		}
		this.notExistError(); 
		notifySynchroinzedCount(); 
	}

 
 	
 
	private boolean findGoodses(int page) throws YDHException{
		wapperedGoodses = getWapperedGoodses(page);
		boolean status = false;
		// Stops on a null response, an empty page, or a page number past totalPage.
		if(wapperedGoodses == null){
			status = false;
		} else if(wapperedGoodses.getItems() == null || wapperedGoodses.getItems().size() <= 0){
			status = false;
		}else{
			status = page > wapperedGoodses.getTotalPage() ?  false : true;
		}
		return status;
	}
 
	
	@Override
	protected int synchroinzedCount() { 
		// Reports the remote total across all pages, not the size of the current page.
		return wapperedGoodses == null ? 0 : (int)wapperedGoodses.getTotalCount();
	}
 
	private void saveReturnedGoods(){
		List<Goods> goodses = wapperedGoodses.getItems();
		for(Goods goods : goodses){
			try {
				// A goods counts toward successCount only after both the insert and the status
				// update succeed; an exception is logged and the loop goes on to the next goods.
				if (goods != null) {
					igoodsService.insertReturnedGoods(goods);
					igoodsService.modifyExistedStatus(goods);
					successCount++;
				}
			} catch (Exception e) {
				error(goods, e.getMessage());
			}
		}
	}
	
	private ItemWapper<Goods> getWapperedGoodses(int page) throws YDHException{
		return goodsService.getGoodsList(new Paging(page));
	}
	
	@Override
	protected void beforeExecute() throws Exception {
		setToken();
		notifyInitlized(false); 
	}

	private void setToken(){
		goodsService.setToken(token); 
	}	
	
	@Override
	protected void afterExecute() throws Exception {
		notifyInitProcessWhenEnd();
		// Passes the trigger name existedGoodsJobTrigger to QuartzJobManager.pauseJob after the
		// end notification.
		QuartzJobManager.pauseJob("existedGoodsJobTrigger", null);
	}
	private void error(Goods goods, String errorReason) {
		errorLogService.insertErrorLog(new ErrorLog(ErrorLog.SYNC_GOODS, goods
				.getCode(), goods.getName(), errorReason, currentAccount
				.getRealName()));
		logger.error(new StringBuilder("账号：").append(currentAccount.getRealName())
				.append(ERROR_PREFIX).append(goods.getCode()).append("   ")
				.append(errorReason).toString());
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
		syncRecord.setModuleId(SyncRecord.SYNC_GOODS);
	} 
}
