/*
 * Reads customer balance rows from a K3 Cloud report, keeps the rows marked 小计 as FundFlow
 * records, matches each to a customer id and uploads them through the SDK FundFlowService in
 * batches of up to 100. jobDetail runs the steps in order: load, stop with a no-data prompt if
 * empty, drop flows whose code matches no customer, report counts, then upload. The fundFlows
 * field is the shared state, and checkCustomerIdParam replaces it with the filtered list. As a
 * result, totalCount and the batches cover only matched flows. beforeExecute hands the same token
 * to both SDK services.
 */
package com.elnora.ydh.exchange.job;

import com.elnora.ydh.exchange.policy.FundFlowPolicy;
import com.elnora.ydh.exchange.service.api.IFundFlowService;
import com.elnora.ydh.exchange.util.ErrorCode;
import com.elnora.ydh.exchange.util.PropertiesConfig;
import com.elnora.ydh.sdk4j.CustomerService;
import com.elnora.ydh.sdk4j.FundFlowService;
import com.elnora.ydh.sdk4j.exception.YDHException;
import com.elnora.ydh.sdk4j.model.Customer;
import com.elnora.ydh.sdk4j.model.ErrorLog;
import com.elnora.ydh.sdk4j.model.FundFlow;
import com.elnora.ydh.sdk4j.model.ItemWapper;
import com.elnora.ydh.sdk4j.model.Paging;
import com.elnora.ydh.sdk4j.model.SyncRecord;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletContextListener;

import kingdee.bos.webapi.client.K3CloudApiClient;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

public class FundFlowJob extends AbstractJob {

	private FundFlowService fundFlowService;

	private IFundFlowService ifundFlowService;

	private List<FundFlow> fundFlows = null;
	
	private FundFlowPolicy fundFlowPolicy;

	private CustomerService customerService;
	
	/**
	 * Logged under the ServletContextListener category rather than this class's name.
	 */
	private static final Log LOG = LogFactory.getLog(ServletContextListener.class);
	
	private PropertiesConfig propertiesConfig = PropertiesConfig.getInstance();

	public FundFlowJob() {
		this.fundFlowService = new FundFlowService();
		this.customerService = new CustomerService();
	}

	@Override
	@Transactional(readOnly = false, propagation = Propagation.REQUIRED)
	protected void jobDetail() throws Exception {
		findFundFlows();
		if (fundFlowIsNotExist()) {
			notExistError();
			notifySynchroinzedCount();
			return;
		}
		// Runs before the counts are reported, so totalCount and the synchronized count reflect
		// only flows that matched a customer. If every flow is dropped, syncFundFlow still runs
		// and sends nothing.
		this.checkCustomerIdParam();
		notifySynchroinzedCount();
		setTotalCount();
		syncFundFlow();
	}

	/**
	 * Logs in with the configured k3_dbid, k3_username and k3_password, then runs the ARAP summary
	 * report method with k3_org_num as its only argument. fundFlows is reset to an empty list
	 * first. A failed login or a query exception is only logged, leaving whatever rows were added
	 * before it, so jobDetail may take the no-data path.
	 */
	private void findFundFlows() throws Exception {
		// 从ERP查询需要同步的客户资金账户数据
		fundFlows = new ArrayList<FundFlow>();
		//通过传递的配置文件参数构建调用对象，同时实现登陆认证
		 String url = propertiesConfig.get("k3_url");
		 K3CloudApiClient  kisClient = new K3CloudApiClient(url);
	     String paramJson = propertiesConfig.get("k3_org_num");
	     
	     String dbid = propertiesConfig.get("k3_dbid"); String username =
	     propertiesConfig.get("k3_username"); String password =
	     propertiesConfig.get("k3_password");

	     boolean login = kisClient.login(dbid, username, password, 2052);
	    	     if (login) {
	    	     try { Object resultSet = kisClient.execute(
	    		 "Kingdee.K3.FIN.App.Core.WebAPI.ARAPSumWebAPI.GetReportTableName,Kingdee.K3.FIN.App.Core"
	    		  	,
	    		  	  new Object[] { paramJson}, Object.class );   
	    		  	  // The result is cast to a list of LinkedHashMap rows; any other shape throws
	    		  	  // a ClassCastException that the catch below logs.
	    		  	  if(resultSet != null){
	    		  	 List<Object> list=(ArrayList)resultSet;
	    		  	 if(list!=null && list.size()>0){
	    		  		 for(Object obj:list){
	    		  			 Map<String,Object> map=(LinkedHashMap<String, Object>)obj;
	    		  			 String contactUnitName=(String)map.get("FCONTACTUNITNAME");
	    		  			 if(StringUtils.isNotBlank(contactUnitName)){
	    		  				 // indexOf > 0 keeps names where 小计 appears after the first
	    		  				 // character, so a name starting with it is skipped. Each kept row
	    		  				 // becomes one flow with the fleftamountfor amount, the
	    		  				 // fcontactunitnumber code and attribute code 0001. A missing
	    		  				 // amount fails on unboxing and ends the loop in the catch.
	    		  				 if(contactUnitName.indexOf("小计")>0){
	    		  					 FundFlow fundFlow=new FundFlow();
	    		  					 Double money=(Double)map.get("fleftamountfor");
	    		  					 fundFlow.setMoney(BigDecimal.valueOf(money)); 
	    		  					 fundFlow.setCustomerCode((String)map.get("fcontactunitnumber"));
	    		  					 fundFlow.setFundAccountAttributeCode("0001");
	    		  					 fundFlows.add(fundFlow);
	    		  				 }
	    		  			 }
	    		  		
	    		  		 }
	    		  		 
	    		  	 }
					 }
					 
	    	     } catch (Exception e){
	    	    	 LOG.info("资金信息查询出错！"+"    "+e.getMessage());
	    	    	 e.printStackTrace(); 
	    	     }
	    	     } else { 
	    	    LOG.info( "K3Cloud 登录失败！"+"   账号："+"sampleuser"); }
	}

