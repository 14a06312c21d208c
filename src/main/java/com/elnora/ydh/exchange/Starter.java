/*
 * Starts the synchronizer. The Spring container is built and registered in the shared Context
 * before it is refreshed, and after that the intermediate-database script runs. The licence is
 * then checked for the configured user name. Only if the licence passes does start open the
 * window, register it as an observer of every job and start the Quartz scheduler.
 */
package com.elnora.ydh.exchange;

import com.elnora.ydh.exchange.gui.ControlUI;
import com.elnora.ydh.exchange.job.AbstractJob;
import com.elnora.ydh.exchange.util.Context;
import com.elnora.ydh.exchange.util.PropertiesConfig;
import com.elnora.ydh.exchange.util.SqlScriptExecutor;
import com.elnora.ydh.sdk4j.LicenceService;
import com.elnora.ydh.sdk4j.exception.YDHException;

import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * 同步器的启动类：建好Spring容器，首次运行时安装中间库，校验授权，然后打开界面并启动调度器
 */
public class Starter {

	public static void main(String[] args) throws YDHException, SchedulerException {
		// QuartzJobManager的静态块和ControlUI的字段在容器刷新时就要读Context，所以先放进去再刷新
		ClassPathXmlApplicationContext applicationContext = new ClassPathXmlApplicationContext(
				new String[] { "applicationContext.xml" }, false);
		Context.getInstance().setApplicationContext(applicationContext);
		applicationContext.refresh();
		// 由config/init.properties决定是否执行中间库脚本，执行后自动关闭
		SqlScriptExecutor.getInstance().execute();
		ControlUI controlUI = (ControlUI) applicationContext.getBean("controlUI");
		String userName = PropertiesConfig.getInstance().get("ydhUserName");
		// If the licence fails, only the licence notice is shown, start is never reached, and the
		// scheduler stays stopped.
		if (!new LicenceService().LicenceCheck(userName)) {
			controlUI.illegalLicence();
			return;
		}
		start(applicationContext);
	}

	/**
	 * 授权通过之后：打开界面，把界面登记为每个任务的观察者，再启动调度器
	 */
	public static void start(ApplicationContext applicationContext) throws SchedulerException {
		ControlUI controlUI = (ControlUI) applicationContext.getBean("controlUI");
		controlUI.initUI();
		// Observers are registered before the scheduler starts, so notifications from the first
		// scheduled run already reach the window.
		for (AbstractJob job : applicationContext.getBeansOfType(AbstractJob.class).values()) {
			job.addObserver(controlUI);
		}
		((Scheduler) applicationContext.getBean("scheduler")).start();
	}
}
