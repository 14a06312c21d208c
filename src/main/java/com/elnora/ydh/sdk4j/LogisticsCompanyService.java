/*
 * Wraps the logistics company endpoints: it creates, deletes and looks up a company either by its
 * code or by its numeric id, and lists companies page by page. Create and list parse the response
 * into a list of LogisticsCompany, a lookup builds a single one, and deletes only check the status
 * code. Each overload pair differs only in which form field it fills.
 */
package com.elnora.ydh.sdk4j;

import com.elnora.ydh.sdk4j.exception.YDHException;
import com.elnora.ydh.sdk4j.model.LogisticsCompany;
import com.elnora.ydh.sdk4j.model.Paging;
import com.elnora.ydh.sdk4j.model.YDHResponse;
import com.elnora.ydh.sdk4j.util.YDHConfig;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class LogisticsCompanyService extends YDHService {

	private static final long serialVersionUID = 3321231200237418256L;

	public List<LogisticsCompany> createLogisticsCompany(String code) throws YDHException{
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// The code overloads send the value under "codes" for create and delete, but under "code"
		// for lookup.
		params.add(new BasicNameValuePair("codes", code));
		return LogisticsCompany.constructWapperList(client.post(YDHConfig.getValue("baseURL") + "logistics/create_logisticsCompany.json", params));
	}
	
	public List<LogisticsCompany> createLogisticsCompany(Long logisticsId) throws YDHException{
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// A null id throws NullPointerException here, before any request is made.
		params.add(new BasicNameValuePair("ids", logisticsId.toString()));
		return LogisticsCompany.constructWapperList(client.post(YDHConfig.getValue("baseURL") + "logistics/create_logisticsCompany.json", params));
	}
	
	public void deleteLogisticsCompany(Long logisticsId) throws YDHException{
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("ids", logisticsId.toString()));
		YDHResponse res = new YDHResponse(client.post(YDHConfig.getValue("baseURL") + "logistics/delete_logisticsCompany.json", params));
		// Delete returns nothing on success. Any status other than 200 is raised as a YDHException
		// with the server's message and code.
		if (res.getStatusCode() != 200) {
			throw new YDHException(res.getMessage(), res.getStatusCode());
		}
	}
	
	public void deleteLogisticsCompany(String code) throws YDHException{
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("codes", code));
		YDHResponse res = new YDHResponse(client.post(YDHConfig.getValue("baseURL") + "logistics/delete_logisticsCompany.json", params));
		if (res.getStatusCode() != 200) {
			throw new YDHException(res.getMessage(), res.getStatusCode());
		}
	}
	
	public LogisticsCompany getLogisticsCompany(Long logisticsId) throws YDHException{
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Lookups use GET with the key as a query parameter and build a LogisticsCompany straight
		// from the response.
		params.add(new BasicNameValuePair("logisticsId", logisticsId.toString()));
		return new LogisticsCompany(client.get(YDHConfig.getValue("baseURL") + "logistics/query_logisticsCompany.json", params));
	}
	
	public LogisticsCompany getLogisticsCompany(String code) throws YDHException{
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("code", code));
		return new LogisticsCompany(client.get(YDHConfig.getValue("baseURL") + "logistics/query_logisticsCompany.json", params));
	}
	
	public List<LogisticsCompany> getLogisticsCompanyList(Paging paging) throws YDHException{
		// Paging is passed to the client alone, with no other filter parameters.
		return LogisticsCompany.constructWapperList(client.get(YDHConfig.getValue("baseURL") + "logistics/query_logisticsCompany_list.json",  paging));
	}
}
