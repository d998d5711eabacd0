/*
 * Sends one large record through SocketClient to a local ServerSocket that plays the server and
 * echoes each packet back, then checks both the chunks sent and the packet the client rebuilds.
 * Chunks are collected on the peer side as they arrive, and the rejoined packet reaches the test
 * through the client's callback and a one-slot queue.
 */
package app.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import app.core2.Packet2;
import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PacketFramingTest {

    /** A record over 1700 bytes leaves in chunks of one transaction and comes back whole. */
    @Test
    public void largeRecordIsSplitIntoChunksAndRejoined() throws Exception {
        RecordBuffer record = new RecordBuffer();
        for (int i = 0; i < 600; i++) record.AddCol("열 " + i);
        record.AddRow();
        // Arrays.copyOf trims the chunk to the record's size, so the bytes compare with the
        // rejoined szData.
        byte[] payload = Arrays.copyOf(record.GetChunk(), record.GetRecordSize());
        BlockingQueue<Packet2> received = new ArrayBlockingQueue<>(1);
        List<Packet> chunks = new ArrayList<>();

        // Port 0 lets the system pick a free port, which SetIp then points the client at.
        try (ServerSocket server = new ServerSocket(0)) {
            SocketClient client = new SocketClient(11, false);
            client.SetCallback(new SocketClient.EventCallback() {
                public void OnAppRecv(Packet2 packet) { received.add(packet); }
                public void OnNotConnectService() { }
                public void OnReConnect() { }
            });
            client.SetIp("127.0.0.1", server.getLocalPort());
            client.TryFirstConnect();
            try (Socket peer = server.accept()) {
                while (!client.IsConnected()) Thread.sleep(10);
                client.SendBinary(29, record, 0, 0);

                // The peer sends every packet of the transaction back as it came (heartbeats aside).
                DataInputStream in = new DataInputStream(peer.getInputStream());
                OutputStream out = peer.getOutputStream();
                Packet p;
                // Each packet is a head of STREAM_HEAD_SIZE bytes, then nPacketSize minus that
                // many body bytes.
                do {
                    byte[] head = new byte[Packet.STREAM_HEAD_SIZE];
                    in.readFully(head);
                    p = new Packet();
                    p.fromByteArray(head, head.length);
                    byte[] data = new byte[p.nPacketSize - Packet.STREAM_HEAD_SIZE];
                    in.readFully(data);
                    // In a do-while, continue jumps to the loop condition, and nType 8 keeps the
                    // loop going, so a heartbeat is read but neither recorded nor echoed.
                    if (p.nType == 8) continue;
                    chunks.add(p);
                    out.write(head);
                    out.write(data);
                } while (p.nType == 8 || p.GetHasNextPacket() == 1);
                out.flush();

                // Waits up to 10 s; if nothing arrives, whole is null and the asserts below fail.
                Packet2 whole = received.poll(10, TimeUnit.SECONDS);
                client.AllStop();
                client.Close();

                assertEquals(3, chunks.size());
                for (int i = 0; i < 3; i++) {
                    // Sequence numbers start at 1, only the last chunk has no next flag, and all
                    // three share one transaction id.
                    assertEquals(i + 1, chunks.get(i).GetPacketSeq());
                    assertEquals(i < 2 ? 1 : 0, chunks.get(i).GetHasNextPacket());
                    assertEquals(chunks.get(0).GetTranID(), chunks.get(i).GetTranID());
                }
                // A full chunk is 1716 bytes: 1700 bytes of data plus 16 more.
                assertEquals(1700 + 16, chunks.get(0).nPacketSize);
                assertEquals(29, whole.nSubType);
                assertArrayEquals(payload, whole.szData);
                assertEquals("열 599", new RecordBuffer(whole.szData, whole.nSize).GetValueString(599));
            }
        }
    }
}
