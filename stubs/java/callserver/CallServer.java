/*
 * A stand-in for the call server (the app's TCP server, not served), written from the app's client
 * calls in app.net (SocketClient2, Packet, RecordBuffer) and SessionManager. It frames packets as the
 * client does (16-byte header, 1700-byte chunks, the request's transaction id echoed, heartbeats),
 * runs the login handshake (type 3: a challenge that comes back holding the phone number encoded
 * with AppEncoder, then PKT 10 answered with the company and customer numbers of that phone), answers
 * each stored-procedure request (sub 18) by calling the procedure of that name on MariaDB with the
 * IN/OUT parameters as sent, and answers packets 11, 29, 103, 104, 107 (srv_packet_<sub> procedures)
 * and 121 (straight-line route). The database is stubs/sql; stubs/start-servers.sh starts both.
 * Settings (system properties): callserver.host (127.0.0.1), callserver.port (9100, or the first
 * argument), callserver.db (the JDBC URL).
 */
package callserver;

import app.net.Packet;
import app.net.RecordBuffer;
import app.rallator.AppConstants;
import com.lantevik.library.encoder.AppEncoder;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.security.SecureRandom;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CallServer {
    /** The protocol type the app's SocketClient sends its packets on (MkPacket.PT_APP_CLIENT). */
    static final int PT_APP_CLIENT = 11;
    static String dbUrl;

    public static void main(String[] args) throws Exception {
        String host = System.getProperty("callserver.host", "127.0.0.1");
        int port = Integer.parseInt(System.getProperty("callserver.port", args.length > 0 ? args[0] : "9100"));
        dbUrl = System.getProperty("callserver.db", "jdbc:mariadb://127.0.0.1:3307/smartapp?user=root");
        AppEncoder.SetExternalKey(AppConstants.AppEncoderKey);
        try (ServerSocket server = new ServerSocket(port, 50, InetAddress.getByName(host))) {
            System.out.println("call server listening on " + host + ":" + port + ", database " + dbUrl);
            while (true) {
                new Thread(new Session(server.accept())).start();
            }
        }
    }

    /** One client connection with its own database connection, which holds the login in @cno. */
    static class Session implements Runnable {
        final Socket socket;
        final byte[] challenge = new byte[64];
        final Map<Integer, ByteArrayOutputStream> chunks = new HashMap<>();
        OutputStream out;
        Connection db;
        String phone;
        int companyId, cNo;
        int tranId;

        Session(Socket socket) {
            this.socket = socket;
        }

        public void run() {
            log("connected");
            try (Socket s = socket; Connection c = DriverManager.getConnection(dbUrl)) {
                db = c;
                // The tables' collation, so that @phone compares with their columns.
                try (Statement st = c.createStatement()) {
                    st.execute("SET NAMES utf8mb4 COLLATE utf8mb4_unicode_ci");
                }
                DataInputStream in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
                out = new BufferedOutputStream(s.getOutputStream());
                new SecureRandom().nextBytes(challenge);
                send(3, 10, 0, nextTranId(), challenge);
                byte[] head = new byte[Packet.STREAM_HEAD_SIZE];
                while (true) {
                    in.readFully(head);
                    if (head[0] != 'Q' || head[1] != 1) throw new EOFException("not a packet header");
                    Packet p = new Packet();
                    p.fromByteArray(head, head.length);
                    byte[] data = new byte[p.nPacketSize - Packet.STREAM_HEAD_SIZE];
                    in.readFully(data);
                    // Chunks of one transaction arrive in order; the one without has-next ends it.
                    ByteArrayOutputStream whole = chunks.computeIfAbsent(p.GetTranID(), k -> new ByteArrayOutputStream());
                    whole.write(data);
                    if (p.GetHasNextPacket() == 0) {
                        chunks.remove(p.GetTranID());
                        handle(p.nType, p.nSubType & 0xff, p.GetTranID(), whole.toByteArray());
                    }
                }
            } catch (EOFException e) {
                log("closed");
            } catch (Exception e) {
                log("closed: " + e);
            }
        }

        void handle(int type, int sub, int tran, byte[] data) throws Exception {
            if (type == 8) {
                send(8, 0, 0, tran, new byte[0]);
            } else if (type == 3) {
                auth(tran, data);
            } else if (type != PT_APP_CLIENT) {
                log("unhandled packet type " + type + " sub " + sub);
            } else if (sub == 10) {
                login(type, tran);
            } else if (cNo == 0) {
                log("packet " + sub + " before login");
                send(type, sub, 0, tran, record(sub == 18 ? "ERROR" : "-1", "로그인되지 않은 접속입니다."));
            } else if (sub == 11) {
                changeCustomer(data);
            } else if (sub == 18) {
                procedure(type, tran, data);
            } else if (sub == 121) {
                route(type, tran, data);
            } else if (sub == 29 || sub == 103 || sub == 104 || sub == 107) {
                packet(type, sub, tran, data);
            } else {
                log("unhandled packet type " + type + " sub " + sub);
            }
        }

        /** The challenge comes back encoded, the phone number written over its start. */
        void auth(int tran, byte[] data) throws Exception {
            byte[] buf = data.clone();
            AppEncoder.EncodeAuthInfo(buf, false);
            int end = 0;
            while (end < buf.length && buf[end] != 0) end++;
            boolean answered = buf.length == challenge.length && end < buf.length
                    && Arrays.equals(Arrays.copyOfRange(buf, end + 1, buf.length), Arrays.copyOfRange(challenge, end + 1, challenge.length));
            String number = new String(buf, 0, end, "EUC-KR").replaceAll("[^0-9]", "");
            if (answered && select("SELECT company_id, cno FROM customer WHERE phone = ? ORDER BY cno LIMIT 1", number) != null) {
                phone = number;
                log("auth " + phone);
                send(3, 1, 0, tran, new byte[0]);
            } else {
                log("auth refused " + (answered ? number : "(bad answer)"));
                send(3, 2, 0, tran, record(answered ? "등록되지 않은 전화번호입니다." : "인증에 실패했습니다."));
            }
        }

        void login(int type, int tran) throws Exception {
            Object[] customer = phone == null ? null : select("SELECT company_id, cno FROM customer WHERE phone = ? ORDER BY cno LIMIT 1", phone);
            if (customer == null) {
                send(type, 10, 0, tran, record("인증되지 않은 접속입니다."));
                return;
            }
            useCustomer(customer);
            log("login company " + companyId + " customer " + cNo);
            send(type, 10, 1, tran, record(companyId, cNo));
        }

        /** PKT 11: [companyId, cNo], an account of the same phone. */
        void changeCustomer(byte[] data) throws Exception {
            RecordBuffer rb = new RecordBuffer(data, data.length);
            int company = rb.GetValueInt(0), customerNo = rb.GetValueInt(1);
            Object[] customer = select("SELECT company_id, cno FROM customer WHERE phone = ? AND company_id = ? AND cno = ?",
                    phone, company, customerNo);
            if (customer != null) useCustomer(customer);
            log("change customer " + company + "/" + customerNo + (customer == null ? ": no such account" : ""));
        }

        void useCustomer(Object[] customer) throws SQLException {
            companyId = ((Number) customer[0]).intValue();
            cNo = ((Number) customer[1]).intValue();
            try (PreparedStatement ps = db.prepareStatement("SET @company_id = ?, @cno = ?, @phone = ?")) {
                ps.setInt(1, companyId);
                ps.setInt(2, cNo);
                ps.setString(3, phone);
                ps.execute();
            }
        }

        /**
         * Row 0 [name, alias code] (the alias goes to @alias), then a row [IN|OUT, type, value] per
         * parameter. The reply is the column names, the rows of the first result set and, when there
         * are OUT parameters, a last row with their values (nData byte 1 set; an empty column-name row
         * when there is no result set); an ERROR column reports a failure.
         */
        void procedure(int type, int tran, byte[] data) throws Exception {
            RecordBuffer req = new RecordBuffer(data, data.length);
            String name = req.GetValueString(0);
            int alias = req.GetValueInt(1);
            List<String[]> params = new ArrayList<>();
            while (req.MoveNext()) {
                params.add(new String[] { req.GetValueString(0), req.GetValueString(1), req.GetValueString(2) });
            }
            RecordBuffer reply = new RecordBuffer();
            int nData = 0;
            try {
                if (!name.matches("d2md_\\w+")) throw new SQLException("unknown procedure " + name);
                try (PreparedStatement ps = db.prepareStatement("SET @alias = ?")) {
                    ps.setString(1, new String(ByteBuffer.allocate(4).putInt(Integer.reverseBytes(alias)).array(), "US-ASCII"));
                    ps.execute();
                }
                StringBuilder call = new StringBuilder("CALL ").append(name).append('(');
                StringBuilder outs = new StringBuilder();
                for (int i = 0; i < params.size(); i++) {
                    boolean isOut = "OUT".equals(params.get(i)[0]);
                    call.append(i == 0 ? "" : ",").append(isOut ? "@o" + i : "?");
                    if (isOut) outs.append(outs.length() == 0 ? "SELECT " : ",").append("@o").append(i);
                }
                try (PreparedStatement ps = db.prepareStatement(call.append(')').toString())) {
                    int k = 1;
                    for (String[] p : params) {
                        if (!"OUT".equals(p[0])) bind(ps, k++, p[1], p[2]);
                    }
                    if (ps.execute()) {
                        try (ResultSet rs = ps.getResultSet()) {
                            rows(reply, rs, true);
                        }
                    } else if (outs.length() > 0) {
                        reply.AddRow();
                    }
                    while (ps.getMoreResults() || ps.getUpdateCount() != -1) {
                        // the app reads only the first result set
                    }
                }
                if (outs.length() > 0) {
                    try (Statement st = db.createStatement(); ResultSet rs = st.executeQuery(outs.toString())) {
                        rows(reply, rs, false);
                    }
                    nData = 1 << 8;
                }
                log("SP " + name + " (" + params.size() + " parameters, " + reply.GetRecordSize() + " bytes)");
            } catch (Exception e) {
                log("SP " + name + ": " + e);
                reply = new RecordBuffer();
                reply.AddCol("ERROR");
                reply.AddRow();
                reply.AddCol(String.valueOf(e.getMessage()));
                reply.AddRow();
                nData = 0;
            }
            send(type, 18, nData, tran, Arrays.copyOf(reply.GetChunk(), reply.GetRecordSize()));
        }

        /** Packets 29, 103, 104, 107: the columns go to srv_packet_<sub>, its first row comes back. */
        void packet(int type, int sub, int tran, byte[] data) throws Exception {
            RecordBuffer req = new RecordBuffer(data, data.length);
            StringBuilder call = new StringBuilder("CALL srv_packet_" + sub + "(");
            for (int i = 0; i < req.GetColCount(); i++) call.append(i == 0 ? "?" : ",?");
            RecordBuffer reply = new RecordBuffer();
            try (PreparedStatement ps = db.prepareStatement(call.append(')').toString())) {
                for (int i = 0; i < req.GetColCount(); i++) ps.setString(i + 1, req.GetValueString(i));
                if (ps.execute()) {
                    try (ResultSet rs = ps.getResultSet()) {
                        rows(reply, rs, false);
                    }
                }
                while (ps.getMoreResults() || ps.getUpdateCount() != -1) {
                    // one row is the answer
                }
                log("packet " + sub);
            } catch (Exception e) {
                log("packet " + sub + ": " + e);
                reply = record(-1, e.getMessage());
            }
            send(type, sub, 0, tran, Arrays.copyOf(reply.GetChunk(), reply.GetRecordSize()));
        }

        /**
         * PKT 121: [type, 100, 3 flags, then (0, x, y) for start, end and each via] in WGS84 x 10^6.
         * Answers status 1: point count, total metres, total seconds at 30 km/h, then the stops in
         * driving order (start, vias, end).
         */
        void route(int type, int tran, byte[] data) throws Exception {
            RecordBuffer req = new RecordBuffer(data, data.length);
            List<int[]> stops = new ArrayList<>();
            for (int i = 5; i + 2 < req.GetColCount(); i += 3) stops.add(new int[] { req.GetValueInt(i + 1), req.GetValueInt(i + 2) });
            if (stops.size() < 2) {
                send(type, 121, 0, tran, record(-1, "경로를 찾을 수 없습니다."));
                return;
            }
            stops.add(stops.remove(1));
            double metres = 0;
            for (int i = 1; i < stops.size(); i++) metres += distance(stops.get(i - 1), stops.get(i));
            RecordBuffer reply = new RecordBuffer();
            reply.AddCol(1);
            reply.AddCol(stops.size());
            reply.AddCol((int) Math.round(metres));
            reply.AddCol((int) Math.round(metres / (30000.0 / 3600)));
            for (int[] stop : stops) {
                reply.AddCol(stop[0]);
                reply.AddCol(stop[1]);
            }
            reply.AddRow();
            log("route " + stops.size() + " stops, " + Math.round(metres) + " m");
            send(type, 121, 0, tran, Arrays.copyOf(reply.GetChunk(), reply.GetRecordSize()));
        }

        static double distance(int[] a, int[] b) {
            double lat1 = Math.toRadians(a[1] / 1e6), lat2 = Math.toRadians(b[1] / 1e6);
            double dLat = lat2 - lat1, dLon = Math.toRadians((b[0] - a[0]) / 1e6);
            double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLon / 2), 2);
            return 2 * 6371000 * Math.asin(Math.sqrt(h));
        }

        static void bind(PreparedStatement ps, int index, String type, String value) throws Exception {
            if ("INT".equals(type)) {
                ps.setLong(index, Long.parseLong(value));
            } else if ("DOUBLE".equals(type)) {
                ps.setDouble(index, Double.parseDouble(value));
            } else if ("DATE".equals(type)) {
                // "yyyyMMdd HHmmss.<ms>", as RecordBuffer.AddCol(Calendar) writes it
                ps.setTimestamp(index, new Timestamp(new SimpleDateFormat("yyyyMMdd HHmmss").parse(value.substring(0, 15)).getTime()));
            } else {
                ps.setString(index, value);
            }
        }

        /** Numbers as digits, NULL as an empty column, dates as RecordBuffer writes them, text as strings. */
        static void rows(RecordBuffer rb, ResultSet rs, boolean names) throws Exception {
            ResultSetMetaData md = rs.getMetaData();
            int n = md.getColumnCount();
            if (names) {
                for (int i = 1; i <= n; i++) rb.AddCol(md.getColumnLabel(i));
                rb.AddRow();
            }
            while (rs.next()) {
                for (int i = 1; i <= n; i++) {
                    int sqlType = md.getColumnType(i);
                    Object v = sqlType == Types.TIMESTAMP || sqlType == Types.DATE ? rs.getTimestamp(i) : rs.getObject(i);
                    if (v == null) {
                        rb.AddColNumber("");
                    } else if (v instanceof Timestamp) {
                        rb.AddCol(new SimpleDateFormat("yyyyMMdd HHmmss").format(v) + "." + (((Timestamp) v).getNanos() / 1000000));
                    } else if (v instanceof Boolean) {
                        rb.AddColNumber((Boolean) v ? "1" : "0");
                    } else if (v instanceof BigDecimal) {
                        rb.AddColNumber(((BigDecimal) v).toPlainString());
                    } else if (v instanceof Number) {
                        rb.AddColNumber(v.toString());
                    } else if (v instanceof byte[]) {
                        rb.AddCol(new String((byte[]) v, "UTF-8"));
                    } else {
                        rb.AddCol(v.toString());
                    }
                }
                rb.AddRow();
            }
        }

        Object[] select(String sql, Object... values) throws SQLException {
            try (PreparedStatement ps = db.prepareStatement(sql)) {
                for (int i = 0; i < values.length; i++) ps.setObject(i + 1, values[i]);
                try (ResultSet rs = ps.executeQuery()) {
                    if (!rs.next()) return null;
                    Object[] row = new Object[rs.getMetaData().getColumnCount()];
                    for (int i = 0; i < row.length; i++) row[i] = rs.getObject(i + 1);
                    return row;
                }
            }
        }

        static RecordBuffer record(Object... values) throws Exception {
            RecordBuffer rb = new RecordBuffer();
            for (Object v : values) {
                if (v instanceof Integer) rb.AddCol((Integer) v);
                else rb.AddCol(String.valueOf(v));
            }
            rb.AddRow();
            return rb;
        }

        void send(int type, int sub, int nData, int tran, RecordBuffer rb) throws Exception {
            send(type, sub, nData, tran, Arrays.copyOf(rb.GetChunk(), rb.GetRecordSize()));
        }

        /** As SocketClient2 sends: one packet up to 1700 bytes, else chunks with seq 1..n. */
        void send(int type, int sub, int nData, int tran, byte[] data) throws Exception {
            int max = 1700;
            if (data.length <= max) {
                write(type, sub, nData, tran, 0, false, Arrays.copyOf(data, data.length));
            } else {
                for (int off = 0, seq = 1; off < data.length; off += max, seq++) {
                    write(type, sub, nData, tran, seq, off + max < data.length, Arrays.copyOfRange(data, off, Math.min(off + max, data.length)));
                }
            }
            out.flush();
        }

        void write(int type, int sub, int nData, int tran, int seq, boolean hasNext, byte[] data) throws Exception {
            Packet p = new Packet();
            p.nPacketSize = Packet.STREAM_HEAD_SIZE + data.length;
            p.nType = (byte) type;
            p.nSubType = (byte) sub;
            p.SetIntData(nData);
            p.SetTranID(tran);
            p.SetPacketSeq(seq);
            p.SetHasNextPacket(hasNext);
            p.szData = data;
            out.write(p.toByteArray());
        }

        int nextTranId() {
            tranId = tranId == 49 ? 0 : tranId + 1;
            return tranId;
        }

        void log(String message) {
            System.out.println(socket.getRemoteSocketAddress() + " " + message);
        }
    }
}
