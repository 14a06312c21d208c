/*
 * Base for every sync job, built as a template method. The synchronized execute resets the per-run
 * counters, gets a token from the one shared account, and calls beforeExecute, setModuleId,
 * jobDetail and afterExecute in order before saving the sync record. The subclass notify methods
 * all go through tell, which creates this job's Synchronizer on first use and pushes it to each
 * observer on the Swing event thread. The account, token and store cache are static and shared by
 * all jobs. A job with firstRunAfter set blocks until that other job has finished one run, and it
 * wakes through executed and notifyAll.
 */
package com.elnora.ydh.exchange.job;

import com.elnora.ydh.exchange.dao.SyncRecordDao;
import com.elnora.ydh.exchange.service.api.IErrorLogService;
import com.elnora.ydh.exchange.store.BaseStore;
import com.elnora.ydh.exchange.util.MonitorUtil;
import com.elnora.ydh.exchange.util.PropertiesConfig;
import com.elnora.ydh.exchange.util.Token;
import com.elnora.ydh.sdk4j.model.SyncRecord;
import com.elnora.ydh.sdk4j.model.YDHAccount;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.annotation.Resource;
import javax.swing.SwingUtilities;

import org.apache.commons.lang.exception.ExceptionUtils;
import org.apache.log4j.Logger;

/**
 * 所有同步任务的父类：取得token，依次执行 beforeExecute、setModuleId、jobDetail、afterExecute，
 * 再写同步记录；任何异常都写日志并发送告警邮件。各步骤通过同步器通知观察者（窗口）。
 */
public abstract class AbstractJob {

	protected static Logger logger = Logger.getLogger(AbstractJob.class);

	/**
	 * 所有任务共用的缓存（商品类型、商品单位、仓库）
	 */
	protected static Map<Class, BaseStore> storeCollector = new ConcurrentHashMap<Class, BaseStore>();

	/**
	 * user.properties 中配置的易订货账号，只构建一次
	 */
	private static final YDHAccount ACCOUNT = createAccount();

	/**
	 * 配置账号的token，第一次使用时创建：每个Token都会增加一个每小时的刷新任务，所以全程只有一个
	 */
	private static Token accountToken;

	/**
	 * 同步器进度：发现数据时为一半，结束时为满
	 */
	private static final int HALF_PROCESS = 50;
	/**
	 * For example, a job that found data shows 50 after notifySynchroinzedCount and 100 at the end
	 * prompt.
	 */
	private static final int FULL_PROCESS = 100;

	protected YDHAccount currentAccount = ACCOUNT;

	protected String token;

	protected SyncRecord syncRecord;

	protected int totalCount;

	protected int successCount;

	@Resource(name = "errorLogService")
	protected IErrorLogService errorLogService;

	@Resource(name = "syncRecordDao")
	private SyncRecordDao syncRecordDao;

	/**
	 * 显示名称，即 QuartzJobManager.getJobInfoMap 的键（作废订单为“同步作废订单”）
	 */
	private String jobName;

	private List<Observer> observers = new CopyOnWriteArrayList<Observer>();

	/**
	 * 本任务唯一的同步器，第一次通知时创建；窗口的“结束”按钮关闭它
	 */
	private Synchronizer synchronizer;

	/**
	 * Direction read only when the synchronizer is first created in tell, so it must be set by
	 * notifyInitlized before the first notification.
	 */
	private boolean to = true;

	/**
	 * 本任务第一次执行前要等它的第一次执行结束（新增、修改商品和客户任务等已存在商品、客户任务），可为空
	 */
	private AbstractJob firstRunAfter;

	/**
	 * 已经结束过一次执行
	 */
	private boolean executed;

	private static YDHAccount createAccount() {
		PropertiesConfig config = PropertiesConfig.getInstance();
		YDHAccount account = new YDHAccount();
		account.setYdhUserName(config.get("ydhUserName"));
		account.setYdhPassword(config.get("ydhPassword"));
		account.setYdhClientId(config.get("ydhClientId"));
		account.setYdhClientSecret(config.get("ydhClientSecret"));
		account.setRealName(config.get("realName"));
		return account;
	}

	/**
	 * Static and synchronized, so concurrent jobs share one Token object. A missing access token
	 * throws, and execute turns that into a logged error and an alert mail for that run.
	 */
	private static synchronized String accountToken() {
		if (accountToken == null) {
			accountToken = new Token(ACCOUNT);
		}
		if (accountToken.getAccessToken() == null) {
			throw new IllegalStateException("未能取得易订货token，账号：" + ACCOUNT.getYdhUserName());
		}
		return accountToken.getToken();
	}

