/*
 * Copies every customer held by the remote customer service into the local returned-customer
 * store. It reads the remote list page by page after clearing the store. Each saved customer has
 * its existed status updated and its error log entry removed. If the configuration switch
 * "delete_repeated_customer_trigger" is "on", each page pass also deletes, on the remote side, the
 * customers that findExistedCustomers returns. The wapperedCustomers field holds the most recently
 * fetched page, and synchroinzedCount reads its total. afterExecute asks QuartzJobManager to pause
 * the "customerExistedTrigger" trigger.
 */
package com.elnora.ydh.exchange.job;

import com.elnora.ydh.exchange.policy.CustomerTypePolicy;
import com.elnora.ydh.exchange.service.api.ICustomerService;
import com.elnora.ydh.exchange.util.PropertiesConfig;
import com.elnora.ydh.exchange.util.QuartzJobManager;
import com.elnora.ydh.sdk4j.CustomerService;
import com.elnora.ydh.sdk4j.exception.YDHException;
import com.elnora.ydh.sdk4j.model.Customer;
import com.elnora.ydh.sdk4j.model.ErrorLog;
import com.elnora.ydh.sdk4j.model.ItemWapper;
import com.elnora.ydh.sdk4j.model.Paging;
import com.elnora.ydh.sdk4j.model.SyncRecord;

import java.util.List;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * 查询已经存在的客户任务执行类
 * 
 */
public class CustomerExistedJob extends AbstractJob {

	private CustomerService customerService;
	private CustomerTypePolicy typePolicy;
	private ICustomerService icustomerService;
	/**
	 * Overwritten by each fetch; after the loop it holds the page that ended the loop, which may
	 * be null.
	 */
	private ItemWapper<Customer> wapperedCustomers = null;
	private PropertiesConfig config = PropertiesConfig.getInstance();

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
	 * 初始化 CustomerService
	 */
	public CustomerExistedJob() {
		customerService = new CustomerService();
	}

	@Override
	@Transactional(readOnly = false, propagation = Propagation.REQUIRED)
	protected void jobDetail() throws Exception {
		// 清空返回的数据
		icustomerService.cleanReturnedCustomers();

		// Pages are numbered from 1 because the counter is incremented before the first fetch.
		int currentPage = 0;
		while (true) {
			currentPage++;
			// The loop stops on a null or empty page, or when the page number passes totalPage.
			// With totalPage 3, pages 1 to 3 are processed and page 4 stops it.
			boolean hasResult = findCustomers(currentPage);
			if (!hasResult) {
				break;
			}
			notifySynchroinzedCount();

			// totalCount adds up every fetched item, while successCount counts only the customers
			// that saved without error.
			totalCount += wapperedCustomers.getItems().size();

			saveReturnedCustomer();
			// The configuration is read again on every page pass.
			if (isDeleteTriggerOn()) { // 总开关
				// 删除已经存在的客户,每获取一次客户数据则直接删除客户信息
				delectCustomer();
			}
		}
		// 当存在的客户数据不存在的时候，则向任务表写入一条错误日志
		notExistError();
		notifySynchroinzedCount();
	}

	public boolean isDeleteTriggerOn() {
		String flag = config.get("delete_repeated_customer_trigger");
		// Only the exact, case-sensitive value "on" enables deletion; a missing key disables it.
		if (flag != null && flag.equals("on")) {
			return true;
		} else {
			return false;
		}

	}

	/**
	 * 获取易订货指定页的客户数据
	 * 
	 * @param page
	 *            当前页码
	 * @throws YDHException
	 */
	private boolean findCustomers(int page) throws YDHException {
		wapperedCustomers = getWapperedCustomers(page);
		boolean status = false;

		if (wapperedCustomers == null
				|| wapperedCustomers.getItems() == null
				|| wapperedCustomers.getItems().size() <= 0) {
			status = false;
		} else {
			// A non-empty page numbered beyond totalPage still counts as no result.
			if (page <= wapperedCustomers.getTotalPage()) {
				status = true;
			}
		}
		return status;
	}

