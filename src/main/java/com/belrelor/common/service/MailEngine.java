/*
 * Sends mail through a JavaMailSender that setMailSender wraps in an AsynchronismJavaMailSender
 * unless it already is one. There are three send paths. One merges a Velocity template into an
 * HTML body, one copies a SimpleMailMessage and sets its text as plain or HTML, and one builds a
 * multipart message with one attachment. The encoding field defaults to UTF-8 and is used both for
 * each MimeMessageHelper and for reading templates. Set the mail sender, and the Velocity engine
 * for the template path, before any send.
 */
package com.belrelor.common.service;

import com.belrelor.common.util.CollectionUtils;

import java.util.Map;

import javax.mail.MessagingException;
import javax.mail.internet.MimeMessage;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.velocity.app.VelocityEngine;
import org.apache.velocity.exception.VelocityException;
import org.springframework.core.io.Resource;
import org.springframework.mail.SimpleMailMessage;
import org.springframework.mail.javamail.JavaMailSender;
import org.springframework.mail.javamail.MimeMailMessage;
import org.springframework.mail.javamail.MimeMessageHelper;
import org.springframework.mail.javamail.MimeMessagePreparator;
import org.springframework.ui.velocity.VelocityEngineUtils;

/**
 * 使用发送邮件的工具类,根据传入过来的参数封装出一个邮件信息,然后使用JavaMailSender进行发送.<br>
 * 封装过程部分使用Velocity模板
 */
public class MailEngine {

    protected final static Log log = LogFactory.getLog(MailEngine.class);

    private JavaMailSender mailSender;

    private VelocityEngine velocityEngine;

    /**
     * Used by every send path and by the template merge, so a change through setEncoding affects
     * messages prepared after it.
     */
    private String encoding = "UTF-8";

    public void setMailSender(JavaMailSender mailSender) {
	// A sender that is already the wrapper type is kept as given, so setting it twice does not
	// wrap it twice. Any other sender is wrapped.
	if (mailSender instanceof AsynchronismJavaMailSender) {
	    this.mailSender = mailSender;
	} else {
	    this.mailSender = new AsynchronismJavaMailSender(mailSender);
	}
    }

    public void setVelocityEngine(VelocityEngine velocityEngine) {
	this.velocityEngine = velocityEngine;
    }

    /**
     * 基于Velocity模板的发送邮件方式.
     */
    public void sendMessage(final SimpleMailMessage simpleMessage, final String velocityTemplateLocation, final Map velocityModel) {
	log.debug("sendMessage() original mail message:" + simpleMessage + " encoding:" + getEncoding());

	// The message is built inside the preparator, which the sender calls with the MimeMessage it
	// creates, so the template merge happens during send.
	MimeMessagePreparator messagePreparator = new MimeMessagePreparator() {
	    public void prepare(MimeMessage mimeMessage) throws Exception {
		MimeMailMessage mailMessage = new MimeMailMessage(new MimeMessageHelper(mimeMessage, getEncoding()));
		simpleMessage.copyTo(mailMessage);
		
		// The template model gets an extra "encoding" entry with the current encoding for the
		// template to read. The entry is put into the result of CollectionUtils.copy rather than
		// into velocityModel.
		Map map = CollectionUtils.copy(velocityModel);
		map.put("encoding", getEncoding());
		
		// The same encoding is used to read the template file and to encode the message.
		String velocityContent = getVelocityContent(velocityTemplateLocation, map, getEncoding());
		if (log.isDebugEnabled()) {
		    log.debug("sendMessage() mail content:" + velocityContent);
		}
		
		// The true flag always sends the merged content as HTML, whatever the SimpleMailMessage
		// held.
		mailMessage.getMimeMessageHelper().setText(velocityContent, true);
	    } 
	};
	mailSender.send(messagePreparator);
    }

    /**
     * Merges the template at the given location with the model, using the shared velocityEngine. A
     * template that cannot be found or merged surfaces as a VelocityException.
     */
    private String getVelocityContent(String velocityTemplateLocation, Map model, String encoding) throws VelocityException {
	return VelocityEngineUtils.mergeTemplateIntoString(velocityEngine, velocityTemplateLocation, encoding, model);
    }

    /**
     * Only from, subject, text and recipients are filled in. Cc, bcc and reply-to stay unset on
     * this path.
     */
    public void sendMessage(final String[] emailAddresss, final String from, final String subject, final String bodyText, final boolean html) {
	SimpleMailMessage simpleMailMessage = new SimpleMailMessage();
	simpleMailMessage.setFrom(from);
	simpleMailMessage.setSubject(subject);
	simpleMailMessage.setText(bodyText);
	simpleMailMessage.setTo(emailAddresss);
	sendMessage(simpleMailMessage, html);
    }

    public void sendMessage(final SimpleMailMessage simpleMailMessage, final boolean html) {
	MimeMessagePreparator messagePreparator = new MimeMessagePreparator() {
	    public void prepare(MimeMessage mimeMessage) throws Exception {
		MimeMailMessage mailMessage = new MimeMailMessage(new MimeMessageHelper(mimeMessage, getEncoding()));
		simpleMailMessage.copyTo(mailMessage);
		// The text is set again after copyTo so that the html flag decides whether the body goes
		// out as HTML or plain text.
		mailMessage.getMimeMessageHelper().setText(simpleMailMessage.getText(), html);
	    } 
	};

	mailSender.send(messagePreparator);
    }

    /**
     * 组装并发送一封带附件的邮件
     * 
     * @param to to
     * @param subject subject
     * @param text text
     * @param attatch attachment
     * @param attatchName attachment name
     */
    public void sendMessage(String[] to, String subject, String text, String cc, Resource attatch, String attatchName) throws MessagingException {
	// Unlike the other overloads, this builds the MimeMessage directly and sends it without a
	// preparator; a null cc sends to no cc.
	MimeMessage mimeMessage = mailSender.createMimeMessage();

	// The true flag makes the message multipart, which addAttachment needs.
	MimeMessageHelper helper = new MimeMessageHelper(mimeMessage, true, getEncoding());

	helper.setTo(to);
	if (cc != null) helper.setCc(cc);
	// The one-argument setText sends the body as plain text.
	helper.setText(text);
	helper.setSubject(subject);
	helper.addAttachment(attatchName, attatch);

	mailSender.send(mimeMessage);
    }

	/**
	 * @return the encoding
	 */
	public String getEncoding() {
		return encoding;
	}

	/**
	 * @param encoding the encoding to set
	 */
	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}
	
}
