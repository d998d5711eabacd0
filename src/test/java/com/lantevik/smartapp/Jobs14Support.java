package com.lantevik.smartapp;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.call.ui2.MenuAdapter;
import app.core2.Params;
import app.map.overlay.AnimatedMarkerItem;
import app.rallator.AppConstants;
import app.task.HandlerManager;
import app.tmap.TMapPoint;
import com.lantevik.smartapp.app.CallHistoryActivity;
import com.lantevik.smartapp.app.CallHistoryDetailActivity;
import com.lantevik.smartapp.util.AppManager;
import com.lantevik.smartapp.util.SessionManager;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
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

/**
 * Shared steps of the history and order-management job tests (issue 14, J21–J28). A customer
 * signs in through the app's own session (SessionManager as IntroActivity drives it) on the
 * call-server stand-in; orders are placed with the app's own order procedure; the screens open
 * with the Intents the app sends, and rows, menus and dialogs are pressed as a user presses them.
 * What the company's dispatcher and the driver do (a driver taking the order, driving, finishing)
 * is written to the stand-in's database, as their own programs would.
 */
public final class Jobs14Support {
    static final String DB = "jdbc:mariadb://127.0.0.1:3307/smartapp?user=root";
    /** The seeded customer, with past orders 100001 (3 days ago) and 100002 (10 days ago). */
    public static final String SEEDED_PHONE = "01012345678";
    /** Seeded places, WGS84 µ°: 강남역, 서울역. */
    public static final int[] GANGNAM = {127027610, 37497942}, SEOUL_STATION = {126970700, 37554700};

    private Jobs14Support() {
    }

    /** A new customer of company 1001, as the company registers one: returns its phone. */
    public static String newCustomer() throws Exception {
        return Jobs15Support.newCustomer("새고객");
    }

    public static int cno(String phone) throws Exception {
        return Integer.parseInt(value("SELECT cno FROM customer WHERE phone = ?", phone));
    }

