package com.lantevik.smartapp;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;
import app.core2.Logger;
import com.google.firebase.messaging.RemoteMessage;
import com.lantevik.smartapp.service.firebase.SmartAppFirebaseMessagingService;
import com.lantevik.smartapp.util.SessionManager;
import java.io.File;
import java.io.FileOutputStream;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Arrays;
import java.util.Deque;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app as a new user's phone would (w411dp-h891dp), then does what the user does. The
 * phone: the SIM holds the number -Dstart.phone (the seeded customer 01012345678), the
 * install-time permissions are granted, GPS and network location are on with a fix at
 * -Dstart.lat/-Dstart.lon (-Dstart.fix=none: no fix), the gallery holds -Dstart.photos photos
 * (0), the contacts app shows what the app writes to it. The user grants each permission asked for (-Dstart.deny=true: refuses), presses OK (or
 * agree) on each dialog that has one, and once the app waits, takes the steps of -Dstart.steps,
 * separated by ';':
 * <ul>
 * <li>{@code tap:ID} taps the view with that id name (ID#N: the N-th shown; 'TEXT' instead of ID:
 * the view showing that text; ID@OTHER: in the window that also shows OTHER) in the pop-up window,
 * dialog or screen shown; a step that names a view of the dialog shown is taken instead of its
 * OK (and a wait: step after the first leaves it be); a view not (yet) shown is waited for up to 10 s; a disabled
 * one does nothing;</li>
 * <li>{@code type:ID=TEXT} types into that field; {@code back} presses back;</li>
 * <li>{@code scroll:ID} scrolls that list down by most of its height ({@code scroll:ID=up} up);
 * {@code swipe:ID=left} (or right) swipes that pager;</li>
 * <li>{@code screen-off} turns the screen off for 3 s and on again; {@code wait:N} waits N s;</li>
 * <li>{@code open:Activity?key=1&key=2} another app sends this intent (int extras) to the app;</li>
 * <li>{@code alarm} the clock reaches the next alarm the app set and it goes off;
 * {@code notification} taps the latest notification; {@code push:key=value&key=value} a push
 * message with that data arrives.</li>
 * </ul>
 * It follows each activity the app starts (CLEAR_TOP|SINGLE_TOP as Android does); each screen,
 * dialog and pop-up reached is saved as target/screens/NN-Name.png; the activities, dialog texts,
 * toasts, notifications and intents handed to other apps are printed. It ends when the app has
 * waited 5 s with no step left, when it exits, or after -Dstart.seconds (120). -Dstart.ui1=D runs
 * it as a build whose app_ui_type_1 is D; -Dstart.log=true prints the app's log. Run by README's
 * start command, not by the test command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
public class AppLauncher {
    static final File SCREENS = new File("target/screens");
    int screen = 0;
    ActivityController<? extends Activity> controller;
    final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    final Deque<ShadowActivity.IntentForResult> started = new ArrayDeque<>();
    final Deque<String> steps = new ArrayDeque<>();
    /** Whether the user has taken a step yet: the start's own dialogs are answered before the first. */
    boolean stepped;
    int tries, toasts, notifications;

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ExitGuard exit = ExitGuard.install();
        if (Boolean.getBoolean("start.log")) {
            ShadowLog.stream = System.out;
            Logger.LOG_FILE = true;
        }
        install(app);
        phone(app, System.getProperty("start.phone", "01012345678"));
        fix(app, "none".equals(System.getProperty("start.fix")) ? null
                : new double[]{Double.parseDouble(System.getProperty("start.lat", "37.5665")), Double.parseDouble(System.getProperty("start.lon", "126.9780"))});
        for (int i = 0; i < Integer.getInteger("start.photos", 0); i++) Gallery.photo(app, Color.HSVToColor(new float[]{i * 70f, 0.6f, 0.9f}));
        if (!Gallery.photos.isEmpty()) Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        Robolectric.setupContentProvider(Contacts.class, android.provider.ContactsContract.AUTHORITY);
        if (System.getProperty("start.ui1") != null) {
            // a build whose app_ui_type_1 is another value (D: corporate customers)
            SessionManager.I().initialize(app);
            SessionManager.I().appUiType1 = System.getProperty("start.ui1");
        }
        for (String step : System.getProperty("start.steps", "").split(";")) {
            if (!step.isBlank()) steps.add(step.trim());
        }
        SCREENS.mkdirs();
        for (File old : SCREENS.listFiles()) old.delete();

