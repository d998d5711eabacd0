/*
 * Runs the information screens reached from home's drawer, one test per job. Each test makes its
 * own customer, signs in through the app's start, and opens a screen with drawer(). It then acts
 * on that screen with JobSupport's clicks, key-by-key typing and dialog presses. Outcomes are
 * checked on the Intents a screen sends, on toasts, dialogs and the clipboard, and on the server
 * database read back with value(). Two local helpers fetch a field of the latest dialog and a
 * fragment hosted by an activity.
 */
package com.lantevik.smartapp;

import static com.lantevik.smartapp.JobSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.call.ui.CallTermFragment;
import app.call.ui.MessageFragment;
import app.res.ResourceIds;
import com.cylador.app.SubActivity;
import com.kakao.sdk.share.WebSharerClient;
import com.lantevik.smartapp.app.CallActivity;
import com.lantevik.smartapp.app.CallCardManagerActivity;
import com.lantevik.smartapp.app.ChangeCompanyActivity;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** J34 recommend, J35 events, J36 notices, J37 messages, J38 terms, J39 settings, J40 car info, J41 custom link. */
@RunWith(RobolectricTestRunner.class)
public class InfoJobsTest {

    /**
     * Clears the session and singletons so that every test signs in anew.
     */
    @After
    public void tearDown() {
        reset();
    }

    /** J34: a recommender is registered; the app is recommended by SMS, by the sharing stand-in and by its URL. */
    @Test
    public void recommendTheApp() throws Exception {
        // The recommender must already be a customer, since the server refuses a number that is
        // not registered.
        String recommender = newCustomer("추천인");
        String phone = newCustomer("추천");
        SubActivity recommend = (SubActivity) open(drawer(signIn(phone), ResourceIds.btn_drawer_recommend)).get();

        // Register opens a dialog; dialogView reads its phone field from the latest dialog shown.
        click(recommend, ResourceIds.btn_register);
        type(dialogView(ResourceIds.edit_phone_number), recommender);
        press(ResourceIds.btn_ok);
        assertTrue(waitFor(() -> recommend.getString(R.string.message_success_register_recommend).equals(ShadowToast.getTextOfLatestToast())));
        // value returns text, so the recommender's numeric cno is compared as a string; the row is
        // looked up by the signed-in customer's cno.
        assertEquals(String.valueOf(cno(recommender)), value("SELECT recommender_cno FROM recommend WHERE cno = ?", cno(phone)));

        click(recommend, ResourceIds.btn_sms);
        // Choosing direct entry and OK brings up a dialog with a phone field, which is typed next.
        press(ResourceIds.check_direct);
        press(ResourceIds.btn_ok);
        type(dialogView(ResourceIds.edit_phone_number), "01055556666");
        press(ResourceIds.btn_ok);
        Intent sms = next(recommend);
        assertEquals("01055556666", sms.getStringExtra("address"));
        // The SMS body ends with the same recommendation URL that the URL button copies below.
        assertTrue(sms.getStringExtra("sms_body").endsWith("http://127.0.0.1:9180/r"));

        click(recommend, ResourceIds.btn_kakao);
        Intent share = next(recommend);
        // With no app registered for the share link here, sharing goes through the web sharer's
        // URL; InfoRulesTest covers the installed case.
        assertTrue(share.getDataString().startsWith(WebSharerClient.SHARER_URL));

        click(recommend, ResourceIds.btn_url);
        ClipboardManager clipboard = (ClipboardManager) recommend.getSystemService(Context.CLIPBOARD_SERVICE);
        // The URL is read from the clipboard's first item.
        assertEquals("http://127.0.0.1:9180/r", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    /** J35: the event is opened from the drawer and entered with a name and address; its mileage is given. */
    @Test
    public void enterAnEvent() throws Exception {
        String phone = newCustomer("이벤트");
        SubActivity events = (SubActivity) open(drawer(signIn(phone), ResourceIds.btn_drawer_event)).get();
        // The event button exists only once the event list has come from the server.
        assertTrue(waitFor(() -> events.findViewById(ResourceIds.btn_event) != null));
        click(events, ResourceIds.btn_event);
        // awaitNext is needed because the entry screen is started only after background work.
        SubActivity body = (SubActivity) open(awaitNext(events)).get();
        type((EditText) body.findViewById(ResourceIds.edit_name), "이벤트");
        type((EditText) body.findViewById(ResourceIds.edit_address), "서울 강남구 역삼동 858");
        click(body, ResourceIds.btn_complete);
        assertTrue(waitFor(() -> body.getString(R.string.message_success_apply_event).equals(dialogText())));
        assertEquals("서울 강남구 역삼동 858", value("SELECT address FROM event_entry WHERE cno = ?", cno(phone)));
        // The sum covers every mileage row of the customer, so 1000 holds only while nothing else
        // logs mileage for this new customer.
        assertEquals("1000", value("SELECT SUM(amount) FROM mileage_log WHERE cno = ?", cno(phone)));
    }

    /** J36: the drawer's notice entry lists the boards; a board lists its messages. */
    @Test
    public void readTheNoticeBoard() throws Exception {
        // NOW() makes this the newest message in board 1, which the first row is checked against
        // below.
        sql("INSERT INTO board_message (board_id, dt, title, body) VALUES (1, NOW(), '새 공지', '공지 본문')");
        SubActivity boards = (SubActivity) open(drawer(signIn(newCustomer("공지")), ResourceIds.btn_drawer_notice)).get();
        RecyclerView list = find(boards.findViewById(android.R.id.content), RecyclerView.class);
        // Exactly two boards are expected in the list.
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 2));

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // idle lets the click's handler run before the started Intent is read.
        idle();
        SubActivity board = (SubActivity) open(next(boards)).get();
        RecyclerView messages = find(board.findViewById(android.R.id.content), RecyclerView.class);
        // At least three rows: the message inserted here plus the ones the board already holds.
        assertTrue(waitFor(() -> messages.getAdapter().getItemCount() >= 3));
        TextView first = messages.findViewHolderForAdapterPosition(0).itemView.findViewById(ResourceIds.text_title);
        assertEquals("새 공지", first.getText().toString());
    }

