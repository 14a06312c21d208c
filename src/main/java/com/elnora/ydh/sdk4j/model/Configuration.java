/*
 * Serves the SDK's settings through static lookups. A default Properties table is filled once when
 * the class loads, then overlaid from the first ydh4j.properties source found. Every getter except
 * isDalvik reads through getProperty, which checks JVM system properties or the caller's fallback,
 * then the defaults table, then a system property named by the key's ".fallback" entry, and
 * finally expands {name} references. Typed helpers turn the text into int, long or boolean, and
 * map unparsable integers to -1.
 */
package com.elnora.ydh.sdk4j.model;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.AccessControlException;
import java.util.Properties;

/**
 * Configuration for YDH4J.
 *
 */
public class Configuration {

	private static Properties defaultProperty;
	/**
	 * Set once in init from the ydh4j.dalvik entry; isDalvik returns this cached value instead of
	 * re-reading properties.
	 */
	private static boolean DALVIK;

	static {
		init();
	}

	/* package */static void init() {
		// A fresh table is built on each call, so running init again drops every value loaded
		// earlier and reloads from scratch.
		defaultProperty = new Properties();

		defaultProperty.setProperty("ydh4j.debug", "true");
		
		defaultProperty.setProperty("ydh4j.clientURL", "");
		// HTTP settings
		defaultProperty.setProperty("ydh4j.http.userAgent", "");
		defaultProperty.setProperty("ydh4j.http.useSSL", "false");
		// These .fallback entries name standard system properties. When ydh4j.http.proxyHost or
		// ydh4j.http.proxyPort is unset everywhere, getProperty reads http.proxyHost or
		// http.proxyPort instead.
		defaultProperty.setProperty("ydh4j.http.proxyHost.fallback", "http.proxyHost");
		defaultProperty.setProperty("ydh4j.http.proxyPort.fallback", "http.proxyPort");
		defaultProperty.setProperty("ydh4j.http.connectionTimeout", "20000");
		defaultProperty.setProperty("ydh4j.http.readTimeout", "120000");
		defaultProperty.setProperty("ydh4j.http.retryCount", "3");
		defaultProperty.setProperty("ydh4j.http.retryIntervalSecs", "10");
		defaultProperty.setProperty("ydh4j.async.numThreads", "1");
		defaultProperty.setProperty("ydh4j.clientVersion",Version.getVersion());
		try {
			// Only whether this runtime class can be found matters; a missing class just records
			// false.
			Class.forName("dalvik.system.VMRuntime");
			defaultProperty.setProperty("ydh4j.dalvik", "true");
		} catch (ClassNotFoundException cnfe) {
			defaultProperty.setProperty("ydh4j.dalvik", "false");
		}
		// Read after the probe so the flag reflects it. A ydh4j.dalvik system property would still
		// win, because getProperty checks system properties first.
		DALVIK = getBoolean("ydh4j.dalvik");
		String ydh4jProps = "ydh4j.properties";
		// The || short-circuits, so sources are tried in order: a file in the working directory,
		// then /WEB-INF/ on the classpath, then the classpath root. Only the first source that
		// loads is merged over the defaults.
		boolean loaded = loadProperties(defaultProperty, "." + File.separatorChar + ydh4jProps)
				|| loadProperties(defaultProperty, Configuration.class.getResourceAsStream("/WEB-INF/" + ydh4jProps))
				|| loadProperties(defaultProperty, Configuration.class.getResourceAsStream("/" + ydh4jProps));
	}

	private static boolean loadProperties(Properties props, String path) {
		try {
			File file = new File(path);
			if (file.exists() && file.isFile()) {
				try (InputStream is = new FileInputStream(file)) {
					props.load(is);
				}
				return true;
			} else {
				return false;
			}
		} catch (Exception ignore) {
			return false;
		}
	}

	/**
	 * A missing resource arrives as a null stream, which makes load throw. The catch turns that
	 * into false so the next source is tried, and try-with-resources closes any stream that is not
	 * null.
	 */
	private static boolean loadProperties(Properties props, InputStream is) {
		try (InputStream in = is) {
			props.load(in);
			return true;
		} catch (Exception ignore) {
			return false;
		}
	}

