// A local stand-in for the SMTP server that com.lantevik.smartapp.util.MailSender sends the card
// receipt mails to (javax.mail with mail.smtp.auth and starttls.enable). The app takes its server,
// port, login and password from d2md_select_card_mail_info_1: the settings smtp_server, smtp_port,
// smtp_login_id and smtp_login_pw of stubs/sql/schema.sql. It hands on to SubEthaSMTP
// (com.github.davidmoten:subethasmtp): AUTH PLAIN/LOGIN is required and checked against --login and
// --password (by default those settings' receipt/receipt); no STARTTLS is offered, so the client
// goes on in plain text; each message accepted is stored as it came, as an .eml file in --mail.
//
//   java -cp <classes and the SubEthaSMTP jars> smtpstub.SmtpStubServer [--port 9125]
//        [--host 127.0.0.1] [--mail target/mail] [--login receipt] [--password receipt]
//
// stubs/start-http.sh starts it in the background.
package smtpstub;

import java.io.IOException;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.subethamail.smtp.RejectException;
import org.subethamail.smtp.auth.EasyAuthenticationHandlerFactory;
import org.subethamail.smtp.auth.LoginFailedException;
import org.subethamail.smtp.server.SMTPServer;

public final class SmtpStubServer {

    public static void main(String[] args) throws IOException {
        Map<String, String> opts = new HashMap<>();
        for (int i = 0; i + 1 < args.length; i += 2) opts.put(args[i].replaceFirst("^--", ""), args[i + 1]);
        String host = opts.getOrDefault("host", "127.0.0.1");
        int port = Integer.parseInt(opts.getOrDefault("port", "9125"));
        String login = opts.getOrDefault("login", "receipt"), password = opts.getOrDefault("password", "receipt");
        Path mailDir = Files.createDirectories(Paths.get(opts.getOrDefault("mail", "target/mail")));
        AtomicInteger seq = new AtomicInteger();
        SMTPServer.port(port).bindAddress(InetAddress.getByName(host)).requireAuth()
                .authenticationHandlerFactory(new EasyAuthenticationHandlerFactory((user, pw, context) -> {
                    if (!login.equals(user) || !password.equals(pw)) throw new LoginFailedException();
                }))
                .messageHandler((context, from, to, data) -> {
                    String name = new SimpleDateFormat("yyyyMMdd-HHmmss-SSS").format(new Date()) + "-" + seq.incrementAndGet() + ".eml";
                    try {
                        // Written aside first, so that a reader of the folder never sees half a message.
                        Files.move(Files.write(mailDir.resolve(name + ".part"), data), mailDir.resolve(name));
                    } catch (IOException e) {
                        throw new RejectException(451, "not stored: " + e);
                    }
                    System.out.println("smtpstub: mail from " + from + " to " + to + " stored as " + name);
                })
                .build().start();
        System.out.println("smtpstub: listening on " + host + ":" + port + ", mail into " + mailDir.toAbsolutePath());
    }
}