    /** J37: the inbox lists the messages the server keeps for the customer. */
    @Test
    public void readTheMessageInbox() throws Exception {
        String phone = newCustomer("메시지");
        // The message is stored only under the customer's cno, with order number 0.
        sql("INSERT INTO order_log (cno, tno, title, message, dt) VALUES (?, 0, '배차 완료', '기사님이 출발했습니다.', NOW())", cno(phone));
        SubActivity inbox = (SubActivity) open(drawer(signIn(phone), ResourceIds.btn_drawer_message)).get();
        MessageFragment fragment = fragment(inbox, MessageFragment.class);
        // Messages are matched by title, through the Params key the fragment's rows carry.
        assertTrue(waitFor(() -> fragment.messages.stream().anyMatch(m -> "배차 완료".equals(m.GetString("Key_CallLogKey_sTitle")))));
    }

    /** J38: the service terms from the drawer show the server's text. */
    @Test
    public void viewTheTerms() throws Exception {
        SubActivity terms = (SubActivity) open(drawer(signIn(newCustomer("약관")), ResourceIds.btn_agreement_service)).get();
        CallTermFragment fragment = fragment(terms, CallTermFragment.class);
        // The terms arrive from the server, so this waits until the text holds an article heading.
        assertTrue(waitFor(() -> fragment.termsText.getText().toString().contains("제2조")));
        assertEquals("서비스 이용약관", fragment.titleText.getText().toString());
    }

