/*
 * Holds an OAuth access token for one YDH account and keeps it fresh in the background. The
 * account constructor fetches a token at once, then schedules a check on a shared single-thread
 * scheduler that runs immediately and then one hour after each check finishes. The check fetches a
 * token again when none is held or when the current one expires within the hour. Callers read the
 * current value through getAccessToken or getToken, and token is volatile so writes from the
 * scheduler thread are visible to them.
 */
package com.elnora.ydh.exchange.util;

import com.elnora.ydh.exchange.job.AbstractJob;
import com.elnora.ydh.sdk4j.OauthService;
import com.elnora.ydh.sdk4j.exception.YDHException;
import com.elnora.ydh.sdk4j.http.AccessToken;
import com.elnora.ydh.sdk4j.model.YDHAccount;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.servlet.ServletContextListener;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.log4j.Logger;

public class Token {

	protected static Logger logger = Logger.getLogger(AbstractJob.class);
	private static final Log LOG = LogFactory.getLog(ServletContextListener.class);

	/**
	 * One thread shared by all Token instances, so the checks for several accounts run one after
	 * another.
	 */
	protected static final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();

	public volatile AccessToken token;
	
	private PropertiesConfig config = PropertiesConfig.getInstance();
	private OauthService oauthService;
	private static Token instance = new Token();
	
	private int sequence;
	
	public Token(){

	}
	
	public Token(YDHAccount account){
		
		try {
			oauthService=new OauthService(account.getYdhClientId(), account.getYdhClientSecret());
			// If this fetch fails, token stays null and the scheduled check, which starts with no
			// delay, retries at once.
			token=oauthService.getAccessTokenByClient(account.getYdhUserName(), account.getYdhPassword());
		} catch (YDHException e1) {
			e1.printStackTrace();
			LOG.info(e1.getMessage());
		}
		
		executor.scheduleWithFixedDelay(new Runnable() {

			@Override
			public void run() {
				try {
					logger.info("检查token是否过期");
					if (token == null) {
						token = oauthService.getAccessTokenByClient(account.getYdhUserName(), account.getYdhPassword());
					} else if (System.currentTimeMillis()-token.getCreate_time()>token.getExpire_in()*1000L-3600*1000L) {
						logger.info("token一小时内过期，重新获取");
						// token在下一次检查（一小时后）之前就会过期，提前重新获取
						
						token = oauthService.getAccessTokenByClient(account.getYdhUserName(), account.getYdhPassword());
					}
				}catch(Exception e){
					e.printStackTrace();
					logger.error(e);
				}
			}
		}, 0, 1, TimeUnit.HOURS);
	}
	
	public AccessToken getAccessToken() {
		return this.token;
	}
	

	public String getToken() {
		// Requires a token to have been obtained; it reads the field without a null check.
		return this.getAccessToken().getAccess_token();
	}

	public int getSequence() {
		return sequence;
	}

	public void setSequence(int sequence) {
		this.sequence = sequence;
	}
	
}
