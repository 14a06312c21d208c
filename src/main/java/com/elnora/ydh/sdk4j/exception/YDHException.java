/*
 * Checked exception thrown by the service methods. Besides the message it can carry the HTTP
 * status. When built from an error JSON body, it also carries the server's code and message.
 * Status and error code stay -1 whenever the chosen constructor does not set them.
 */
package com.elnora.ydh.sdk4j.exception;

import org.json.JSONException;
import org.json.JSONObject;

public class YDHException extends Exception {

	private int statusCode = -1;
	private int errorCode = -1;
	private String error;

	private static final long serialVersionUID = -2623309261327598087L;

	// ~ Constructors
	// -------------------------------------------------------------
	public YDHException(String msg) {
		super(msg);
	}

	public YDHException(Exception cause) {
		super(cause);
	}

	public YDHException(String msg, int statusCode) throws JSONException {
		super(msg);
		this.statusCode = statusCode;
	}
	
	public YDHException(String msg, JSONObject json, int statusCode)
			throws JSONException {
		// Reads "message" and "code"; a missing key makes org.json throw JSONException. For
		// example, msg "fail" with body {"message":"bad","code":3} gives "fail\n error:bad
		// error_code:3".
		super(msg + "\n error:" + json.getString("message") + " error_code:"
				+ json.getInt("code"));
		this.statusCode = statusCode;
		this.errorCode = json.getInt("code");
		this.error = json.getString("message");
	}

	public YDHException(String msg, Exception cause) {
		super(msg, cause);
	}
	
	public YDHException(String msg, Exception cause,int statusCode) {
		super(msg, cause);
		this.statusCode = statusCode;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getError() {
		return error;
	}
}
