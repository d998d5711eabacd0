package com.lantevik.smartapp.app;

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
import com.lantevik.smartapp.Jobs13HomeSupport;
import com.lantevik.smartapp.Jobs14Support;
import com.lantevik.smartapp.R;
import java.time.Duration;
import java.util.Arrays;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** J8–J11: the home screen after login, its notice, the install-mileage popup and the drawer. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ko-rKR")
public class HomeJobsTest {
    private int cno;

    @After
    public void tearDown() throws Exception {
        Jobs14Support.logout();
        if (cno != 0) Jobs13HomeSupport.removeCustomer(cno);
    }

    @Test
    public void homeShowsTheStartAddressAndTodaysOrdersByState() throws Exception {
        cno = Jobs13HomeSupport.newCustomer();
        for (int state : new int[]{10, 15, 11, 30, 35, 40}) Jobs13HomeSupport.orderToday(cno, state);
        Jobs13HomeSupport.login(Jobs13HomeSupport.phone(cno));

        CallActivity home = Jobs13HomeSupport.home();

        assertTrue(Jobs13HomeSupport.waitFor(() -> home.sceneController.binding.recyclerTodayOrder.getVisibility() == View.VISIBLE));
        assertEquals(Arrays.asList(Pair.create("접수", 1), Pair.create("배차", 2), Pair.create("운행", 1)), home.sceneController.todayOrderStates);
        assertTrue(Jobs13HomeSupport.waitFor(() -> home.sceneController.binding.textStartAddress.getText().toString().equals("서울 중구 태평로1가 31")));
        assertEquals("02-1234-5678", home.sceneController.binding.textCompanyPhone.getText().toString());
    }

    @Test
    public void tappingTheNoticeStripShowsTheMainNotice() throws Exception {
        Jobs14Support.sql("INSERT INTO board_message (board_id, dt, title, body) VALUES (1, NOW() + INTERVAL 1 MINUTE, '설 연휴 배차 안내', '')");
        Jobs13HomeSupport.login(Jobs13HomeSupport.PHONE);
        Jobs14Support.sql("DELETE FROM board_message WHERE title = '설 연휴 배차 안내'");
        CallActivity home = Jobs13HomeSupport.home();

        assertEquals(View.VISIBLE, home.sceneController.binding.layoutNotice.getVisibility());
        assertEquals("설 연휴 배차 안내", home.sceneController.binding.textNotice.getText().toString());
        home.sceneController.binding.layoutNotice.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("설 연휴 배차 안내", ((TextView) dialog.findViewById(R.id.text_message)).getText().toString());
    }

    @Test
    public void newUserIsOfferedTheInstallMileage() throws Exception {
        cno = Jobs13HomeSupport.newCustomer();
        Jobs13HomeSupport.login(Jobs13HomeSupport.phone(cno));
        CallActivity home = Jobs13HomeSupport.home();

        assertTrue(Jobs13HomeSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.text_app_mileage) != null));
        Dialog popup = ShadowDialog.getLatestDialog();
        assertEquals("2,000" + home.getString(R.string.word_point_unit),
                ((TextView) popup.findViewById(R.id.text_app_mileage)).getText().toString());
    }

    @Test
    public void everyDrawerEntryOpensItsScreen() throws Exception {
        Jobs13HomeSupport.login(Jobs13HomeSupport.PHONE);
        CallActivity home = Jobs13HomeSupport.home();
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
            home.findViewById(R.id.menu_menu).performClick();
            Jobs13HomeSupport.frames(home, 500);
            assertTrue(home.isDrawerOpen());
            home.findViewById((Integer) entry[0]).performClick();
            Intent[] started = new Intent[1];
            assertTrue(home.getResources().getResourceEntryName((Integer) entry[0]), Jobs13HomeSupport.waitFor(() -> {
                Jobs13HomeSupport.frames(home, 300);
                return (started[0] = shadowOf(home).getNextStartedActivity()) != null;
            }));
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(started[0].getComponent().getClassName());
            Activity screen = Robolectric.buildActivity(type, started[0]).setup().get();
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
        cno = Jobs13HomeSupport.newCustomer();
        for (int state : new int[]{40, 10, 35}) Jobs13HomeSupport.orderToday(cno, state);
        Jobs13HomeSupport.login(Jobs13HomeSupport.phone(cno));
        CallActivity home = Jobs13HomeSupport.home();

        home.callViewModel.showNextPageProcess();
        Intent[] next = new Intent[1];
        assertTrue(Jobs13HomeSupport.waitFor(() -> (next[0] = shadowOf(home).getNextStartedActivity()) != null
                && next[0].getComponent().getClassName().equals(CallHistoryActivity.class.getName())));
        assertEquals(Jobs13HomeSupport.tno(cno, 10), next[0].getIntExtra("Key_CallRcpKey_nTNo", -1));
    }

    /** A customer who has not agreed to the terms is sent to them first (request 11). */
    @Test
    public void homeSendsACustomerWhoHasNotAgreedToTheTerms() throws Exception {
        cno = Jobs13HomeSupport.newCustomer();
        Jobs14Support.sql("UPDATE customer SET agree = 0 WHERE cno = ?", cno);
        Jobs13HomeSupport.login(Jobs13HomeSupport.phone(cno));
        CallActivity home = Jobs13HomeSupport.home();

        ShadowActivity.IntentForResult terms = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(CallAgreeActivity.class.getName(), terms.intent.getComponent().getClassName());
        assertEquals(11, terms.requestCode);
    }

    /** "Don't show again" on the install-mileage popup holds for that customer at the next start. */
    @Test
    public void installMileagePopupDeclinedIsNotShownAgain() throws Exception {
        cno = Jobs13HomeSupport.newCustomer();
        Jobs13HomeSupport.login(Jobs13HomeSupport.phone(cno));
        Jobs13HomeSupport.home();
        assertTrue(Jobs13HomeSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.text_app_mileage) != null));
        Dialog popup = ShadowDialog.getLatestDialog();
        popup.findViewById(R.id.btn_cancel).performClick();
        assertFalse(popup.isShowing());

        Jobs14Support.logout();
        Jobs13HomeSupport.login(Jobs13HomeSupport.phone(cno));
        CallActivity again = Jobs13HomeSupport.home();
        assertTrue(Jobs13HomeSupport.waitFor(() -> again.sceneController.binding.textStartAddress.getText().toString().equals("서울 중구 태평로1가 31")));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(ShadowDialog.getLatestDialog() == popup);
    }
}