	/**
	 * 执行任务（Quartz、窗口按钮和 SpecialSuperJob 调用）；同步器被关闭时跳过
	 */
	public synchronized void execute() {
		// Before the first notification the synchronizer is null, so a job always runs until its
		// window control has been created and closed.
		if (synchronizer != null && !synchronizer.isStarted()) {
			logger.info(jobName + "：同步器已关闭，跳过本次执行");
			return;
		}
		try {
			// The wait happens inside this job's own lock, so this job's monitor stays held until
			// the other job has finished a run.
			if (firstRunAfter != null) {
				firstRunAfter.awaitFirstRun();
			}
			// Counters and the record are reset on every run, so nothing carries over from the
			// previous execution.
			totalCount = 0;
			successCount = 0;
			syncRecord = new SyncRecord();
			token = accountToken();
			beforeExecute();
			setModuleId();
			jobDetail();
			afterExecute();
			saveSyncRecord();
		} catch (Exception e) {
			logger.error(new StringBuilder(" 账号：").append(currentAccount.getRealName()).append("  ").append(jobName)
					.append("执行出错：").append(e.getMessage()).toString(), e);
			MonitorUtil.sendSMSandSendMail("易订货同步器异常：" + jobName, new StringBuilder("账号：")
					.append(currentAccount.getRealName()).append("\n").append(ExceptionUtils.getFullStackTrace(e)).toString());
		}
		// Set even after a failed run, so dependent jobs are released whether or not the first run
		// succeeded.
		executed = true;
		// Wakes threads blocked in awaitFirstRun on this job. Those threads wait on this object's
		// monitor, which execute holds.
		notifyAll();
	}

	/**
	 * 等到本任务的第一次执行结束
	 */
	private synchronized void awaitFirstRun() throws InterruptedException {
		while (!executed) {
			wait();
		}
	}

	/**
	 * 写同步记录；没有模块的任务（SpecialSuperJob、WareHouseCreateJob）不写
	 */
	private void saveSyncRecord() {
		// The module id comes from the subclass's setModuleId. A job that leaves it null writes no
		// record, though its counts were still reset.
		if (syncRecord.getModuleId() == null) {
			return;
		}
		syncRecord.setTotalCount(totalCount);
		syncRecord.setSuccessCount(successCount);
		syncRecord.setSyncTime(new Date());
		syncRecord.setUserName(currentAccount.getRealName());
		syncRecordDao.updateSyncRecord(syncRecord);
	}

	public void addObserver(Observer observer) {
		observers.add(observer);
	}

	/**
	 * 更新同步器并通知所有观察者：在界面的事件线程上逐个送达，界面出错不影响任务
	 */
	private void tell(String description, long process) {
		// Created once with process 0. Later calls only update the description and process, so the
		// direction and name stay fixed.
		if (synchronizer == null) {
			synchronizer = new Synchronizer(0, description, to, jobName);
		}
		synchronizer.setDescription(description);
		synchronizer.setProcess(process);
		for (final Observer observer : observers) {
			try {
				// invokeAndWait blocks the job thread until each observer's update returns, so the
				// window sees every step in order.
				SwingUtilities.invokeAndWait(new Runnable() {
					public void run() {
						observer.update(synchronizer);
					}
				});
			} catch (Exception e) {
				logger.error(jobName + "：通知界面失败", e);
			}
		}
	}

	/**
	 * 初始化同步器；to 为 true 表示从ERP同步到易订货
	 */
	protected void notifyInitlized(boolean to) {
		this.to = to;
		tell(get_INITLIZE_PROMPT(), 0);
	}

	protected void notifySynchroinzedCount() {
		// Progress jumps straight to 50 once the count of pending data is known.
		tell(get_EXIST_PROMPT() + "，共" + synchroinzedCount() + "条", HALF_PROCESS);
	}

	/**
	 * 没有可同步的数据时提示并写日志；已有数据时（如已存在商品、客户任务结束时）不提示
	 */
	protected void notExistError() {
		// Returns early when data exists, so the no-data prompt and its log line appear only for a
		// zero count.
		if (synchroinzedCount() > 0) {
			return;
		}
		logger.info(new StringBuilder(" 账号：").append(currentAccount.getRealName()).append("  ").append(jobName)
				.append("：").append(get_NO_EXIST_PROMPT()).toString());
		tell(get_NO_EXIST_PROMPT(), FULL_PROCESS);
	}

	/**
	 * 结束提示（以“同步结束”开头，窗口据此恢复按钮）带总数和成功数，之后进度回到初始值
	 */
	protected void notifyInitProcessWhenEnd() {
		tell(get_END_PROMPT() + "，共" + totalCount + "条，成功" + successCount + "条", FULL_PROCESS);
		// Observers have already received 100 through tell. This reset only affects what the next
		// notification starts from.
		synchronizer.setProcess(synchronizer.initProcess());
	}

	protected void setTotalCount() {
		totalCount = synchroinzedCount();
	}

	protected abstract void jobDetail() throws Exception;

	protected abstract void beforeExecute() throws Exception;

	protected abstract void afterExecute() throws Exception;

	protected abstract int synchroinzedCount();

	protected abstract String get_NO_EXIST_PROMPT();

	protected abstract String get_EXIST_PROMPT();

	protected abstract String get_INITLIZE_PROMPT();

	protected abstract String get_END_PROMPT();

	protected abstract void setModuleId();

	public String getJobName() {
		return jobName;
	}

	public void setJobName(String jobName) {
		this.jobName = jobName;
	}

	public void setFirstRunAfter(AbstractJob firstRunAfter) {
		this.firstRunAfter = firstRunAfter;
	}
}
