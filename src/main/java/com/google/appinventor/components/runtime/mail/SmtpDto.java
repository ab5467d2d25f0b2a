/*
 * Carries the settings for one email from the caller to EMailSender and carries back any send
 * error. The constructor takes the server, the sender's address and the password. The port,
 * subject, body, recipients, attachment path and flags are set afterwards, and the sender reads
 * them all while building the message.
 */
package com.google.appinventor.components.runtime.mail;

public class SmtpDto {

	private String smtpServer;
	private String fromEmailAddress;
	private String fromEmailAddressPwd;
	/**
	 * Kept as text. When it is null, no port key is written for the session.
	 */
	private String port;
	private String emailSubject;
	private String emailBody;
	/**
	 * Must be set before EMailSender.setMessage, which sizes its address array from it.
	 */
	private String[] toEmailAddresses;
	/**
	 * A file path; null sends a plain-text message.
	 */
	private String attachment;
	/**
	 * Defaults to false. When true, the sender also turns on an SSL socket factory for the port.
	 */
	private boolean shouldAuth;
	private boolean shouldDebug = false;
	/**
	 * Null until EMailSender.send fails and stores the error text here.
	 */
	private String exceptionMsg;


	public SmtpDto(final String smtpServer, final String fromEmailAddress,
		final String fromEmailAddressPwd)
	{
		this.smtpServer = smtpServer;
		this.fromEmailAddress = fromEmailAddress;
		this.fromEmailAddressPwd = fromEmailAddressPwd;
	}

	public String getSmtpServer()
	{
		return smtpServer;
	}

	public void setSmtpServer(final String smtpServer)
	{
		this.smtpServer = smtpServer;
	}

	public String getFromEmailAddress()
	{
		return fromEmailAddress;
	}

	public void setFromEmailAddress(final String fromEmailAddress)
	{
		this.fromEmailAddress = fromEmailAddress;
	}

	public String getFromEmailAddressPwd()
	{
		return fromEmailAddressPwd;
	}

	public void setFromEmailAddressPwd(final String fromEmailAddressPwd)
	{
		this.fromEmailAddressPwd = fromEmailAddressPwd;
	}

	public String getPort()
	{
		return port;
	}

	public void setPort(final String port)
	{
		this.port = port;
	}

	public boolean getShouldAuth()
	{
		return shouldAuth;
	}

	public void setShouldAuth(final boolean shouldAuth)
	{
		this.shouldAuth = shouldAuth;
	}

	public String getEmailSubject()
	{
		return emailSubject;
	}

	public void setEmailSubject(final String emailSubject)
	{
		this.emailSubject = emailSubject;
	}

	public String getEmailBody()
	{
		return emailBody;
	}

	public void setEmailBody(final String emailBody)
	{
		this.emailBody = emailBody;
	}

	public String[] getToEmailAddresses()
	{
		return toEmailAddresses;
	}

	public void setToEmailAddresses(final String[] toEmailAddresses)
	{
		this.toEmailAddresses = toEmailAddresses;
	}

	public boolean isShouldDebug()
	{
		return shouldDebug;
	}

	public void setShouldDebug(final boolean shouldDebug)
	{
		this.shouldDebug = shouldDebug;
	}


	public String getAttachment() {
		return attachment;
	}

	public void setAttachment(final String attachment) {
		this.attachment = attachment;
	}

	public String getExceptionMsg() {
		return exceptionMsg;
	}

	public void setExceptionMsg(final String exceptionMsg) {
		this.exceptionMsg = exceptionMsg;
	}


}
