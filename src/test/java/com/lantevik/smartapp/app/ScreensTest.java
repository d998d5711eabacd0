package com.lantevik.smartapp.app;

import static com.lantevik.smartapp.Jobs13OrderSupport.*;
import static com.lantevik.smartapp.Jobs14Support.logout;
import static com.lantevik.smartapp.Jobs14Support.history;
import static com.lantevik.smartapp.Jobs14Support.jpeg;
import static com.lantevik.smartapp.Jobs14Support.next;
import static com.lantevik.smartapp.Jobs14Support.open;
import static com.lantevik.smartapp.Jobs14Support.placeOrder;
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
import app.call.ui.AccountActivity;
import app.call.ui.CallReportFragment;
import app.core2.Params;
import app.rallator.CallFragments;
import com.cylador.app.CircularRevealActivity;
import com.cylador.app.SubActivity;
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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Every activity of the manifest that is the app's own opens for a signed-in new customer, with
 * the Intent that its caller in the app sends, and shows its layout; each screen is saved as
 * target/screens-all/NAME.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
public class ScreensTest {

    @After
    public void tearDown() {
        logout();
    }

    @Test
    public void everyActivityOpensWithItsLayout() throws Exception {
        login(newCustomer());
        Map<String, Activity> opened = new TreeMap<>();
        opened.put(CallOrderActivity.class.getName(), OrderJobsTest.orderSheet(ready(0).get(), SEOUL_STATION));
        int tno = placeOrder(0);
        CallHistoryActivity history = history().get();
        for (Params row : history.searchResults) {
            if (row.GetInt("Key_CallRcpKey_nTNo") == tno) CallHistoryDetailActivity.show(history, row, null);
        }
        opened.put(CallHistoryDetailActivity.class.getName(), open(next(history)).get());
        CallActivity home = Robolectric.buildActivity(CallActivity.class).setup().get();

        Bundle change = new Bundle();
        change.putInt("Key_ActionKey_nAction", 3);
        change.putInt("Key_ActionKey_nSub", 1000);
        ChangeCompanyActivity.show(home, change);
        CorporationNameActivity.show(home, new Bundle());
        GalleryActivity.show(home, MediaItem.MediaType.IMAGE, 3, 19);
        GalleryImageActivity.show(home, "1", "Camera", 3, 19);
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
        for (Intent intent; (intent = next(home)) != null; ) opened.put(intent.getComponent().getClassName(), open(intent).get());

        File dir = new File("target/screens-all");
        dir.mkdirs();
        List<String> blank = new ArrayList<>();
        ActivityInfo[] activities = home.getPackageManager().getPackageInfo(home.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        int own = 0;
        for (ActivityInfo info : activities) {
            if (info.name.startsWith("com.google")) continue;
            own++;
            Activity activity = opened.get(info.name);
            if (activity == null) {
                // the screens that their callers open with no extras
                activity = open(new Intent().setComponent(new ComponentName(info.packageName, info.name))).get();
            }
            View root = activity.getWindow().getDecorView();
            if (((ViewGroup) root.findViewById(android.R.id.content)).getChildCount() == 0 || root.getWidth() == 0) {
                blank.add(info.name);
                continue;
            }
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(new File(dir, info.name.substring(info.name.lastIndexOf('.') + 1) + ".png"))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        assertTrue("no layout: " + blank, blank.isEmpty());
        assertEquals(23, own);
    }
}
