package com.lantevik.smartapp;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import app.core2.Logger;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the app as a new user's phone would, then does what the user does. The phone: the SIM
 * holds the number -Dstart.phone (the seeded customer 01012345678), the install-time permissions
 * are granted, GPS and network location are on with a fix at -Dstart.lat/-Dstart.lon
 * (-Dstart.fix=none: no fix). The user grants each permission asked for (-Dstart.deny=true:
 * refuses), presses OK (or agree) on each dialog, and once the app waits, takes the steps of
 * -Dstart.steps, separated by ';':
 * <ul>
 * <li>{@code tap:ID} taps the view with that id name (ID#N: the N-th on screen) in the dialog
 * shown, else on the screen; a tap on a view of the dialog shown is taken instead of OK;</li>
 * <li>{@code type:ID=TEXT} types into that field; {@code back} presses back;</li>
 * <li>{@code screen-off} turns the screen off for 3 s and on again; {@code wait:N} waits N s;</li>
 * <li>{@code open:Activity?key=1&key=2} another app sends this intent (int extras) to the app.</li>
 * </ul>
 * It follows each activity the app starts; each screen and dialog reached is saved as
 * target/screens/NN-Name.png, the activities and dialog texts are printed. It ends when the app
 * has waited 5 s with no step left, when it exits, or after -Dstart.seconds (120).
 * -Dstart.ui1=D runs it as a build whose app_ui_type_1 is D; -Dstart.log=true prints the app's
 * log. Run by README's start command, not by the test command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {
    static final File SCREENS = new File("target/screens");
    int screen = 0;
    ActivityController<? extends Activity> controller;
    final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    final Deque<ShadowActivity.IntentForResult> started = new ArrayDeque<>();
    final Deque<String> steps = new ArrayDeque<>();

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
                if (next != null) {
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
                next = shadowOf(controller.get()).getNextStartedActivityForResult();
                if (next != null && next.intent.getComponent() == null) {
                    System.out.println("START outside intent " + next.intent);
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
                    step(steps.poll());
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

    /** Answers what the app asks of the user now; returns whether the app is busy (asking, or showing progress). */
    boolean answer() throws Exception {
        boolean deny = Boolean.getBoolean("start.deny");
        if (permissions(controller, !deny)) {
            System.out.println("START " + (deny ? "refuses" : "grants") + " the permissions asked for");
            return true;
        }
        Dialog dialog = dialog();
        if (dialog == null) return false;
        View ok = ok(dialog);
        if (ok == null) return true;
        save(dialog.getWindow().getDecorView(), controller.get().getClass().getSimpleName() + "-dialog");
        TextView text = dialog.findViewById(R.id.text_message) != null ? dialog.findViewById(R.id.text_message) : dialog.findViewById(android.R.id.message);
        System.out.println("START dialog: " + (text == null ? "" : text.getText()));
        String next = steps.peek();
        View tap = next != null && next.startsWith("tap:") ? find(dialog.getWindow().getDecorView(), next.substring(4)) : null;
        if (tap != null) {
            step(steps.poll());
        } else {
            System.out.println("START presses " + (ok instanceof TextView ? ((TextView) ok).getText() : "OK"));
            ok.performClick();
        }
        return true;
    }

    /** One step of -Dstart.steps. */
    void step(String step) throws Exception {
        System.out.println("START step " + step);
        Activity activity = controller.get();
        String[] parts = step.split(":", 2);
        switch (parts[0]) {
            case "tap": {
                Dialog dialog = dialog();
                View view = dialog != null ? find(dialog.getWindow().getDecorView(), parts[1]) : null;
                view = view != null ? view : find(activity.getWindow().getDecorView(), parts[1]);
                if (view == null) System.out.println("START no " + parts[1] + " on the screen");
                else view.performClick();
                break;
            }
            case "type": {
                String[] field = parts[1].split("=", 2);
                ((TextView) activity.findViewById(id(field[0]))).setText(field[1]);
                break;
            }
            case "back":
                activity.onBackPressed();
                break;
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
            default:
                System.out.println("START unknown step " + step);
        }
        idle(1);
        save(activity.getWindow().getDecorView(), activity.getClass().getSimpleName());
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

    /** Under root, the view with the id name, or for NAME#N the N-th such view; null when none. */
    static View find(View root, String spec) {
        String[] name = spec.split("#");
        List<View> found = new ArrayList<>();
        collect(root, id(name[0]), found);
        int n = name.length > 1 ? Integer.parseInt(name[1]) : 1;
        return found.size() >= n ? found.get(n - 1) : null;
    }

    static void collect(View view, int id, List<View> found) {
        if (view.getId() == id && view.isShown()) found.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), id, found);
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
}
