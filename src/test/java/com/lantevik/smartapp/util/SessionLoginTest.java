/*
 * Checks that a session for a phone number with no customer account is refused and never logs in.
 * A handler registered with HandlerManager collects every message the session reports. The phone
 * number goes into default shared preferences before SessionManager is initialized and started.
 */
package com.lantevik.smartapp.util;

import static com.lantevik.smartapp.JobSupport.reset;
import static com.lantevik.smartapp.JobSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Message;
import android.preference.PreferenceManager;
import app.rallator.AppConstants;
import app.task.HandlerManager;
import app.task.WeakMessageHandler;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

/** The session against the call-server stand-in that stubs/start-servers.sh starts. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SessionLoginTest {
    @After
    public void tearDown() {
        // Runs after every test, even a failing one, so whatever JobSupport.reset clears does not
        // carry over into the next test.
        reset();
    }

    @Test
    public void loginRefusedForAnUnknownPhone() {
        List<Message> messages = new ArrayList<>();
        HandlerManager.getInstance().add(new WeakMessageHandler(null) {
            @Override
            public void handleMessage(Message msg) {
                // Android recycles a Message once handleMessage returns, so the list keeps a copy
                // rather than msg itself.
                messages.add(Message.obtain(msg));
            }
        });
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
        // The test relies on this number having no customer row, so that CallServer.auth refuses
        // it.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("AbstractKey_AndroidKey_sPhoneNumber", "01055550000").commit();
        SessionManager session = SessionManager.I();
        session.initialize(app);
        session.start(AppConstants.RallaTor);

        // A false result from waitFor fails the test here, before get(0) on an empty list could
        // throw.
        assertTrue(waitFor(() -> !messages.isEmpty()));
        assertEquals(2, messages.get(0).what);
        assertFalse(messages.get(0).getData().getBoolean("Key_ValueKey_BOOLEAN"));
        // This is the text CallServer.auth sends when the encoded challenge comes back intact but
        // no customer has the phone. Its other refusal text would mean the answer itself did not
        // check out.
        assertEquals("등록되지 않은 전화번호입니다.", messages.get(0).getData().getString("Key_ValueKey_STRING"));
        assertFalse(session.isLogin());
    }
}
