/*
 * Pushes customer fund balances. Each FundFlow becomes a JSON object, all of them go into one
 * array sent as a single form field, and the count from the reply is returned.
 */
package com.elnora.ydh.sdk4j;

import com.elnora.ydh.sdk4j.exception.YDHException;
import com.elnora.ydh.sdk4j.model.FundFlow;
import com.elnora.ydh.sdk4j.util.YDHConfig;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 资金服务接口
 */
public class FundFlowService extends YDHService {

	private static final long serialVersionUID = 7590718263853264420L;

	/**
	 * 同步客户资金余额
	 * 
	 * @param fundFlows 每条带客户ID、客户编码、金额和资金账户属性编码
	 * @return 服务端保存的条数
	 */
	public int syncFundFlow(List<FundFlow> fundFlows) throws YDHException {
		JSONArray array = new JSONArray();
		// An empty list still sends a request, with the field set to [].
		for (FundFlow fundFlow : fundFlows) {
			JSONObject entry = new JSONObject();
			entry.put("customerId", fundFlow.getCustomerId());
			entry.put("customerCode", fundFlow.getCustomerCode());
			entry.put("money", fundFlow.getMoney());
			entry.put("fundAccountAttributeCode", fundFlow.getFundAccountAttributeCode());
			array.put(entry);
		}
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("fundFlows", array.toString()));
		// optInt yields 0 when the reply has no count, so 0 may mean nothing was saved or that the
		// field was missing.
		return client.post(YDHConfig.getValue("baseURL") + "fund/fundFlow_sync.json", params).asJSONObject()
				.optInt("count");
	}
}
