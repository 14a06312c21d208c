/*
 * Sends locally recorded new customers to the remote customer service and records what comes back.
 * The working list in the customers field is loaded through ICustomerService and then replaced by
 * the "success" list from the name policy check. Rejected customers are flagged "-2" and given an
 * error log entry. The remaining customers get the type policy applied against one fetched list of
 * customer types. Each one is then uploaded, with failures flagged "-1". Every customer the
 * service returns is stored locally, has its sync state updated and has its error log entry
 * deleted. beforeExecute must set the token on both SDK services before jobDetail makes any remote
 * call.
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

public class CustomerCreateJob extends AbstractJob {
	private CustomerService customerService;
	private CustomerTypeService customerTypeService;

	private CustomerTypePolicy typePolicy;
	private CustomerNamePolicy namePolicy;

	private ICustomerService icustomerService;
	/**
	 * Null until findNewCustomers runs; after checkCustomerData it holds only the customers that
	 * passed the checks, and it is null if the policy map has no "success" entry.
	 */
	private List<Customer> customers = null;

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

	/**
	 * 初始化 CustomerService 及 CustomerTypeService
	 */
	public CustomerCreateJob() {
		customerService = new CustomerService();
		customerTypeService = new CustomerTypeService();
	}

	@Override
	@Transactional(readOnly = false, propagation = Propagation.REQUIRED)
	protected void jobDetail() throws Exception {
		findNewCustomers();
		// 数据检查
		checkCustomerData();
		if (customersIsNotExist()) {// 没有新增客户
			notExistError();
			notifySynchroinzedCount();
			return;
		}
		notifySynchroinzedCount();
		setTotalCount();
		executePolicyToCustomers();
		List<Customer> returnedCustomers = uploadNewCustomers();
		// The success count is the number of non-null upload results, set before saving, so a
		// customer whose local save later fails is still counted.
		setSuccessCount(returnedCustomers.size());
		saveReturnedCustomers(returnedCustomers);
	}

	private void findNewCustomers() {
		customers = icustomerService.findNewCustomers();
	}

	/**
	 * 根据查询的新增客户判断客户是否存在
	 */
	private boolean customersIsNotExist() {
		if (customers == null || synchroinzedCount() == 0) {
			return true;
		}
		return false;
	}

	private void checkCustomerData() {
		// The policy returns lists under the keys "nameDuplicate", "phoneError", "nameLengthError"
		// and "success". Any of them may be absent, hence the null checks below.
		Map<String, List<Customer>> map = namePolicy.checkGoodsDuplicate(customers);

		List<Customer> nameDuplicate = map.get("nameDuplicate");
		List<Customer> phoneError = map.get("phoneError");
		List<Customer> nameLengthError = map.get("nameLengthError");

		if (nameDuplicate != null && nameDuplicate.size() > 0) {
			for (Customer customer : nameDuplicate) {
				// Flag "-2" marks customers rejected by the data check, while "-1" marks upload
				// failures in uploadNewCustomers.
				icustomerService.updateCustomerFlag(customer, "-2");
				error(customer, ErrorCode.C1008.getMessage(), ErrorCode.C1008);
			}
		}
		if (phoneError != null && phoneError.size() > 0) {
			for (Customer customer : phoneError) {
				icustomerService.updateCustomerFlag(customer, "-2");
				error(customer, ErrorCode.C1007.getMessage(), ErrorCode.C1007);
			}
		}
		if (nameLengthError != null && nameLengthError.size() > 0) {
			for (Customer customer : nameLengthError) {
				icustomerService.updateCustomerFlag(customer, "-2");
				error(customer, ErrorCode.C1009.getMessage(), ErrorCode.C1009);
			}
		}

		customers = map.get("success");
	}

	@Override
	protected void setTotalCount() {
		// Only reached after customersIsNotExist returned false, so customers is non-null here.
		totalCount = customers.size();
	}

	protected void setSuccessCount(int count) {
		successCount = count;
	}

	public CustomerNamePolicy getNamePolicy() {
		return namePolicy;
	}

	public void setNamePolicy(CustomerNamePolicy namePolicy) {
		this.namePolicy = namePolicy;
	}

	@Override
	protected int synchroinzedCount() {
		return customers == null ? 0 : customers.size();
	}

	/**
	 * 对于每一个要上传的客户执行每一个Policy
	 * 
	 * @throws YDHException
	 */
	private void executePolicyToCustomers() throws YDHException {
		// The type list is fetched once per run and shared by every customer passed to the type
		// policy.
		List<CustomerType> customerTypes = customerTypeService
				.getCustomerTypeList();
		for (Customer customer : customers) {
			typePolicy.execute(customer, customerTypes);
		}
	}

	/**
	 * 上传每一个客户数据，并获取上传回来的数据，忽略上传失败的客户
	 */
	private List<Customer> uploadNewCustomers() {
		List<Customer> returnedCustomers = new ArrayList<Customer>();
		for (Customer customer : customers) {
			try {
				// 上传之前将手机号为空的改为null
				if (StringUtils.isBlank(customer.getPhone())) {
					customer.setPhone(null);
				}
				// A null result is skipped without a flag or an error log entry.
				Customer returnedCustomer = uploadNewCustomer(customer);
				if (returnedCustomer != null) {
					returnedCustomers.add(returnedCustomer);
				}
			} catch (Exception e) {
				// Catching per customer lets one failed upload leave the rest of the loop running.
				icustomerService.updateCustomerFlag(customer, "-1");
				error(customer, e.getMessage(), ErrorCode.C1012);
			}
		}
		return returnedCustomers;
	}

	/**
	 * 上传单个客户
	 * 
	 * @throws YDHException
	 */
	private Customer uploadNewCustomer(Customer customer) throws YDHException {

		customer.setCustomerStatus("-1");
		return customerService.createCustomer(customer, true, -1);
	}

	/**
	 * 保存上传返回的数据到新增数据表 .
	 */
	public void saveReturnedCustomers(List<Customer> returnedCustomers) {
		for (Customer customer : returnedCustomers) {
			// Inside the try, an exception from any step skips the steps after it. A failed insert
			// therefore keeps the old error log entry, and error adds a new one.
			if (customer != null) {
				try {
					icustomerService.insertReturnedCustomer(customer);
					icustomerService.modifySyncState(customer);
					errorLogService.deleteErrorLog(new ErrorLog(customer
							.getCode()));
				} catch (Exception e) {
					// 将失败原因写入日志表
					error(customer, e.getMessage(), ErrorCode.C1012);
				}
			}
		}
	}

	@Override
	protected void beforeExecute() throws Exception {
		// The constructor creates both SDK services without a token, so this must run before
		// jobDetail.
		setToken();
		notifyInitlized(true);
	}

	private void setToken() {
		customerService.setToken(token);
		customerTypeService.setToken(token);
	}

	@Override
	protected void afterExecute() throws Exception {
		notifyInitProcessWhenEnd();
	}

	/**
	 * The reason is written both to the logger and to the error log store, under the sync-customer
	 * type with the error code and its message.
	 */
	private void error(Customer customer, String errorReason, ErrorCode errorCode) {
		// 将错误原因写入日志
		logger.error(new StringBuilder(" 账号：")
				.append(currentAccount.getRealName()).append(ERROR_PREFIX)
				.append(customer.getCode()).append(",").append(customer.getName()).append(",  ").append(errorReason)
				.toString());
		// 将错误原因写入数据底层
		errorLogService.insertErrorLog(new ErrorLog(ErrorLog.SYNC_CUSTOMER,
				customer.getCode(), customer.getName(), errorReason,
				currentAccount.getRealName(), errorCode.getCode(), errorCode.getMessage()));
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

	private final String ERROR_PREFIX = "创建新的客户失败.";
	private final String NO_EXIST_CUSTOMERS_PROMPT = "无新增客户可以同步";
	private final String EXIST_CUSTOMERS_PROMPT = "同步开始，同步客户数据到易订货";
	private final String INITLIZE_SYNCHRONIZED_PROMPT = "初始化同步器，同步新增客户到易订货";
	private final String END_SYNCHRONIZED_PROMPT = "同步结束，已经同步客户到易订货";
}
