/*
 * Wraps another JavaMailSender so that sending does not block the caller. The createMimeMessage
 * calls pass straight through on the caller's thread. Each send overload packs the delegate call
 * into a Runnable, and sendInBackground starts one new thread for it, with no pool or queue. send
 * returns before the mail goes out, so delivery errors never reach the caller; they are only
 * logged.
 */
package com.belrelor.common.service;

import java.io.InputStream;

import javax.mail.internet.MimeMessage;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.mail.MailException;
import org.springframework.mail.SimpleMailMessage;
import org.springframework.mail.javamail.JavaMailSender;
import org.springframework.mail.javamail.MimeMessagePreparator;

/**
 * 异步发送邮件: 每次发送都在后台线程中交给被包装的JavaMailSender,失败时记录日志
 */
public class AsynchronismJavaMailSender implements JavaMailSender {

    /**
     * Shared by all instances. It is the only place where failures of background sends show up.
     */
    protected final static Log log = LogFactory.getLog(AsynchronismJavaMailSender.class);

    private final JavaMailSender mailSender;

    public AsynchronismJavaMailSender(JavaMailSender mailSender) {
        this.mailSender = mailSender;
    }

    /**
     * Runs the send on a new thread and logs its failure.
     */
    private void sendInBackground(final Runnable send) {
        // A new thread per call means sends made in quick succession run concurrently and may
        // finish in any order. The message objects are read by that thread after send returns.
        new Thread(new Runnable() {
            public void run() {
                try {
                    send.run();
                } catch (RuntimeException e) {
                    // Only RuntimeException is caught; Spring's MailException is one. Errors pass
                    // through and end the thread unlogged by this class.
                    log.error("send mail failed", e);
                }
            }
        }).start();
    }

    public MimeMessage createMimeMessage() {
        return mailSender.createMimeMessage();
    }

    public MimeMessage createMimeMessage(InputStream contentStream) throws MailException {
        return mailSender.createMimeMessage(contentStream);
    }

    /**
     * The parameter is final so the anonymous Runnable can capture it. The same holds for every
     * overload below.
     */
    public void send(final MimeMessage mimeMessage) throws MailException {
        sendInBackground(new Runnable() {
            public void run() {
                mailSender.send(mimeMessage);
            }
        });
    }

    /**
     * The whole array goes to the delegate in one background call, so the batch is sent on a
     * single thread.
     */
    public void send(final MimeMessage[] mimeMessages) throws MailException {
        sendInBackground(new Runnable() {
            public void run() {
                mailSender.send(mimeMessages);
            }
        });
    }

    public void send(final MimeMessagePreparator mimeMessagePreparator) throws MailException {
        sendInBackground(new Runnable() {
            public void run() {
                mailSender.send(mimeMessagePreparator);
            }
        });
    }

    public void send(final MimeMessagePreparator[] mimeMessagePreparators) throws MailException {
        sendInBackground(new Runnable() {
            public void run() {
                mailSender.send(mimeMessagePreparators);
            }
        });
    }

    public void send(final SimpleMailMessage simpleMessage) throws MailException {
        sendInBackground(new Runnable() {
            public void run() {
                mailSender.send(simpleMessage);
            }
        });
    }

    public void send(final SimpleMailMessage[] simpleMessages) throws MailException {
        sendInBackground(new Runnable() {
            public void run() {
                mailSender.send(simpleMessages);
            }
        });
    }
}