        ShadowActivity.IntentForResult next = new ShadowActivity.IntentForResult(
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), -1, null);
        long end = System.currentTimeMillis() + Long.getLong("start.seconds", 120) * 1000;
        int quiet = 0;
        boolean below = false;
        try {
            while (System.currentTimeMillis() < end && exit.status == null) {
                if (next != null && !clearTop(next.intent, below)) {
                    // the screen that started it goes to the back stack (one that finished has left it)
                    if (!stack.isEmpty() && !below) stack.peek().pause().stop();
                    below = false;
                    Class<?> cls = Class.forName(next.intent.getComponent().getClassName());
                    stack.push(Robolectric.buildActivity(cls.asSubclass(Activity.class), next.intent).setup());
                    started.push(next);
                    System.out.println("START reached " + cls.getName());
                }
                controller = stack.peek();
                frame(controller.get());
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
                Thread.sleep(100);
                boolean busy = answer();
                tell();
                next = shadowOf(controller.get()).getNextStartedActivityForResult();
                if (next != null && next.intent.getComponent() == null) {
                    System.out.println("START outside intent " + next.intent + (next.intent.getData() != null ? " " + next.intent.getDataString() : "") + extras(next.intent.getExtras()));
                    next = null;
                }
                if (controller.get().isFinishing()) {
                    // it leaves the back stack; with no screen started, back to the one below, with
                    // the result when it was started for one
                    save(controller.get().getWindow().getDecorView(), controller.get().getClass().getSimpleName());
                    Activity done = controller.get();
                    stack.pop();
                    ShadowActivity.IntentForResult request = started.pop();
                    below = true;
                    if (next != null) continue;
                    if (stack.isEmpty() || stack.peek().get().isFinishing()) break;
                    if (request.requestCode >= 0) shadowOf(stack.peek().get()).receiveResult(request.intent, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
                    stack.peek().restart().resume();
                    controller = stack.peek();
                    System.out.println("START back to " + controller.get().getClass().getName());
                    continue;
                }
                if (next != null) save(controller.get().getWindow().getDecorView(), controller.get().getClass().getSimpleName());
                // the user takes the next step once the app has waited for 1 s; with none left,
                // the run ends after 5 s
                quiet = busy || next != null ? 0 : quiet + 1;
                if (quiet == 5 && !steps.isEmpty()) {
                    if (step(steps.peek())) steps.poll();
                    stepped = true;
                    quiet = 0;
                } else if (quiet == 25) {
                    break;
                }
            }
            Activity current = controller.get();
            if (!current.isFinishing()) save(current.getWindow().getDecorView(), current.getClass().getSimpleName());
            System.out.println("START final activity " + current.getClass().getName() + (current.isFinishing() ? " (finishing)" : "")
                    + (exit.status != null ? ", the app called System.exit(" + exit.status + ")" : ""));
        } finally {
            exit.remove();
        }
    }

    /** What Android grants at install: the manifest's normal (not runtime) permissions. */
    public static void install(Application app) {
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.WAKE_LOCK);
    }

    /** The number the SIM reports (TelephonyManager.getLine1Number). */
    public static void phone(Application app, String number) {
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number(number);
    }

    /** GPS and network location on, and a GPS fix at {lat, lon} unless null. */
    public static void fix(Application app, double[] at) {
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        if (at == null) return;
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(at[0]);
        fix.setLongitude(at[1]);
        fix.setAccuracy(5f);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(lm).simulateLocation(fix);
    }

    /** The dialog shown now, or null. */
    public static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /**
     * The button a user presses to go on: the OK of the app's dialogs, else their close button (a
     * notice), else the positive button of an AlertDialog; null when none shows.
     */
    public static View ok(Dialog dialog) {
        for (int id : new int[]{R.id.btn_ok, R.id.btn_close, android.R.id.button1}) {
            View button = dialog.findViewById(id);
            if (button != null && button.isShown()) return button;
        }
        return null;
    }

    /** The permission request answered last (the activity keeps it after the answer). */
    static Object answered;

    /**
     * The user answers the system's permission request the activity made, if one waits: the
     * request screen pauses the activity, and it resumes after the answer. Returns whether one waited.
     */
    public static boolean permissions(ActivityController<? extends Activity> controller, boolean grant) {
        Activity activity = controller.get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request == null || request == answered) return false;
        answered = request;
        controller.pause();
        if (grant) shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        // as the system's permission screen answers: a result to the request it was started for
        shadowOf(activity).receiveResult(activity.getPackageManager().buildRequestPermissionsIntent(request.requestedPermissions), Activity.RESULT_OK,
                new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, request.requestedPermissions)
                        .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
        controller.resume();
        return true;
    }

    /**
     * Answers what the app asks of the user now; returns whether the app is busy (asking, or
     * showing a dialog with OK that the next step does not take, or a spinner). A dialog with no
     * OK (a chooser) waits for the steps.
     */
    boolean answer() throws Exception {
        boolean deny = Boolean.getBoolean("start.deny");
        if (permissions(controller, !deny)) {
            System.out.println("START " + (deny ? "refuses" : "grants") + " the permissions asked for");
            return true;
        }
        Dialog dialog = dialog();
        if (dialog != null && spinning(dialog.getWindow().getDecorView())) return true;
        if (dialog == null || dialog == shown) return false;
        shown = dialog;
        save(dialog.getWindow().getDecorView(), controller.get().getClass().getSimpleName() + "-dialog");
        TextView text = dialog.findViewById(R.id.text_message) != null ? dialog.findViewById(R.id.text_message) : dialog.findViewById(android.R.id.message);
        System.out.println("START dialog: " + (text != null ? text.getText() : texts(dialog.getWindow().getDecorView(), new StringBuilder())));
        View ok = ok(dialog);
        String next = steps.peek();
        boolean taken = next != null && next.matches("(tap|type|scroll|swipe):.*") && find(dialog.getWindow().getDecorView(), next.substring(next.indexOf(':') + 1).split("=")[0]) != null;
        if (ok == null || taken || stepped && next != null && next.startsWith("wait:")) return false;
        System.out.println("START presses " + (ok instanceof TextView ? ((TextView) ok).getText() : "OK"));
        ok.performClick();
        return true;
    }

    /** The texts the view shows, buttons' in [ ]. */
    static StringBuilder texts(View view, StringBuilder all) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).length() > 0) {
            CharSequence text = ((TextView) view).getText();
            all.append(all.length() > 0 ? " " : "").append(view instanceof android.widget.Button ? "[" + text + "]" : text);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), all);
        return all;
    }

    static boolean spinning(View view) {
        if (view instanceof android.widget.ProgressBar && ((android.widget.ProgressBar) view).isIndeterminate() && view.isShown()) return true;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (spinning(((ViewGroup) view).getChildAt(i))) return true;
        }
        return false;
    }

    /** The dialog answered or left to the steps last. */
    Dialog shown;

    /** Prints the toasts and notifications shown since the last look, as the user sees them. */
    void tell() {
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("START toast: " + ShadowToast.getTextOfLatestToast());
        }
        List<Notification> posted = shadowOf((NotificationManager) controller.get().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        for (; notifications < posted.size(); notifications++) {
            Bundle n = posted.get(notifications).extras;
            System.out.println("START notification: " + n.getCharSequence(Notification.EXTRA_TITLE) + " / " + n.getCharSequence(Notification.EXTRA_TEXT));
        }
    }

    static String extras(Bundle extras) {
        if (extras == null) return "";
        StringBuilder text = new StringBuilder();
        for (String key : extras.keySet()) text.append(text.length() == 0 ? " extras: " : ", ").append(key).append('=').append(extras.get(key) instanceof Object[] ? Arrays.toString((Object[]) extras.get(key)) : extras.get(key));
        return text.toString();
    }

    /**
     * An activity started with CLEAR_TOP|SINGLE_TOP whose class is on the back stack: the screens
     * above it finish and it gets the intent (onNewIntent), as Android does. Returns whether it was.
     */
    boolean clearTop(Intent intent, boolean below) {
        int flags = Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP;
        ActivityController<? extends Activity> target = null;
        for (ActivityController<? extends Activity> c : stack) {
            if (target == null && !c.get().isFinishing() && c.get().getClass().getName().equals(intent.getComponent().getClassName())) target = c;
        }
        if ((intent.getFlags() & flags) != flags || target == null) return false;
        boolean top = stack.peek() == target && !below;
        while (stack.peek() != target) {
            Activity above = stack.pop().get();
            started.pop();
            above.finish();
            System.out.println("START finishes " + above.getClass().getName());
        }
        if (top) target.pause();
        else target.restart();
        target.newIntent(intent).resume();
        System.out.println("START back to " + target.get().getClass().getName() + " (onNewIntent)");
        return true;
    }

    /** One step of -Dstart.steps; returns false when its view is not shown yet (it is tried again). */
    boolean step(String step) throws Exception {
        Activity activity = controller.get();
        String[] parts = step.split(":", 2);
        String[] arg = parts.length > 1 ? parts[1].split("=", 2) : new String[]{""};
        View view = parts[0].matches("tap|type|scroll|swipe") ? find(arg[0]) : null;
        if (parts[0].matches("tap|type|scroll|swipe") && view == null) {
            if (++tries < 10) return false;
            System.out.println("START step " + step + ": no " + arg[0] + " on the screen");
            tries = 0;
            return true;
        }
        tries = 0;
        System.out.println("START step " + step);
        switch (parts[0]) {
            case "tap":
                tap(view);
                break;
            case "type":
                if (view.isEnabled()) ((TextView) view).setText(arg[1]);
                else System.out.println("START the field is disabled: typing does nothing");
                break;
            case "scroll": {
                int by = (arg.length > 1 && arg[1].equals("up") ? -3 : 3) * view.getHeight() / 4;
                if (view instanceof AbsListView) ((AbsListView) view).scrollListBy(by);
                else view.scrollBy(0, by);
                break;
            }
            case "swipe": {
                int by = arg.length > 1 && arg[1].equals("right") ? -1 : 1;
                if (view instanceof ViewPager) ((ViewPager) view).setCurrentItem(((ViewPager) view).getCurrentItem() + by, true);
                else view.scrollBy(by * view.getWidth(), 0);
                break;
            }
            case "back": {
                Dialog dialog = dialog();
                if (dialog != null) dialog.onBackPressed();
                else activity.onBackPressed();
                break;
            }
            case "screen-off":
                controller.pause().stop();
                activity.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
                idle(3);
                controller.restart().resume();
                break;
            case "wait":
                idle(Integer.parseInt(parts[1]));
                break;
            case "open": {
                String[] target = parts[1].split("\\?", 2);
                Intent intent = new Intent(activity, Class.forName("com.lantevik.smartapp.app." + target[0]));
                for (String extra : target.length > 1 ? target[1].split("&") : new String[0]) {
                    String[] kv = extra.split("=", 2);
                    intent.putExtra(kv[0], Integer.parseInt(kv[1]));
                }
                activity.startActivity(intent);
                break;
            }
            case "alarm": {
                ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
                ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
                if (alarm == null) {
                    System.out.println("START no alarm is set");
                    break;
                }
                System.out.println("START the alarm set for " + new java.util.Date(alarm.getTriggerAtMs()) + " goes off");
                alarms.fireAlarm(alarm);
                break;
            }
            case "notification": {
                List<Notification> posted = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
                if (posted.isEmpty()) System.out.println("START no notification");
                else posted.get(posted.size() - 1).contentIntent.send();
                break;
            }
            case "push": {
                RemoteMessage.Builder message = new RemoteMessage.Builder("smartapp@fcm").setMessageId(String.valueOf(System.currentTimeMillis()));
                for (String extra : parts[1].split("&")) message.addData(extra.split("=", 2)[0], extra.split("=", 2)[1]);
                Robolectric.buildService(SmartAppFirebaseMessagingService.class).create().get().onMessageReceived(message.build());
                break;
            }
            default:
                System.out.println("START unknown step " + step);
        }
        idle(1);
        save(activity.getWindow().getDecorView(), activity.getClass().getSimpleName());
        List<View> windows = windows();
        if (windows.size() > 1 && !(windows.get(0).getWidth() < 10)) save(windows.get(0), activity.getClass().getSimpleName() + "-window");
        return true;
    }

    /**
     * A finger on the view: it presses the view or the nearest pressable one around it (a list's
     * row: the list's item click); a disabled one does nothing.
     */
    static void tap(View view) {
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            boolean row = v.getParent() instanceof AdapterView && !v.isClickable();
            if (v == view.getRootView()) v = view;
            else if (!row && !v.isClickable()) continue;
            if (!v.isEnabled() || (row && !((View) v.getParent()).isEnabled())) {
                System.out.println("START the tap does nothing: the view is disabled");
            } else if (row) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
            } else {
                v.performClick();
            }
            return;
        }
    }

    /**
     * The windows the user can reach, topmost first: the pop-up windows and the dialog shown over
     * the screen (a dialog keeps the screen below from the user), else the screen too.
     */
    List<View> windows() {
        Activity activity = controller.get();
        Dialog dialog = dialog();
        List<View> windows = new ArrayList<>();
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
            Context context = root.getContext();
            while (!(context instanceof Activity) && context instanceof ContextWrapper) context = ((ContextWrapper) context).getBaseContext();
            if (root.isShown() && context == activity && root != activity.getWindow().getDecorView()) windows.add(0, root);
        }
        if (dialog != null) {
            int at = windows.indexOf(dialog.getWindow().getDecorView());
            if (at >= 0) return windows.subList(0, at + 1);
        }
        windows.add(activity.getWindow().getDecorView());
        return windows;
    }

    /** The view of the spec (ID#N, 'TEXT', ID@OTHER) in the topmost window that shows it; null when none. */
    View find(String spec) {
        for (View window : windows()) {
            View view = find(window, spec);
            if (view != null) return view;
        }
        return null;
    }

    /**
     * The display draws a frame of the activity's window: the views that animate by drawing (a
     * drawer opening or closing) go on.
     */
    public static void frame(Activity activity) {
        View root = activity.getWindow().getDecorView();
        if (root.getWidth() == 0 || root.getHeight() == 0) return;
        if (display == null || display.getWidth() != root.getWidth() || display.getHeight() != root.getHeight()) {
            display = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        }
        root.draw(new Canvas(display));
    }

    static Bitmap display;

    /**
     * Under root, the view with the id name, or for NAME#N the N-th such view shown, for 'TEXT' the
     * one showing that text (else containing it); for SPEC@OTHER only when root also shows OTHER.
     */
    static View find(View root, String spec) {
        String[] within = spec.split("@", 2);
        if (within.length > 1 && find(root, within[1]) == null) return null;
        String[] name = within[0].split("#");
        List<View> found = new ArrayList<>();
        boolean text = name[0].startsWith("'");
        collect(root, text ? name[0].replace("'", "") : null, text ? 0 : id(name[0]), true, found);
        if (text && found.isEmpty()) collect(root, name[0].replace("'", ""), 0, false, found);
        int n = name.length > 1 ? Integer.parseInt(name[1]) : 1;
        return found.size() >= n ? found.get(n - 1) : null;
    }

    static void collect(View view, String text, int id, boolean whole, List<View> found) {
        String shows = view instanceof TextView ? ((TextView) view).getText().toString().trim() : null;
        if (view.isShown() && (text == null ? view.getId() == id : shows != null && (whole ? shows.equals(text) : shows.contains(text)))) found.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), text, id, whole, found);
        }
    }

    static int id(String name) {
        return RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id", RuntimeEnvironment.getApplication().getPackageName());
    }

    void idle(int seconds) throws InterruptedException {
        for (int i = 0; i < seconds * 5; i++) {
            frame(controller.get());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(200);
        }
    }

    /**
     * The app's exits end the process with System.exit(0), which would end this JVM too: while
     * installed, System.exit throws instead (the app's exitApp catches and logs it) and the status is kept.
     */
    public static final class ExitGuard extends SecurityManager {
        public volatile Integer status;

        public static ExitGuard install() {
            ExitGuard guard = new ExitGuard();
            System.setSecurityManager(guard);
            return guard;
        }

        public void remove() {
            System.setSecurityManager(null);
        }

        @Override
        public void checkPermission(Permission permission) {
        }

        @Override
        public void checkExit(int status) {
            this.status = status;
            throw new SecurityException("System.exit(" + status + ")");
        }
    }

    void save(View root, String name) throws Exception {
        if (root.getWidth() == 0 || root.getHeight() == 0) return;
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File(SCREENS, String.format("%02d-%s.png", ++screen, name));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("START screen " + file);
    }

    /**
     * The phone's gallery: a media store ("media" provider) of the photos the camera took (id, mime
     * type, album, date) and their JPEG files, as GalleryJobTest sets it up.
     */
    public static class Gallery extends ContentProvider {
        static final List<File> photos = new ArrayList<>();

        static void photo(Context context, int color) throws Exception {
            Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
            new Canvas(bitmap).drawColor(color);
            File file = File.createTempFile("photo", ".jpg", context.getCacheDir());
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            photos.add(file);
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.MIME_TYPE,
                    MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATE_MODIFIED});
            for (int i = photos.size(); i >= 1; i--) cursor.addRow(new Object[]{String.valueOf(i), "image/jpeg", "Camera", 1_700_000_000L + i});
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
            return ParcelFileDescriptor.open(photos.get(Integer.parseInt(uri.getLastPathSegment()) - 1), ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The phone's contacts: empty at first; it prints each row the app writes, as the contacts app would show it. */
    public static class Contacts extends ContentProvider {
        int rows;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return new MatrixCursor(projection != null ? projection : new String[]{"_id"});
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            System.out.println("START contacts: " + uri.getLastPathSegment() + " " + values);
            return android.content.ContentUris.withAppendedId(uri, ++rows);
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            System.out.println("START contacts: " + uri.getLastPathSegment() + " updated " + values);
            return 1;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }
}
