/*
 * Pulls new orders from the remote service and passes them to the injected IOrderBusinessOperation
 * for local processing. jobDetail pulls the list and narrows it with configurable filters. When
 * anything is left, it enriches each order with its receiving region and customer extra data and
 * builds a comma-separated address. It then hands the orders over. Only the order numbers returned
 * by the operation are marked as pulled on the remote side and have their old error log entries
 * removed. Filters, totals and uploads all share the orders field, and the token set in
 * beforeExecute must reach all three SDK clients before the pull.
 */
package com.elnora.ydh.exchange.job;

import com.elnora.ydh.exchange.service.api.IOrderBusinessOperation;
import com.elnora.ydh.exchange.util.AddressFormatUtil;
import com.elnora.ydh.exchange.util.PropertiesConfig;
import com.elnora.ydh.sdk4j.CustomerService;
import com.elnora.ydh.sdk4j.OrderService;
import com.elnora.ydh.sdk4j.ReceiveService;
import com.elnora.ydh.sdk4j.exception.YDHException;
import com.elnora.ydh.sdk4j.model.Customer;
import com.elnora.ydh.sdk4j.model.ErrorLog;
import com.elnora.ydh.sdk4j.model.Order;
import com.elnora.ydh.sdk4j.model.Receive;
import com.elnora.ydh.sdk4j.model.SyncRecord;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * 易订货单据同步任务
 *
 */
public class OrderJob extends AbstractJob {
	/**
	 * 易订货订单同步接口
	 */
	private OrderService orderService; 
	/**
	 * 收货信息接口
	 */
	private ReceiveService receiveService;
	
	/**
	 * Used only by getReceive, to copy the customer's extra data onto the order.
	 */
	private CustomerService customerService;
	/**
	 * 订单同步业务调用代理
	 */
	private IOrderBusinessOperation businessOperation;
	/**
	 * 本次可同步的订单
	 */
	private List<Order> orders = null;
	/**
	 * 配置类
	 */
	private PropertiesConfig config = PropertiesConfig.getInstance();
	/**
	 * 构造函数
	 */
	protected OrderJob() { 
		orderService = new OrderService();
		receiveService = new ReceiveService();
		customerService = new CustomerService();
	}


	public IOrderBusinessOperation getBusinessOperation() {
		return businessOperation;
	}



	public void setBusinessOperation(IOrderBusinessOperation businessOperation) {
		this.businessOperation = businessOperation;
	}


	@Override
	@Transactional(readOnly=false,propagation=Propagation.REQUIRED)
	protected void jobDetail() throws Exception { 
		
		orders = orderService.pullOrderList("tcp", 1000); 
		
		// Filtering happens before the empty check, so a pull whose orders are all filtered out
		// counts as nothing to sync.
		fillterOperate();
		
		if(ordersIsNotExist()){
			notExistError();
			notifySynchroinzedCount();
		}else{
			notifySynchroinzedCount();
			
			setTotalCount(orders.size());
			
			specialFieldOperate();
			// The returned order numbers are the successful subset; they alone set successCount,
			// get their pull status updated and get their error logs cleared. Example: with 10
			// orders and 7 numbers returned, totalCount is 10 and successCount is 7.
			List<String> orderNums = businessOperation.operate(orders);
			
			setSuccessCount(orderNums.size());
			
			uploadOrderPullStatus(orderNums);
			
			updateErrorLog(orderNums);
		}
	}
	
	//为了获取收货地址
	public Order getReceive(Order order){
		Receive receive;
		Long addressId = order.getAddressId();
		// A missing address id, or one of zero or less, skips both remote lookups and returns the
		// order unchanged.
		if(addressId!=null&& addressId>0){
			try {
				receive = receiveService.getReceiveById(addressId);
				
				// Looked up by the id of the order's customer, so a null customer on the order
				// would fail here rather than in the catch.
				Customer customer = customerService.getCustomerById(order.getCustomer().getId());
				
				if(receive!=null){
					order.setCountryId(receive.getCountryId());
					order.setProvinceId(receive.getProvinceId());
					order.setCityId(receive.getCityId());
					order.setDistrictId(receive.getDistrictId());
				}
				
				if(customer!=null){
					order.getCustomer().setExtra(customer.getExtra());
				}
			} catch (YDHException e) {
				e.printStackTrace();
			}
		}
		return order;
	}
	
	/**
	 * 成功同步后，更新错误日志
	 * @param orderNums
	 */
	private void updateErrorLog(List<String> orderNums) {
		if(orderNums!=null&&orderNums.size()>0){
			for(String item:orderNums){
				// Each entry is matched only by the order number passed to the ErrorLog
				// constructor.
				errorLogService.deleteErrorLog(new ErrorLog(item));				
			}
		}
	}

	/**
	 * 设置单据总数
	 * @param sum
	 */
	protected void setTotalCount(int sum){
		totalCount = sum;
	}
	
	/**
	 * 设置成功数量
	 * @param count
	 */
	protected void setSuccessCount(int count){
		successCount = count;
	}
	
