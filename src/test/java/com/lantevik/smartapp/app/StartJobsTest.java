package com.lantevik.smartapp.app;

import static com.lantevik.smartapp.AppLauncher.permissions;
import static com.lantevik.smartapp.JobSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import app.core2.Logger;
import app.core2.Prefs;
import app.rallator.AppConstants;
import app.task.DeviceUtils;
import com.lantevik.smartapp.AppLauncher;
import com.lantevik.smartapp.R;
import com.lantevik.smartapp.util.SessionManager;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Jobs J1–J7 from the program's start: the app launched from its icon on a new user's
 * phone, against the call-server and HTTP stand-ins (stubs/start-servers.sh). The app's exits call
 * System.exit(0); AppLauncher.ExitGuard turns that into an exception the app's exitApp catches.
 */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private AppLauncher.ExitGuard exit;

    @Before
    public void setUp() {
        // the app of the test before was terminated after that test's tearDown: its onDispose
        // released a SessionManager made anew, which this test must not inherit
        reset();
        exit = AppLauncher.ExitGuard.install();
    }

    @After
    public void tearDown() {
        reset();
        exit.remove();
    }

    /** J1: the app is set up at start; screen-off pauses the session, the next resume resumes it. */
    @Test
    public void startUpSetsUpTheAppAndScreenOffPausesTheSession() throws Exception {
        assertEquals(app.getString(R.string.app_name), Logger.TAG);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(notifications.getNotificationChannel(app.getString(R.string.default_notification_channel_id)));
        ActivityController<CallActivity> home = open(start(newCustomer("새 고객"), null));
        assertTrue(waitFor(SessionManager.I()::isLogin));

        home.pause().stop();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        assertTrue(waitFor(() -> SessionManager.I().connection.paused));
        home.restart().resume();
        assertFalse(SessionManager.I().connection.paused);
    }

    /** J2: a new user grants, agrees, and is signed in with the SIM's number; home opens as that customer. */
    @Test
    public void newUserSignsInAndReachesHome() throws Exception {
        String number = newCustomer("새 고객");
        Intent home = start(number, null);

        assertEquals(CallActivity.class.getName(), home.getComponent().getClassName());
        int cno = cno(number);
        assertEquals(cno, SessionManager.I().getUser().GetInt("Key_LoginKey_nCNo"));
        assertEquals("0212345678", SessionManager.I().getUser().GetString("Key_CompanyKey_sPhone"));
        assertEquals(cno, (int) Prefs.GetValue(app, "Key_SettingKey_nCallCNo", 0));
        assertTrue(DeviceUtils.checkPhoneNumberUseAgree(app));
    }

    /** J3: signed in from the start, the connection drops; the session logs in again by itself. */
    @Test
    public void droppedConnectionComesBackByItself() throws Exception {
        open(start(newCustomer("새 고객"), null));
        assertTrue(waitFor(SessionManager.I()::isLogin));

        SessionManager.I().connection.mSocket.close();
        assertTrue(waitFor(() -> !SessionManager.I().isLogin()));
        assertTrue(waitFor(SessionManager.I()::isLogin));
        assertNotNull(SessionManager.I().d2md_select_ment());
    }

    /** J4: a customer who has not agreed gets the server's terms; agreeing stores it on the server. */
    @Test
    public void termsFromTheServerAreAgreedAndStored() throws Exception {
        String number = notAgreed();
        ActivityController<CallAgreeActivity> terms = terms(number);
        CallAgreeActivity agree = terms.get();
        assertTrue(waitFor(() -> agree.termViews[2].getText().toString().contains("김대표")));
        assertTrue(agree.termViews[0].getText().toString().startsWith("제1조") && agree.termViews[1].getText().toString().startsWith("개인정보 처리방침"));

        agree.findViewById(R.id.check_all).performClick();
        agree.findViewById(R.id.btn_ok).performClick();
        assertTrue(waitFor(agree::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(agree).getResultCode());
        assertEquals("1", value("SELECT agree FROM customer WHERE phone = ?", number));
    }

    /** J4 refused: leaving the terms, confirmed, ends the app. */
    @Test
    public void leavingTheTermsExitsTheApp() throws Exception {
        ActivityController<CallActivity> home = open(start(notAgreed(), null));
        Intent termsIntent = follow(home, 40);
        CallAgreeActivity agree = Robolectric.buildActivity(CallAgreeActivity.class, termsIntent).setup().get();

        agree.onBackPressed();
        press(dialogWith(R.id.btn_ok), R.id.btn_ok);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(agree).getResultCode());
        shadowOf(home.get()).receiveResult(termsIntent, shadowOf(agree).getResultCode(), null);

        assertEquals(Integer.valueOf(0), exit.status);
        assertTrue(home.get().isFinishing());
        assertNull(SessionManager.I().connection);
    }

    /** J5: home's drawer, change user, another account of the phone: home opens as that account. */
    @Test
    public void switchingAccountOpensHomeAsTheOtherAccount() throws Exception {
        String number = newCustomer("새 고객");
        int second = secondAccount(number);
        ActivityController<CallActivity> home = open(start(number, null));

        home.get().findViewById(R.id.menu_menu).performClick();
        assertNull(follow(home, 2));
        home.get().findViewById(R.id.btn_drawer_change_user).performClick();
        Intent change = follow(home, 10);
        ActivityController<ChangeCompanyActivity> screen = Robolectric.buildActivity(ChangeCompanyActivity.class, change).setup();
        ChangeCompanyActivity accounts = screen.get();
        assertTrue(waitFor(() -> accounts.companyList.size() == 2));
        pick(accounts, 1);
        accounts.findViewById(R.id.btn_ok).performClick();

        Intent next = follow(screen, 30);
        assertEquals(CallActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(second, SessionManager.I().getUser().GetInt("Key_LoginKey_nCNo"));
        assertEquals(second, (int) Prefs.GetValue(app, "Key_SettingKey_nCallCNo", 0));
    }

    /** J5, SmartQuick (action 4): the courier service's accounts of the phone are listed; picking one switches to it. */
    @Test
    public void smartQuickListsTheAccountsAndSwitches() throws Exception {
        String number = newCustomer("새 고객");
        int second = secondAccount(number);
        ActivityController<CallActivity> home = open(start(number, null));

        Intent quick = new Intent(home.get(), ChangeCompanyActivity.class).putExtra("Key_ActionKey_nAction", 4).putExtra("Key_ActionKey_nSub", 1000);
        ActivityController<ChangeCompanyActivity> screen = Robolectric.buildActivity(ChangeCompanyActivity.class, quick).setup();
        ChangeCompanyActivity accounts = screen.get();
        assertTrue(waitFor(() -> accounts.companyList.size() == 2));
        assertSame(AppConstants.SmartQuick, SessionManager.I().getServiceType());
        assertEquals("서울 강남구 역삼동 858", accounts.companyList.get(1).GetString("Key_LocationKey_sAddress"));
        pick(accounts, 1);
        accounts.findViewById(R.id.btn_ok).performClick();

        assertTrue(waitFor(accounts::isFinishing));
        assertEquals(second, SessionManager.I().d2md_select_customer_info_for_logi_app().GetInt("Key_LoginKey_nCNo"));
    }

    /** J6: for UI type D a customer without a corporation name enters one; it is stored, then home. */
    @Test
    public void corporationNameIsStoredThenHome() throws Exception {
        String number = newCustomer("새 고객");
        // a build whose app_ui_type_1 is D (corporate customers); IntroActivity's initialize then keeps it
        SessionManager.I().initialize(app);
        SessionManager.I().appUiType1 = "D";
        Intent corporation = follow(launch(number, FIX, null), 60);
        assertEquals(CorporationNameActivity.class.getName(), corporation.getComponent().getClassName());

        ActivityController<CorporationNameActivity> screen = Robolectric.buildActivity(CorporationNameActivity.class, corporation).setup();
        screen.get().binding.editCorporationName.setText("테스트 상사");
        screen.get().findViewById(R.id.btn_ok).performClick();
        Intent home = follow(screen, 30);
        assertEquals(CallActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("테스트 상사", value("SELECT inner_memo FROM customer WHERE phone = ?", number));
    }

    /** J7: back twice on home ends the app: the session released, every screen finished, System.exit(0). */
    @Test
    public void backTwiceExitsTheApp() throws Exception {
        ActivityController<CallActivity> home = open(start(newCustomer("새 고객"), null));
        assertTrue(waitFor(SessionManager.I()::isLogin));

        home.get().onBackPressed();
        idle();
        assertNull(exit.status);
        home.get().onBackPressed();
        idle();
        assertEquals(Integer.valueOf(0), exit.status);
        assertTrue(home.get().isFinishing());
        assertNull(SessionManager.I().connection);
    }

    /** J7, the exit actions: home opened with action 2 (as after a failed account switch) or 4 ends the app. */
    @Test
    public void exitActionsEndTheApp() {
        for (int action : new int[]{2, 4}) {
            exit.status = null;
            Intent intent = new Intent(app, CallActivity.class).putExtra("Key_ActionKey_nAction", action).putExtra("Key_ActionKey_nSub", 0);
            CallActivity home = Robolectric.buildActivity(CallActivity.class, intent).setup().get();
            assertEquals(Integer.valueOf(0), exit.status);
            assertTrue(home.isFinishing());
        }
    }

    /** J2 refused: permissions refused at the system's request, or the phone-number agreement declined, end the app. */
    @Test
    public void refusingThePermissionsOrThePhoneAgreementExitsTheApp() throws Exception {
        String number = newCustomer("새 고객");
        ActivityController<IntroActivity> intro = launch(number, FIX, null);
        press(dialogWith(R.id.btn_ok), R.id.btn_ok);
        idle();
        assertTrue(permissions(intro, false));
        assertEquals(app.getString(R.string.message_permissions_app_initialize_denied, app.getString(R.string.app_name)), dialogText());
        press(dialogWith(R.id.btn_ok), R.id.btn_ok);
        assertEquals(Integer.valueOf(0), exit.status);
        assertTrue(intro.get().isFinishing());

        exit.status = null;
        intro = launch(number, FIX, null);
        press(dialogWith(R.id.btn_ok), R.id.btn_ok);
        idle();
        assertTrue(permissions(intro, true));
        press(dialogWith(R.id.btn_cancel), R.id.btn_cancel);
        assertEquals(Integer.valueOf(0), exit.status);
        assertFalse(DeviceUtils.checkPhoneNumberUseAgree(app));
    }

    /** J2 failure: without a GPS fix the sign-in gives up after 30 s and offers retry or exit. */
    @Test
    public void withoutAFixSignInFailsWithRetryOrExit() throws Exception {
        ActivityController<IntroActivity> intro = launch(newCustomer("새 고객"), null, null);
        press(dialogWith(R.id.btn_ok), R.id.btn_ok);
        idle();
        permissions(intro, true);
        press(dialogWith(R.id.btn_ok), R.id.btn_ok);

        Dialog retry = dialogWith(R.id.btn_cancel);
        assertEquals(app.getString(R.string.message_unknown_user_info_restart), dialogText());
        press(retry, R.id.btn_cancel);
        assertEquals(Integer.valueOf(0), exit.status);
    }

    /** A new customer who has not agreed to the terms. */
    private static String notAgreed() throws Exception {
        String number = newCustomer("새 고객");
        sql("UPDATE customer SET agree = 0 WHERE phone = ?", number);
        return number;
    }

    /** A second account (same company) on the customer's phone; returns its customer number. */
    private static int secondAccount(String phone) throws Exception {
        newCustomer("둘째 계정", phone);
        return Integer.parseInt(value("SELECT MAX(cno) FROM customer WHERE phone = ?", phone));
    }

    private ActivityController<CallAgreeActivity> terms(String number) throws Exception {
        ActivityController<CallActivity> home = open(start(number, null));
        Intent terms = follow(home, 40);
        assertEquals(CallAgreeActivity.class.getName(), terms.getComponent().getClassName());
        return Robolectric.buildActivity(CallAgreeActivity.class, terms).setup();
    }

    /** The user taps the account's row (after the list's header). */
    private static void pick(ChangeCompanyActivity accounts, int index) throws Exception {
        idle();
        accounts.binding.recycler.findViewHolderForAdapterPosition(index + 1).itemView.findViewById(R.id.item).performClick();
    }
}
