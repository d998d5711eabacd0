/*
 * Screens that need live data are reached through the app's own flows: signing in gives home, home
 * leads to the ready screen and its order sheet, and a placed order's number selects a history row
 * and its detail. The other screens are started from home by their own show or start methods and
 * then collected, so each opened activity lands in one map keyed by full class name. The
 * manifest's activity list then drives the check. Each entry is taken from that map or opened
 * bare, checked against VIEWS, and drawn to a PNG.
 */
package com.lantevik.smartapp.app;

import static com.lantevik.smartapp.JobSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import app.call.ui.AccountActivity;
import app.call.ui.CallReportFragment;
import app.core2.Params;
import app.rallator.CallFragments;
import com.cylador.app.CircularRevealActivity;
import com.cylador.app.SubActivity;
import com.lantevik.smartapp.R;
import gallery.ImageItem;
import gallery.MediaItem;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Every activity of the manifest that is the app's own opens for a signed-in new customer, with
 * the Intent that its caller in the app sends, and shows its layout with its data; each screen is
 * saved as target/screens-all/NAME.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
public class ScreensTest {
    /**
     * For each screen a view that its own code looks up or fills: a wrong layout lacks it, and a
     * text the screen fills from its data is not left empty. (IntroActivity looks up none.)
     */
    static final Map<String, Integer> VIEWS = Map.ofEntries(Map.entry("CallActivity", R.id.text_company_phone),
            Map.entry("CallReadyActivity", R.id.recycler_location), Map.entry("CallOrderActivity", R.id.recycler_location),
            Map.entry("CallSearchLocationActivity", R.id.view_pager), Map.entry("CallSearchMapActivity", R.id.btn_ok),
            Map.entry("CallHistoryActivity", R.id.recycler_history), Map.entry("CallHistoryDetailActivity", R.id.recycler),
            Map.entry("CallMileageActivity", R.id.check_duration), Map.entry("CallCardActivity", R.id.text_add_card),
            Map.entry("CallCardManagerActivity", R.id.text_add_card), Map.entry("CardRegisterActivity", R.id.check_agree_01),
            Map.entry("CallAgreeActivity", R.id.check_all), Map.entry("ChangeCompanyActivity", R.id.recycler),
            Map.entry("CorporationNameActivity", R.id.edit_corporation_name), Map.entry("GalleryActivity", R.id.recycler),
            Map.entry("GalleryImageActivity", R.id.btn_crop), Map.entry("GalleryCropImageActivity", R.id.check_crop_1_1),
            Map.entry("PhotoActivity", R.id.text_title), Map.entry("AccountActivity", R.id.btn_withdraw),
            Map.entry("SubActivity", R.id.recycler_board), Map.entry("FragmentActivity", R.id.recycler_report),
            Map.entry("CircularRevealActivity", R.id.text_terms));

    @After
    public void tearDown() {
        // Runs even when the test fails, since JUnit calls @After methods after a failing test
        // too.
        reset();
    }

    @Test
    public void everyActivityOpensWithItsLayout() throws Exception {
        CallActivity home = signIn(newCustomer("화면"));
        // Keys are full class names, the same form as ActivityInfo.name, so the manifest loop
        // below can look each screen up directly.
        Map<String, Activity> opened = new TreeMap<>();
        opened.put(CallActivity.class.getName(), home);
        CallReadyActivity ready = ready(home, R.id.app_order_view);
        opened.put(CallReadyActivity.class.getName(), ready);
        opened.put(CallOrderActivity.class.getName(), OrderJobsTest.orderSheet(ready, SEOUL_STATION));
        // The placed order's number is kept: it picks the history row below and goes into the
        // report screen's Params.
        int tno = placeOrder(0);
        CallHistoryActivity history = history(home);
        for (Params row : history.searchResults) {
            // Only the row whose Key_CallRcpKey_nTNo equals the placed order opens its detail, so
            // the detail screen shows that order's data.
            if (row.GetInt("Key_CallRcpKey_nTNo") == tno) CallHistoryDetailActivity.show(history, row, null);
        }
        opened.put(CallHistoryDetailActivity.class.getName(), open(next(history)).get());

        Bundle change = new Bundle();
        change.putInt("Key_ActionKey_nAction", 3);
        change.putInt("Key_ActionKey_nSub", 1000);
        ChangeCompanyActivity.show(home, change);
        CorporationNameActivity.show(home, new Bundle());
        GalleryActivity.show(home, MediaItem.MediaType.IMAGE, 3, 19);
        GalleryImageActivity.show(home, "1", "Camera", 3, 19);
        // A JPEG is written to the cache directory so the crop and photo screens get a file Uri
        // that points at a real image.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(jpeg());
        }
        GalleryCropImageActivity.show(home, new ImageItem("1", "image/jpeg", "Camera", 0, Uri.fromFile(photo)));
        ArrayList<String> photos = new ArrayList<>();
        photos.add(Uri.fromFile(photo).toString());
        PhotoActivity.show(home, 0, photos);
        AccountActivity.show(home);
        SubActivity.startActivityRL(home, CallFragments.CallBoard, null, 0);
        Params order = new Params();
        order.Set("Key_CallRcpKey_nTNo", tno);
        CallReportFragment.show(home, order, new Params());
        CircularRevealActivity.startActivity(home, CallFragments.CallTerm, 0.5f, Gravity.CENTER, null, 0);
        // Each Intent started from home by the calls above is taken in turn until next returns
        // null, opened, and stored under its target's class name.
        for (Intent intent; (intent = next(home)) != null; ) opened.put(intent.getComponent().getClassName(), open(intent).get());

        File dir = new File("target/screens-all");
        dir.mkdirs();
        List<String> wrong = new ArrayList<>();
        ActivityInfo[] activities = home.getPackageManager().getPackageInfo(home.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        int own = 0;
        for (ActivityInfo info : activities) {
            // Entries whose names start with com.google are neither opened nor counted in own.
            if (info.name.startsWith("com.google")) continue;
            own++;
            Activity activity = opened.get(info.name);
            // A screen missing from opened was started by none of the flows above, so it is opened
            // with only its component set.
            if (activity == null) {
                // the screens that their callers open with no extras
                activity = open(new Intent().setComponent(new ComponentName(info.packageName, info.name))).get();
            }
            View root = activity.getWindow().getDecorView();
            // VIEWS is keyed by simple name: for com.lantevik.smartapp.app.CallActivity, the text
            // after the last dot gives CallActivity. IntroActivity has no entry, so its id is
            // null.
            Integer id = VIEWS.get(info.name.substring(info.name.lastIndexOf('.') + 1));
            // Without an id, the first child of the content frame stands for the layout, so a
            // screen that set no layout fails.
            View view = id == null ? ((ViewGroup) root.findViewById(android.R.id.content)).getChildAt(0) : root.findViewById(id);
            // A zero-width decor view was never laid out. A plain TextView that is still empty
            // means the screen did not fill it from its data; an EditText is exempt because an
            // input field may start empty.
            if (view == null || root.getWidth() == 0 || view instanceof TextView && !(view instanceof EditText) && ((TextView) view).getText().length() == 0) {
                wrong.add(info.name);
                continue;
            }
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(new File(dir, info.name.substring(info.name.lastIndexOf('.') + 1) + ".png"))) {
                // PNG is lossless, so the quality argument 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        // Failures are gathered first so that one run names every wrong screen.
        assertTrue("wrong layout or data: " + wrong, wrong.isEmpty());
        // 23 is the 22 screens in VIEWS plus IntroActivity; adding or removing one of the app's
        // own activities changes this count.
        assertEquals(23, own);
    }
}