	/**
	 * Builds a FundFlow with the given attribute code and, when strDate is non-empty, a flow time
	 * parsed as yyyy-MM-dd HH:mm:ss. A bad date is logged, and the flow is returned without a
	 * time.
	 */
	private FundFlow buildParamFundFlow(String code, String strDate) {
		FundFlow paramFundFlow = new FundFlow();
		try {
			paramFundFlow.setFundAccountAttributeCode(code);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			if (strDate != null && !strDate.equals("")) {
				paramFundFlow.setFlowTime(sdf.parse(strDate));
			}
		} catch (ParseException e) {
			logger.error("同步起始时间格式有误：" + e.getMessage());
			e.printStackTrace();
		}
		return paramFundFlow;
	}

	@Override
	protected void setTotalCount() {
		totalCount = fundFlows.size();
	}

	@Override
	protected int synchroinzedCount() {
		return fundFlows == null ? 0 : fundFlows.size();
	}

	private boolean fundFlowIsNotExist() {
		return fundFlows == null || fundFlows.size() == 0 ? true : false;
	}

	/**
	 * Loads every customer page, then copies the id of the customer whose code equals each flow's
	 * code; if several match, the last one wins. Flows left with a null or 0 id are logged under
	 * C1014 and dropped. If loading customers throws, the exception is only printed, no ids are
	 * set, and every flow without a preset id is dropped.
	 */
	private void checkCustomerIdParam() {
		List<Customer> existCustomers = null;
		try {
			existCustomers = findExistCustomers();
		} catch (YDHException e) {
			e.printStackTrace();
		}
		List<FundFlow> filteredFundFlow = new ArrayList<FundFlow>();
		for (FundFlow fundFlow : fundFlows) {
			String customerCode = fundFlow.getCustomerCode();
			if (existCustomers != null && existCustomers.size() > 0) {
				for (Customer customer : existCustomers) {
					if (customerCode != null && customerCode.equals(customer.getCode())) {
						fundFlow.setCustomerId(customer.getId());
					}
				}
			}

			if (fundFlow.getCustomerId() != null && fundFlow.getCustomerId() != 0L) {
				filteredFundFlow.add(fundFlow);
			} else {
				error(ErrorCode.C1014.getMessage(), fundFlow, ErrorCode.C1014);
			}
		}
		this.fundFlows = filteredFundFlow;
	}

	/**
	 * Sends at most 100 flows per syncFundFlow call. A YDHException on one batch is logged under
	 * C1014 with an empty FundFlow, is not counted as a success, and the next batch still runs.
	 */
	private void syncFundFlow() {
		List<List<FundFlow>> divisionFundsFlows = divisionFundFlows();
		if (divisionFundsFlows != null && divisionFundsFlows.size() > 0) {
			for (List<FundFlow> syncFundFlows : divisionFundsFlows) {
				try {
					if (syncFundFlows != null && syncFundFlows.size() > 0) {
						for (FundFlow f : syncFundFlows) {
							LOG.info("要同步的资金数据："+"  customerCode -- "+f.getCustomerCode()+"  ,customerID  --  "+f.getCustomerId()+"  ,accountCode -- "+f.getFundAccountAttributeCode()+" ,money -- "+f.getMoney());
						}
						LOG.info("资金余额同步数据集："+syncFundFlows.size());
						
						// The returned status is only logged; any return without an exception
						// counts the whole batch as successful.
						int status=this.fundFlowService.syncFundFlow(syncFundFlows);
						LOG.info("资金余额同步成功。"+status);
						this.successCount += syncFundFlows.size();
					}
				} catch (YDHException e) {
					e.printStackTrace();
					error(e.getMessage(), new FundFlow(), ErrorCode.C1014);
				}
				
			}
		}
	}

