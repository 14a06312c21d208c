/*
 * Supplies the fixed SDK version and title strings through static getters.
 */
package com.elnora.ydh.sdk4j.model;

public class Version {
	private final static String VERSION = "1.0.0";
	private final static String TITLE = "ydh";
	
	public static String getVersion() {
		return VERSION;
	}
	
	public static String getTitle() {
		return TITLE;
	}
}
