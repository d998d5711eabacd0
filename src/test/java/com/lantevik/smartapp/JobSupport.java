package com.lantevik.smartapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.call.DialogHelper;
import app.call.ui2.MenuAdapter;
import app.core2.Logger;
import app.core2.Params;
import app.map.overlay.AnimatedMarkerItem;
import app.rallator.AppConstants;
import app.res.ResourceIds;
import app.task.HandlerManager;
import app.tmap.TMapPoint;
import com.lantevik.smartapp.app.CallActivity;
import com.lantevik.smartapp.app.CallHistoryActivity;
import com.lantevik.smartapp.app.CallHistoryDetailActivity;
import com.lantevik.smartapp.app.CallReadyActivity;
import com.lantevik.smartapp.app.IntroActivity;
import com.lantevik.smartapp.util.AppManager;
import com.lantevik.smartapp.util.SessionManager;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Properties;
import java.util.Random;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * What the job tests share. A customer is made in the call-server stand-in's database, as the
 * company registers one (each test its own phone number, so rows of other tests do not reach it).
 * The user signs in through the app's own start: the launcher activity (IntroActivity) on a new
 * user's phone (as AppLauncher sets it up), its real chain (permissions granted, the phone
 * agreement, login with the SIM's number, the user's data), up to the screen it goes on to; the
 * test goes on from the home screen it reaches, with the taps a user makes and the Intents the app
 * sends. What the dispatcher's and the driver's programs do is written to the database.
 * -Djobs.log=true prints the app's log.
 */
public final class JobSupport {
    static final String DB = "jdbc:mariadb://127.0.0.1:3307/smartapp?user=root";
    /** The seeded customer (stubs/sql/schema.sql), with past orders 100001 (3 days ago) and 100002 (10 days ago). */
    public static final String SEEDED_PHONE = "01012345678";
    /** The phone's GPS fix: by 서울시청. */
    public static final double[] FIX = {37.5665, 126.9780};
    /** The seeded places, WGS84 µ°: 서울시청, 서울역, 강남역, 코엑스, 잠실역. */
    public static final int[] CITY_HALL = {126978388, 37566610}, SEOUL_STATION = {126970700, 37554700},
            GANGNAM = {127027610, 37497942}, COEX = {127059028, 37511634}, JAMSIL = {127100100, 37513300};

    private JobSupport() {
    }

    // ---- the customer and the stand-in's database

    /** A new customer of company 1001 who agreed to the terms, as the company registers one: returns its phone. */
    public static String newCustomer(String name) throws Exception {
        return newCustomer(name, String.format("0107%07d", new Random().nextInt(10_000_000)));
    }

    /** The same on the phone given (another account when the phone has one): returns the phone. */
    public static String newCustomer(String name, String phone) throws Exception {
        sql("INSERT INTO customer (company_id, phone, name, agree) VALUES (1001, ?, ?, 1)", phone, name);
        return phone;
    }

    public static int cno(String phone) throws Exception {
        return Integer.parseInt(value("SELECT cno FROM customer WHERE phone = ?", phone));
    }

    /**
     * The stand-in's database, through the driver itself: DriverManager refuses a driver that
     * another test's class loader registered.
     */
    static Connection db() throws Exception {
        return new org.mariadb.jdbc.Driver().connect(DB, new Properties());
    }

    public static void sql(String statement, Object... values) throws Exception {
        try (Connection c = db(); PreparedStatement s = c.prepareStatement(statement)) {
            for (int i = 0; i < values.length; i++) s.setObject(i + 1, values[i]);
            s.execute();
        }
    }

    /** The first column of the first row, or null. */
    public static String value(String query, Object... values) throws Exception {
        try (Connection c = db(); PreparedStatement s = c.prepareStatement(query)) {
            for (int i = 0; i < values.length; i++) s.setObject(i + 1, values[i]);
            try (ResultSet r = s.executeQuery()) {
                return r.next() ? r.getString(1) : null;
            }
        }
    }

    // ---- the app's start

