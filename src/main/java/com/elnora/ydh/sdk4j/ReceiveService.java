/*
 * Wraps the customer shipping-address endpoints. Each method builds a list of form parameters and
 * sends it through the inherited client to a path appended to the configured baseURL. The reply
 * becomes a Receive, a list of them, or a YDHResponse whose status is checked. Create and update
 * share one endpoint, and update only adds a check that an id is present. The query methods add
 * their id or code parameter only when it is not null, so the no-argument overloads send an empty
 * parameter list.
 */
package com.elnora.ydh.sdk4j;

import com.elnora.ydh.sdk4j.exception.YDHException;
import com.elnora.ydh.sdk4j.model.Receive;
import com.elnora.ydh.sdk4j.model.YDHResponse;
import com.elnora.ydh.sdk4j.util.YDHConfig;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 客户收货地址服务
 * 
 */
public class ReceiveService extends YDHService {
    private static final long serialVersionUID = 3321231200237418256L;

    /**
     * 创建(修改)收货地址
     * 
     * @param receive
     * @return Receive
     */
    public Receive createReceive(Receive receive) throws YDHException {
	// Each property that org.json finds through the Receive's getters becomes one string pair, and
	// all of them go out in a single POST.
	List<NameValuePair> params = new ArrayList<NameValuePair>();
	// 将对象转化为queryString格式
	JSONObject param = new JSONObject(receive);
	// Values are sent through toString, so a nested bean property goes as its JSON text and a
	// number such as 12 goes as "12".
	for (String key : param.keySet()) {
	    Object object = param.get(key);
	    if (object != null) {
		params.add(new BasicNameValuePair(key, object.toString()));
	    }
	}
	// The whole reply is handed to the Receive constructor, which does the parsing.
	return new Receive(
		client.post(YDHConfig.getValue("baseURL") + "customer/receive_create.json", params));
    }
    
    /**
     * 修改收货地址
     * 
     * @param receive
     * @return Receive
     */
    public Receive updateReceive(Receive receive) throws YDHException {
	// Only a null id is rejected, before any request; the object then goes unchanged to the same
	// create endpoint.
	if(receive.getId() == null){
	    throw new YDHException("ID is null");
	}
	return createReceive(receive);
    }

    /**
     * 通过ID删除收货地址
     * 
     * @param receiveId
     */
    public void deleteReceiveById(Long receiveId) throws YDHException {
	List<NameValuePair> params = new ArrayList<NameValuePair>();
	// A null receiveId throws NullPointerException here, before anything is sent.
	params.add(new BasicNameValuePair("id", receiveId.toString()));
	YDHResponse res = new YDHResponse(
		client.post(YDHConfig.getValue("baseURL") + "customer/receive_delete.json", params));
	// Any status other than 200 becomes a YDHException carrying the server message and status, so
	// success shows only as the absence of an exception.
	if (res.getStatusCode() != 200) {
	    throw new YDHException(res.getMessage(), res.getStatusCode());
	}
    }

    /**
     * 设置客户地址为默认
     * 
     * @param receiveId
     */
    public void setDefaultReceiveById(Long receiveId) throws YDHException {
	List<NameValuePair> params = new ArrayList<NameValuePair>();
	params.add(new BasicNameValuePair("id", receiveId.toString()));
	YDHResponse res = new YDHResponse(client.post(
		YDHConfig.getValue("baseURL") + "customer/receive_default_set.json", params));
	if (res.getStatusCode() != 200) {
	    // Same status rule as delete: only 200 counts as success.
	    throw new YDHException(res.getMessage(), res.getStatusCode());
	}
    }

    /**
     * 获取收货地址
     * 
     * @param receiveId
     * @return
     */
    public Receive getReceiveById(Long receiveId) throws YDHException {
	List<NameValuePair> params = new ArrayList<NameValuePair>();
	params.add(new BasicNameValuePair("id", receiveId.toString()));
	// Unlike create and delete, this uses GET, with the id sent as a parameter.
	return new Receive(client.get(YDHConfig.getValue("baseURL") + "customer/receive_detail.json",
		params));
    }

    /**
     * 获取客户默认地址
     * 
     * @param customerId
     * @return
     */
    public Receive getDefaultReceiveById(Long customerId) throws YDHException {
	List<NameValuePair> params = new ArrayList<NameValuePair>();
	// With a null customerId the list stays empty and the request carries no customer parameter.
	if (customerId != null)
	    params.add(new BasicNameValuePair("customerId", customerId.toString()));
	return new Receive(client.get(YDHConfig.getValue("baseURL") + "customer/receive_default.json",
		params));
    }

    /**
     * 获取当前客户默认客户地址
     * 
     * @return
     */
    public Receive getDefaultReceiveById() throws YDHException {
	// Delegating with null sends a request with no parameters.
	return getDefaultReceiveById(null);
    }

    /**
     * 通过用户标识获取默认地址
     * 
     * @param customerCode
     * @return
     */
    public Receive getDefaultReceiveByCode(String customerCode) throws YDHException {
	List<NameValuePair> params = new ArrayList<NameValuePair>();
	// Same endpoint as getDefaultReceiveById, but keyed by customerCode.
	if (customerCode != null)
	    params.add(new BasicNameValuePair("customerCode", customerCode));
	return new Receive(client.get(YDHConfig.getValue("baseURL") + "customer/receive_default.json",
		params));
    }
    
    /**
     * 获取当前token对应客户标识获取默认地址
     * 
     * @return
     */
    public Receive getDefaultReceiveByCode() throws YDHException {

	// Passes null to the id variant, so this sends exactly the same parameter-free request as
	// getDefaultReceiveById().
	return getDefaultReceiveById(null);
    }

    /**
     * 获取当前用户收货地址列表
     * 
     * @return
     */
    public List<Receive> getReceiveList() throws YDHException {
	// A null customerId means no customerId parameter is sent.
	return getReceiveList(null);
    }

    /**
     * 获取客户收货列表
     * 
     * @param customerId
     * @return
     */
    public List<Receive> getReceiveList(Long customerId) throws YDHException {
	List<NameValuePair> params = new ArrayList<NameValuePair>();
	if (customerId != null)
	    params.add(new BasicNameValuePair("customerId", customerId.toString()));
	// Receive.constructWapperList builds the list from the whole reply.
	return Receive.constructWapperList(client.get(YDHConfig.getValue("baseURL")
		+ "customer/receive_list.json", params));
    }
}