	/**
	 * 根据 page 获取 ItemWapper<Customer>
	 * 
	 * @throws YDHException
	 */
	private ItemWapper<Customer> getWapperedCustomers(int page)
			throws YDHException {
		return customerService.getCustomerList(new Paging(page));
	}

	/**
	 * 将返回的客户的数据，先向新增表写，并修改同步状态，然后删除错误的日志
	 */
	private void saveReturnedCustomer() {
		List<Customer> customers = wapperedCustomers.getItems();
		for (Customer customer : customers) {
			try {
				icustomerService.insertReturnedCustomer(customer);
				icustomerService.modifyExistedStatus(customer);
				errorLogService.deleteErrorLog(new ErrorLog(customer.getCode()));
				// Incremented only after the insert, status update and error log removal have all
				// succeeded.
				successCount++;
			} catch (Exception e) {
				error(customer, e.getMessage()); // 向日志写入错误信息
			}
		}

	}

	/**
	 * 删除客户
	 */
	public void delectCustomer() {
		List<Customer> customers = icustomerService.findExistedCustomers();
		if (customers == null || customers.size() <= 0) {
			return;
		}
		for (Customer customer : customers) {
			try {
				// Waits one second before each delete, so 50 customers take at least 50 seconds.
				// If the sleep is interrupted, that customer is not deleted and no error log entry
				// is written.
				Thread.sleep(1000);
				customerService.deleteCustomerById(customer.getId());
			} catch (InterruptedException e1) {
				e1.printStackTrace();

			} catch (YDHException e) {
				e.printStackTrace();


				error(customer, new StringBuilder("删除客户信息错误：").append(
						e.getMessage()).toString());
			}
		}
	}

	/**
	 * 客户的数量
	 */
	@Override
	protected int synchroinzedCount() {
		// The remote total from the last fetched page, narrowed to int; 0 when nothing was
		// fetched.
		return wapperedCustomers == null ? 0 : (int) wapperedCustomers
				.getTotalCount();
	}

	/**
	 * 保存上传返回的数据到新增数据表
	 */
	public void saveReturnedCustomers(List<Customer> returnedCustomers) {
		for (Customer customer : returnedCustomers) {
			if (customer != null) {
				try {
					// Only inserts the customer, without the status update or error log removal
					// done in saveReturnedCustomer.
					icustomerService.insertReturnedCustomer(customer);
				} catch (Exception e) {
					// 将失败原因写入日志表
					error(customer, e.getMessage());
				}
			}
		}
	}

	/**
	 * 在任务执行初始化时设置 token
	 */
	@Override
	protected void beforeExecute() throws Exception {
		setToken();
		notifyInitlized(false);
	}

	/**
	 * 设置 tokens
	 */
	private void setToken() {
		customerService.setToken(token);
	}

	/**
	 * 结束任务，任务状态设置为不可用
	 */
	@Override
	protected void afterExecute() throws Exception {
		notifyInitProcessWhenEnd();
		// Pauses the trigger named "customerExistedTrigger" after the end notification.
		QuartzJobManager.pauseJob("customerExistedTrigger", null);
	}

	/**
	 * The logger line carries the account, prefix, code and name but not the reason, which is
	 * stored only in the error log record.
	 */
	private void error(Customer customer, String errorReason) {
		// 将错误原因写入日志
		logger.error(new StringBuilder(" 账号：")
				.append(currentAccount.getRealName()).append(ERROR_PREFIX)
				.append(customer.getCode()).append(", ")
				.append(customer.getName()).toString());
		// 将错误原因写入数据底层
		errorLogService.insertErrorLog(new ErrorLog(ErrorLog.SYNC_CUSTOMER,
				customer.getCode(), customer.getName(), errorReason,
				currentAccount.getRealName()));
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

	private final String ERROR_PREFIX = "查询已存在的客户失败.";
	private final String NO_EXIST_CUSTOMERS_PROMPT = "无存在的客户数据可以同步";
	private final String EXIST_CUSTOMERS_PROMPT = "同步开始，同步已存在客户数据状态到ERP";
	private final String INITLIZE_SYNCHRONIZED_PROMPT = "初始化同步器，同步已存在客户数据到ERP";
	private final String END_SYNCHRONIZED_PROMPT = "同步结束，同步已存在客户到ERP";
}
