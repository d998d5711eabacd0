package com.lantevik.smartapp;

import static com.lantevik.smartapp.Jobs14Support.sql;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import app.rallator.AppConstants;
import com.lantevik.smartapp.app.CallActivity;
import com.lantevik.smartapp.util.AppManager;
import com.lantevik.smartapp.util.SessionManager;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Shared steps of the home and location job tests (issue 13, J8–J11, J13–J15): a new user's phone
 * with the permissions granted and a GPS fix, signed in through the app's own session
 * (SessionManager.start on the call-server stand-in, then AppManager.refresh as the app reloads the
 * user after login), and the stand-in's database for what a test needs to exist beforehand.
 */
public final class Jobs13HomeSupport {
    /** The seeded customer's phone (stubs/sql/schema.sql). */
    public static final String PHONE = "01012345678";
    /** The stand-in's database (stubs/start-servers.sh). */
    /** The GPS fix of every test: by 서울시청 (WGS84). */
    static final double LAT = 37.5665, LON = 126.9780;

    private Jobs13HomeSupport() {
    }

    /** Signs in with the phone and loads the user, as the app does after login. */
    public static SessionManager login(String phone) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE,
                Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        fix(LAT, LON);
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("AbstractKey_AndroidKey_sPhoneNumber", phone).commit();
        // The previous test's application, torn down after it, may have left a released session.
        SessionManager.instance = null;
        AppManager.instance = null;
        SessionManager session = SessionManager.I();
        session.initialize(app);
        session.start(AppConstants.RallaTor);
        if (!waitFor(session::isLogin)) throw new IllegalStateException("no login for " + phone);
        AppManager.I().refresh(true);
        return session;
    }

    /** CallActivity as IntroActivity opens it after login (action 1, sub 0), started and resumed. */
    public static CallActivity home() {
        Bundle extras = new Bundle();
        extras.putInt("Key_ActionKey_nAction", 1);
        extras.putInt("Key_ActionKey_nSub", 0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CallActivity.class).putExtras(extras)
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return Robolectric.buildActivity(CallActivity.class, intent).setup().get();
    }

    /** A GPS fix at the point, on both providers. */
    public static void fix(double lat, double lon) {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lon);
        fix.setAccuracy(5f);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(lm).simulateLocation(fix);
    }

    /** A new customer of the seeded company, agreed to the terms, with the phone phone(cNo); returns the cNo. */
    public static int newCustomer() throws Exception {
        try (Connection db = Jobs14Support.db();
             PreparedStatement ps = db.prepareStatement("INSERT INTO customer (company_id, phone, name, agree) VALUES (1001, '', '새고객', 1)",
                     Statement.RETURN_GENERATED_KEYS)) {
            ps.executeUpdate();
            try (ResultSet keys = ps.getGeneratedKeys()) {
                keys.next();
                int cno = keys.getInt(1);
                sql("UPDATE customer SET phone = ? WHERE cno = ?", phone(cno), cno);
                return cno;
            }
        }
    }

    /** The phone of a customer made by newCustomer. */
    public static String phone(int cno) {
        return String.format("0107%07d", cno);
    }

    /** An order of the customer placed now, in the state given, from 서울시청 to 역삼역. */
    public static void orderToday(int cno, int state) throws Exception {
        sql("INSERT INTO orders (cno, company_id, dt_order, state, start_dong, start_x, start_y, dest_dong, dest_x, dest_y) "
                + "VALUES (?, 1001, NOW(), ?, 202, 126980505, 37563823, 101, 127038576, 37497826)", cno, state);
    }

    /** The number of the customer's order in the state given. */
    public static int tno(int cno, int state) throws Exception {
        try (Connection db = Jobs14Support.db();
             PreparedStatement ps = db.prepareStatement("SELECT tno FROM orders WHERE cno = ? AND state = ?")) {
            ps.setInt(1, cno);
            ps.setInt(2, state);
            try (ResultSet rs = ps.executeQuery()) {
                rs.next();
                return rs.getInt(1);
            }
        }
    }

    /** Removes the customer made by newCustomer with its orders. */
    public static void removeCustomer(int cno) throws Exception {
        sql("DELETE FROM orders WHERE cno = ?", cno);
        sql("DELETE FROM customer WHERE cno = ?", cno);
    }

    /**
     * Lets the screen run for the time given, a frame each 16 ms drawn as a display would (Robolectric
     * runs no frames of its own, and the drawer slides only as it is drawn).
     */
    public static void frames(Activity activity, long millis) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        for (long t = 0; t < millis; t += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            activity.getWindow().getDecorView().draw(canvas);
        }
    }

    /** Polls for up to 15 s; the main looper runs in between, its clock kept with the time passed. */
    public static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        boolean met;
        for (int i = 0; !(met = condition.getAsBoolean()) && i < 150; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        return met;
    }
}
