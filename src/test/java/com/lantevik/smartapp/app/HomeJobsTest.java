/*
 * Checks the home screen a customer reaches after signing in. It covers today's orders counted by
 * state, the start address and company phone, the notice strip and its dialog, the install-mileage
 * popup with its don't-show-again answer, each drawer entry, and the jump to a running order.
 * Orders and notices are written straight to the database before sign-in, so the home screen loads
 * them as it starts. Screens fired from the drawer are built from their intents, and those hosted
 * in a SubActivity are judged by the fragment in its container.
 */
package com.lantevik.smartapp.app;

import static com.lantevik.smartapp.JobSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.util.Pair;
import android.view.View;
import android.widget.TextView;
import com.lantevik.smartapp.R;
import java.time.Duration;
import java.util.Arrays;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** J8–J11: the home screen after login, its notice, the install-mileage popup and the drawer. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ko-rKR")
public class HomeJobsTest {
    /**
     * Runs after each test, pass or fail, so every test starts after JobSupport's reset.
     */
    @After
    public void tearDown() {
        reset();
    }

    @Test
    public void homeShowsTheStartAddressAndTodaysOrdersByState() throws Exception {
        // A new customer gets six orders, one per state, so no other orders enter the count.
        String phone = newCustomer("새고객");
        for (int state : new int[]{10, 15, 11, 30, 35, 40}) pastOrder(cno(phone), state, null);

        CallActivity home = signIn(phone);

        // The today list becomes visible only once it has loaded.
        assertTrue(waitFor(() -> home.sceneController.binding.recyclerTodayOrder.getVisibility() == View.VISIBLE));
        // Four of the six orders are counted under three labels, and the list is compared whole,
        // so both the order of labels and the counts matter.
        assertEquals(Arrays.asList(Pair.create("접수", 1), Pair.create("배차", 2), Pair.create("운행", 1)), home.sceneController.todayOrderStates);
        // The start address fills in after its lookup, so the test polls for it.
        assertTrue(waitFor(() -> home.sceneController.binding.textStartAddress.getText().toString().equals("서울 중구 태평로1가 31")));
        assertEquals("02-1234-5678", home.sceneController.binding.textCompanyPhone.getText().toString());
    }

    @Test
    public void tappingTheNoticeStripShowsTheMainNotice() throws Exception {
        // The notice is dated a minute ahead and deleted right after sign-in, since the home has
        // already loaded it and the row must not stay for other tests.
        sql("INSERT INTO board_message (board_id, dt, title, body) VALUES (1, NOW() + INTERVAL 1 MINUTE, '설 연휴 배차 안내', '')");
        CallActivity home = signIn(SEEDED_PHONE);
        sql("DELETE FROM board_message WHERE title = '설 연휴 배차 안내'");

        assertEquals(View.VISIBLE, home.sceneController.binding.layoutNotice.getVisibility());
        assertEquals("설 연휴 배차 안내", home.sceneController.binding.textNotice.getText().toString());
        home.sceneController.binding.layoutNotice.performClick();
        // idle runs the click's work, so the dialog is showing before it is fetched.
        shadowOf(Looper.getMainLooper()).idle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog shows the notice title as its message, because the body is empty.
        assertEquals("설 연휴 배차 안내", ((TextView) dialog.findViewById(R.id.text_message)).getText().toString());
    }

