/*
 * Base class for the service classes. Each instance owns its own YDHHttpClient, and subclasses
 * send their requests through the public client field. The token is read and set on that client
 * through this class. A date format is shared by all instances, and a helper turns a response bean
 * into form parameters.
 */
package com.elnora.ydh.sdk4j;

import com.elnora.ydh.sdk4j.exception.YDHException;
import com.elnora.ydh.sdk4j.http.YDHHttpClient;
import com.elnora.ydh.sdk4j.model.YDHResponse;

import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;

public class YDHService implements Serializable{

	private static final long serialVersionUID = 4282616848978535016L;
	/**
	 * setToken and getToken forward to this client, so the token belongs to this service
	 * instance's client.
	 */
	public YDHHttpClient client = new YDHHttpClient();
	
	/**
	 * Static and shared by every service instance, which is why toParams locks on it while
	 * formatting.
	 */
	public static final SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	public void setToken(String token) {
		client.setToken(token);
	}

	public String getToken() {
		return client.getToken();
	}

	/**
	 * 将对象的属性转为表单参数（键与new JSONObject(bean)相同，不含YDHResponse的状态码和提示信息）：
	 * 跳过空值，日期按df格式化，集合转为JSON数组文本
	 */
	protected List<NameValuePair> toParams(YDHResponse bean) throws YDHException {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		try {
			// With YDHResponse as the stop class, the introspector lists only properties declared
			// in subclasses below it.
			for (PropertyDescriptor property : Introspector.getBeanInfo(bean.getClass(), YDHResponse.class)
					.getPropertyDescriptors()) {
				// A write-only property has no read method, so its value is taken as null and it
				// is skipped.
				Object value = property.getReadMethod() == null ? null : property.getReadMethod().invoke(bean);
				if (value instanceof Date) {
					// df 不是线程安全的
					synchronized (df) {
						value = df.format((Date) value);
					}
				} else if (value instanceof Collection) {
					// For example, a collection holding 1 and 2 is sent as the text [1,2].
					value = new JSONArray((Collection<?>) value);
				}
				if (value != null) {
					params.add(new BasicNameValuePair(property.getName(), value.toString()));
				}
			}
		} catch (Exception e) {
			// Any reflection or conversion failure is wrapped with its message and cause, so
			// callers only ever see YDHException.
			throw new YDHException("转换请求参数失败：" + e.getMessage(), e);
		}
		return params;
	}

}
