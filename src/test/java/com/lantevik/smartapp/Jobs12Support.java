package com.lantevik.smartapp;

import static com.lantevik.smartapp.Jobs14Support.sql;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import app.call.DialogHelper;
import app.core2.Logger;
import app.task.HandlerManager;
import com.lantevik.smartapp.app.IntroActivity;
import com.lantevik.smartapp.util.AppManager;
import com.lantevik.smartapp.util.SessionManager;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.time.Duration;
import java.util.concurrent.ThreadLocalRandom;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * Shared steps of the start-up and sign-in job tests (issue 12, J1–J7): a new user's phone (as
 * AppLauncher sets it up), the app started from its launcher activity, the user's answers, and the
 * call-server stand-in's database for the customers a test needs.
 */
public final class Jobs12Support {
    public static final double[] FIX = {37.5665, 126.9780};

    private Jobs12Support() {
    }

    /** A new customer of company 1001 (no corporation name) on a phone number of its own; returns the number. */
    public static String customer(boolean agreed) throws Exception {
        String phone = "0107" + (1000000 + ThreadLocalRandom.current().nextInt(9000000));
        sql("INSERT INTO customer (company_id, phone, name, agree) VALUES (1001, ?, '새 고객', ?)", phone, agreed ? 1 : 0);
        return phone;
    }

    /** A second account (same company) on the customer's phone; returns its customer number. */
    public static int secondAccount(String phone) throws Exception {
        sql("INSERT INTO customer (company_id, phone, name, agree) VALUES (1001, ?, '둘째 계정', 1)", phone);
        return ((Number) value("SELECT MAX(cno) FROM customer WHERE phone = ?", phone)).intValue();
    }

    /** The first column of the first row of a query, or null. */
    public static Object value(String query, Object... values) throws Exception {
        try (Connection db = Jobs14Support.db();
             PreparedStatement ps = db.prepareStatement(query)) {
            for (int i = 0; i < values.length; i++) ps.setObject(i + 1, values[i]);
            try (ResultSet rs = ps.executeQuery()) {
                return rs.next() ? rs.getObject(1) : null;
            }
        }
    }

    /** The phone of a new user: installed, the SIM's number, location on with a fix (or none). */
    public static void phone(String number, double[] fix) {
        Application app = RuntimeEnvironment.getApplication();
        if (Boolean.getBoolean("jobs.log")) {
            ShadowLog.stream = System.out;
            Logger.LOG_FILE = true;
        }
        AppLauncher.install(app);
        AppLauncher.phone(app, number);
        AppLauncher.fix(app, fix);
    }

    /** The user taps the app's icon. */
    public static ActivityController<IntroActivity> launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent icon = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(IntroActivity.class, icon).setup();
    }

    /**
     * Runs the app for up to the given seconds while the user grants what is asked and presses OK
     * on each dialog, until the activity starts another; returns that intent, or null.
     */
    public static Intent follow(ActivityController<? extends Activity> controller, int seconds) throws Exception {
        for (int i = 0; i < seconds * 5; i++) {
            AppLauncher.frame(controller.get());
            idle();
            AppLauncher.permissions(controller, true);
            Dialog dialog = AppLauncher.dialog();
            if (dialog != null && AppLauncher.ok(dialog) != null) AppLauncher.ok(dialog).performClick();
            Intent next = shadowOf(controller.get()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) return next;
        }
        return null;
    }

    /** Signs a new user in from the app's start; returns the intent of the screen it goes to. */
    public static Intent signIn(String phone) throws Exception {
        phone(phone, FIX);
        return follow(launch(), 60);
    }

    /** Waits up to 40 s, running the main looper, until a dialog shows the view with this id. */
    public static View dialogButton(int id) throws Exception {
        for (int i = 0; i < 400; i++) {
            Dialog dialog = AppLauncher.dialog();
            if (dialog != null && dialog.findViewById(id) != null && dialog.findViewById(id).isShown()) return dialog.findViewById(id);
            idle();
        }
        throw new AssertionError("no dialog with " + RuntimeEnvironment.getApplication().getResources().getResourceName(id));
    }

    /** Polls for up to 40 s, running the main looper in between. */
    public static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) idle();
        return condition.getAsBoolean();
    }

    public static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Thread.sleep(100);
    }

    /** Ends the session and forgets the app's singletons, so the next test starts anew. */
    public static void reset() {
        DialogHelper.clear();
        if (SessionManager.instance != null) SessionManager.I().release();
        SessionManager.instance = null;
        AppManager.instance = null;
        HandlerManager.getInstance().clear();
        AppLauncher.answered = null;
    }
}
