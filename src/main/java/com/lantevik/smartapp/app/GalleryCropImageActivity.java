/*
 * Lets the user crop one gallery image, either freely or at a fixed 1:1, 3:2 or 5:4 ratio, and
 * hands the result back to the activity that started it. show starts it for request code 203 with
 * the item as an extra. When onResume receives an intent from popIntent, it copies that item into
 * imageItem and loads its Uri into the crop view in free mode. Ratio taps reload the same Uri with
 * the new ratio and move the single check mark. The crop button saves the crop to a temp Uri, and
 * onCropImageComplete finishes with RESULT_OK or 204. The view's listeners are attached in
 * onResume and removed in onPause and onDestroy, so callbacks reach this activity only while it is
 * resumed.
 */
package com.lantevik.smartapp.app;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.widget.Checkable;

import androidx.core.content.FileProvider;
import androidx.databinding.DataBindingUtil;

import com.lantevik.smartapp.util.SessionManager;
import com.lantevik.smartapp.util.SmartAppUtil;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;

import app.base.BaseActivity;
import app.binding.ActivityCropGalleryImageBinding;
import gallery.ImageItem;
import app.core2.Logger;
import app.res.LayoutRes;
import app.res.ResourceIds;
import app.res.StringRes;

public class GalleryCropImageActivity extends BaseActivity implements View.OnClickListener, CropImageView.OnSetImageUriCompleteListener, CropImageView.OnCropImageCompleteListener{
    public ActivityCropGalleryImageBinding binding;

    /**
     * The item being cropped. onResume fills it in place through set, and buildResultIntent sends
     * it back so the caller knows which item the crop belongs to. A null Uri here means nothing is
     * loaded yet.
     */
    public final ImageItem imageItem = new ImageItem(null, null, null, 0L, null);
    /**
     * The slot order is the index that updateCheckables uses: 0 is free, 1 is 1:1, 2 is 3:2 and 3
     * is 5:4.
     */
    public final Checkable[] checkables = new Checkable[4];

    public static void show(Activity activity, ImageItem item) {
        try {
            Intent intent = new Intent(activity, GalleryCropImageActivity.class);
            intent.putExtra("Key_GalleryKey_Image", item);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // 203 is the request code that GalleryImageActivity.onActivityResult checks for. If
            // the start fails, the error is logged and nothing else happens.
            activity.startActivityForResult(intent, 203);
        } catch (Throwable tx) {
            Logger.e(tx);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SessionManager.getInstance().onLogEvent(this, "CALL", "ETC", getClass().getName() + ".onCreate", "", "", 0, "", 0, "");

        binding = DataBindingUtil.setContentView(this, LayoutRes.activity_crop_gallery_image);

        // Filled in the same order as the indices passed to updateCheckables in onResume and
        // onClick.
        checkables[0] = findViewById(ResourceIds.check_crop_free);
        checkables[1] = findViewById(ResourceIds.check_crop_1_1);
        checkables[2] = findViewById(ResourceIds.check_crop_3_2);
        checkables[3] = findViewById(ResourceIds.check_crop_5_4);

        findViewById(ResourceIds.check_crop_free).setOnClickListener(this);
        findViewById(ResourceIds.check_crop_1_1).setOnClickListener(this);
        findViewById(ResourceIds.check_crop_3_2).setOnClickListener(this);
        findViewById(ResourceIds.check_crop_5_4).setOnClickListener(this);
        findViewById(ResourceIds.btn_close).setOnClickListener(this);
        findViewById(ResourceIds.btn_crop).setOnClickListener(this);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            binding.image.setOnCropImageCompleteListener(null);
            binding.image.setOnSetImageUriCompleteListener(null);
        } catch (Throwable tx) {
            Logger.e(tx);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // Removing the listeners means a crop or load that finishes while the activity is
            // paused does not call finishWithResult.
            binding.image.setOnCropImageCompleteListener(null);
            binding.image.setOnSetImageUriCompleteListener(null);
        } catch (Throwable tx) {
            Logger.e(tx);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // The listeners are attached before the load starts, so a load error reaches
            // onSetImageUriComplete.
            binding.image.setOnCropImageCompleteListener(this);
            binding.image.setOnSetImageUriCompleteListener(this);

            // When popIntent returns null, the current crop view and ratio are left as they are.
            Intent intent = popIntent();
            if (intent != null) {
                ImageItem item = intent.getParcelableExtra("Key_GalleryKey_Image");
                // Without an item there is nothing to crop, so the activity closes with
                // RESULT_CANCELED.
                if (item == null) {
                    cancelCrop();
                    return;
                }
                imageItem.set(item);

                // Each new item starts in free mode, with check index 0.
                binding.image.setFixedAspectRatio(false);
                binding.image.setImageUriAsync(imageItem.getUri());
                updateCheckables(0);
            }
        } catch (Throwable tx) {
            Logger.e(tx);
        }
    }

