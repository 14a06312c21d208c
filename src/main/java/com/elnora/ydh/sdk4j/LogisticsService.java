/*
 * Sends warehouse and shipping actions for orders: it marks stock as out of storage, records a
 * delivery, signs for and discards a logistics bill, and lists bills by order number. Every
 * outStorage overload ends in outStorage(Logistics, details), which builds the form fields; the
 * string overloads fill only the order number and new bill number. Dates go through the shared df
 * formatter under a lock on df.
 */
package com.elnora.ydh.sdk4j;

import com.elnora.ydh.sdk4j.exception.YDHException;
import com.elnora.ydh.sdk4j.model.Logistics;
import com.elnora.ydh.sdk4j.util.YDHConfig;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;

public class LogisticsService extends YDHService {

	private static final long serialVersionUID = 7973451366586880749L;

	public void outStorage(Logistics logistics) throws YDHException {

		outStorage(logistics, null);
	}
	
	public void outStorage(Logistics logistics, List<Logistics.LogisticsParam> details) throws YDHException {

		List<NameValuePair> params = new ArrayList<NameValuePair>();

		// Only fields read from the Logistics object are sent. The bill number travels as
		// "newBillNum", and sendDate is left out when no deliver time is set.
		params.add(new BasicNameValuePair("orderNum", logistics.getOrderNum()));
		params.add(new BasicNameValuePair("sendNumber", logistics.getSendNumber()));

		if (logistics.getDeliverTime() != null) {
			synchronized (df) {
				params.add(new BasicNameValuePair("sendDate", df.format(logistics.getDeliverTime())));
			}
		}
		params.add(new BasicNameValuePair("newBillNum", logistics.getBillNum()));

		if (details != null) {
			// Each detail is serialised to JSON through its getters, and the whole list is sent as
			// one "billEntries" field. With null details the field is omitted.
			params.add(new BasicNameValuePair("billEntries", new JSONArray(details).toString()));
		}
		client.post(YDHConfig.getValue("baseURL") + "logistics/outStorage.json", params);
	}

	public void outStorage(String orderNum) throws YDHException {

		outStorage(orderNum, null, null);
	}

	public void outStorage(String orderNum, String newbillNum) throws YDHException {

		outStorage(orderNum, newbillNum, null);
	}

	public void outStorage(String orderNum, List<Logistics.LogisticsParam> details)
			throws YDHException {

		outStorage(orderNum, null, details);
	}

	public void outStorage(String orderNum, String newbillNum,
			List<Logistics.LogisticsParam> details) throws YDHException {
		// A fresh Logistics carries only the order number and new bill number into the main
		// overload.
		Logistics param = new Logistics();
		param.setBillNum(newbillNum);
		param.setOrderNum(orderNum);
		outStorage(param, details);
	}

	public void deliver(String billNum, String sendNumber, Date sendDate,
			String sendCompanyCode) throws YDHException {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("billNum", billNum));
		params.add(new BasicNameValuePair("sendNumber", sendNumber));
		// The formatter is locked so that concurrent calls format one at a time. Unlike
		// outStorage, this method formats sendDate unconditionally.
		synchronized (df) {
			params.add(new BasicNameValuePair("sendDate", df.format(sendDate)));
		}
		params.add(new BasicNameValuePair("sendCompanyCode", sendCompanyCode));
		client.post(YDHConfig.getValue("baseURL") + "logistics/deliver.json",
				params);
	}
	
	public Logistics signLogisticsBill(String billNum) throws YDHException {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("billNum", billNum));
		// Signing returns the bill as the server reports it in the post response.
		return new Logistics(client.post(YDHConfig.getValue("baseURL") + "logistics/sign_logisticsBill.json",
				params));
	}
	
	public List<Logistics> getLogisticsByOrderNum(String orderNum) throws YDHException {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("orderNum", orderNum));
		return Logistics.constructWapperList(client.get(YDHConfig.getValue("baseURL") + "logistics/query_logisticsBill.json",
				params));
	}
	
	public void discardBill(String billNum, String remark) throws YDHException {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// A null or empty bill number is rejected locally before any request; the remark is sent
		// as given.
		if (billNum == null || "".equals(billNum)) {
			throw new YDHException("billNum is null");
		} else {
			params.add(new BasicNameValuePair("billNum", billNum));
			params.add(new BasicNameValuePair("remark", remark));
			client.post(YDHConfig.getValue("baseURL") + "logistics/discard_bill.json",
					params);
		}
	}
}
