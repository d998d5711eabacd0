package com.lantevik.smartapp;

import static com.lantevik.smartapp.Jobs14Support.sql;
import static com.lantevik.smartapp.Jobs14Support.value;
import static com.lantevik.smartapp.Jobs14Support.open;
import static com.lantevik.smartapp.Jobs14Support.idle;
import static com.lantevik.smartapp.Jobs14Support.next;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import app.core2.Params;
import app.rallator.AppConstants;
import com.lantevik.smartapp.app.CallActivity;
import com.lantevik.smartapp.util.AppManager;
import com.lantevik.smartapp.util.SessionManager;
import java.util.Random;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Shared steps of the issue 15 tests (J29–J45): a customer of the seeded company signs in through
 * the app's own session (SessionManager as IntroActivity drives it) against the shared stand-in
 * servers, home opens with the Intent IntroActivity sends, and drawer entries are pressed as a
 * user would. Each test gets its own customer (a new phone number), so tests of other helpers
 * sharing the database do not meet its rows.
 */
public final class Jobs15Support {

    private Jobs15Support() {
    }

    /** A new customer of company 1001, as the company registers one: returns its phone. */
    public static String newCustomer(String name) throws Exception {
        String phone = String.format("0107%07d", new Random().nextInt(10_000_000));
        sql("INSERT INTO customer (company_id, phone, name, agree) VALUES (1001, ?, ?, 1)", phone, name);
        return phone;
    }

    /**
     * The phone of the SIM is given, the session starts and logs in, and the user record is
     * loaded and the after-login steps run as IntroActivity.loadUserInfo runs them (the company
     * contact, the failed-payment clean-up, the settings refresh).
     */
    public static Params login(String phone) throws Exception {
        if (Boolean.getBoolean("jobs15.log")) org.robolectric.shadows.ShadowLog.stream = System.out;
        // Robolectric ends each test's Application with onTerminate, whose onDispose releases
        // (and so creates) a session after the test's own logout: start from none.
        SessionManager.instance = null;
        AppManager.instance = null;
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS, Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.CAMERA);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number(phone);
        SessionManager session = SessionManager.I();
        session.initialize(app);
        session.start(AppConstants.RallaTor);
        if (!waitFor(session::isLogin)) throw new AssertionError("no login for " + phone);
        Params info = session.getUser();
        info.Set(session.d2md_select_customer_info_for_logi_app());
        Params ment = session.d2md_select_ment();
        if (ment != null) info.Set(ment);
        Params simple = session.d2md_select_customer_simple_info();
        if (simple != null) info.Set(simple);
        AppManager.I().setRefreshUserTime(System.currentTimeMillis());
        AppManager.I().register(app);
        AppManager.I().fail();
        AppManager.I().setRefreshUserTime(System.currentTimeMillis());
        AppManager.I().refresh(false);
        return info;
    }

    /** Home, opened with the Intent IntroActivity sends after login (action 1, sub 0). */
    public static CallActivity home() {
        Bundle arguments = new Bundle();
        arguments.putInt("Key_ActionKey_nAction", 1);
        arguments.putInt("Key_ActionKey_nSub", 0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CallActivity.class).putExtras(arguments);
        CallActivity home = Robolectric.buildActivity(CallActivity.class, intent).setup().get();
        idle();
        return home;
    }

    /** Presses a drawer entry; the drawer closes and runs it; returns the Intent it sends. */
    public static Intent drawer(CallActivity home, int id) {
        home.findViewById(id).performClick();
        idle();
        home.drawerController.action();
        return awaitNext(home);
    }

    /** The next Intent the activity sends, waited for while background work finishes. */
    public static Intent awaitNext(Activity activity) {
        Intent[] sent = new Intent[1];
        waitFor(() -> sent[0] != null || (sent[0] = next(activity)) != null);
        return sent[0];
    }

    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        idle();
    }

    /** Presses a button of the dialog on screen (the app's dialogs are AppDialogs with their own buttons). */
    public static void press(int id) {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        dialog.findViewById(id).performClick();
        idle();
    }

    /** The message of the dialog on screen. */
    public static String dialogText() {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        android.widget.TextView text = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(com.lantevik.smartapp.R.id.text_message);
        return text == null ? null : text.getText().toString();
    }

    /** Opens a drop-down (SpinnerPopup) by tapping its anchor and taps the row at the position once it is listed. */
    public static void pick(View anchor, int position) {
        anchor.performClick();
        idle();
        android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        android.widget.ListView list = find(popup.getContentView(), android.widget.ListView.class);
        waitFor(() -> list.getAdapter().getCount() > position);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
        idle();
    }

    /** The first view of the type under the root. */
    public static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Types the text key by key, so the field's input watchers see each key as a user's. */
    public static void type(android.widget.EditText field, String text) {
        for (char key : text.toCharArray()) field.append(String.valueOf(key));
    }

    /** Polls for up to 15 s, running the main looper in between (background tasks post back to it). */
    public static boolean waitFor(BooleanSupplier condition) {
        try {
            for (int i = 0; i < 150 && !condition.getAsBoolean(); i++) {
                idle();
                Thread.sleep(100);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return condition.getAsBoolean();
    }

}
