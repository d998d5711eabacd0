/*
 * Tests jobs that reach the device's services: the Contacts writes made at login, push messages
 * handled by the messaging service, and analytics events. Robolectric shadows record what would
 * reach the system. The tests therefore read back content provider operations, posted
 * notifications, pending intents and the analytics event list. The messaging service is built with
 * Robolectric, and its callbacks are called directly with hand-built messages.
 */
package com.lantevik.smartapp;

import static com.lantevik.smartapp.JobSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.ContactsContract;
import app.res.ResourceIds;
import com.google.firebase.analytics.ShadowFirebaseAnalytics;
import com.google.firebase.messaging.RemoteMessage;
import com.lantevik.smartapp.app.CallActivity;
import com.lantevik.smartapp.app.CallCardManagerActivity;
import com.lantevik.smartapp.app.CallHistoryActivity;
import com.lantevik.smartapp.app.CallHistoryDetailActivity;
import com.lantevik.smartapp.service.firebase.SmartAppFirebaseMessagingService;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J43 the company number in Contacts, J44 push messages, J45 analytics events. */
@RunWith(RobolectricTestRunner.class)
public class DeviceJobsTest {

    @After
    public void tearDown() {
        // ShadowFirebaseAnalytics.events is static, so it is cleared after each test, pass or
        // fail; otherwise one test's events would show up in the next.
        reset();
        ShadowFirebaseAnalytics.events.clear();
    }

    /** J43: after login the company's number is saved to Contacts under the app's name, with its icon. */
    @Test
    public void companyNumberIsSavedToContacts() throws Exception {
        signIn(newCustomer("연락처"));

        List<ContentProviderOperation> ops = shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .getContentProviderOperations(ContactsContract.AUTHORITY);
        // The first operation must insert the raw contact. The single result supplied below gives
        // that row id 1, so the back-references of later operations resolve to a real URI.
        assertEquals(ContactsContract.RawContacts.CONTENT_URI, ops.get(0).getUri());
        List<String> values = new ArrayList<>();
        // Each operation's values are rendered as text and joined. The checks then find the app
        // name, the number and the photo MIME type anywhere among them, not in a fixed row.
        for (ContentProviderOperation op : ops) values.add(String.valueOf(op.resolveValueBackReferences(new android.content.ContentProviderResult[]{
                new android.content.ContentProviderResult(ContactsContract.RawContacts.CONTENT_URI.buildUpon().appendPath("1").build())}, 1)));
        String all = String.join(" ", values);
        assertTrue(all.contains(RuntimeEnvironment.getApplication().getString(R.string.app_name)));
        assertTrue(all.contains("0212345678"));
        assertTrue(all.contains(ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE));
    }

