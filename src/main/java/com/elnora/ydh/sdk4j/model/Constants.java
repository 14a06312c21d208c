/*
 * String constants for the client authorization mode and the upload mode.
 */
package com.elnora.ydh.sdk4j.model;

public class Constants {
	/**
	 * 客户端授权模式
	 */
	public static final String X_AUTH_MODE="client_auth";
	
	/**
	 * 上传模式
	 */
	public static final String UPLOAD_MODE="pic";
}