    /**
     * The launcher activity started on a new user's phone (installed, the SIM's number, location
     * on with a fix, or none) with the Intent given, or as the user taps the app's icon when null.
     */
    public static ActivityController<IntroActivity> launch(String phone, double[] fix, Intent intent) {
        Application app = RuntimeEnvironment.getApplication();
        if (Boolean.getBoolean("jobs.log")) {
            ShadowLog.stream = System.out;
            Logger.LOG_FILE = true;
        }
        AppLauncher.install(app);
        AppLauncher.phone(app, phone);
        AppLauncher.fix(app, fix);
        if (intent == null) intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(IntroActivity.class, intent).setup();
    }

    /**
     * Runs the activity for up to the given seconds while the user grants what is asked and
     * presses OK on each dialog, until it starts another; returns that Intent, or null.
     */
    public static Intent follow(ActivityController<? extends Activity> controller, int seconds) {
        for (int i = 0; i < seconds * 5; i++) {
            frames(controller.get(), 100);
            sleep();
            AppLauncher.permissions(controller, true);
            Dialog dialog = AppLauncher.dialog();
            if (dialog != null && AppLauncher.ok(dialog) != null) AppLauncher.ok(dialog).performClick();
            Intent next = shadowOf(controller.get()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) return next;
        }
        return null;
    }

    /** The app started anew with the Intent (null: from its icon); returns the Intent of the screen its start goes on to. */
    public static Intent start(String phone, Intent intent) {
        reset();
        return follow(launch(phone, FIX, intent), 60);
    }

    /** The customer signs in from the app's start; returns the home screen it reaches. */
    public static CallActivity signIn(String phone) {
        Intent next = start(phone, null);
        if (next == null || !CallActivity.class.getName().equals(next.getComponent().getClassName()))
            throw new AssertionError("the start for " + phone + " went to " + next);
        CallActivity home = (CallActivity) open(next).get();
        // once its first load is done, home offers a new customer the install mileage (J10)
        Params user = SessionManager.I().getUser();
        waitFor(() -> !user.GetBoolean("Key_CallKey_bAppInstallMileage") || user.GetInt("Key_CallKey_nExpectedInstallMileage") <= 0);
        idle();
        return home;
    }

    /**
     * Ends the session and forgets the app's singletons, so the next start is a new process's:
     * Robolectric ends each test's Application with onTerminate, whose onDispose releases (and so
     * makes) a session after the test.
     */
    public static void reset() {
        DialogHelper.clear();
        if (SessionManager.instance != null) SessionManager.I().release();
        SessionManager.instance = null;
        AppManager.instance = null;
        HandlerManager.getInstance().clear();
        AppLauncher.answered = null;
    }

