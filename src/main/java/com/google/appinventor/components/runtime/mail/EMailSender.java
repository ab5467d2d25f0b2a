/*
 * Sends one plain-text email, with an optional file attachment, over SMTP using JavaMail.
 * setMessage must run first: it writes the SMTP settings into the JVM's system properties, opens a
 * session, connects the transport with the sender's address and password, and builds the message.
 * send then transmits the message and closes that transport. A failure in send is stored on the
 * settings object instead of being thrown.
 */
package com.google.appinventor.components.runtime.mail;

import java.util.Date;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.activation.FileDataSource;
import javax.mail.BodyPart;
import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

public class EMailSender{

	private SmtpDto smtpDto;

	private Message msg;
	private Transport tr;
	private Session sn;

	public void setMessage(final SmtpDto smtpDto) throws Exception
	{
		this.smtpDto = smtpDto;

		final String[] emailRecipients = smtpDto.getToEmailAddresses();
		// These are the JVM-wide properties, so keys put here stay set for later sessions,
		// including port keys from an earlier call.
		final Properties props = System.getProperties();

		props.put("mail.smtp.host", smtpDto.getSmtpServer());
		props.put("mail.smtp.auth", "" + smtpDto.getShouldAuth());
		if(smtpDto.getPort() != null)
		{
			props.put("mail.smtp.port", smtpDto.getPort());
		}
		
		// Authenticated sends go over an SSL socket on the same port, with no fallback to a plain
		// socket.
		if(smtpDto.getShouldAuth())
		{
			if(smtpDto.getPort() != null)
			{
				props.put("mail.smtp.socketFactory.port", smtpDto.getPort());
			}
			props.put("mail.smtp.socketFactory.class", "javax.net.ssl.SSLSocketFactory");
			props.put("mail.smtp.socketFactory.fallback", "false");
			props.setProperty("mail.smtp.quitwait", "false");
		}

		sn = Session.getInstance(props, null);
		sn.setDebug(smtpDto.isShouldDebug());

		tr = sn.getTransport(new InternetAddress(smtpDto.getFromEmailAddress()));
		// Connection failures here are thrown to the caller, unlike those in send.
		tr.connect(smtpDto.getSmtpServer(), smtpDto.getFromEmailAddress(), smtpDto.getFromEmailAddressPwd());

		msg = new MimeMessage(sn);
		msg.setFrom(new InternetAddress(smtpDto.getFromEmailAddress()));

		// The recipient list must be set, or taking its length throws.
		final InternetAddress[] toAddresses = new InternetAddress[smtpDto.getToEmailAddresses().length];
		for(int i=0;i<emailRecipients.length;i++)
		{
			toAddresses[i] = new InternetAddress(emailRecipients[i]);
		}

		msg.setRecipients(Message.RecipientType.TO, toAddresses);
		msg.setSubject(smtpDto.getEmailSubject());
		msg.setSentDate(new Date());
		msg.setText(smtpDto.getEmailBody());

		if(smtpDto.getAttachment() != null)
		{
			// The multipart replaces the plain text set above and carries the body as its second
			// part.
			msg.setContent(addAttachment(smtpDto.getAttachment(), smtpDto.getEmailBody()));
		}
	}

	/*
	 * Builds a multipart holding the file at the given path as an attachment,
	 * followed by the plain text body.
	 */
	public Multipart addAttachment(final String filename, final String emailBody) throws Exception
	{
		final BodyPart messageBodyPart = new MimeBodyPart();
		final DataSource source = new FileDataSource(filename);
		messageBodyPart.setDataHandler(new DataHandler(source));

		// For "/sdcard/a/b.jpg" the last slash is at 9, so pos is 10 and the name is "b.jpg". A
		// path with no slash gives pos 0 and keeps the whole string.
		final int pos = filename.lastIndexOf("/") + 1;
		final String filenameWithoutPath = filename.substring(pos);

		messageBodyPart.setFileName(filenameWithoutPath);
		final Multipart multipart = new MimeMultipart(); 
		multipart.addBodyPart(messageBodyPart);

		final BodyPart messageBodyPart2 = new MimeBodyPart();
		messageBodyPart2.setText(emailBody);

		multipart.addBodyPart(messageBodyPart2); 
		return multipart;
	}

	public void send() throws Exception
	{
		try{
			msg.saveChanges();
			tr.sendMessage(msg, msg.getAllRecipients());
			// Runs only when sendMessage returns normally.
			tr.close();
		}
		catch(final Exception e)
		{
			// Some exceptions have no message, so their toString is stored instead.
			smtpDto.setExceptionMsg(e.getMessage() != null ? e.getMessage() : e.toString());
		}
	}

}
