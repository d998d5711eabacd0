/*
 * Sends an HTML email through an authenticated SMTP server with STARTTLS. One overload takes host,
 * port and login from fixed constants. The other takes them from a MailConfig, and subject, body
 * and recipients from a MailContent. Both build the same Session and MimeMessage and deliver it
 * with a blocking Transport.send, returning true once the send returns and false after logging any
 * exception.
 */
package com.lantevik.smartapp.util;

import java.util.Properties;

import javax.activation.DataHandler;
import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;
import javax.mail.util.ByteArrayDataSource;

import mail.MailConfig;
import mail.MailContent;
import app.rallator.AppConstants;

import app.core2.Logger;

public class MailSender
{
    public static final String HOST = AppConstants.SmtpHost;
    public static final String PORT = AppConstants.SmtpPort;
    public static final String USERNAME = "sender@mailer.example";
    public static final String PASSWORD = AppConstants.SmtpPassword;

    /**
     * recipients may hold several comma-separated addresses, parsed by InternetAddress.parse, and
     * the sender address doubles as the login name. Transport.send does network I/O synchronously,
     * so call this off the main thread.
     */
    public static boolean sendMail(String subject, String body, String recipients)
    {
        try
        {
            final Properties props = new Properties();
            props.put("mail.smtp.auth", "true");
            props.put("mail.smtp.starttls.enable", "true");
            props.put("mail.smtp.host", HOST);
            props.put("mail.smtp.port", PORT);

            // The Authenticator hands over the credentials when the session needs them, which it
            // does because mail.smtp.auth is true.
            final Session session = Session.getInstance(props, new Authenticator()
                            {
                                @Override
                                public PasswordAuthentication getPasswordAuthentication()
                                {
                                    return new PasswordAuthentication(USERNAME, PASSWORD);
                                }
                            }
                );

            MimeMessage message = new MimeMessage(session);
            message.setFrom(new InternetAddress(USERNAME));
            message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(recipients));
            message.setSubject(subject);

            // The body is sent as a single text/html part labeled UTF-8, not as multipart.
            ByteArrayDataSource source = new ByteArrayDataSource(body.getBytes(), "text/html; charset=UTF-8");
            message.setDataHandler(new DataHandler(source));

            Transport.send(message);

            return true;
        }
        catch (Throwable t) { Logger.error(t); }

        return false;
    }

    /**
     * Follows the same steps as the other overload, except that the server settings and login come
     * from ma and the message fields from mm; it is just as blocking.
     */
    public static boolean sendMail(MailConfig ma, MailContent mm)
    {
        try
        {
            final Properties props = new Properties();
            props.put("mail.smtp.auth", "true");
            props.put("mail.smtp.starttls.enable", "true");
            props.put("mail.smtp.host", ma.getHost());
            props.put("mail.smtp.port", ma.getPort());

            final Session session = Session.getInstance(props, new Authenticator()
                    {
                        @Override
                        public PasswordAuthentication getPasswordAuthentication()
                        {
                            return new PasswordAuthentication(ma.getLoginID(), ma.getLoginPW());
                        }
                    }
            );

            MimeMessage message = new MimeMessage(session);
            message.setFrom(new InternetAddress(ma.getLoginID()));
            message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(mm.getEmailDest()));
            message.setSubject(mm.getEmailTitle());

            ByteArrayDataSource source = new ByteArrayDataSource(mm.getEmailBody().getBytes(), "text/html; charset=UTF-8");
            message.setDataHandler(new DataHandler(source));

            Transport.send(message);

            return true;
        }
        catch (Throwable t) { Logger.error(t); }

        return false;
    }
}
