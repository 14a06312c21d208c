/*
 * Callback interface through which jobs push their Synchronizer to the window.
 */
package com.elnora.ydh.exchange.job;

/**
 * 任务的观察者（窗口），收到的是任务的同步器
 */
public interface Observer {

	void update(Object object);
}