	public static boolean isDalvik() {
		return DALVIK;
	}

	public static boolean useSSL() {
		return getBoolean("ydh4j.http.useSSL");
	}

	public static String getScheme() {
		return useSSL() ? "https://" : "http://";
	}
	
	/**
     * Returns the cilent version info
     */
    public static String getCilentVersion() {
    	return getProperty("ydh4j.clientVersion");
    }
    /**
     * Returns the cilent version info
     */
    public static String getCilentVersion(String clientVersion) {
    	return getProperty("ydh4j.clientVersion", clientVersion);
    }
	/**
	 * Returns the source info
	 */
	public static String getSource(){
		return getProperty("ydh4j.source");
	}
	/**
     * Returns the source info
     */
    public static String getSource(String source){
        return getProperty("ydh4j.source", source);
    }
    
	public static String getProxyHost() {
		return getProperty("ydh4j.http.proxyHost");
	}

	public static String getProxyHost(String proxyHost) {
		return getProperty("ydh4j.http.proxyHost", proxyHost);
	}

	public static String getProxyUser() {
		return getProperty("ydh4j.http.proxyUser");
	}

	public static String getProxyUser(String user) {
		return getProperty("ydh4j.http.proxyUser", user);
	}
	
	public static String getClientURL() {
		return getProperty("ydh4j.clientURL");
	}

	public static String getClientURL(String clientURL) {
		return getProperty("ydh4j.clientURL", clientURL);
	}
	
	/**
	 * Returns the proxy password info
	 */
	public static String getProxyPassword() {
		return getProperty("ydh4j.http.proxyPassword");
	}

	/**
	 * Returns the proxy password info
	 */
	public static String getProxyPassword(String password) {
		return getProperty("ydh4j.http.proxyPassword", password);
	}

	/**
	 * Returns the proxy port info
	 */
	public static int getProxyPort() {
		return getIntProperty("ydh4j.http.proxyPort");
	}

	/**
	 * Returns the proxy port info
	 */
	public static int getProxyPort(int port) {
		return getIntProperty("ydh4j.http.proxyPort", port);
	}

	/**
	 * Returns the connection timeout
	 */
	public static int getConnectionTimeout() {
		return getIntProperty("ydh4j.http.connectionTimeout");
	}

	/**
	 * Returns the connection timeout
	 */
	public static int getConnectionTimeout(int connectionTimeout) {
		// The fallback goes to System.getProperty as its default, so it beats both the defaults
		// table and file values. For example, getConnectionTimeout(5000) returns 5000 rather than
		// 20000 unless a system property is set.
		return getIntProperty("ydh4j.http.connectionTimeout", connectionTimeout);
	}

	/**
	 * Returns the read timeout
	 */
	public static int getReadTimeout() {
		return getIntProperty("ydh4j.http.readTimeout");
	}

	/**
	 * Returns the read timeout
	 */
	public static int getReadTimeout(int readTimeout) {
		return getIntProperty("ydh4j.http.readTimeout", readTimeout);
	}

	/**
	 * Returns the retry count
	 * 
	 * @return retry count
	 */
	public static int getRetryCount() {
		return getIntProperty("ydh4j.http.retryCount");
	}

	/**
	 * Returns the retry count
	 * 
	 * @return retry count
	 */
	public static int getRetryCount(int retryCount) {
		return getIntProperty("ydh4j.http.retryCount", retryCount);
	}

	/**
	 * Returns the retry interval
	 * 
	 * @return retry interval in second
	 */
	public static int getRetryIntervalSecs() {
		return getIntProperty("ydh4j.http.retryIntervalSecs");
	}

	/**
	 * Returns the retry interval
	 * 
	 * @return retry interval in second
	 */
	public static int getRetryIntervalSecs(int retryIntervalSecs) {
		return getIntProperty("ydh4j.http.retryIntervalSecs", retryIntervalSecs);
	}

	public static String getUser() {
		return getProperty("ydh4j.user");
	}

	public static String getUser(String userId) {
		return getProperty("ydh4j.user", userId);
	}

