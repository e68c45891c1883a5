/*
 * Starts a GreenMail SMTP server on a free loopback port and wires MailEngine to a
 * JavaMailSenderImpl that points there. The engine also gets a Velocity engine that loads
 * templates from the classpath. Four messages go through the engine's sendMessage overloads: a
 * template, plain text, HTML, and text with an attachment. Once all four have arrived, each is
 * looked up by subject and its recipients, content type, body and attachment are checked. The test
 * also checks that the caller's template model is left unchanged.
 */
package com.belrelor.common.service;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import java.net.ServerSocket;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.internet.MimeMessage;

import junit.framework.TestCase;

import org.apache.velocity.app.VelocityEngine;
import org.springframework.core.io.ByteArrayResource;
import org.springframework.mail.SimpleMailMessage;
import org.springframework.mail.javamail.JavaMailSenderImpl;

public class MailEngineTest extends TestCase {

    public void testSendsTemplateTextHtmlAndAttachmentThroughSmtp() throws Exception {
        // Binding port 0 makes the system choose a free port; the socket is closed at once so
        // GreenMail can bind that same port.
        ServerSocket socket = new ServerSocket(0);
        int port = socket.getLocalPort();
        socket.close();
        GreenMail greenMail = new GreenMail(new ServerSetup(port, "127.0.0.1", "smtp"));
        greenMail.start();
        try {
            JavaMailSenderImpl sender = new JavaMailSenderImpl();
            sender.setHost("127.0.0.1");
            sender.setPort(port);
            VelocityEngine velocity = new VelocityEngine();
            // Resolves template names such as mail.vm through the classpath loader.
            velocity.setProperty("resource.loader", "class");
            velocity.setProperty("class.resource.loader.class", "org.apache.velocity.runtime.resource.loader.ClasspathResourceLoader");
            velocity.init();
            MailEngine engine = new MailEngine();
            engine.setMailSender(sender);
            engine.setVelocityEngine(velocity);

            SimpleMailMessage message = new SimpleMailMessage();
            message.setFrom("app@localhost");
            message.setTo("bob@localhost");
            message.setSubject("template");
            // The model is a mutable copy so the later equality check can detect any entry the
            // engine adds to the caller's map.
            Map model = new HashMap(Collections.singletonMap("name", "Bob"));
            // The received body is later expected to be the rendered template as text/html, with
            // Bob taken from the model.
            engine.sendMessage(message, "mail.vm", model);
            // The final flag selects the content type: false here is expected to arrive as
            // text/plain, and true in the next call as text/html.
            engine.sendMessage(new String[] {"ann@localhost"}, "app@localhost", "text", "plain body", false);
            engine.sendMessage(new String[] {"ann@localhost"}, "app@localhost", "html", "<b>bold</b>", true);
            // Arguments in order are recipients, subject, body text, CC address, attachment
            // resource and attachment file name, as the later recipient and attachment checks
            // confirm.
            engine.sendMessage(new String[] {"joe@localhost"}, "attachment", "see the file", "cc@localhost", new ByteArrayResource("data".getBytes()), "data.txt");

            // Waits up to 10 seconds for four messages; a false result means at least one did not
            // arrive in time.
            assertTrue(greenMail.waitForIncomingEmail(10000, 4));
            Map<String, MimeMessage> bySubject = new HashMap<String, MimeMessage>();
            // Keying by subject removes any reliance on arrival order; a later message with the
            // same subject replaces an earlier one.
            for (MimeMessage m : greenMail.getReceivedMessages()) bySubject.put(m.getSubject(), m);
            MimeMessage template = bySubject.get("template");
            assertEquals("bob@localhost", template.getRecipients(Message.RecipientType.TO)[0].toString());
            assertEquals("<p>Hello Bob (UTF-8)</p>", template.getContent().toString().trim());
            assertTrue(template.getContentType().startsWith("text/html"));
            // The model must still hold only its name entry after rendering.
            assertEquals(Collections.singletonMap("name", "Bob"), model);
            assertEquals("plain body", bySubject.get("text").getContent().toString().trim());
            assertTrue(bySubject.get("text").getContentType().startsWith("text/plain"));
            assertTrue(bySubject.get("html").getContentType().startsWith("text/html"));
            // The attachment message arrives as multipart, with the file in body part 1.
            Multipart parts = (Multipart) bySubject.get("attachment").getContent();
            assertEquals("joe@localhost", bySubject.get("attachment").getAllRecipients()[0].toString());
            assertEquals("cc@localhost", bySubject.get("attachment").getRecipients(Message.RecipientType.CC)[0].toString());
            assertEquals("data.txt", parts.getBodyPart(1).getFileName());
            assertEquals("data", parts.getBodyPart(1).getContent().toString());
        } finally {
            greenMail.stop();
        }
    }
}
