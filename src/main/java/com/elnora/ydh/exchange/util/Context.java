/*
 * Holds a single shared Spring ApplicationContext. Callers reach it through getInstance, and
 * setApplicationContext must run before any read, or the reads return null.
 */
package com.elnora.ydh.exchange.util;

import org.springframework.context.ApplicationContext;

public class Context {
	private Context(){
		
	}
	
	private static Context context = null;
	
	private ApplicationContext applicationContext;
	
	public static Context getInstance(){
		// The instance is created on the first call and reused after that.
		if(context==null)
		synchronized (Context.class) {
			context = new Context();
		}
		
		return context;
	}

	public ApplicationContext getApplicationContext() {
		return applicationContext;
	}

	public void setApplicationContext(ApplicationContext applicationContext) {
		this.applicationContext = applicationContext;
	}
	
	
}
