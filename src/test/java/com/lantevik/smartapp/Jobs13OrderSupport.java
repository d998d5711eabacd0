package com.lantevik.smartapp;

import static com.lantevik.smartapp.Jobs14Support.logout;
import static com.lantevik.smartapp.Jobs14Support.sql;
import static com.lantevik.smartapp.Jobs14Support.open;
import static com.lantevik.smartapp.Jobs14Support.idle;
import static com.lantevik.smartapp.Jobs14Support.next;
import static com.lantevik.smartapp.Jobs14Support.waitFor;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import app.core2.Params;
import app.rallator.AppConstants;
import com.lantevik.smartapp.app.CallReadyActivity;
import com.lantevik.smartapp.util.AppManager;
import com.lantevik.smartapp.util.SessionManager;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Random;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Shared steps of the ordering job tests (issue 13, J12 and J16–J20): a new customer of the seeded
 * company signs in through the app's own session (SessionManager as IntroActivity drives it) on a
 * phone with a GPS fix at 서울시청, the order screens open with the Intents the app itself sends,
 * locations come back from the search screen as it returns them, and dialogs are pressed as a
 * user presses them. Each test gets its own customer (a new phone number), so rows other tests
 * leave in the shared stand-in database do not reach it.
 */
public final class Jobs13OrderSupport {
    /** The seeded places, WGS84 µ°: 서울시청 (where the phone is), 서울역, 강남역, 코엑스, 잠실역. */
    public static final int[] CITY_HALL = {126978388, 37566610}, SEOUL_STATION = {126970700, 37554700},
            GANGNAM = {127027610, 37497942}, COEX = {127059028, 37511634},
            JAMSIL = {127100100, 37513300};

    private Jobs13OrderSupport() {
    }

    /** A new customer of company 1001, as the company registers one: returns its phone. */
    public static String newCustomer() throws Exception {
        String phone = String.format("0106%07d", new Random().nextInt(10_000_000));
        sql("INSERT INTO customer (company_id, phone, name, agree) VALUES (1001, ?, '새고객', 1)", phone);
        return phone;
    }

    /**
     * An order the customer placed earlier today, as the call server keeps it: 서울시청 to 서울역
     * by way of 강남역 (Bessel positions), in the given state, reserved for the given time when
     * not null. Returns its number.
     */
    public static int pastOrder(int cno, int state, java.util.Date reserve) throws Exception {
        try (Connection c = Jobs14Support.db(); PreparedStatement s = c.prepareStatement(
                "INSERT INTO orders (cno, company_id, dt_order, state, start_dong, start_poi, start_x, start_y, start_name, start_jibun,"
                        + " dest_dong, dest_poi, dest_x, dest_y, dest_name, dest_jibun, charge, cash, distance, travel_time, customer_phone,"
                        + " reserve, dt_reserve) SELECT cno, 1001, NOW(), ?, 202, 90006, 126980505, 37563823, '태평로1가 31번지 서울시청', '31번지',"
                        + " 201, 90005, 126972816, 37551911, '동자동 43-205번지 서울역', '43-205번지', 35000, 35000, 180, 1800, phone, ?, ?"
                        + " FROM customer WHERE cno = ?", java.sql.Statement.RETURN_GENERATED_KEYS)) {
            s.setInt(1, state);
            s.setInt(2, reserve != null ? 1 : 0);
            s.setTimestamp(3, reserve != null ? new java.sql.Timestamp(reserve.getTime()) : null);
            s.setInt(4, cno);
            s.execute();
            try (ResultSet keys = s.getGeneratedKeys()) {
                keys.next();
                int tno = keys.getInt(1);
                sql("INSERT INTO order_via (tno, seq, dong_id, pos_x, pos_y, name) VALUES (?, 1, 101, 127029730, 37495146, '역삼동 858번지 강남역')", tno);
                return tno;
            }
        }
    }