    @Override
    public void onClick(View view) {
        try {
            if (view.getId() == ResourceIds.check_crop_free) {
                // Ratio taps are ignored until an item Uri has been loaded.
                if(imageItem.getUri() == null)return;

                // The image is reloaded only when a fixed ratio is active. Tapping free while
                // already free does nothing.
                if(binding.image.isFixAspectRatio()) {
                    binding.image.setFixedAspectRatio(false);
                    binding.image.setImageUriAsync(imageItem.getUri());
                    updateCheckables(0);
                }
            }else if(view.getId() == ResourceIds.check_crop_1_1) {
                if(imageItem.getUri() == null)return;

                Pair<Integer, Integer> ratio = binding.image.getAspectRatio();
                // The image is reloaded only if the current state differs from 1:1. For example, a
                // fixed 3:2 gives ratio.first 3, which is not 1, so the view switches. A repeated
                // 1:1 tap skips the reload.
                if(!binding.image.isFixAspectRatio() || ratio.first != 1 || ratio.second != 1) {
                    binding.image.setAspectRatio(1, 1);
                    binding.image.setImageUriAsync(imageItem.getUri());

                    updateCheckables(1);
                }
            }else if(view.getId() == ResourceIds.check_crop_3_2) {
                if(imageItem.getUri() == null)return;

                Pair<Integer, Integer> ratio = binding.image.getAspectRatio();
                if(!binding.image.isFixAspectRatio() || ratio.first != 3 || ratio.second != 2) {
                    binding.image.setAspectRatio(3, 2);
                    binding.image.setImageUriAsync(imageItem.getUri());

                    updateCheckables(2);
                }
            }else if(view.getId() == ResourceIds.check_crop_5_4) {
                if(imageItem.getUri() == null)return;

                Pair<Integer, Integer> ratio = binding.image.getAspectRatio();
                if(!binding.image.isFixAspectRatio() || ratio.first != 5 || ratio.second != 4) {
                    binding.image.setAspectRatio(5, 4);
                    binding.image.setImageUriAsync(imageItem.getUri());

                    updateCheckables(3);
                }
            } else if(view.getId() == ResourceIds.btn_close) {
                cancelCrop();
            }else if(view.getId() == ResourceIds.btn_crop) {
                // If no temp Uri can be made, the tap does nothing and the activity stays open.
                Uri uri = createTempUri();
                if(uri != null) {
                    binding.image.saveCroppedImageAsync(uri);
                }
            }
        } catch (Throwable tx) {
            Logger.e(tx);
        }
    }

    /**
     * Exactly one box ends up checked when index is 0..3. An out-of-range index clears them all.
     */
    public final void updateCheckables(int index) {
        for(int i = 0; i < checkables.length; ++i)
            checkables[i].setChecked(i == index);

    }

    public final void finishWithResult(Uri uri, Exception ex, int nSample) {
        Intent intent = buildResultIntent(uri, ex, nSample);
        // A non-null error gives result code 204 instead of RESULT_OK. Both cases carry the result
        // intent.
        setResult((ex == null) ? RESULT_OK: 204, intent);
        finish();
    }

    public final void cancelCrop() {
        setResult(RESULT_CANCELED);
        finish();
    }

    public final Intent buildResultIntent(Uri uri, Exception error, int nSample) {
        // Taken from the crop view's current state: the source Uri, the output Uri, the error, the
        // crop points and rect, the rotation, the whole-image rect and the sample size.
        CropImage.ActivityResult result = new CropImage.ActivityResult(binding.image.getImageUri(), uri, error,
                binding.image.getCropPoints(), binding.image.getCropRect(), binding.image.getRotatedDegrees(),
                binding.image.getWholeImageRect(), nSample);
        Intent intent = new Intent();
        intent.putExtra("Key_GalleryKey_Image", imageItem);
        intent.putExtra("CROP_IMAGE_EXTRA_RESULT", result);
        return intent;
    }

    /**
     * Returns null if the temp file cannot be created or any step throws. On API 24 and later it
     * returns a FileProvider content Uri whose authority comes from a string resource. On older
     * versions it returns a file Uri.
     */
    public final Uri createTempUri() {
        Uri uri = null;
        try {
            File file = SmartAppUtil.createTempFile(this, "jpg");
            if(file == null)return null;

            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(this, getString(StringRes.file_provider), file);
            }else {
                uri = Uri.fromFile(file);
            }
        }catch (Throwable tx) {
            Logger.e(tx);
        }

        return uri;
    }

    @Override
    public void onSetImageUriComplete(CropImageView view, Uri uri, Exception error) {
        // Only load failures are handled. They finish the activity with code 204 and sample size
        // 1. A successful load leaves the user choosing a ratio.
        if(error != null) {
            try {
                Logger.e(error);
                finishWithResult(null, error, 1);
            } catch (Throwable tx) {
                Logger.e(tx);
            }
        }
    }

    @Override
    public void onCropImageComplete(CropImageView view, CropImageView.CropResult result) {
        // Success and failure both end the activity here. A null error from the result becomes
        // RESULT_OK.
        finishWithResult(result.getUri(), result.getError(), result.getSampleSize());
    }

    @Override
    public void onBackPressed() {
        // Back is treated as a cancel instead of calling the default back handling.
        cancelCrop();
    }
}