    /** J39: each settings entry opens its screen. */
    @Test
    public void eachSettingsEntryOpensItsScreen() throws Exception {
        SubActivity settings = (SubActivity) open(drawer(signIn(newCustomer("설정")), ResourceIds.btn_drawer_setting)).get();
        for (int type = 1; type <= 3; type++) {
            // The array maps type 1, 2 and 3 to the service, privacy and location buttons; each
            // click must send that number as the agreement type extra.
            click(settings, new int[]{ResourceIds.btn_agreement_service, ResourceIds.btn_agreement_private, ResourceIds.btn_agreement_location}[type - 1]);
            assertEquals(type, next(settings).getIntExtra("Key_AgreeKey_nType", 0));
        }
        click(settings, ResourceIds.btn_change_user);
        assertEquals(ChangeCompanyActivity.class.getName(), next(settings).getComponent().getClassName());
        click(settings, ResourceIds.btn_car_info);
        // Car info opens the generic SubActivity rather than a class of its own.
        assertEquals(SubActivity.class.getName(), next(settings).getComponent().getClassName());
        click(settings, ResourceIds.btn_notification);
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, next(settings).getAction());
        // The card entry must be visible before its click is tested.
        assertEquals(View.VISIBLE, settings.findViewById(ResourceIds.btn_card).getVisibility());
        click(settings, ResourceIds.btn_card);
        assertEquals(CallCardManagerActivity.class.getName(), next(settings).getComponent().getClassName());
        click(settings, ResourceIds.btn_version);
        // The version entry opens the store page of this package.
        assertEquals("market://details?id=" + settings.getPackageName(), next(settings).getDataString());
    }

    /** J40: the car info is read, changed to a stick-shift car with its model, and saved on the server. */
    @Test
    public void updateTheCarInfo() throws Exception {
        String phone = newCustomer("차량");
        SubActivity settings = (SubActivity) open(drawer(signIn(phone), ResourceIds.btn_drawer_setting)).get();
        click(settings, ResourceIds.btn_car_info);
        SubActivity car = (SubActivity) open(next(settings)).get();
        // idle lets the car screen load the stored info before it is changed.
        idle();
        click(car, ResourceIds.check_stick);
        type((EditText) car.findViewById(ResourceIds.edit_name), "아반떼");
        click(car, ResourceIds.btn_register);
        assertTrue(waitFor(car::isFinishing));
        // CONCAT reads both columns at once: car_stick is 1 for the stick-shift choice, followed
        // by the model typed.
        assertEquals("1 아반떼", value("SELECT CONCAT(car_stick, ' ', car_name) FROM customer WHERE cno = ?", cno(phone)));
    }

    /** J41: a customer with a custom link finds it in the drawer; it opens in the browser. */
    @Test
    public void openTheCustomLink() throws Exception {
        String phone = newCustomer("링크");
        sql("UPDATE customer SET link_title = '요금표', link_url = '127.0.0.1:9180/app/build_info.json' WHERE cno = ?", cno(phone));
        CallActivity home = signIn(phone);
        TextView link = home.findViewById(ResourceIds.btn_drawer_url);
        assertEquals(View.VISIBLE, link.getVisibility());
        assertEquals("요금표", link.getText().toString());

        // drawer() runs the entry and waits for the browser Intent it sends.
        Intent browser = drawer(home, ResourceIds.btn_drawer_url);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://127.0.0.1:9180/app/build_info.json", browser.getDataString());
    }

    /**
     * Takes the dialog shown last, as the register and SMS number dialogs are; the cast assumes
     * the id names an EditText.
     */
    private static EditText dialogView(int id) {
        return (EditText) org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(id);
    }

    /**
     * Scans only the fragments the host's support manager holds directly and returns the first
     * instance of the type; if there is none, the test fails with an AssertionError naming the
     * type.
     */
    private static <T> T fragment(androidx.fragment.app.FragmentActivity host, Class<T> type) {
        for (androidx.fragment.app.Fragment f : host.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }
}