    /**
     * The phone's SIM number and GPS fix, the permissions granted, then the session started and
     * the user loaded as IntroActivity does after login.
     */
    public static SessionManager login(String phone) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE,
                Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_MEDIA_IMAGES);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number(phone);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(GANGNAM[1] / 1e6);
        fix.setLongitude(GANGNAM[0] / 1e6);
        fix.setAccuracy(5f);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(lm).simulateLocation(fix);

        // A new process: the singletons an earlier test released (Robolectric ends each test with
        // Application.onTerminate, which releases the session) are not reused.
        SessionManager.instance = null;
        AppManager.instance = null;
        SessionManager session = SessionManager.I();
        session.initialize(app);
        session.start(AppConstants.RallaTor);
        if (!waitFor(session::isLogin)) throw new AssertionError("no login for " + phone);
        Params info = session.getUser();
        info.Set(session.d2md_select_customer_info_for_logi_app());
        AppManager.I().setRefreshUserTime(System.currentTimeMillis());
        return session;
    }

    /** Ends the session and forgets the app's singletons, so the next test starts anew. */
    public static void logout() {
        if (SessionManager.instance != null) SessionManager.I().release();
        SessionManager.instance = null;
        AppManager.instance = null;
        HandlerManager.getInstance().clear();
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

    /** The history screen, opened with the Intent CallHistoryActivity.show sends. */
    public static ActivityController<CallHistoryActivity> history() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CallHistoryActivity.class).setFlags(0x24000000);
        ActivityController<CallHistoryActivity> controller = Robolectric.buildActivity(CallHistoryActivity.class, intent).setup();
        waitFor(() -> controller.get().preDateAbleCount >= 0 && !controller.get().binding.refreshHistory.isRefreshing());
        return controller;
    }

    /** The row of an order in the history list, or null when it is not listed. */
    public static View row(CallHistoryActivity activity, int tno) {
        for (int i = 0; i < activity.searchResults.size(); i++) {
            if (activity.searchResults.get(i).GetInt("Key_CallRcpKey_nTNo") == tno) {
                RecyclerView list = activity.binding.recyclerHistory;
                list.scrollToPosition(i + 1);
                idle();
                return list.findViewHolderForAdapterPosition(i + 1).itemView;
            }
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

    /** Waits for a message dialog whose text holds the given words, and returns it. */
    public static Dialog dialog(String words) {
        Dialog[] found = new Dialog[1];
        waitFor(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                View text = d.isShowing() ? d.findViewById(R.id.text_message) : null;
                if (text instanceof TextView && ((TextView) text).getText().toString().contains(words)) {
                    found[0] = d;
                    return true;
                }
            }
            return false;
        });
        if (found[0] == null) throw new AssertionError("no dialog saying " + words);
        return found[0];
    }

    /** Presses a button of a dialog. */
    public static void press(Dialog dialog, int buttonId) {
        dialog.findViewById(buttonId).performClick();
        idle();
    }

    /** The showing dialog that holds a view with this id. */
    public static Dialog dialogWith(int viewId) {
        Dialog[] found = new Dialog[1];
        waitFor(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && d.findViewById(viewId) != null) {
                    found[0] = d;
                    return true;
                }
            }
            return false;
        });
        if (found[0] == null) throw new AssertionError("no dialog with view " + viewId);
        return found[0];
    }

    public static Intent next(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent != null ? intent : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Opens the activity that an Intent names, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> ActivityController<T> open(Intent intent) throws Exception {
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        idle();
        return controller;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Polls for up to 20 s, running the main looper in between (background tasks post back to it). */
    public static boolean waitFor(BooleanSupplier condition) {
        try {
            for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
                idle();
                Thread.sleep(100);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        idle();
        return condition.getAsBoolean();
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

    /** The detail screen of an order, opened from its history row as the user taps it. */
    public static CallHistoryDetailActivity detail(int tno) throws Exception {
        CallHistoryActivity history = history().get();
        row(history, tno).findViewById(R.id.item).performClick();
        CallHistoryDetailActivity detail = (CallHistoryDetailActivity) open(next(history)).get();
        // The first refresh has read the order, its route, the driver, the fare offer and whether it may be cancelled.
        waitFor(() -> detail.refreshScheduled);
        return detail;
    }

    /** The last row of the detail: reservation, driver, fare and payment. */
    public static View footer(CallHistoryDetailActivity detail) {
        RecyclerView list = detail.binding.recycler;
        int last = list.getAdapter().getItemCount() - 1;
        list.scrollToPosition(last);
        idle();
        return list.findViewHolderForAdapterPosition(last).itemView;
    }

    /** Where the map shows the driver: the marker after the order's stops, or null. */
    public static TMapPoint riderOnMap(CallHistoryDetailActivity detail) {
        AnimatedMarkerItem marker = detail.tMapController.getMarkerItem2FromID("marker_" + detail.locations.size());
        return marker == null ? null : marker.getTMapPoint();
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
    public static String decoded(String eml) throws Exception {
        javax.mail.internet.MimeMessage message = new javax.mail.internet.MimeMessage(
                javax.mail.Session.getInstance(new java.util.Properties()), new java.io.ByteArrayInputStream(eml.getBytes(StandardCharsets.UTF_8)));
        StringBuilder text = new StringBuilder(String.valueOf(message.getSubject()));
        collect(message.getContent(), text);
        return text.toString();
    }

    public static void collect(Object content, StringBuilder text) throws Exception {
        if (content instanceof javax.mail.Multipart) {
            javax.mail.Multipart parts = (javax.mail.Multipart) content;
            for (int i = 0; i < parts.getCount(); i++) collect(parts.getBodyPart(i).getContent(), text);
        } else {
            text.append('\n').append(content);
        }
    }

    /** The showing dialog with a text view that reads exactly this. */
    public static Dialog dialogWithText(String words) {
        Dialog[] found = new Dialog[1];
        waitFor(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && hasText(d.getWindow().getDecorView(), words)) {
                    found[0] = d;
                    return true;
                }
            }
            return false;
        });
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

    /** A small JPEG, as a camera writes. */
    public static byte[] jpeg() throws Exception {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(64, 48, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }

    /** Picks a range from the duration spinner as a user taps it. */
    public static void pick(CallHistoryActivity history, AppConstants.DateRange range) {
        pickFromSpinner(history.binding.checkDuration, history.durationList.indexOf(range));
        waitFor(() -> !history.binding.refreshHistory.isRefreshing());
    }

    /** Opens a spinner popup by its anchor and taps a row. */
    public static void pickFromSpinner(View anchor, int position) {
        anchor.performClick();
        idle();
        findList(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).performItemClick(null, position, 0);
        idle();
    }

    public static ListView findList(View view) {
        if (view instanceof ListView) return (ListView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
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
}
