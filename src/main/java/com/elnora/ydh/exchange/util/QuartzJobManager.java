/*
 * Static helpers that pause, resume, query and fire Quartz triggers and jobs through the Spring
 * bean named scheduler, plus a fixed catalogue of job and trigger names. The static block fetches
 * that bean from Context when the class first loads, so Context must already hold the
 * ApplicationContext by then, or class loading fails. Scheduler exceptions are printed and
 * swallowed, so callers get no sign of failure, and getTriggerState then reports 0, the value
 * Quartz uses for a normal trigger.
 */
package com.elnora.ydh.exchange.util;

import java.util.HashMap;
import java.util.Map;

import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.Trigger;
import org.springframework.context.ApplicationContext;

public class QuartzJobManager {

	private static QuartzJobManager quartzJobManager = null;

	/**
	 * Static fields initialise in text order: this field, then appContext and scheduler as null,
	 * then the static block that fills them in. Moving the block above these fields would let the
	 * null initialisers overwrite what it set.
	 */
	private static Context context = Context.getInstance();

	private static ApplicationContext appContext = null;

	private static Scheduler scheduler = null;

	/**
	 * A single map shared by all callers, which getJobInfoMap refills on every call.
	 */
	private static Map<String, Map<String, String>> jobInfo = new HashMap<String, Map<String, String>>();

	public static Scheduler getScheduler() {

		// Looks the bean up in the context on every call and does not use the cached scheduler
		// field.
		return (Scheduler) context.getApplicationContext().getBean("scheduler");
	}

	static {
		appContext = context.getApplicationContext();
		scheduler = (Scheduler) appContext.getBean("scheduler");
	}

	/**
	 * 暂停任务
	 * 
	 * @param triggerName
	 * @param groupName
	 */
	public static void pauseJob(String triggerName, String groupName) {
		try {
			scheduler.pauseTrigger(triggerName, groupName);
		} catch (SchedulerException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 恢复任务
	 * 
	 * @param triggerName
	 * @param groupName
	 */
	public static void resumeJob(String triggerName, String groupName) {
		try {
			scheduler.resumeTrigger(triggerName, groupName);
		} catch (SchedulerException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 查看触发器状态
	 * 
	 * @param triggerName
	 * @param groupName
	 */
	public static int getTriggerState(String triggerName, String groupName) {

		// 0 is also what the caller gets after a SchedulerException.
		int triggerState = 0;
		try {
			triggerState = scheduler.getTriggerState(triggerName, groupName);
		} catch (SchedulerException e) {
			e.printStackTrace();
		}
		return triggerState;
	}

	public static boolean isTriggerPaused(String triggerName, String groupName) {

		// Because an error reports 0, a trigger whose state cannot be read counts as not paused.
		if (getTriggerState(triggerName, groupName) == Trigger.STATE_PAUSED) {
			return true;
		}
		return false;
	}

	/**
	 * 立即执行任务
	 * 
	 * @param jobName
	 * @param groupName
	 */
	public static void excuteTriggerImmediately(String jobName, String groupName) {
		try {
			// Takes a job name, not a trigger name, and fires that job once now, outside its
			// trigger schedule.
			scheduler.triggerJob(jobName, groupName);
		} catch (SchedulerException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 查看所有可用的JOB和触发器信息
	 * 
	 * @return
	 */
	public static synchronized Map<String, Map<String, String>> getJobInfoMap() {

		// Every call rewrites all entries into the one shared static map, one thread at a time. Keys
		// are display labels, and each value holds a job bean name and a trigger name.
		jobInfo.put("同步已存在商品", buildMap("existedGoodsJobBean", "existedGoodsJobTrigger"));
		jobInfo.put("同步商品", buildMap("goodsJobBean", "goodsJobTrigger"));
		jobInfo.put("同步修改商品", buildMap("updateGoodsJobBean", "updateGoodsTrigger"));
		jobInfo.put("同步订单", buildMap("orderJobBean", "orderJobTrigger"));
		jobInfo.put("同步资金流水", buildMap("fundFlowJobBean", "fundFlowJobTrigger"));
		jobInfo.put("同步库存", buildMap("inventoryJobBean", "inventoryJobTrigger"));
		jobInfo.put("同步客户", buildMap("customerJobBean", "cusomerJobTrigger"));
		jobInfo.put("同步修改客户", buildMap("modifyCustomerJobBean", "cusomerModifyJobTrigger"));
		jobInfo.put("同步已存在客户信息", buildMap("customerExistedJobBean", "customerExistedTrigger"));

		jobInfo.put("同步一次性出库发货单", buildMap("onetimeLogisticsJobBean", "onetimeLogisticsJobTrigger"));
		jobInfo.put("同步分批出库发货单", buildMap("demergedLogisticsJobBean", "demergedLogisticsJobTrigger"));
		jobInfo.put("同步分批出库单", buildMap("demergedOutStorageJobBean", "demergedOutStorageJobTrigger"));
		jobInfo.put("同步一次性出库单", buildMap("onetimeOutStorageJobBean", "onetimeOutStorageJobTrigger"));
		jobInfo.put("同步分批发货单", buildMap("demergedDeliverJobBean", "demergedDeliverJobTrigger"));
		jobInfo.put("同步作废物流信息", buildMap("discardLogisticsJobBean", "discardLogisticsJobTrigger"));
		return jobInfo;
	}

	/**
	 * 构造jobName和triggerName的map
	 * 
	 * @param jobName
	 * @param triggerName
	 * @return
	 */
	public static Map<String, String> buildMap(String jobName, String triggerName) {

		// A new map on every call, so no two catalogue entries share a value map.
		Map<String, String> map = new HashMap<String, String>();
		map.put("jobName", jobName);
		map.put("triggerName", triggerName);
		return map;
	}

	/**
	 * 根据key 获取 job map
	 * 
	 * @param key
	 * @return
	 */
	public static synchronized Map<String, String> getJobMap(String key) {
		// Rebuilds the whole catalogue before each lookup, and an unknown key returns null. For
		// example, the key 同步订单 gives jobName orderJobBean and triggerName orderJobTrigger. The
		// nested synchronized call is allowed because both methods lock on the same class monitor.
		return getJobInfoMap().get(key);
	}

}
