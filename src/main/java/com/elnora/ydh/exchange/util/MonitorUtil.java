/*
 * Sends monitoring alerts by mail through a shared JavaMailSenderImpl and by SMS through an HTTP
 * form post, and checks mobile numbers that may carry an 86 country prefix. Every setting is read
 * from PropertiesConfig into static fields once, when the class loads, with a default used for any
 * missing key. The static block then configures the mail sender from those fields. Both
 * sendSMSandSendMail variants send mail to the warning address list and do not call sendSMS.
 */
package com.elnora.ydh.exchange.util;

import com.elnora.ydh.sdk4j.http.HttpConnectionManager;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.springframework.mail.SimpleMailMessage;
import org.springframework.mail.javamail.JavaMailSenderImpl;

public class MonitorUtil{
	private static final Log LOG = LogFactory.getLog(MonitorUtil.class);
	
	private static PropertiesConfig config = PropertiesConfig.getInstance();
	
	/**
	 * The SMS endpoint and its account credentials. An empty url makes sendSMS fail, and it then
	 * returns null.
	 */
	private static String url = config.get("sms.monitor.url","");
	
	private static String userName = config.get("sms.monitor.username","");
	
	private static String password = config.get("sms.monitor.password","");
	
	private static String mailFrom = config.get("mail.monitor.mailFrom","@.com");
	
	private static String mailUsername = config.get("mail.monitor.username","@.com");
	
	private static String mailPassword = config.get("mail.monitor.password","@");
	
	private static String mailEncoding = config.get("mail.monitor.encoding","UTF-8");
	
	private static String mailHost = config.get("mail.monitor.host","smtp.qq.com");
	
	private static String mailPort = config.get("mail.monitor.port","25");
	
	/**
	 * The comma-separated recipient list used by both sendSMSandSendMail variants.
	 */
	private static String mailTo = config.get("system.info.warn_mail_address","alerts@monitor.example");
	
	private static String mobile = config.get("system.info.warn_mobile","");
	
	private static JavaMailSenderImpl mailSender = new JavaMailSenderImpl();
	static{
		mailSender.setDefaultEncoding(mailEncoding);
		mailSender.setHost(mailHost);
		// A port setting that is not numeric throws NumberFormatException here, and that stops the
		// class from loading.
		mailSender.setPort(Integer.valueOf(mailPort));
		mailSender.setUsername(mailUsername);
		mailSender.setPassword(mailPassword);
	}
	
	/**
	 * Only mail goes out, to mailTo. The mobile field is never read.
	 */
	public static void sendSMSandSendMail(String subject,String content) {
		sendMail(mailTo, subject, content);
	}
	
	public static void sendSMSandSendMailAll(String subject,String content) {
		sendMail(mailTo, subject, content);
	}
	
	
	/**
	 * Posts mobile, msg, account and pswd as a UTF-8 form to url. The HTTP response is not read,
	 * so the method returns an empty string after any completed request and null when an exception
	 * is caught.
	 */
	public static String sendSMS(String mobile,String content){
		try {
			String encoding = "utf8";
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("mobile",mobile));
			params.add(new BasicNameValuePair("msg", content));
			params.add(new BasicNameValuePair("account", userName));
			params.add(new BasicNameValuePair("pswd", password));
			HttpEntity entity = null;
			try {
				entity = new UrlEncodedFormEntity(params, encoding);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			HttpPost request = new HttpPost(url);
			// If the entity could not be built it is still null here, and the exception this
			// raises is caught by the outer catch, so the method returns null.
			request.addHeader(entity.getContentType());
			request.setEntity(entity);

			HttpConnectionManager.getHttpClient().execute(request);
			String response = "";
			if(LOG.isInfoEnabled())
				LOG.info("response:" + response);
				
			return response;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	
	/**
	 * 发送邮件到多个收件人
	 * @param mailTo
	 * @param subject
	 * @param content
	 */
	public static void sendMail(String mailTo,String subject,String content) {
		
		try {
			SimpleMailMessage simpleMessage = new SimpleMailMessage();
			simpleMessage.setFrom(mailFrom);
			// Splitting at commas gives one recipient for each entry. Spaces around a comma stay
			// part of the address.
			String[] mailTos = mailTo.split(",");
			simpleMessage.setTo(mailTos);
			simpleMessage.setSubject(subject);
			simpleMessage.setText(content);
			
			mailSender.send(simpleMessage);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns the bare 11-digit number, or null. For example, a 14-character value that starts
	 * with +86 loses those 3 characters and the 11 that remain are checked against the pattern. A
	 * null argument throws.
	 */
	public static String getPhoneTypeNumber(String toPhone){
		
		if(toPhone.startsWith("086")||toPhone.startsWith("+86")){
			if(toPhone.length()==14){
				toPhone = toPhone.substring(3);
			}else{
				return null;
			}
		}
		// A bare 86 prefix is accepted only when the value is 13 characters long; any other length
		// returns null.
		if(toPhone.startsWith("86")){
			if(toPhone.length()==13){
				toPhone = toPhone.substring(2);
			}else{
				return null;
			}
		}
	
		// matches needs the whole string to fit: a 1, then a digit from 3 to 8, then nine digits,
		// 11 characters in total.
		Pattern pattern = Pattern.compile("^[1][3-8]\\d{9}");
		Matcher matcher = pattern.matcher(toPhone);
		if(matcher.matches()){
			return toPhone;
		}else{
			return null;
		}
	}
}
