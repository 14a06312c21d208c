/*
 * Holds one fund flow entry parsed from JSON: serial, order and payment numbers, account and
 * flow-sign references, flow type, status, amount, resulting balance, the customer's code and id,
 * and three timestamps. construct is the single parse path, reached from both the Response and
 * JSONObject constructors. It mixes required keys, which throw, with optional ones, which take
 * defaults, and any parse failure surfaces as a YDHException carrying the raw JSON. getFlowTimeStr
 * derives display text from flowTime on each call, and constructWapper hands wrapper building to
 * ItemWapperFactory.
 */
package com.elnora.ydh.sdk4j.model;

import com.elnora.ydh.sdk4j.exception.YDHException;
import com.elnora.ydh.sdk4j.http.Response;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class FundFlow extends YDHResponse implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * 流水号
	 */
	private String serialNo;

	private Long customerId;
	
	private String customerCode;
	
	private Long fundAccountId;
	
	private String orderNum;
	
	private String paymentNo;
	
	/**
	 * 资金标志ID
	 */
	private Long flowSignId;
	
	/**
	 * 资金标志名称
	 */
	private String flowSignName;
	
	/**
	 * 资金流类型
	 */
	private String flowType;
	
	private String status;
	
	/**
	 * 交易金额
	 */
	private BigDecimal money;
	
	/**
	 * 账户余额
	 */
	private BigDecimal accountBalance;
	
	/**
	 * 交易时间
	 */
	private Date flowTime;
	
	/**
	 * Display text for flowTime. getFlowTimeStr regenerates it whenever flowTime is set.
	 */
	private String flowTimeStr;
	
	private Date createTime;

    private Date modifyTime;
    
    private String fundAccountAttributeCode;
    
    
	private void construct(JSONObject res) throws YDHException {
		try {
			// serialNo, orderNum and paymentNo are optional, and optString stores an empty string
			// for a missing key.
			this.serialNo = res.optString("serialNo");
			this.setOrderNum(res.optString("orderNum"));
			this.setPaymentNo(res.optString("paymentNo"));
			// optLong returns 0 when the key is absent, so a missing fundAccountId or flowSignId
			// reads as 0, never null.
			this.fundAccountId = res.optLong("fundAccountId");
			this.flowSignId = res.optLong("flowSignId");
			// These three strings are required; a missing one throws and aborts the parse.
			this.flowSignName = res.getString("flowSignName");
			this.flowType = res.getString("flowType");
			this.status = res.getString("status");
			// money and accountBalance are required, and a missing one throws. Each keeps the
			// decimal text as sent.
			this.money = res.getBigDecimal("money");
			this.accountBalance = res.getBigDecimal("accountBalance");
			// The nested customer object is required, and getJSONObject throws if it is absent.
			// Inside it, code and id are optional and default to an empty string and 0.
			this.customerCode = res.getJSONObject("customer").optString("code");
			this.customerId = res.getJSONObject("customer").optLong("id");
			// All three timestamps are optional. optString passes an empty string to parse when a
			// key is missing.
			this.flowTime = parse(res.optString("flowTime"));
			this.createTime = parse(res.optString("createTime"));
			this.modifyTime = parse(res.optString("modifyTime"));
			this.fundAccountAttributeCode = res.optString("fundAccountAttributeCode");
		} catch (JSONException je) {
			throw new YDHException(je.getMessage() + ":" + res.toString(), je);
		} catch (Exception e) {
			throw new YDHException(e.getMessage() + ":" + res.toString(), e);
		}
	}

	public Long getFundAccountId() {
		return fundAccountId;
	}

	public void setFundAccountId(Long fundAccountId) {
		this.fundAccountId = fundAccountId;
	}

	public Long getFlowSignId() {
		return flowSignId;
	}

	public void setFlowSignId(Long flowSignId) {
		this.flowSignId = flowSignId;
	}

	public String getFlowSignName() {
		return flowSignName;
	}

	public void setFlowSignName(String flowSignName) {
		this.flowSignName = flowSignName;
	}

	public String getFlowType() {
		return flowType;
	}

	public void setFlowType(String flowType) {
		this.flowType = flowType;
	}

	public BigDecimal getMoney() {
		return money;
	}

	public void setMoney(BigDecimal money) {
		this.money = money;
	}


	public String getFundAccountAttributeCode() {
		return fundAccountAttributeCode;
	}

	public void setFundAccountAttributeCode(String fundAccountAttributeCode) {
		this.fundAccountAttributeCode = fundAccountAttributeCode;
	}

	public String getSerialNo() {
		return serialNo;
	}

	public void setSerialNo(String serialNo) {
		this.serialNo = serialNo;
	}

	/**
	 * 构造响应
	 * 
	 * @param res
	 * @return
	 * @throws YDHException
	 */
	public static ItemWapper<FundFlow> constructWapper(Response res)
			throws YDHException {
		return new ItemWapperFactory<FundFlow>()
				.constructWapper(FundFlow.class, res);
	}

	/**
	 * Only the implicit no-argument superclass constructor runs, so the Response itself is not
	 * handed up; its JSON body is parsed right away.
	 */
	public FundFlow(Response res) throws YDHException {
		construct(res.asJSONObject());
	}

	public FundFlow(JSONObject res) throws YDHException {
		construct(res);
	}

	public FundFlow() {
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public Long getCustomerId() {
		return customerId;
	}

	public void setCustomerId(Long customerId) {
		this.customerId = customerId;
	}

	public String getCustomerCode() {
		return customerCode;
	}

	public void setCustomerCode(String customerCode) {
		this.customerCode = customerCode;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public Date getModifyTime() {
		return modifyTime;
	}

	public void setModifyTime(Date modifyTime) {
		this.modifyTime = modifyTime;
	}

	public BigDecimal getAccountBalance() {
		return accountBalance;
	}

	public void setAccountBalance(BigDecimal accountBalance) {
		this.accountBalance = accountBalance;
	}

	public Date getFlowTime() {
		return flowTime;
	}

	public void setFlowTime(Date flowTime) {
		this.flowTime = flowTime;
	}
	
	public String getFlowTimeStr() {
		// When flowTime is set, this overwrites any value given through setFlowTimeStr, using a
		// 24-hour pattern with seconds in the JVM default time zone. A new SimpleDateFormat is
		// made per call because the class is not thread-safe. With flowTime null, the stored
		// string is returned as it was set.
		if(flowTime != null){
			SimpleDateFormat sdf = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss" );
			this.flowTimeStr = sdf.format(this.flowTime);
		}
		return flowTimeStr;
	}

	public void setFlowTimeStr(String flowTimeStr) {
		this.flowTimeStr = flowTimeStr;
	}

	public String getPaymentNo() {
		return paymentNo;
	}

	public void setPaymentNo(String paymentNo) {
		this.paymentNo = paymentNo;
	}

	public String getOrderNum() {
		return orderNum;
	}

	public void setOrderNum(String orderNum) {
		this.orderNum = orderNum;
	}

}