	public static String getPassword() {
		return getProperty("ydh4j.password");
	}

	public static String getPassword(String password) {
		return getProperty("ydh4j.password", password);
	}

	public static String getUserAgent() {
		return getProperty("ydh4j.http.userAgent");
	}

	public static String getUserAgent(String userAgent) {
		return getProperty("ydh4j.http.userAgent", userAgent);
	}

	public static String getOAuthConsumerKey() {
		return getProperty("ydh4j.oauth.consumerKey");
	}

	public static String getOAuthConsumerKey(String consumerKey) {
		return getProperty("ydh4j.oauth.consumerKey", consumerKey);
	}

	public static String getOAuthConsumerSecret() {
		return getProperty("ydh4j.oauth.consumerSecret");
	}

	public static String getOAuthConsumerSecret(String consumerSecret) {
		return getProperty("ydh4j.oauth.consumerSecret", consumerSecret);
	}

	public static boolean getBoolean(String name) {
		String value = getProperty(name);
		// Boolean.valueOf is true only for "true" in any letter case; null or any other text gives
		// false.
		return Boolean.valueOf(value).booleanValue();
	}

	public static int getIntProperty(String name) {
		String value = getProperty(name);
		// An unset key yields null, which parseInt rejects with NumberFormatException, so missing
		// and malformed values both come back as -1.
		try {
			return Integer.parseInt(value);
		} catch (NumberFormatException nfe) {
			return -1;
		}
	}

	public static int getIntProperty(String name, int fallbackValue) {
		// The fallback applies only when no system property exists. A malformed system property
		// still returns -1, not the fallback.
		String value = getProperty(name, String.valueOf(fallbackValue));
		try {
			return Integer.parseInt(value);
		} catch (NumberFormatException nfe) {
			return -1;
		}
	}

	public static long getLongProperty(String name) {
		String value = getProperty(name);
		try {
			return Long.parseLong(value);
		} catch (NumberFormatException nfe) {
			return -1;
		}
	}

	public static String getProperty(String name) {
		return getProperty(name, null);
	}

	public static String getProperty(String name, String fallbackValue) {
		String value;
		// When a caller passes a fallback, the defaults table and the .fallback step are never
		// reached. If a security manager blocks reading system properties, the caller's fallback
		// is used directly and the defaults are skipped.
		try {
			value = System.getProperty(name, fallbackValue);
			if (null == value) {
				value = defaultProperty.getProperty(name);
			}
			if (null == value) {
				String fallback = defaultProperty.getProperty(name + ".fallback");
				if (null != fallback) {
					value = System.getProperty(fallback);
				}
			}
		} catch (AccessControlException ace) {
			// System properties not readable under the security manager
			value = fallbackValue;
		}
		// Expansion runs on whatever was found, so a default or file value may refer to other keys
		// as {key}.
		return replace(value);
	}

	/**
	 * Only the first opening brace is examined on each pass, then the method recurses until a pass
	 * changes nothing. Example: with a=x{b}y and b=2, the first pass gives x2y and the second
	 * finds no brace and returns it. An unknown name inserts the text null, so x{zz}y becomes
	 * xnully. An empty {} or an unclosed brace leaves the value as it is.
	 */
	private static String replace(String value) {
		if (null == value) {
			return value;
		}
		String newValue = value;
		int openBrace = 0;
		if (-1 != (openBrace = value.indexOf("{", openBrace))) {
			int closeBrace = value.indexOf("}", openBrace);
			if (closeBrace > (openBrace + 1)) {
				String name = value.substring(openBrace + 1, closeBrace);
				if (name.length() > 0) {
					newValue = value.substring(0, openBrace) + getProperty(name) + value.substring(closeBrace + 1);
				}
			}
		}
		if (newValue.equals(value)) {
			return value;
		} else {
			return replace(newValue);
		}
	}

	public static int getNumberOfAsyncThreads() {
		return getIntProperty("ydh4j.async.numThreads");
	}

	/**
	 * The built-in default is "true".
	 */
	public static boolean getDebug() {
		return getBoolean("ydh4j.debug");
	}
}
