/*
 * Uploads locally modified customers to the remote service through the SDK client and writes the
 * results back. jobDetail loads the modified customers into the shared customers field, then
 * checkCustomerData narrows it to those that pass the name policy. If any remain, the remote
 * customer types are applied to each one and each is uploaded on its own. Each upload that comes
 * back is saved locally with modifySyncState. setToken in beforeExecute copies the inherited token
 * onto both SDK clients, and every remote call here depends on it.
 */
package com.elnora.ydh.exchange.job;

import com.elnora.ydh.exchange.policy.CustomerNamePolicy;
import com.elnora.ydh.exchange.policy.CustomerTypePolicy;
import com.elnora.ydh.exchange.service.api.ICustomerService;
import com.elnora.ydh.exchange.util.ErrorCode;
import com.elnora.ydh.sdk4j.CustomerService;
import com.elnora.ydh.sdk4j.CustomerTypeService;
import com.elnora.ydh.sdk4j.exception.YDHException;
import com.elnora.ydh.sdk4j.model.Customer;
import com.elnora.ydh.sdk4j.model.CustomerType;
import com.elnora.ydh.sdk4j.model.ErrorLog;
import com.elnora.ydh.sdk4j.model.SyncRecord;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * 
 * @description 客户修改作业，客户被修改后需要把修改的客户上传到易订货
 *
 */
public class CustomerModifiedJob extends AbstractJob{
	private CustomerService customerService;
	private CustomerTypeService customerTypeService;
	
	private CustomerTypePolicy typePolicy;
	private ICustomerService icustomerService;
	
	/**
	 * Null until findModifiedCustomer runs. checkCustomerData then replaces it with the policy's
	 * "success" list, so every later step sees only validated customers.
	 */
	private List<Customer> customers = null;
	private CustomerNamePolicy namePolicy;
	
	public ICustomerService getIcustomerService() {
		return icustomerService;
	}
	public void setIcustomerService(ICustomerService icustomerService) {
		this.icustomerService = icustomerService;
	}
	public CustomerTypePolicy getTypePolicy() {
		return typePolicy;
	}
	public void setTypePolicy(CustomerTypePolicy typePolicy) {
		this.typePolicy = typePolicy;
	}
	
	public CustomerNamePolicy getNamePolicy() {
		return namePolicy;
	}
	public void setNamePolicy(CustomerNamePolicy namePolicy) {
		this.namePolicy = namePolicy;
	}
	/**
	 * The SDK clients are built here with no token; setToken gives them one before any remote
	 * call.
	 */
	public CustomerModifiedJob(){
		customerService = new CustomerService();
		customerTypeService = new CustomerTypeService();
	}
	
	
	/**
	 * Validation runs before the emptiness check. A batch in which every customer fails validation
	 * therefore ends on the not-exist path, after those failures have been flagged and logged.
	 */
	@Transactional(readOnly=false,propagation = Propagation.REQUIRED)
	@Override
	protected void jobDetail() throws Exception {
		findModifiedCustomer();
		
		checkCustomerData();
		
		if(customersIsNotExist()){
			notExistError();
			notifySynchroinzedCount();
			return;
		}

		notifySynchroinzedCount();
		setTotalCount();                                          //设置要被同步的客户数目
		
		// 客户类别策略执行，客户详细的设置
		executeTypePolicyToModifiedCustomers();

		
		//客户信息上传
		List<Customer> returnedCustomers = uploadModifiedCustomers();
		
		//上传后，设置了成功的数目。
		setSuccessCount(returnedCustomers.size());
		//保存从易订货更新回来的客户
		saveReturnedCustomers(returnedCustomers);
	}
	
	
	private void findModifiedCustomer(){
		customers = icustomerService.findModifiedCustomer();
	}
	
	@Override
	protected void setTotalCount() {
		// Counts only customers that passed validation. For example, 10 modified customers with 2
		// failing give a totalCount of 8.
		totalCount = customers.size();
	}
	
	protected void setSuccessCount(int count){
		successCount = count;
	}
	/**
	 * Also true when the policy map had no "success" entry and customers became null.
	 */
	private boolean customersIsNotExist() {
		if (customers == null || synchroinzedCount() == 0) {
			return true;
		}
		return false;
	}
	@Override
	protected int synchroinzedCount() {
		return  customers==null? 0: customers.size();
	}

	//客户类别策略执行
	private void executeTypePolicyToModifiedCustomers() throws YDHException{
		//获得用户类型列表
		List<CustomerType> customerTypes = customerTypeService.getCustomerTypeList();
		// With no remote types, no policy runs and customers upload with their local type data.
		if(null == customerTypes || customerTypes.size()<=0){
			return;
		}
		for(Customer c:customers){
			typePolicy.execute(c, customerTypes);//详细的设置客户
		}
	}
	