	/**
	 * 上传订单拉取状态
	 * @throws YDHException
	 */
	private void uploadOrderPullStatus(List<String> orderNums) throws YDHException{
		orderService.updateOrderPullStatus(orderNums);
	}

	
	/**
	 * 过滤操作
	 */
	private void fillterOperate(){
		
		// The filters apply in sequence, each over the output of the one before. When
		// return_order_trigger is not "on", only orders with type 1 are kept. When
		// filter_order_ByPayStatus is "on", only fully paid orders remain. The date filter always
		// runs last.
		if(!isTriggerOn("return_order_trigger")){
			orders = filter();
		}

		if(isTriggerOn("filter_order_ByPayStatus")){
			orders = filterByPayStatus();
		}
		
		orders = filterByDate();
		
		
	}
	
	/**
	 * 特殊字段处理操作
	 * @throws YDHException
	 */
	private void specialFieldOperate() throws YDHException{
		String addressWithComma;
		for(Order order : orders){
			// getReceive edits and returns the same object, so the list entries themselves receive
			// the region fields that forMatAddress then reads.
			order = getReceive(order);
			addressWithComma = AddressFormatUtil.forMatAddress(order, token);
			order.setAddressWithComma(addressWithComma);
		}
	}
	
	
	
	/**
	 * 过滤换货单
	 */
	private List<Order> filter(){
		List<Order> orderAfter = new ArrayList<Order>();		
		if(orders!=null&&orders.size()>0){
			for(Order item : orders){							
				// Keeps only orders whose type is exactly 1; every other type is dropped.
				if(item.getType()==1){
					orderAfter.add(item);
				} 				
			}
			return orderAfter;
		}else{
			return orderAfter;
		}			
	}
	
	private List<Order> filterByPayStatus(){
		List<Order> orderAfter = new ArrayList<Order>();		
		if(orders!=null&&orders.size()>0){
			for(Order item : orders){							
				// Orders with a null pay status are dropped, as are those not equal to
				// ORDER_PAY_STATUS_FULL_PAID.
				if(item.getPayStatus()!=null&&item.getPayStatus().equals(Order.ORDER_PAY_STATUS_FULL_PAID)){
					orderAfter.add(item);
				} 				
			}
			return orderAfter;
		}else{
			return orderAfter;
		}	
		
	}
	
	/**
	 * 根据时间过滤
	 * @return
	 */
	private List<Order> filterByDate(){		
		String dataStr = config.get("order_sync_start_date");
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date startDate = null;		
		// A missing or empty order_sync_start_date leaves startDate null, which keeps every order.
		if(dataStr!=null&&!"".equals(dataStr)){			
			try {
				startDate = sdf.parse(dataStr);
			} catch (ParseException e) {
				logger.error("订单同步起始时间配置格式有误！");
				e.printStackTrace();
				// A badly formatted date disables the date filter for this run: the list is
				// returned as it came in.
				return orders;
			}
		}
		
		List<Order> filteredOrder = new ArrayList<Order>();	
		if(orders!=null&&orders.size()>0){
			for(Order item : orders){							
				// The comparison is strictly after the start date, parsed as midnight, so an order
				// created exactly at that moment is excluded.
				if(startDate==null||item.getCreateTime().compareTo(startDate)>0){
					filteredOrder.add(item);
				} 				
			}
			return filteredOrder;
		}else{
			return filteredOrder;
		}			
	}	
	
	
	
	
	private boolean isTriggerOn(String triggerName){	
		String flag = config.get(triggerName);
		// Only the exact lowercase string "on" turns a trigger on. A missing key, "ON" or any
		// other value counts as off.
		if(flag!=null&&flag.equals("on")){
			return true;
		}else{
			return false;
		}
	}
	
	
	
	/**
	 * 本次同步订单数量
	 */
	
	@Override
	protected int synchroinzedCount() {	
		return orders==null?0:orders.size();
	}

	
	/**
	 * 查看要同步的订单是否存在
	 * @return
	 */
	private boolean ordersIsNotExist() {
		if(orders==null||this.synchroinzedCount()==0){
			return true;
		}else{
			return false;
		}
	}
	
	@Override
	protected void beforeExecute() throws Exception {
		setToken();
		// The other jobs pass true here; this job passes false.
		notifyInitlized(false);
	}

	
	//初始化token
	private void setToken(){
		orderService.setToken(token);	
		receiveService.setToken(token);
		customerService.setToken(token);
	}


	//执行后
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
	
	/**
	 * 无新增订单可以同步
	 */
	private final String NO_EXIST_PROMPT = "无新增订单可以同步";
	/**
	 * 找到要同步的订单，开始同步
	 */
	private final String EXIST_PROMPT = "同步开始，从易订货同步订单";
	/**
	 * 初始化开始提示
	 */
	private final String INITLIZE_SYNCHRONIZED_PROMPT = "初始化同步器，从易订货同步订单";
	/**
	 * 同步结束
	 */
	private final String END_SYNCHRONIZED_PROMPT = "同步结束，从易订货同步订单";
	
	@Override
	protected void setModuleId() {
		syncRecord.setModuleId(SyncRecord.SYNC_ORDER);		
	}

}