    // ---- waiting and screens

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    static void sleep() {
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Polls for up to 40 s, running the main looper in between (background tasks post back to it). */
    public static boolean waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 400; i++) {
            if (condition.getAsBoolean()) return true;
            idle();
            sleep();
        }
        return false;
    }

    /** Lets the screen run for the time given, a frame each 16 ms drawn as a display would (a drawer slides only as it is drawn). */
    public static void frames(Activity activity, long millis) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        for (long t = 0; t < millis; t += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            activity.getWindow().getDecorView().draw(canvas);
        }
    }

    /** The next Intent the activity (or the app) sent, or null. */
    public static Intent next(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent != null ? intent : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The next Intent the activity sends, waited for while background work finishes. */
    public static Intent awaitNext(Activity activity) {
        Intent[] sent = new Intent[1];
        if (!waitFor(() -> sent[0] != null || (sent[0] = next(activity)) != null)) throw new AssertionError(activity + " started nothing");
        return sent[0];
    }

    /** Opens the activity that an Intent names, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> ActivityController<T> open(Intent intent) {
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
            idle();
            return controller;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Presses a drawer entry of home; the drawer closes and runs it; returns the Intent it sends. */
    public static Intent drawer(CallActivity home, int id) {
        home.findViewById(id).performClick();
        idle();
        home.drawerController.action();
        return awaitNext(home);
    }

    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** Types the text key by key, so the field's input watchers see each key as a user's. */
    public static void type(android.widget.EditText field, String text) {
        for (char key : text.toCharArray()) field.append(String.valueOf(key));
    }

    /** Every text shown on the activity's window, joined by newlines. */
    public static String texts(Activity activity) {
        StringBuilder out = new StringBuilder();
        texts(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void texts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) out.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
    }

    /** The first view of the type under the root. */
    public static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    // ---- lists and drop-downs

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

    /** Opens a drop-down (SpinnerPopup) by tapping its anchor and taps the row at the position once it is listed. */
    public static void pick(View anchor, int position) {
        anchor.performClick();
        idle();
        ListView list = find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), ListView.class);
        waitFor(() -> list.getAdapter().getCount() > position);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
        idle();
    }

    // ---- dialogs

    /** The message of the dialog on screen, or null. */
    public static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView text = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(R.id.text_message);
        return text == null ? null : text.getText().toString();
    }

    /** Presses a button of the dialog on screen. */
    public static void press(int buttonId) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) throw new AssertionError("no dialog");
        press(dialog, buttonId);
    }

    public static void press(Dialog dialog, int buttonId) {
        dialog.findViewById(buttonId).performClick();
        idle();
    }

    /** Waits for a message dialog whose text holds the given words, and returns it. */
    public static Dialog dialog(String words) {
        return shown(d -> d.findViewById(R.id.text_message) instanceof TextView
                && ((TextView) d.findViewById(R.id.text_message)).getText().toString().contains(words), words);
    }

    /** Waits for a dialog that holds a view with this id, and returns it. */
    public static Dialog dialogWith(int viewId) {
        return shown(d -> d.findViewById(viewId) != null && d.findViewById(viewId).isShown(), "view " + viewId);
    }

    /** Waits for a dialog with a text view that reads exactly this, and returns it. */
    public static Dialog dialogWithText(String words) {
        return shown(d -> hasText(d.getWindow().getDecorView(), words), words);
    }

    private static Dialog shown(java.util.function.Predicate<Dialog> test, String what) {
        Dialog[] found = new Dialog[1];
        waitFor(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && test.test(d)) {
                    found[0] = d;
                    return true;
                }
            }
            return false;
        });
        if (found[0] == null) throw new AssertionError("no dialog with " + what);
        return found[0];
    }

    public static boolean hasText(View view, String words) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(words)) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), words)) return true;
            }
        }
        return false;
    }

    // ---- orders

    /** The Ready screen, opened from home's order button as a user taps it (app_order_view, btn_order_daily_reserve). */
    public static CallReadyActivity ready(CallActivity home, int button) {
        click(home, button);
        return (CallReadyActivity) open(awaitNext(home)).get();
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
        tap(activity, listId, row, clickId);
        Intent search = next(activity);
        if (search == null) throw new AssertionError("row " + row + " opened nothing");
        Intent result = new Intent().putExtra("Key_SearchLocationKey_nPosition", search.getIntExtra("Key_SearchLocationKey_nPosition", -1))
                .putExtra("Key_SearchLocationKey_nType", search.getIntExtra("Key_SearchLocationKey_nType", -1))
                .putExtra("Key_SearchLocationKey_Location", location);
        shadowOf(activity).receiveResult(search, Activity.RESULT_OK, result);
        idle();
    }

    /**
     * Drags a picker wheel of the dialog on top all the way down, to its first entry. The wheel
     * sizes its rows from font metrics, which only Robolectric's native graphics give.
     */
    public static void dragToFirst(int wheelId) {
        View wheel = ShadowDialog.getLatestDialog().findViewById(wheelId);
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, 10, 20000, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, 10, 20000, 0));
        for (int i = 0; i < 10; i++) {
            idle();
            sleep();
        }
    }

    /**
     * An order the customer placed earlier today, as the call server keeps it: 서울시청 to 서울역
     * by way of 강남역 (Bessel positions), in the given state, reserved for the given time when
     * not null. Returns its number.
     */
    public static int pastOrder(int cno, int state, java.util.Date reserve) throws Exception {
        try (Connection c = db(); PreparedStatement s = c.prepareStatement(
                "INSERT INTO orders (cno, company_id, dt_order, state, start_dong, start_poi, start_x, start_y, start_name, start_jibun,"
                        + " dest_dong, dest_poi, dest_x, dest_y, dest_name, dest_jibun, charge, cash, distance, travel_time, customer_phone,"
                        + " reserve, dt_reserve) SELECT cno, 1001, NOW(), ?, 202, 90006, 126980505, 37563823, '태평로1가 31번지 서울시청', '31번지',"
                        + " 201, 90005, 126972816, 37551911, '동자동 43-205번지 서울역', '43-205번지', 35000, 35000, 180, 1800, phone, ?, ?"
                        + " FROM customer WHERE cno = ?", Statement.RETURN_GENERATED_KEYS)) {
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

    /** Pays an amount by card with packet 107 (a test card number), as the card screen does: the nOID. */
    public static int payByCard(int amount) {
        Params pay = new Params();
        pay.Set("Key_CardKey_nDefaultCharge", amount);
        pay.Set("Key_CardKey_sNumber", "4111111111111111");
        pay.Set("Key_CardKey_sMonth", "12");
        pay.Set("Key_CardKey_sYear", "39");
        Params result = SessionManager.I().app_sync_card_payment(pay);
        if (result == null || result.GetInt("Key_ValueKey_INT") != 0) throw new AssertionError("card payment refused");
        return result.GetInt("Key_CardKey_nOID");
    }

    /**
     * Places an order 강남역 → 서울역 with the app's order procedure: 25,000 won, paid in cash, or
     * by the card payment nOID when it is not 0. Returns the order number.
     */
    public static int placeOrder(int nOID) {
        Context context = RuntimeEnvironment.getApplication();
        ArrayList<Params> locations = new ArrayList<>();
        locations.add(AppManager.I().coord2address(context, GANGNAM[0], GANGNAM[1]));
        locations.add(AppManager.I().coord2address(context, SEOUL_STATION[0], SEOUL_STATION[1]));
        Params rcp = new Params();
        rcp.Set("Key_CallRcpChargeKey_nCharge", 25000);
        if (nOID != 0) {
            rcp.Set("Key_CardKey_nOID", nOID);
            rcp.Set("Key_CardKey_nDefaultCharge", 25000);
            rcp.Set("Key_CallRcpKey_nCard", 25000);
        } else {
            rcp.Set("Key_CallRcpKey_nCash", 25000);
        }
        rcp.Set("Key_CallRcpKey_sCustomerPhone", SessionManager.I().getPhone());
        Params result = SessionManager.I().d2md_insert_dordertoday_logi_app(rcp, locations, false);
        if (result == null || result.GetInt("Key_CallRcpKey_nTNo") == 0) throw new AssertionError("order not placed");
        return result.GetInt("Key_CallRcpKey_nTNo");
    }

    /** A driver of company 1001 at a WGS84 point far from the seeded places: returns its number. */
    public static int newRider() throws Exception {
        int rno = 9000 + new Random().nextInt(1000);
        sql("DELETE FROM rider WHERE company_id = 1001 AND rno = ?", rno);
        sql("INSERT INTO rider (company_id, rno, name, mobile, pos_x, pos_y, poi) VALUES (1001, ?, '정기사', '01090009999', 126700000, 37450000, '')", rno);
        return rno;
    }

    /** The dispatcher's or driver's program moves the order to a state, with the driver. */
    public static void dispatch(int tno, int state, int rno) throws Exception {
        sql("UPDATE orders SET state = ?, rider_company = IF(? = 0, 0, 1001), rno = ?, dt_final = IF(? >= 35, NOW(), NULL) WHERE tno = ?",
                state, rno, rno, state, tno);
    }

    // ---- the history of orders

    /** The history screen, opened from home's drawer, its list loaded. */
    public static CallHistoryActivity history(CallActivity home) {
        CallHistoryActivity history = (CallHistoryActivity) open(drawer(home, ResourceIds.btn_drawer_history)).get();
        waitFor(() -> history.preDateAbleCount >= 0 && !history.binding.refreshHistory.isRefreshing());
        return history;
    }

    /** The row of an order in the history list, or null when it is not listed. */
    public static View row(CallHistoryActivity activity, int tno) {
        for (int i = 0; i < activity.searchResults.size(); i++) {
            if (activity.searchResults.get(i).GetInt("Key_CallRcpKey_nTNo") == tno) return row(activity, R.id.recycler_history, i + 1);
        }
        return null;
    }

    /** Opens a row's option menu and picks an entry; false when the menu does not offer it. */
    public static boolean option(CallHistoryActivity activity, int tno, MenuAdapter.MenuItem entry) {
        ListPopupWindow before = shadowOf(RuntimeEnvironment.getApplication()).getLatestListPopupWindow();
        row(activity, tno).findViewById(R.id.btn_option).performClick();
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestListPopupWindow() != before);
        ListPopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestListPopupWindow();
        if (menu == before) return false;
        ListAdapter items = menu.getListView().getAdapter();
        for (int i = 0; i < items.getCount(); i++) {
            if (items.getItem(i) == entry) {
                menu.performItemClick(i);
                idle();
                return true;
            }
        }
        menu.dismiss();
        return false;
    }

    /** The detail screen of an order, opened from its history row as the user taps it. */
    public static CallHistoryDetailActivity detail(CallActivity home, int tno) {
        CallHistoryActivity history = history(home);
        row(history, tno).findViewById(R.id.item).performClick();
        CallHistoryDetailActivity detail = (CallHistoryDetailActivity) open(next(history)).get();
        // The first refresh has read the order, its route, the driver, the fare offer and whether it may be cancelled.
        waitFor(() -> detail.refreshScheduled);
        return detail;
    }

    /** The last row of the detail: reservation, driver, fare and payment. */
    public static View footer(CallHistoryDetailActivity detail) {
        return row(detail, R.id.recycler, detail.binding.recycler.getAdapter().getItemCount() - 1);
    }

    /** Where the map shows the driver: the marker after the order's stops, or null. */
    public static TMapPoint riderOnMap(CallHistoryDetailActivity detail) {
        AnimatedMarkerItem marker = detail.tMapController.getMarkerItem2FromID("marker_" + detail.locations.size());
        return marker == null ? null : marker.getTMapPoint();
    }

    /** Picks a range from the duration spinner as a user taps it. */
    public static void pick(CallHistoryActivity history, AppConstants.DateRange range) {
        pick(history.binding.checkDuration, history.durationList.indexOf(range));
        waitFor(() -> !history.binding.refreshHistory.isRefreshing());
    }

    /** Taps a day on the date picker and its OK button. */
    public static void setDate(CallHistoryActivity history, Calendar day) {
        idle();
        com.wdullaer.materialdatetimepicker.date.DatePickerDialog picker = (com.wdullaer.materialdatetimepicker.date.DatePickerDialog)
                history.getSupportFragmentManager().findFragmentByTag("DatePickerDialog");
        picker.onDayOfMonthSelected(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getDialog().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok).performClick();
        idle();
    }

    /** The decoded text of a mail the SMTP stand-in kept for an address (waits for it). */
    public static String mailTo(String address) throws Exception {
        String[] found = new String[1];
        waitFor(() -> {
            File[] mails = new File("target/mail").listFiles((dir, name) -> name.endsWith(".eml"));
            if (mails == null) return false;
            for (File mail : mails) {
                try {
                    String text = new String(Files.readAllBytes(mail.toPath()), StandardCharsets.UTF_8);
                    if (text.contains(address)) found[0] = decoded(text);
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
            return found[0] != null;
        });
        if (found[0] == null) throw new AssertionError("no mail to " + address);
        return found[0];
    }

    /** The message with its MIME parts decoded. */
    static String decoded(String eml) throws Exception {
        javax.mail.internet.MimeMessage message = new javax.mail.internet.MimeMessage(
                javax.mail.Session.getInstance(new Properties()), new java.io.ByteArrayInputStream(eml.getBytes(StandardCharsets.UTF_8)));
        StringBuilder text = new StringBuilder(String.valueOf(message.getSubject()));
        parts(message.getContent(), text);
        return text.toString();
    }

    static void parts(Object content, StringBuilder text) throws Exception {
        if (content instanceof javax.mail.Multipart) {
            javax.mail.Multipart parts = (javax.mail.Multipart) content;
            for (int i = 0; i < parts.getCount(); i++) parts(parts.getBodyPart(i).getContent(), text);
        } else {
            text.append('\n').append(content);
        }
    }

    /** A small JPEG, as a camera writes. */
    public static byte[] jpeg() throws Exception {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(64, 48, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }
}
