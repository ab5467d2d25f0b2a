/*
 * Sends mail through EMailSender to an in-process GreenMail SMTP server on a free port, with and
 * without an attachment. The tests check what arrives and what a failed send records. Each test
 * gets a fresh server, started before and stopped after it, with one account whose credentials the
 * message settings reuse.
 */
package com.google.appinventor.components.runtime.mail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetupTest;

import java.io.File;
import java.nio.file.Files;

import javax.mail.Multipart;
import javax.mail.internet.MimeMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class EMailSenderTest {

	private GreenMail smtpServer;

	@Before
	public void startSmtpServer() {
		// A dynamic port avoids clashes between runs, and message reads the chosen port back.
		smtpServer = new GreenMail(ServerSetupTest.SMTP.dynamicPort());
		smtpServer.setUser("app@localhost", "app@localhost", "secret");
		smtpServer.start();
	}

	@After
	public void stopSmtpServer() {
		smtpServer.stop();
	}

	private SmtpDto message(String subject) {
		SmtpDto smtpDto = new SmtpDto("127.0.0.1", "app@localhost", "secret");
		smtpDto.setPort("" + smtpServer.getSmtp().getPort());
		// Two recipients, so each send lands as two received messages.
		smtpDto.setToEmailAddresses(new String[] { "friend@localhost", "other@localhost" });
		smtpDto.setEmailSubject(subject);
		smtpDto.setEmailBody("Meet at the bridge");
		return smtpDto;
	}

	@Test
	public void aMessageWithAndWithoutAnAttachmentReachesTheServer() throws Exception {
		SmtpDto plain = message("Plain");
		EMailSender sender = new EMailSender();
		sender.setMessage(plain);
		sender.send();
		assertNull(plain.getExceptionMsg());

		File file = File.createTempFile("route", ".txt");
		Files.writeString(file.toPath(), "51.5,-0.12");
		SmtpDto attached = message("Attached");
		attached.setAttachment(file.getPath());
		sender = new EMailSender();
		sender.setMessage(attached);
		sender.send();

		MimeMessage[] received = smtpServer.getReceivedMessages();
		// Two sends to two recipients make four messages. The first is the plain one, and the
		// attached one is at index 2 or 3 depending on delivery order.
		assertEquals(4, received.length);
		assertEquals("Plain", received[0].getSubject());
		assertEquals("Meet at the bridge", GreenMailUtil.getBody(received[0]));
		assertEquals("app@localhost", received[0].getFrom()[0].toString());
		MimeMessage withFile = received[2].getSubject().equals("Attached") ? received[2] : received[3];
		assertEquals("Attached", withFile.getSubject());
		// The attached message is multipart: part 0 is the file with its name and content, part 1
		// the body text.
		Multipart parts = (Multipart) withFile.getContent();
		assertEquals(file.getName(), parts.getBodyPart(0).getFileName());
		assertEquals("51.5,-0.12", GreenMailUtil.getBody(parts.getBodyPart(0)));
		assertEquals("Meet at the bridge", parts.getBodyPart(1).getContent());
	}

	@Test
	public void aFailedSendLeavesItsErrorInTheSettings() throws Exception {
		SmtpDto smtpDto = message("Lost");
		EMailSender sender = new EMailSender();
		sender.setMessage(smtpDto);
		// Stopping the server before sending makes the send fail. The test expects send to return
		// and leave the error message in the settings object.
		smtpServer.stop();
		sender.send();
		assertNotNull(smtpDto.getExceptionMsg());
	}
}
