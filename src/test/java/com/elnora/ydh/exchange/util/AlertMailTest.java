/*
 * Checks that a failing job sends an alert mail to the configured warning address, using GreenMail
 * as the SMTP server logged in with the monitor account from settings. A second test loads
 * MonitorUtil again in a fresh class loader with the port setting removed, to show its static
 * initialiser copes with that.
 */
package com.elnora.ydh.exchange.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elnora.ydh.exchange.job.AbstractJob;
import com.elnora.ydh.exchange.job.SyncTestSupport;
import com.elnora.ydh.stub.PlatformStub;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Properties;

import javax.mail.internet.MimeMessage;

import org.junit.Test;

/**
 * 任务出错时按 email.properties 发告警邮件（GreenMail 在 127.0.0.1:2525 收信）
 */
public class AlertMailTest extends SyncTestSupport {

	@Test
	public void failingJobIsMailedToWarnAddress() throws Exception {
		// Port 2525 must match the SMTP port in the mail settings. The user and password set on
		// GreenMail come from the same settings so the program's login is accepted.
		GreenMail smtp = new GreenMail(new ServerSetup(2525, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
		PropertiesConfig config = PropertiesConfig.getInstance();
		smtp.setUser(config.get("mail.monitor.username"), config.get("mail.monitor.password"));
		smtp.start();
		try {
			AbstractJob job = bean("orderJob");
			job.execute();
			// With the stub running the job succeeds and no mail is sent. After the stub stops,
			// the next run fails; sending can lag, so the test waits up to 10 seconds for one
			// message.
			assertEquals(0, smtp.getReceivedMessages().length);
			PlatformStub.stop();
			job.execute();
			assertTrue(smtp.waitForIncomingEmail(10000, 1));
			MimeMessage mail = smtp.getReceivedMessages()[0];
			assertEquals("admin@localhost", mail.getAllRecipients()[0].toString());
			assertTrue(mail.getSubject(), mail.getSubject().contains("同步订单"));
		} finally {
			smtp.stop();
		}
	}

	@Test
	public void alertMailLoadsWithoutPortSetting() throws Exception {
		String name = MonitorUtil.class.getName();
		// Reads MonitorUtil's class bytes through a file path, which works only while the class
		// sits in a directory on the class path.
		byte[] code = Files.readAllBytes(Paths.get(MonitorUtil.class.getResource("MonitorUtil.class").toURI()));
		// 在新的类加载器里重新加载 MonitorUtil，让它的静态块在没有端口设置时再执行一次
		ClassLoader fresh = new ClassLoader(getClass().getClassLoader()) {
			protected Class<?> loadClass(String n, boolean resolve) throws ClassNotFoundException {
				return n.equals(name) ? defineClass(n, code, 0, code.length) : super.loadClass(n, resolve);
			}
		};
		Properties email = settingsWith("mail.monitor.port");
		Object port = email.remove("mail.monitor.port");
		try {
			// Passing true runs the static block now. The test passes if that raises nothing, and
			// the port is put back either way.
			Class.forName(name, true, fresh);
		} finally {
			email.put("mail.monitor.port", port);
		}
	}
}
