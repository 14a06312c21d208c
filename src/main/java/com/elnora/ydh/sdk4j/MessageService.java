/*
 * Fetches a page of messages, optionally limited to read ones, and wraps them in an ItemWapper.
 */
package com.elnora.ydh.sdk4j;

import com.elnora.ydh.sdk4j.exception.YDHException;
import com.elnora.ydh.sdk4j.model.ItemWapper;
import com.elnora.ydh.sdk4j.model.Message;
import com.elnora.ydh.sdk4j.model.Paging;
import com.elnora.ydh.sdk4j.util.YDHConfig;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MessageService extends YDHService {

	private static final long serialVersionUID = 3321231200237418256L;

	public ItemWapper<Message> getMessageList(Paging paging)
			throws YDHException{
		return getMessageList(paging, false);
	}
	
	public ItemWapper<Message> getMessageList(Paging paging, boolean isRead)
			throws YDHException {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Only true adds read=1. False sends no read filter at all rather than read=0, and the
		// one-argument overload uses false.
		if (isRead) {
			params.add(new BasicNameValuePair("read", "1"));
		}
		return Message.constructWapper(client.get(YDHConfig.getValue("baseURL") + "message/message_list.json", params, paging));
	}
}