    /**
     * The phone's SIM number and GPS fix, the permissions granted, then the session started and
     * the user loaded as IntroActivity does after login.
     */
    public static Params login(String phone) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE,
                Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS, Manifest.permission.POST_NOTIFICATIONS);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number(phone);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(CITY_HALL[1] / 1e6);
        fix.setLongitude(CITY_HALL[0] / 1e6);
        fix.setAccuracy(5f);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(lm).simulateLocation(fix);

        // A new process: the session that Robolectric's Application.onTerminate released after
        // the test before (SmartApplication.onDispose) cannot start again.
        logout();
        SessionManager session = SessionManager.I();
        session.initialize(app);
        session.getLbs().startMyLocationUpdate();
        session.start(AppConstants.RallaTor);
        if (!waitFor(() -> session.isLogin() && session.getLbs().getMyLocation() != null))
            throw new AssertionError("no login for " + phone + ": login " + session.isLogin() + ", fix " + session.getLbs().getMyLocation());
        Params info = session.getUser();
        info.Set(session.d2md_select_customer_info_for_logi_app());
        Params ment = session.d2md_select_ment();
        if (ment != null) info.Set(ment);
        Params simple = session.d2md_select_customer_simple_info();
        if (simple != null) info.Set(simple);
        AppManager.I().setRefreshUserTime(System.currentTimeMillis());
        AppManager.I().fail();
        AppManager.I().refresh(false);
        return info;
    }

    /** The Ready screen, opened with the Intent CallReadyActivity.show sends for a checked order. */
    public static ActivityController<CallReadyActivity> ready(int orderType) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CallReadyActivity.class)
                .putExtra("Key_ValueKey_INT", AppConstants.CallType.Direct.id).putExtra("orderType", orderType)
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        ActivityController<CallReadyActivity> controller = Robolectric.buildActivity(CallReadyActivity.class, intent).setup();
        idle();
        return controller;
    }

    /** A point as the map picker takes it: the app's reverse geocoding of a WGS84 position. */
    public static Params place(int[] wgs) {
        Params location = AppManager.I().coord2address(RuntimeEnvironment.getApplication(), wgs[0], wgs[1]);
        if (location == null) throw new AssertionError("no address at " + wgs[0] + "," + wgs[1]);
        return location;
    }

    /**
     * Taps a row of a location list; the search screen it opens returns the location as it does
     * (request 12, position, type and the location).
     */
    public static void choose(Activity activity, int listId, int row, int clickId, Params location) {
        RecyclerView list = activity.findViewById(listId);
        list.scrollToPosition(row);
        idle();
        list.findViewHolderForAdapterPosition(row).itemView.findViewById(clickId).performClick();
        idle();
        Intent search = next(activity);
        if (search == null) throw new AssertionError("row " + row + " opened nothing");
        Intent result = new Intent().putExtra("Key_SearchLocationKey_nPosition", search.getIntExtra("Key_SearchLocationKey_nPosition", -1))
                .putExtra("Key_SearchLocationKey_nType", search.getIntExtra("Key_SearchLocationKey_nType", -1))
                .putExtra("Key_SearchLocationKey_Location", location);
        shadowOf(activity).receiveResult(search, Activity.RESULT_OK, result);
        idle();
    }

    /** A row of a list on screen, scrolled into view. */
    public static View row(Activity activity, int listId, int position) {
        RecyclerView list = activity.findViewById(listId);
        list.scrollToPosition(position);
        idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps a view of a row of a list on screen. */
    public static void tap(Activity activity, int listId, int position, int viewId) {
        row(activity, listId, position).findViewById(viewId).performClick();
        idle();
    }

    public static int rows(Activity activity, int listId) {
        return ((RecyclerView) activity.findViewById(listId)).getAdapter().getItemCount();
    }

    /** Opens the spinner of the dialog on top by its anchor and picks an entry of the list it drops. */
    public static void pick(int anchorId, int position) {
        ShadowDialog.getLatestDialog().findViewById(anchorId).performClick();
        idle();
        android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        android.widget.ListView list = popup.getContentView() instanceof android.widget.ListView
                ? (android.widget.ListView) popup.getContentView() : findList((android.view.ViewGroup) popup.getContentView());
        list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
        idle();
    }

    private static android.widget.ListView findList(android.view.ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof android.widget.ListView) return (android.widget.ListView) child;
            if (child instanceof android.view.ViewGroup) {
                android.widget.ListView found = findList((android.view.ViewGroup) child);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Every text shown on the activity's window, joined by newlines. */
    public static String texts(Activity activity) {
        StringBuilder out = new StringBuilder();
        collect(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof android.widget.TextView) out.append(((android.widget.TextView) view).getText()).append('\n');
        if (view instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) collect(((android.view.ViewGroup) view).getChildAt(i), out);
    }

    /**
     * Drags a picker wheel of the dialog on top all the way down, to its first entry. The wheel
     * sizes its rows from font metrics, which only Robolectric's native graphics give.
     */
    public static void dragToFirst(int wheelId) {
        View wheel = ShadowDialog.getLatestDialog().findViewById(wheelId);
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
        wheel.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 1000, android.view.MotionEvent.ACTION_MOVE, 10, 20000, 0));
        wheel.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 2000, android.view.MotionEvent.ACTION_UP, 10, 20000, 0));
        for (int i = 0; i < 10; i++) {
            idle();
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** Presses a button of the dialog on top. */
    public static void press(int buttonId) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) throw new AssertionError("no dialog");
        dialog.findViewById(buttonId).performClick();
        idle();
    }

    public static String dialogText(int textId) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) return null;
        View text = dialog.findViewById(textId);
        return text instanceof android.widget.TextView ? ((android.widget.TextView) text).getText().toString() : null;
    }

    /** Waits for the activity to start another one and returns the Intent it sent. */
    public static Intent awaitNext(Activity activity) {
        if (!waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null)) throw new AssertionError(activity + " started nothing");
        return shadowOf(activity).getNextStartedActivity();
    }

}
