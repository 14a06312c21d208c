package com.elnora.ydh.exchange.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elnora.ydh.exchange.job.AbstractJob;
import com.elnora.ydh.exchange.job.SyncTestSupport;
import com.elnora.ydh.stub.PlatformStub;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import javax.mail.internet.MimeMessage;

import org.junit.Test;

/**
 * 任务出错时按 email.properties 发告警邮件（GreenMail 在 127.0.0.1:2525 收信）
 */
public class AlertMailTest extends SyncTestSupport {

	@Test
	public void failingJobIsMailedToWarnAddress() throws Exception {
		GreenMail smtp = new GreenMail(new ServerSetup(2525, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
		PropertiesConfig config = PropertiesConfig.getInstance();
		smtp.setUser(config.get("mail.monitor.username"), config.get("mail.monitor.password"));
		smtp.start();
		try {
			AbstractJob job = bean("orderJob");
			job.execute();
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
}