	/**
	 * Splits fundFlows into lists of 100. For example, 250 flows give 100, 100 and 50. Exactly 200
	 * give 100, 100 and an empty tail, which syncFundFlow skips. 99 or fewer, zero included, go
	 * through as the same list in a single batch.
	 */
	private List<List<FundFlow>> divisionFundFlows() {
		List<List<FundFlow>> totals = new ArrayList<List<FundFlow>>();
		int devision = 100;
		int totalCount = fundFlows.size();
		if (totalCount < devision) {
			totals.add(fundFlows);
		} else {
			int divisionCount = totalCount / devision;
			for (int i = 1; i <= divisionCount; i++) {
				List<FundFlow> subList = new ArrayList<FundFlow>();
				for (int index = (i - 1) * devision; index < i * devision; index++) {
					subList.add(fundFlows.get(index));
				}
				totals.add(subList);
			}
			int rest = totalCount - (divisionCount * devision);
			List<FundFlow> restFundFlows = new ArrayList<FundFlow>();
			for (int j = 0; j < rest; j++) {
				restFundFlows.add(fundFlows.get((divisionCount * devision) + j));
			}
			totals.add(restFundFlows);
		}
		return totals;
	}

	/**
	 * Requests pages from 1 upward until findCustomers returns null, which happens when a page is
	 * empty or beyond the reported total page count. A YDHException on any page aborts the whole
	 * load.
	 */
	private List<Customer> findExistCustomers() throws YDHException {
		List<Customer> existCustomers = new ArrayList<Customer>();
		List<Customer> customers;
		int currentPage = 0;
		while (true) {
			currentPage++;
			customers = findCustomers(currentPage);
			if (customers != null && customers.size() > 0)
				existCustomers.addAll(customers);
			else {
				break;
			}
		}

		return existCustomers;
	}

	private List<Customer> findCustomers(int page) throws YDHException {
		ItemWapper<Customer> wapperedCustomers = this.customerService.getCustomerList(new Paging(page));

		List<Customer> customers = null;
		if (wapperedCustomers != null && wapperedCustomers.getItems() != null && wapperedCustomers.getItems().size() > 0
				&& page <= wapperedCustomers.getTotalPage()) {
			customers = wapperedCustomers.getItems();
		}
		return customers;
	}

	@Override
	protected void beforeExecute() throws Exception {
		setToken();
		notifyInitlized(false);
	}

	/**
	 * Writes the reason to the logger and a SYNC_FUNDFLOW error log keyed by the flow's customer
	 * code, with the code and message of errorCode. For a batch failure, the customer code comes
	 * from an empty FundFlow.
	 */
	private void error(String errorReason, FundFlow fundflow, ErrorCode errorCode) {
		logger.error(new StringBuilder("账号：").append(this.currentAccount.getRealName()).append("  同步资金失败：")
				.append(errorReason).toString());
		this.errorLogService
				.insertErrorLog(new ErrorLog(ErrorLog.SYNC_FUNDFLOW, fundflow.getCustomerCode(), "资金同步失败", errorReason,
						this.currentAccount.getRealName(), errorCode.getCode(), errorCode.getMessage()));
	}

	private void setToken() {
		this.fundFlowService.setToken(this.token);
		this.customerService.setToken(this.token);
	}

	@Override
	protected void afterExecute() throws Exception {
		notifyInitProcessWhenEnd();
	}

	public FundFlowPolicy getFundFlowPolicy() {
		return fundFlowPolicy;
	}

	public void setFundFlowPolicy(FundFlowPolicy fundFlowPolicy) {
		this.fundFlowPolicy = fundFlowPolicy;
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

	public IFundFlowService getIfundFlowService() {
		return ifundFlowService;
	}

	public void setIfundFlowService(IFundFlowService ifundFlowService) {
		this.ifundFlowService = ifundFlowService;
	}

	@Override
	protected void setModuleId() {
		this.syncRecord.setModuleId(SyncRecord.SYNC_FUND);
	}

	private final String NO_EXIST_PROMPT = "无新增资金余额可以同步";
	private final String EXIST_PROMPT = "同步开始，同步资金余额数据到易订货";
	private final String INITLIZE_SYNCHRONIZED_PROMPT = "初始化同步器，同步资金余额到易订货";
	private final String END_SYNCHRONIZED_PROMPT = "同步结束，已经同步资金余额到易订货";

}
