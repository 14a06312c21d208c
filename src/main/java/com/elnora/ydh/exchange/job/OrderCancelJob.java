/*
 * Pushes orders cancelled on the ERP side to the remote OrderService. beforeExecute gives the
 * client its token. jobDetail fetches the cancelled orders through the injected IOrderService into
 * the orders field, then reports either the empty case or the count before uploading. afterExecute
 * sends the end notice. Unlike the logistics jobs, it sets neither totalCount nor successCount,
 * and it has no per-order error log.
 */
package com.elnora.ydh.exchange.job;

import com.elnora.ydh.exchange.service.api.IOrderService;
import com.elnora.ydh.sdk4j.OrderService;
import com.elnora.ydh.sdk4j.model.Order;
import com.elnora.ydh.sdk4j.model.SyncRecord;

import java.util.List;

public class OrderCancelJob extends AbstractJob {

	/**
	 * Set only through the setter; findCancelOrders relies on it being injected first.
	 */
	private IOrderService orderServiceImplement;
	/**
	 * 易订货接口
	 */
	private OrderService orderService;
	/**
	 * 本次同步单据
	 */
	private List<Order> orders = null; 
	/**
	 * 构造函数
	 */
	protected OrderCancelJob() {
		orderService = new OrderService();
	}

	public void setOrderServiceImplement(IOrderService orderServiceImplement) {
		this.orderServiceImplement = orderServiceImplement;
	}
	
	@Override
	protected void jobDetail() throws Exception {
		findCancelOrders();	
		// A null list and an empty list are both treated as the empty case.
		if(ordersIsNotExist()){
			notExistError();
			notifySynchroinzedCount();
		}else{
			notifySynchroinzedCount();
			uploadCancelOrders();
		}
	}
	
	/**
	 * 查找本次要同步的作废单据
	 */
	private void findCancelOrders() {
		orders = orderServiceImplement.cancelOrders();	
	}

	
	/**
	 * 上传本次同步的作废单据
	 */	
	private void uploadCancelOrders() {
		// The whole loop sits in one try, so the first failing order stops the rest. The cause is
		// rethrown unchecked to the caller, and orders already sent stay cancelled.
		try {
			for(int i=0;i<orders.size();i++){
				orderService.orderCannel(orders.get(i).getOrderNum(), 16L);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	
	/**
	 * 本次同步作废单数量
	 */
	@Override
	protected int synchroinzedCount() {
		return orders==null?0:orders.size(); 
	}

	
	/**
	 * 查看要同步的作废单据是否存在
	 * @return
	 */
	private boolean ordersIsNotExist() {
		if(orders==null||this.synchroinzedCount()==0){
			return true;
		}else{
			return false;
		}
	}
	
	//执行前
	@Override
	protected void beforeExecute() throws Exception {
		setToken();
		notifyInitlized(true);
	}

	
	//初始化token
	private void setToken(){
		// The constructor builds the client without a token, so this must run before
		// uploadCancelOrders.
		orderService.setToken(token);		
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
	 * 无新增作废订单可以同步
	 */
	private final String NO_EXIST_PROMPT = "无作废订单可以同步";
	/**
	 * 找到本次要同步的作废单据，开始同步
	 */
	private final String EXIST_PROMPT = "同步开始，ERP作废订单同步到易订货";
	/**
	 * 初始化开始提示
	 */
	private final String INITLIZE_SYNCHRONIZED_PROMPT = "初始化同步器，从ERP同步作废订单到易订货";
	/**
	 * 同步结束
	 */
	private final String END_SYNCHRONIZED_PROMPT = "同步结束，ERP同步作废订单到易订货";
	@Override
	protected void setModuleId() {
		syncRecord.setModuleId(SyncRecord.SYNC_ORDER);
	}

}
