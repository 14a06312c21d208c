/*
 * Loads services.properties from the classpath once, during class initialization, into a static
 * Properties that getValue reads. If the file is missing or unreadable, this is only logged, and
 * every lookup then returns null.
 */
package com.elnora.ydh.sdk4j.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 开放接口配置，读取类路径下的services.properties（如 baseURL）
 */
public class YDHConfig {

	private static final Log LOG = LogFactory.getLog(YDHConfig.class);

	private static final Properties properties = new Properties();

	static {
		InputStream in = YDHConfig.class.getClassLoader().getResourceAsStream("services.properties");
		if (in == null) {
			LOG.error("类路径下找不到services.properties");
		} else {
			try {
				properties.load(in);
			} catch (IOException e) {
				LOG.error("读取services.properties失败", e);
			} finally {
				try {
					// Closing happens in finally, so the stream is released whether or not load
					// succeeded.
					in.close();
				} catch (IOException ignore) {
					// 关闭失败不影响已读取的配置
				}
			}
		}
	}

	private YDHConfig() {
	}

	/**
	 * 取配置值，没有该键时为null
	 */
	public static String getValue(String key) {
		return properties.getProperty(key);
	}
}
