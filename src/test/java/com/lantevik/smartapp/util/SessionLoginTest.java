package com.lantevik.smartapp.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import app.core2.Params;
import app.rallator.ServiceType;
import app.task.HandlerManager;
import app.task.WeakMessageHandler;
import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

/**
 * The session against the call-server stand-in (stubs/java/callserver), run here as its own
 * process on a free port; it needs the MariaDB that stubs/start-servers.sh starts (port 3307).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SessionLoginTest {
    private Process server;

    @After
    public void tearDown() {
        SessionManager.I().release();
        SessionManager.instance = null;
        HandlerManager.getInstance().clear();
        if (server != null) server.destroy();
    }

    @Test
    public void loginAcceptedGivesTheAccountsOfThePhone() throws Exception {
        SessionManager session = start("01012345678");

        assertTrue(waitFor(session::isLogin));
        assertEquals(1001, session.getUser().GetInt("Key_LoginKey_nCompanyId"));
        assertEquals(5001, session.getUser().GetInt("Key_LoginKey_nCNo"));
        ArrayList<Params> accounts = session.d2md_change_customer_cno();
        assertEquals(1, accounts.size());
        assertEquals(5001, accounts.get(0).GetInt("Key_LoginKey_nCNo"));
    }

    @Test
    public void loginRefusedForAnUnknownPhone() throws Exception {
        List<Message> messages = new ArrayList<>();
        HandlerManager.getInstance().add(new WeakMessageHandler(null) {
            @Override
            public void handleMessage(Message msg) {
                messages.add(Message.obtain(msg));
            }
        });
        SessionManager session = start("01055550000");

        assertTrue(waitFor(() -> !messages.isEmpty()));
        assertEquals(2, messages.get(0).what);
        assertFalse(messages.get(0).getData().getBoolean("Key_ValueKey_BOOLEAN"));
        assertEquals("등록되지 않은 전화번호입니다.", messages.get(0).getData().getString("Key_ValueKey_STRING"));
        assertFalse(session.isLogin());
    }

    @Test
    public void sessionComesBackAfterTheServerRestarts() throws Exception {
        SessionManager session = start("01012345678");
        assertTrue(waitFor(session::isLogin));

        server.destroy();
        server.waitFor();
        assertTrue(waitFor(() -> !session.isLogin()));
        server = callServer(session.getServiceType().port);

        assertTrue(waitFor(session::isLogin));
    }

    private SessionManager start(String phone) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("AbstractKey_AndroidKey_sPhoneNumber", phone).commit();
        int port;
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        server = callServer(port);
        SessionManager session = SessionManager.I();
        session.initialize(app);
        session.start(new ServiceType("127.0.0.1", port, "164d", "SC2"));
        return session;
    }

    private static Process callServer(int port) throws Exception {
        new File("target").mkdirs();
        Process process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
                System.getProperty("java.class.path"), "-Dcallserver.port=" + port, "callserver.CallServer")
                .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.appendTo(new File("target/callserver-test.log")))
                .start();
        for (int i = 0; i < 100; i++) {
            try (Socket probe = new Socket("127.0.0.1", port)) {
                return process;
            } catch (java.io.IOException e) {
                Thread.sleep(100);
            }
        }
        throw new IllegalStateException("call server did not start");
    }

    /** Polls for up to 15 s, running the main looper in between. */
    private static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 150 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        return condition.getAsBoolean();
    }
}
