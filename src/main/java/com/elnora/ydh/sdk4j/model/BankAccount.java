/*
 * Maps one bank account record from JSON into a model holding an id, bank name, account holder
 * name, account number and type. An instance comes from a Response, which goes to the superclass
 * before its JSON body is parsed, from a JSONObject parsed on its own, or empty for use with
 * setters. constructWapper passes the class token to ItemWapperFactory to build the wrapper.
 */
package com.elnora.ydh.sdk4j.model;

import com.elnora.ydh.sdk4j.exception.YDHException;
import com.elnora.ydh.sdk4j.http.Response;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class BankAccount extends YDHResponse implements Serializable {

	private static final long serialVersionUID = -7444084265680012929L;

	/**
	 * 持久标示
	 */
	private Long id;

	/**
	 * 开户银行名称
	 */
	private String bankName;

	/**
	 * 开户名
	 */
	private String bankAccountName;

	/**
	 * 银行帐户
	 */
	private String bankAccount;

	/**
	 * 类型
	 */
	private String type;
	
	/**
	 * 构造响应
	 * 
	 * @param res
	 * @return
	 * @throws YDHException
	 */
	public static ItemWapper<BankAccount> constructWapper(Response res) throws YDHException {
		return new ItemWapperFactory<BankAccount>().constructWapper(BankAccount.class, res);
	}

	/**
	 * 构造响应
	 * 
	 * @param res
	 * @throws YDHException
	 */
	private void construct(JSONObject res) throws YDHException {
		// All five keys are required, because getLong and getString throw JSONException when one
		// is absent. Fields are assigned in order, so a record lacking type fails after id and the
		// names are already filled. Either catch rethrows as YDHException with the raw JSON
		// appended to the message, so the bad payload shows in the error text.
		try {
			id = res.getLong("id");
			bankName = res.getString("bankName");
			bankAccountName = res.getString("bankAccountName");
			bankAccount = res.getString("bankAccount");
			type = res.getString("type");
		} catch (JSONException je) {
			throw new YDHException(je.getMessage() + ":" + res.toString(), je);
		} catch (Exception e) {
			throw new YDHException(e.getMessage() + ":" + res.toString(), e);
		}
	}

	public BankAccount() {
	}

	public BankAccount(Response res) throws YDHException {
		super(res);
		construct(res.asJSONObject());
	}

	public BankAccount(JSONObject res) throws YDHException {
		construct(res);
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getBankName() {
		return bankName;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

	public String getBankAccount() {
		return bankAccount;
	}

	public void setBankAccount(String bankAccount) {
		this.bankAccount = bankAccount;
	}

	public String getBankAccountName() {
		return bankAccountName;
	}

	public void setBankAccountName(String bankAccountName) {
		this.bankAccountName = bankAccountName;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

}