    /** J10: a new user is offered the install mileage; "don't show again" holds for that customer at the next start. */
    @Test
    public void newUserIsOfferedTheInstallMileageUntilDeclined() throws Exception {
        String phone = newCustomer("새고객");
        CallActivity home = signIn(phone);
        // The popup is the dialog holding text_app_mileage.
        Dialog popup = dialogWith(R.id.text_app_mileage);
        // The amount is grouped, so 2000 shows as 2,000, followed by the point unit string.
        assertEquals("2,000" + home.getString(R.string.word_point_unit),
                ((TextView) popup.findViewById(R.id.text_app_mileage)).getText().toString());
        // Cancel is the don't-show-again answer here.
        press(popup, R.id.btn_cancel);
        assertFalse(popup.isShowing());

        // Signing in again as the same customer starts a fresh home.
        CallActivity again = signIn(phone);
        // The start address appearing means the home has finished loading, and one more second
        // gives any popup time to show before the test checks that none did.
        assertTrue(waitFor(() -> again.sceneController.binding.textStartAddress.getText().toString().equals("서울 중구 태평로1가 31")));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Every shown dialog is searched, not only the latest, in case another dialog came after
        // the popup.
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing() && d.findViewById(R.id.text_app_mileage) != null));
    }

    @Test
    public void everyDrawerEntryOpensItsScreen() throws Exception {
        CallActivity home = signIn(SEEDED_PHONE);
        // Each row pairs a drawer view id with the class expected on screen: an activity, or a
        // fragment for screens hosted in a SubActivity. Both agreement entries open
        // CallTermFragment.
        Object[][] entries = {
                {R.id.btn_drawer_mileage, CallMileageActivity.class},
                {R.id.btn_drawer_home, CallActivity.class},
                {R.id.btn_drawer_history, CallHistoryActivity.class},
                {R.id.btn_drawer_message, app.call.ui.MessageFragment.class},
                {R.id.btn_drawer_notice, app.call.ui.CallBoardFragment.class},
                {R.id.btn_drawer_event, app.call.ui.EventFragment.class},
                {R.id.btn_drawer_change_user, ChangeCompanyActivity.class},
                {R.id.btn_drawer_recommend, app.call.ui.CallRecommendFragment.class},
                {R.id.btn_drawer_card, CallCardManagerActivity.class},
                {R.id.btn_drawer_setting, app.call.ui.CallSettingFragment.class},
                {R.id.btn_agreement_service, app.call.ui.CallTermFragment.class},
                {R.id.btn_agreement_private, app.call.ui.CallTermFragment.class},
        };
        for (Object[] entry : entries) {
            // The drawer is opened again for each entry and must be open before the entry is
            // tapped.
            home.findViewById(R.id.menu_menu).performClick();
            frames(home, 500);
            assertTrue(home.isDrawerOpen());
            home.findViewById((Integer) entry[0]).performClick();
            // A one-element array lets the lambda store the intent it found, since a lambda cannot
            // assign a local variable.
            Intent[] started = new Intent[1];
            // The entry's resource name labels the failure when an entry starts nothing.
            assertTrue(home.getResources().getResourceEntryName((Integer) entry[0]), waitFor(() -> {
                frames(home, 300);
                return (started[0] = shadowOf(home).getNextStartedActivity()) != null;
            }));
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(started[0].getComponent().getClassName());
            // The started screen is built from its intent and set up, so a SubActivity has added
            // its fragment by the time it is checked.
            Activity screen = Robolectric.buildActivity(type, started[0]).setup().get();
            // For a SubActivity the fragment in the container is checked; any other screen is
            // checked itself.
            Object shown = screen instanceof com.cylador.app.SubActivity
                    ? ((com.cylador.app.SubActivity) screen).getSupportFragmentManager().findFragmentById(app.core.IdRes.fragment_container) : screen;
            assertTrue(home.getResources().getResourceEntryName((Integer) entry[0]) + " opened " + shown, ((Class<?>) entry[1]).isInstance(shown));
        }
    }

    // ---- the rules these jobs rest on

    /**
     * Auto-navigation (run when bool/is_move_ready_or_history_page is set): with orders today it
     * opens the history, on the one order not finished or cancelled when there is exactly one.
     */
    @Test
    public void autoNavigationOpensTheOneOrderOfTodayStillRunning() throws Exception {
        String phone = newCustomer("새고객");
        // Of today's three orders, the one in state 10 is kept as the expected target.
        pastOrder(cno(phone), 40, null);
        int running = pastOrder(cno(phone), 10, null);
        pastOrder(cno(phone), 35, null);
        CallActivity home = signIn(phone);

        // Called directly, so the test does not depend on the bool resource that normally triggers
        // it.
        home.callViewModel.showNextPageProcess();
        Intent[] next = new Intent[1];
        assertTrue(waitFor(() -> (next[0] = shadowOf(home).getNextStartedActivity()) != null
                && next[0].getComponent().getClassName().equals(CallHistoryActivity.class.getName())));
        // The history opens on the running order's tno, and the default of -1 makes a missing
        // extra fail.
        assertEquals(running, next[0].getIntExtra("Key_CallRcpKey_nTNo", -1));
    }
}
