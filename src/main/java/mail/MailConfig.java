package mail;

/**
 * The SMTP account a mail is sent through: server, port, login and password.
 */
public class MailConfig {
    private final String host;
    private final String port;
    private final String loginID;
    private final String loginPW;

    public MailConfig(String host, String port, String loginID, String loginPW) {
        this.host = host;
        this.port = port;
        this.loginID = loginID;
        this.loginPW = loginPW;
    }

    public String getHost() {
        return host;
    }

    public String getPort() {
        return port;
    }

    public String getLoginID() {
        return loginID;
    }

    public String getLoginPW() {
        return loginPW;
    }
}
