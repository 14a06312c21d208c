/*
 * Holds one pooled HttpClient, built from Configuration's timeouts and user agent and handed by
 * getHttpClient to every caller. The private constructor leaves it a static holder only.
 */
package com.elnora.ydh.sdk4j.http;

import com.elnora.ydh.sdk4j.model.Configuration;

import org.apache.http.client.config.RequestConfig;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;

/**
 * 共用的HttpClient（连接池），超时和User-Agent取自Configuration
 */
public class HttpConnectionManager {

	/**
	 * Initialized once when the class loads, so Configuration must be ready before the first use.
	 */
	private static final CloseableHttpClient httpClient = createHttpClient();

	private HttpConnectionManager() {
	}

	private static CloseableHttpClient createHttpClient() {
		RequestConfig requestConfig = RequestConfig.custom()
				.setConnectTimeout(Configuration.getConnectionTimeout())
				// 从连接池取连接的等待时间与连接超时相同
				.setConnectionRequestTimeout(Configuration.getConnectionTimeout())
				.setSocketTimeout(Configuration.getReadTimeout()).build();
		PoolingHttpClientConnectionManager pool = new PoolingHttpClientConnectionManager();
		// At most 100 open connections in total, and 20 per host route.
		pool.setMaxTotal(100);
		pool.setDefaultMaxPerRoute(20);
		// 服务端可能已关闭池中的空闲连接（如平台重启），空闲过1毫秒的连接取用前先检查，免得POST发到失效连接上而失败
		pool.setValidateAfterInactivity(1);
		HttpClientBuilder builder = HttpClients.custom().setDefaultRequestConfig(requestConfig)
				.setConnectionManager(pool);
		String userAgent = Configuration.getUserAgent();
		// 未配置User-Agent时使用HttpClient默认值
		if (userAgent != null && userAgent.length() > 0) {
			builder.setUserAgent(userAgent);
		}
		// Built once; later changes to Configuration do not affect this client.
		return builder.build();
	}

	/**
	 * 获取共用的HttpClient
	 */
	public static CloseableHttpClient getHttpClient() {
		return httpClient;
	}
}
