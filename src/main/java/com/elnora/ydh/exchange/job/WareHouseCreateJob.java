/*
 * A warehouse-create job that does nothing: its run hooks are empty, it reports zero records, and
 * setModuleId sets nothing. It only supplies its own prompt texts for the empty, started,
 * initialised and finished cases.
 */
package com.elnora.ydh.exchange.job;

public class WareHouseCreateJob extends AbstractJob {

	@Override
	protected void jobDetail() throws Exception {

	}

	@Override
	protected void beforeExecute() throws Exception {

	}

	@Override
	protected void afterExecute() throws Exception {

	}

	@Override
	protected int synchroinzedCount() {
		// Always 0, so the base job sees no warehouses to sync.
		return 0;
	}

	@Override
	protected String get_NO_EXIST_PROMPT() {
		return NO_EXIST_WAREHOUSE_PROMPT;
	}

	@Override
	protected String get_EXIST_PROMPT() {
		return EXIST_WAREHOUSE_PROMPT;
	}

	@Override
	protected String get_INITLIZE_PROMPT() {
		return INITLIZE_SYNCHRONIZED_PROMPT;
	}

	@Override
	protected String get_END_PROMPT() {
		return END_SYNCHRONIZED_PROMPT;
	}

	/**
	 * These are returned through the get_ prompt overrides.
	 */
	private final String NO_EXIST_WAREHOUSE_PROMPT = "无新增仓库可以同步";
	private final String EXIST_WAREHOUSE_PROMPT = "同步开始，同步仓库数据到易订货";
	private final String INITLIZE_SYNCHRONIZED_PROMPT = "初始化同步器，同步新增仓库到易订货";
	private final String END_SYNCHRONIZED_PROMPT = "同步结束，已经同步仓库到易订货";

	@Override
	protected void setModuleId() {

	}
}