    /** J44: a push about an order shows its notification; tapping it leads to that order's detail. */
    @Test
    public void pushMessageShowsANotificationThatOpensTheOrder() throws Exception {
        String phone = newCustomer("푸시");
        sql("INSERT INTO orders (cno, company_id, dt_order, state, start_dong, start_x, start_y, start_name, dest_dong, dest_x, dest_y, dest_name, charge, cash, customer_phone) "
                + "VALUES (?, 1001, NOW(), 10, 101, 127029730, 37495146, '강남역', 201, 126972816, 37551911, '서울역', 25000, 25000, ?)", cno(phone), phone);
        // MAX(tno) picks the order just inserted, because the customer is new and has no other
        // orders.
        String tno = value("SELECT MAX(tno) FROM orders WHERE cno = ?", cno(phone));

        RemoteMessage message = new RemoteMessage.Builder("smartapp@fcm").setMessageId("1")
                .addData("Key_ActionKey_nAction", "3").addData("Key_ActionKey_nSub", "1003").addData("Key_CallRcpKey_nTNo", tno)
                .addData("Key_MessageKey_sTitle", "배차 지연").addData("Key_MessageKey_sMessage", "기사 배차가 늦어지고 있습니다.").build();
        // The service is created through Robolectric and handed the message directly, in place of
        // delivery by the messaging platform.
        Robolectric.buildService(SmartAppFirebaseMessagingService.class).create().get().onMessageReceived(message);

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is posted with the order number as its id.
        Notification shown = shadowOf(manager).getNotification(Integer.parseInt(tno));
        assertEquals("배차 지연", shadowOf(shown).getContentTitle().toString());
        // The tap is played by launching the notification's saved intent for this customer. Home
        // then forwards to history, and history forwards to the order's detail with the order
        // number and sub-code 1003.
        CallActivity home = (CallActivity) open(start(phone, shadowOf(shown.contentIntent).getSavedIntent())).get();
        Intent history = awaitNext(home);
        assertEquals(CallHistoryActivity.class.getName(), history.getComponent().getClassName());
        Intent detail = awaitNext(open(history).get());
        assertEquals(CallHistoryDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(Integer.parseInt(tno), detail.getIntExtra("Key_CallRcpKey_nTNo", 0));
        assertEquals(1003, detail.getIntExtra("Key_ActionKey_nSub", 0));
    }

    /**
     * A push that names no action shows nothing; one that does is also told to an open order
     * screen (the local broadcast); a new token is kept for the next login.
     */
    @Test
    public void pushWithoutActionIsDroppedAndOthersReachTheOpenOrder() throws Exception {
        signIn(newCustomer("푸시규칙"));
        List<Intent> told = new ArrayList<>();
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(
                new android.content.BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        told.add(intent);
                    }
                }, new android.content.IntentFilter("com.lantevik.smartapp.action.MESSAGE"));
        SmartAppFirebaseMessagingService service = Robolectric.buildService(SmartAppFirebaseMessagingService.class).create().get();
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);

        // With no Key_ActionKey_nAction, nothing is posted and nothing is broadcast. idle() first
        // runs the queued main-looper work, since LocalBroadcastManager delivers on the main
        // thread later.
        service.onMessageReceived(new RemoteMessage.Builder("smartapp@fcm").addData("Key_MessageKey_sMessage", "안내").build());
        idle();
        assertEquals(0, shadowOf(manager).size());
        assertTrue(told.isEmpty());

        // With an action, the payload also goes out as a local broadcast carrying the order number
        // and the message, though no title is given.
        service.onMessageReceived(new RemoteMessage.Builder("smartapp@fcm").addData("Key_ActionKey_nAction", "3")
                .addData("Key_ActionKey_nSub", "1003").addData("Key_CallRcpKey_nTNo", "77").addData("Key_MessageKey_sMessage", "지연 안내").build());
        idle();
        assertEquals(1, told.size());
        assertEquals(77, told.get(0).getIntExtra("Key_CallRcpKey_nTNo", 0));
        assertEquals("지연 안내", told.get(0).getStringExtra("Key_MessageKey_sMessage"));

        // The new token is read back from the session, where it is kept for use at the next login.
        service.onNewToken("token-of-this-phone");
        assertEquals("token-of-this-phone", com.lantevik.smartapp.util.SessionManager.I().getToken().getToken());
    }

    /** J45: each screen opened records its CALL event with the screen's name. */
    @Test
    public void screensRecordTheirAnalyticsEvents() throws Exception {
        CallActivity home = signIn(newCustomer("분석"));
        open(drawer(home, ResourceIds.btn_drawer_card));
        open(drawer(home, ResourceIds.btn_drawer_mileage));

        List<String> screens = new ArrayList<>();
        for (Bundle event : ShadowFirebaseAnalytics.events) {
            // Only CALL events of type ETC are kept here. Their FT_NAME holds the class name
            // followed by '.onCreate'.
            if ("CALL".equals(event.getString("EVENT")) && "ETC".equals(event.getString("TYPE"))) screens.add(event.getString("FT_NAME"));
        }
        assertTrue(screens.contains(CallActivity.class.getName() + ".onCreate"));
        assertTrue(screens.contains(CallCardManagerActivity.class.getName() + ".onCreate"));
        assertTrue(screens.contains(com.lantevik.smartapp.app.CallMileageActivity.class.getName() + ".onCreate"));
        // The application's initialize event is in the list, since Robolectric creates the
        // application afresh for each test and the list was cleared after the previous one.
        assertTrue(screens.contains("SmartApplication.initialize"));
    }
}
