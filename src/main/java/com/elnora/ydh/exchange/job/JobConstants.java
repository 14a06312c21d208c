/*
 * Builds a two-way map between display names and Quartz job names from QuartzJobManager's job
 * info, plus the cancelled-order pair.
 */
package com.elnora.ydh.exchange.job;

import com.elnora.ydh.exchange.util.QuartzJobManager;

import java.util.HashMap;
import java.util.Map;

public class JobConstants {

	/**
	 * 显示名称与Quartz任务名的双向对照，名称取自 QuartzJobManager.getJobInfoMap，另加作废订单任务。
	 * 本类第一次被使用时建立（QuartzJobManager 加载时就要Spring上下文），只有窗口的开始按钮使用它。
	 */
	public static final Map<String, String> toJobEndRefMap = createToJobEndRefMap();

	private static Map<String, String> createToJobEndRefMap() {
		Map<String, String> map = new HashMap<String, String>();
		for (Map.Entry<String, Map<String, String>> entry : QuartzJobManager.getJobInfoMap().entrySet()) {
			refer(map, entry.getKey(), entry.getValue().get("jobName"));
		}
		refer(map, "同步作废订单", "orderCancelJobBean");
		return map;
	}

	/**
	 * Both directions share one map, so a lookup works with either name. For example,
	 * orderCancelJobBean maps to its display name and the display name maps back.
	 */
	private static void refer(Map<String, String> map, String displayName, String jobName) {
		map.put(displayName, jobName);
		map.put(jobName, displayName);
	}
}