	//数据校验  
	private void checkCustomerData(){
		
		// Each key may be missing. A missing list comes back as null, and the null checks below
		// skip it.
		Map<String,List<Customer>> map = namePolicy.checkGoodsDuplicate(customers);
		List<Customer> nameDuplicate = map.get("nameDuplicate");
		List<Customer> phoneError = map.get("phoneError");
		List<Customer> nameLengthError = map.get("nameLengthError");
		//校验失败的,更新客户状态同步为异常
		if(null != nameDuplicate && nameDuplicate.size()>0){
			for(Customer customer:nameDuplicate){
				// A flag of "-2" marks a validation failure; uploadModifiedCustomer uses "-1" for
				// a failed upload.
				icustomerService.updateCustomerFlag(customer, "-2");
				error(customer, ErrorCode.C1008.getMessage(),ErrorCode.C1008);
			}
		}
		if(null != phoneError && phoneError.size()>0){
			for(Customer customer:phoneError){
				icustomerService.updateCustomerFlag(customer, "-2");
				error(customer, ErrorCode.C1007.getMessage(),ErrorCode.C1007);
			}
		}
		if(null != nameLengthError && nameLengthError.size()>0){
			for(Customer customer:nameLengthError){
				icustomerService.updateCustomerFlag(customer, "-2");
				error(customer, ErrorCode.C1009.getMessage(),ErrorCode.C1009);
			}
		}
		// If the map has no "success" key, customers becomes null and jobDetail takes the
		// not-exist path.
		customers = map.get("success");
		
	}
	
	
	private List<Customer> uploadModifiedCustomers() throws YDHException {
		List<Customer> returnedCustomers = new ArrayList<Customer>();
		Customer returnedCustomer;
		// For example, 5 customers where 2 uploads throw give 3 returned customers, and
		// setSuccessCount(3).
		for (Customer modifiedCustomer : customers) {
			returnedCustomer = uploadModifiedCustomer(modifiedCustomer);  //上传客户信息
			// 上传失败时为null，已记过标记和错误日志，不清错误日志也不算成功
			if (returnedCustomer != null) {
				// Clears any stored error log for this customer code, so a successful upload
				// removes an earlier failure record.
				errorLogService.deleteErrorLog(new ErrorLog(modifiedCustomer.getCode()));
				
				returnedCustomers.add(returnedCustomer);
			}
		}
		return returnedCustomers;
	}
	//保存客户
	private void saveReturnedCustomers(List<Customer> returnedCustomers) {
		// Saves the objects returned by the remote update, not the local copies that were sent.
		for (Customer customer : returnedCustomers) {
			try {
				// Failed uploads are not in the list. A save failure is logged for that customer
				// only, so the rest are still saved.
				if(customer!=null)icustomerService.modifySyncState(customer);
			} catch (Exception e) {
				error(customer, e.getMessage(),ErrorCode.C1012);
			}
		}
	}
	
	
	/**
	 * Copies the remote customer status onto the local record before the update, so the upload
	 * keeps the status held remotely. Any exception, in either the lookup or the update, flags the
	 * customer "-1", logs it and returns null. If the lookup throws, the update is never
	 * attempted.
	 */
	private Customer uploadModifiedCustomer(Customer modifiedCustomer){
		Customer returnCustomer = null;
		try {
			Customer latestCustomer = customerService.getCustomerById(modifiedCustomer.getId());  //更新的客户号是否存在
			if(latestCustomer!=null){
				modifiedCustomer.setCustomerStatus(latestCustomer.getCustomerStatus());
			}
			//电话为空时不回传
			if (StringUtils.isBlank(modifiedCustomer.getPhone())) {
				modifiedCustomer.setPhone(null);
			}
			returnCustomer = customerService.updateCustomer(modifiedCustomer);
		} catch (Exception e) {
			icustomerService.updateCustomerFlag(modifiedCustomer, "-1");
			error(modifiedCustomer, e.getMessage(),ErrorCode.C1012);
		}
		return returnCustomer;
	}

	@Override
	protected void beforeExecute() throws Exception {
		setToken();
		notifyInitlized(true);
	}
	private void setToken(){
		customerService.setToken(token);
		customerTypeService.setToken(token);
	}
	@Override
	protected void afterExecute() throws Exception {
		notifyInitProcessWhenEnd();
	}
	
	/**
	 * Writes to both the logger and the error log table under SYNC_CUSTOMER, keyed by customer
	 * code and name. It reads currentAccount, so that must be set.
	 */
	private void error(Customer customer,String errorReason,ErrorCode errorCode){
		logger.error(new StringBuilder(" 账号：").append(currentAccount.getRealName()).append(ERROR_PREFIX).append(customer.getCode())
				.append(",").append(customer.getName()).append(",  ").append(errorReason).toString());		
		errorLogService.insertErrorLog(new ErrorLog(ErrorLog.SYNC_CUSTOMER, customer.getCode(), customer.getName(), errorReason, currentAccount.getRealName(),errorCode.getCode(),errorCode.getMessage()));
	}

	@Override
	protected String get_NO_EXIST_PROMPT() {
		return NO_EXIST_CUSTOMERS_PROMPT;
	}
	@Override
	protected String get_EXIST_PROMPT() {
		return EXIST_CUSTOMERS_PROMPT;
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
		syncRecord.setModuleId(SyncRecord.SYNC_CUSTOMER);
	}

	
	/**
	 * These texts are returned by the get_*_PROMPT hooks.
	 */
	private final String NO_EXIST_CUSTOMERS_PROMPT = "无修改客户可以同步";
	private final String EXIST_CUSTOMERS_PROMPT = "同步开始，同步修改客户数据到易订货";
	private final String INITLIZE_SYNCHRONIZED_PROMPT = "初始化同步器，同步修改客户到易订货";
	private final String END_SYNCHRONIZED_PROMPT = "同步结束，已经同步修改客户到易订货";
	
	private final String ERROR_PREFIX = "更新客户失败.";
}
