/*
 * Calls a stored procedure through the injected service, then starts goods and customer sync jobs
 * on background threads, taking the job beans by name from the Spring application context. Goods
 * sync runs only when the configuration switch allows it. In each branch, the "existed" job runs
 * first on the outer thread, and then the create job and the update or modify job run on two more
 * threads at the same time. The volatile isFirstExecute flag is read by both outer threads, but
 * only the customer thread sets it. jobDetail does not wait for any thread to finish.
 */
package com.elnora.ydh.exchange.job;

import com.elnora.ydh.exchange.service.api.ISpecialJobService;
import com.elnora.ydh.exchange.util.Context;
import com.elnora.ydh.exchange.util.PropertiesConfig;

import java.util.Date;

import org.apache.commons.lang.time.FastDateFormat;
import org.springframework.context.ApplicationContext;

public class SpecialSuperJob extends AbstractJob {

	private  ApplicationContext  applicationContext ;
	
	private ISpecialJobService iSpecialJobService;
	
	/**
	 * FastDateFormat instances are thread-safe, so one static formatter can serve every caller of
	 * now().
	 */
	private static final FastDateFormat fdf = FastDateFormat.getInstance("yyyy-MM-dd HH:mm:ss");

	/**
	 * Stays 0 until the customer thread finishes customerExistedJob, then stays 1 for later runs.
	 * It is volatile so threads started by later runs see the write.
	 */
	private volatile int isFirstExecute=0;
	
	private PropertiesConfig config = PropertiesConfig.getInstance();
	@Override
	protected void jobDetail() throws Exception {
		
		// The context is looked up again on every run, and every job bean is fetched from it by
		// name.
		applicationContext = Context.getInstance().getApplicationContext();
		
		//调用存储过程
		iSpecialJobService.excuteProcedure();
		
		//判断商品同步开关是否打开
		if (executeGoodsSync()) {
			// The beans are taken before the thread starts and held in final locals so the
			// anonymous runnables can use them.
			final GoodsExistedJob goodsExistedJob = (GoodsExistedJob) applicationContext.getBean("goodsExistedJob");
			final GoodsCreateJob goodsCreateJob = (GoodsCreateJob) applicationContext.getBean("goodsCreateJob");
			final UpdateGoodsJob updateGoodsJob = (UpdateGoodsJob) applicationContext.getBean("updateGoodsJob");
			// The outer thread makes the existed-goods job finish before the create and update
			// jobs start.
			Thread t = new Thread(new Runnable() {
				@Override
				public void run() {
					//只在首次执行时同步已有商品
					if (isFirstExecute()) {
						goodsExistedJob.execute();
					}
					Thread t = new Thread(new Runnable() {
						@Override
						public void run() {
							goodsCreateJob.execute();
						}
					});
					t.start();
					Thread t2 = new Thread(new Runnable() {
						@Override
						public void run() {
							updateGoodsJob.execute();
						}
					});
					t2.start();
				}
			});
			// Only started, never joined, so jobDetail returns while the goods jobs may still be
			// running.
			t.start();
		}
		
		final CustomerCreateJob customerCreateJob=(CustomerCreateJob) applicationContext.getBean("customerCreateJob");
		final CustomerExistedJob customerExistedJob=(CustomerExistedJob) applicationContext.getBean("customerExistedJob");
		final CustomerModifiedJob customerModifiedJob=(CustomerModifiedJob) applicationContext.getBean("customerModifiedJob");
		
		// Same pattern for customers: the existed job runs first, then create and modify run in
		// parallel.
		Thread t2 = new Thread(new Runnable() {
			@Override
			public void run() {
				//只在首次执行时同步已有客户
				if (isFirstExecute()) {
					customerExistedJob.execute();
					// This is the only place the flag changes, and it happens only after
					// customerExistedJob.execute() returns.
					isFirstExecute=1;
				}
				Thread t = new Thread(new Runnable() {
					@Override
					public void run() {
						customerCreateJob.execute();
					}
				});
				t.start();
				Thread t2 = new Thread(new Runnable() {
					@Override
					public void run() {
						customerModifiedJob.execute();
					}
				});
				t2.start();
			}
		});
		t2.start();
		
	}
	
	/**
	 * 首次执行
	 */
	private boolean isFirstExecute(){
		if(isFirstExecute==0){
			return true;
		}
		return false;
	}
	
	/**
	 * 执行商品同步
	 */
	private boolean executeGoodsSync(){
		// Only the exact value "on" enables goods sync; null or any other text, such as "ON",
		// disables it.
		String flag = config.get("execute_goodsSync");
		if(flag!=null&&"on".equals(flag)){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * The remaining hooks are empty or return null or zero, so this job reports no prompts and no
	 * count of its own.
	 */
	@Override
	protected void beforeExecute() throws Exception {
	}

	@Override
	protected void afterExecute() throws Exception {
	}

	@Override
	protected String get_INITLIZE_PROMPT() {
		return null;
	}

	@Override
	protected String get_END_PROMPT() {
		return null;
	}

	@Override
	protected String get_EXIST_PROMPT() {
		return null;
	}

	@Override
	protected int synchroinzedCount() {
		return 0;
	}

	@Override
	protected String get_NO_EXIST_PROMPT() {
		return null;
	}

	@Override
	protected void setModuleId() {
		
	}
	
	/**
	 * Formats the current time with the pattern year-month-day hour:minute:second.
	 */
	public static String now() {
		return fdf.format(new Date());
	}

	public ISpecialJobService getiSpecialJobService() {
		return iSpecialJobService;
	}

	/**
	 * jobDetail calls this service without a null check, so it must be injected before the job
	 * runs.
	 */
	public void setiSpecialJobService(ISpecialJobService iSpecialJobService) {
		this.iSpecialJobService = iSpecialJobService;
	}

}
