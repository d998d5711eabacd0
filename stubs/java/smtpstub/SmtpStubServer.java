// A local stand-in for the SMTP server that com.lantevik.smartapp.util.MailSender sends the card
// receipt and cancel mails to, written from its calls (javax.mail with mail.smtp.auth and
// starttls.enable). It speaks ESMTP with AUTH PLAIN/LOGIN (any login is taken and recorded; no
// STARTTLS is offered, so the client goes on in plain text) and stores each message it accepts as
// an .eml file, with the envelope and the login in X-Stub-* headers, so tests can read it back.
// It runs on the JDK alone:
//
//   java -cp <classes> smtpstub.SmtpStubServer [--port 9125] [--host 127.0.0.1] [--mail target/mail]
//
// stubs/start-http.sh starts it in the background. The app reaches it through
// AppConstants.SMTP_HOST / SMTP_PORT (and the SMTP fields of d2md_select_card_mail_info_1).
package smtpstub;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public final class SmtpStubServer {

    final Path mailDir;
    final ServerSocket socket;
    final AtomicInteger seq = new AtomicInteger();

    SmtpStubServer(String host, int port, Path mailDir) throws IOException {
        this.mailDir = mailDir;
        Files.createDirectories(mailDir);
        socket = new ServerSocket(port, 50, InetAddress.getByName(host));
    }

    /** Starts a server with the given --name value options; tests may call it in-process. */
    public static SmtpStubServer start(String... args) throws IOException {
        Map<String, String> opts = new HashMap<>();
        for (int i = 0; i + 1 < args.length; i += 2) opts.put(args[i].replaceFirst("^--", ""), args[i + 1]);
        String host = opts.getOrDefault("host", "127.0.0.1");
        int port = Integer.parseInt(opts.getOrDefault("port", "9125"));
        SmtpStubServer s = new SmtpStubServer(host, port, Paths.get(opts.getOrDefault("mail", "target/mail")));
        Thread t = new Thread(s::acceptLoop, "smtpstub-accept");
        t.setDaemon(false);
        t.start();
        System.out.println("smtpstub: listening on " + host + ":" + port + ", mail into " + s.mailDir.toAbsolutePath());
        return s;
    }

    public static void main(String[] args) throws IOException {
        start(args);
    }

    public void stop() throws IOException {
        socket.close();
    }

    /** The stored messages, oldest first. */
    public List<Path> messages() throws IOException {
        List<Path> list = new ArrayList<>();
        try (var files = Files.list(mailDir)) {
            files.filter(p -> p.toString().endsWith(".eml")).sorted().forEach(list::add);
        }
        return list;
    }

    private void acceptLoop() {
        while (!socket.isClosed()) {
            try {
                Socket c = socket.accept();
                new Thread(() -> session(c), "smtpstub-session").start();
            } catch (IOException e) {
                if (!socket.isClosed()) e.printStackTrace();
            }
        }
    }

    private void session(Socket c) {
        try (Socket s = c; InputStream in = s.getInputStream(); OutputStream out = s.getOutputStream()) {
            String from = null, user = null;
            List<String> to = new ArrayList<>();
            reply(out, "220 localhost ESMTP smtpstub");
            String line;
            while ((line = readLine(in)) != null) {
                String cmd = line.length() >= 4 ? line.substring(0, 4).toUpperCase(Locale.ROOT) : line.toUpperCase(Locale.ROOT);
                if (cmd.equals("EHLO")) {
                    reply(out, "250-localhost\r\n250-AUTH PLAIN LOGIN\r\n250-8BITMIME\r\n250 SIZE 104857600");
                } else if (cmd.equals("HELO")) {
                    reply(out, "250 localhost");
                } else if (cmd.equals("AUTH")) {
                    user = auth(line, in, out);
                } else if (cmd.equals("MAIL")) {
                    from = address(line);
                    to.clear();
                    reply(out, "250 OK");
                } else if (cmd.equals("RCPT")) {
                    if (from == null) { reply(out, "503 MAIL first"); continue; }
                    to.add(address(line));
                    reply(out, "250 OK");
                } else if (cmd.equals("DATA")) {
                    if (from == null || to.isEmpty()) { reply(out, "503 MAIL and RCPT first"); continue; }
                    reply(out, "354 End data with <CR><LF>.<CR><LF>");
                    Path p = store(from, to, user, readData(in));
                    System.out.println("smtpstub: mail from " + from + " to " + to + " stored as " + p);
                    reply(out, "250 OK stored as " + p.getFileName());
                    from = null;
                    to.clear();
                } else if (cmd.equals("RSET")) {
                    from = null;
                    to.clear();
                    reply(out, "250 OK");
                } else if (cmd.equals("NOOP")) {
                    reply(out, "250 OK");
                } else if (cmd.equals("VRFY")) {
                    reply(out, "252 Cannot VRFY user");
                } else if (cmd.equals("QUIT")) {
                    reply(out, "221 Bye");
                    break;
                } else {
                    reply(out, "502 Command not implemented");
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** AUTH PLAIN [initial] or AUTH LOGIN; returns the login name. */
    private String auth(String line, InputStream in, OutputStream out) throws IOException {
        String[] w = line.trim().split("\\s+");
        String mech = w.length > 1 ? w[1].toUpperCase(Locale.ROOT) : "";
        String user;
        if (mech.equals("PLAIN")) {
            String resp = w.length > 2 ? w[2] : null;
            if (resp == null) {
                reply(out, "334 ");
                resp = readLine(in);
            }
            String[] f = new String(Base64.getDecoder().decode(resp.trim()), StandardCharsets.UTF_8).split("\u0000", -1);
            user = f.length > 1 ? f[1] : "";
        } else if (mech.equals("LOGIN")) {
            String u = w.length > 2 ? w[2] : null;
            if (u == null) {
                reply(out, "334 VXNlcm5hbWU6");
                u = readLine(in);
            }
            user = new String(Base64.getDecoder().decode(u.trim()), StandardCharsets.UTF_8);
            reply(out, "334 UGFzc3dvcmQ6");
            readLine(in);
        } else {
            reply(out, "504 Unrecognized authentication type");
            return null;
        }
        reply(out, "235 Authentication successful");
        return user;
    }

    private static String address(String line) {
        int lt = line.indexOf('<'), gt = line.indexOf('>');
        if (lt >= 0 && gt > lt) return line.substring(lt + 1, gt);
        int colon = line.indexOf(':');
        return colon < 0 ? "" : line.substring(colon + 1).trim();
    }

    private Path store(String from, List<String> to, String user, byte[] data) throws IOException {
        String stamp = new SimpleDateFormat("yyyyMMdd-HHmmss-SSS").format(new Date());
        Path p = mailDir.resolve(stamp + "-" + seq.incrementAndGet() + ".eml");
        StringBuilder head = new StringBuilder();
        head.append("X-Stub-Envelope-From: ").append(from).append("\r\n");
        head.append("X-Stub-Envelope-To: ").append(String.join(", ", to)).append("\r\n");
        if (user != null) head.append("X-Stub-Auth-User: ").append(user).append("\r\n");
        ByteArrayOutputStream all = new ByteArrayOutputStream();
        all.write(head.toString().getBytes(StandardCharsets.UTF_8));
        all.write(data);
        Path tmp = mailDir.resolve(p.getFileName() + ".part");
        Files.write(tmp, all.toByteArray());
        Files.move(tmp, p);
        return p;
    }

    /** Reads the DATA section up to the lone "." line, undoing dot-stuffing. */
    private static byte[] readData(InputStream in) throws IOException {
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        String line;
        while ((line = readLine(in)) != null) {
            if (line.equals(".")) break;
            if (line.startsWith(".")) line = line.substring(1);
            data.write(line.getBytes(StandardCharsets.ISO_8859_1));
            data.write('\r');
            data.write('\n');
        }
        return data.toByteArray();
    }

    /** A line as bytes kept one to one (ISO-8859-1), without its CRLF; null at the end. */
    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) >= 0) {
            if (c == '\n') break;
            b.write(c);
        }
        if (c < 0 && b.size() == 0) return null;
        String s = b.toString(StandardCharsets.ISO_8859_1);
        return s.endsWith("\r") ? s.substring(0, s.length() - 1) : s;
    }

    private static void reply(OutputStream out, String text) throws IOException {
        out.write((text + "\r\n").getBytes(StandardCharsets.US_ASCII));
        out.flush();
    }
}
