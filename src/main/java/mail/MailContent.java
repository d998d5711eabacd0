/*
 * Immutable value holding a mail's subject, body and recipients, each set once in the constructor.
 */
package mail;

/**
 * One mail: subject, HTML body and the comma-separated recipients.
 */
public class MailContent {
    private final String emailTitle;
    private final String emailBody;
    /**
     * Kept as one string; nothing here splits or checks it.
     */
    private final String emailDest;

    public MailContent(String emailTitle, String emailBody, String emailDest) {
        this.emailTitle = emailTitle;
        this.emailBody = emailBody;
        this.emailDest = emailDest;
    }

    public String getEmailTitle() {
        return emailTitle;
    }

    public String getEmailBody() {
        return emailBody;
    }

    public String getEmailDest() {
        return emailDest;
    }
}
