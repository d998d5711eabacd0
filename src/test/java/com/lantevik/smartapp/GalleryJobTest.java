/*
 * Drives a signed-in customer through the gallery under Robolectric's native graphics: two
 * generated photos are served as the media store, and the second is viewed full screen, cropped
 * square and returned. Each screen is opened from the Intent the previous one sent. Results are
 * handed back by hand with receiveResult, so the steps keep the order the system would give them.
 */
package com.lantevik.smartapp;

import static com.lantevik.smartapp.JobSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import androidx.recyclerview.widget.RecyclerView;
import app.res.ResourceIds;
import com.lantevik.smartapp.app.CallActivity;
import com.lantevik.smartapp.app.GalleryActivity;
import com.lantevik.smartapp.app.GalleryCropImageActivity;
import com.lantevik.smartapp.app.GalleryImageActivity;
import gallery.MediaItem;
import java.io.InputStream;
import java.util.ArrayList;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** J42: pick, view and crop images of the media store. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryJobTest {

    /**
     * Ends the session and clears the app's singletons after each test, so the next sign-in starts
     * as a new process would.
     */
    @After
    public void tearDown() {
        reset();
    }

    /**
     * J42: the gallery lists the photos; the first opens full screen, is cropped 1:1 (the cropped
     * file is written) and returned to the caller.
     */
    @Test
    public void pickViewAndCropAPhoto() throws Exception {
        // the phone's gallery, as the launcher holds it
        AppLauncher.Gallery.photos.clear();
        // Clearing first and then adding two colours fixes the count the gallery must list at two.
        AppLauncher.Gallery.photo(RuntimeEnvironment.getApplication(), Color.RED);
        AppLauncher.Gallery.photo(RuntimeEnvironment.getApplication(), Color.BLUE);
        // Registers the launcher's gallery class as the provider for the media store authority, so
        // the app's queries read these two photos.
        Robolectric.setupContentProvider(AppLauncher.Gallery.class, MediaStore.AUTHORITY);
        CallActivity home = signIn(newCustomer("사진"));

        GalleryActivity.show(home, MediaItem.MediaType.IMAGE, 3, 19);
        GalleryActivity gallery = (GalleryActivity) open(next(home)).get();
        // Images load in the background; waitFor runs the main looper until both are listed.
        assertTrue(waitFor(() -> gallery.images.size() == 2));
        RecyclerView grid = gallery.binding.recycler;
        assertTrue(waitFor(() -> grid.findViewHolderForAdapterPosition(1) != null));
        // Position 1 is the second photo; its full-screen button starts the viewer.
        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(ResourceIds.btn_fullscreen).performClick();
        Intent viewIntent = next(gallery);

        org.robolectric.android.controller.ActivityController<GalleryImageActivity> viewing = open(viewIntent);
        GalleryImageActivity viewer = viewing.get();
        assertTrue(waitFor(() -> viewer.images.size() == 2));
        click(viewer, ResourceIds.btn_crop);
        Intent cropIntent = next(viewer);
        // The viewer is paused while the crop screen runs and resumed only after the crop result
        // is delivered, as for an activity waiting on a result.
        viewing.pause();

        GalleryCropImageActivity crop = (GalleryCropImageActivity) open(cropIntent).get();
        // A crop rectangle exists only once the image has loaded.
        assertTrue(waitFor(() -> crop.binding.image.getCropRect() != null));
        click(crop, ResourceIds.check_crop_1_1);
        // The 1:1 choice takes effect asynchronously, so this waits for a rectangle whose width
        // equals its height.
        assertTrue(waitFor(() -> crop.binding.image.getCropRect() != null && crop.binding.image.getCropRect().width() == crop.binding.image.getCropRect().height()));
        click(crop, ResourceIds.btn_crop);
        assertTrue(waitFor(crop::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        // The cropper's result Intent carries the written file's URI; opening and decoding it
        // proves the file exists and is square.
        Uri cropped = com.theartofdev.edmodo.cropper.CropImage.getActivityResult(shadowOf(crop).getResultIntent()).getUri();
        try (InputStream in = crop.getContentResolver().openInputStream(cropped)) {
            Bitmap written = BitmapFactory.decodeStream(in);
            assertEquals(240, written.getWidth());
            assertEquals(240, written.getHeight());
        }

        shadowOf(viewer).receiveResult(cropIntent, Activity.RESULT_OK, shadowOf(crop).getResultIntent());
        viewing.resume();
        // Once the crop result is delivered, the viewer holds exactly one selected image.
        assertTrue(waitFor(() -> viewer.selectedImages.size() == 1));
        click(viewer, ResourceIds.btn_ok);
        shadowOf(gallery).receiveResult(viewIntent, shadowOf(viewer).getResultCode(), shadowOf(viewer).getResultIntent());
        assertTrue(gallery.isFinishing());
        ArrayList<Uri> picked = shadowOf(gallery).getResultIntent().getParcelableArrayListExtra("Key_ValueKey_URI");
        assertEquals(1, picked.size());
        // The gallery returns the cropped file's URI, not the original photo's.
        assertEquals(cropped, picked.get(0));
    }
}
