/*
 * Shows gallery images in a full-screen pager so the user can pick up to maxCount of them, crop
 * one, and return the chosen URIs. Each onResume calls invalidate. Its background step reads any
 * pending launch extras, refreshes GalleryManager, copies its selection into selectedImages and
 * builds the next image list. onPostExecute then swaps that list into images and updates the
 * title, count, check badge, crop button, camera group and pager position. Check-box taps keep
 * selectedImages and GalleryManager's selection in step, and each badge shows the item's 1-based
 * place in selection order. A successful crop records the new Uri and marks the item selected in
 * GalleryManager, and the next invalidate picks that up. OK returns the non-null URIs of the
 * selected items.
 */
package com.lantevik.smartapp.app;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ImageView;

import androidx.constraintlayout.widget.Group;
import androidx.databinding.DataBindingUtil;
import androidx.viewpager2.widget.ViewPager2;

import com.lantevik.smartapp.util.SessionManager;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.util.ArrayList;

import app.call.ui2.GalleryAdapter2;
import app.base.BaseActivity;
import app.binding.ActivityGalleryImageBinding;
import gallery.GalleryManager;
import gallery.ImageItem;
import app.core2.Logger;
import app.res.LayoutRes;
import app.res.ResourceIds;
import app.res.StringRes;
import app.task.BackgroundTask2;
import app.call.DialogHelper;

public class GalleryImageActivity extends BaseActivity implements View.OnClickListener{
    public ActivityGalleryImageBinding binding;
    /**
     * The list backing the adapter. It is replaced in place only inside onPostExecute while its
     * lock is held, so the adapter keeps the same list object.
     */
    public final ArrayList<ImageItem> images = new ArrayList<>();
    /**
     * Mirrors GalleryManager's selected items in selection order. A position in this list plus one
     * is the number shown on the check badge.
     */
    public final ArrayList<ImageItem> selectedImages = new ArrayList<>();
    public Group cameraGroup;
    public ImageView cropButton;
    public CheckedTextView checkBox;
    /**
     * Volatile because these three fields are written in doInBackground off the main thread and
     * read by click handlers on it.
     */
    public volatile String selectedId = "";
    public volatile String album = "";
    public volatile int maxCount = 0;
    public GalleryAdapter2 adapter;

    /**
     * The three extras are read back in invalidate only when popIntent returns an intent.
     */
    public static void show(Activity activity, String selectedId, String album, int maxCount, int requestCode) {
        try {
            Intent intent = new Intent(activity, GalleryImageActivity.class);
            intent.putExtra("Key_GalleryKey_ID", selectedId);
            intent.putExtra("Key_GalleryKey_sAlbum", album);
            intent.putExtra("Key_GalleryKey_nMax", maxCount);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            activity.startActivityForResult(intent, requestCode);
        }catch (Throwable tx) {
            Logger.e(tx);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SessionManager.getInstance().onLogEvent(this, "CALL", "ETC", getClass().getName() + ".onCreate", "", "", 0, "", 0, "");

        // Reset before the first invalidate, which sets the fields again from the launch extras.
        images.clear();
        selectedImages.clear();
        selectedId = "";
        album = "";
        maxCount = 0;
        binding = DataBindingUtil.setContentView(this, LayoutRes.activity_gallery_image);
        try {
            binding.btnOk.setSelected(selectedImages.size() > 0);
            // The adapter is given the images list itself, so it sees later in-place replacements
            // once notifyDataSetChanged runs.
            adapter = new GalleryAdapter2(this, images);
            binding.viewPager.setAdapter(adapter);

            checkBox = findViewById(ResourceIds.check_index);
            cameraGroup = findViewById(ResourceIds.group_camera);
            cropButton = findViewById(ResourceIds.btn_crop);

            findViewById(ResourceIds.btn_back).setOnClickListener(this);
            findViewById(ResourceIds.btn_ok).setOnClickListener(this);

            findViewById(ResourceIds.check_index).setOnClickListener(this);
            findViewById(ResourceIds.btn_crop).setOnClickListener(this);

            // Paired with the unregister in onDestroy.
            binding.viewPager.registerOnPageChangeCallback(pageListener);
        } catch (Throwable tx) {
            Logger.e(tx);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            binding.viewPager.unregisterOnPageChangeCallback(pageListener);
        } catch (Throwable tx) {
            Logger.e(tx);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Running on every resume means a result recorded in onActivityResult, which runs before
        // onResume, is shown when the user comes back from cropping.
        invalidate();
    }

    public synchronized void invalidate() {
        try {
            // The current pager item is passed as params[0] and kept as the page to show when no
            // selected id matches.
            new BackgroundTask2<Integer, Integer>(disposable()) {
                private ArrayList<ImageItem> pendingImages;

                @Override
                public Integer doInBackground(Integer... params) {
                    int index = 0;
                    // The images lock is held for the whole build, and onPostExecute takes the
                    // same lock before swapping lists.
                    synchronized (images) {
                        try {
                            index = params[0];

                            boolean imageChanged = false;
                            // A non-null intent marks a new launch. Its extras replace selectedId,
                            // album and maxCount, and imageChanged turns on id lookup and camera
                            // appending.
                            Intent intent = popIntent();
                            if (intent != null) {
                                selectedId = intent.getStringExtra("Key_GalleryKey_ID");
                                album = intent.getStringExtra("Key_GalleryKey_sAlbum");
                                maxCount = intent.getIntExtra("Key_GalleryKey_nMax", 0);
                                imageChanged = true;
                            }

                            // The refresh runs first so the selection and image lists read below
                            // are current.
                            GalleryManager.getInstance().refreshImages(GalleryImageActivity.this);

                            synchronized (selectedImages) {
                                ArrayList<ImageItem> items = GalleryManager.getInstance().getSelectedImages();
                                // A null list leaves selectedImages unchanged. An empty list
                                // clears it.
                                if(items != null){
                                    selectedImages.clear();
                                    if(items.size() > 0){
                                        selectedImages.addAll(items);
                                    }
                                }
                            }

                            ArrayList<ImageItem> newImages = new ArrayList<>(images);
                            // In camera mode the current list is kept, and on a new launch the
                            // selected items are appended. For example, an empty list with two
                            // selected items becomes those two. Otherwise the album's images
                            // replace the copy, and a null album list keeps the old copy.
                            if(GalleryManager.getInstance().hasCamera()) {
                                if(imageChanged) {
                                    synchronized (selectedImages) {
                                        if(selectedImages.size() > 0)
                                            newImages.addAll(selectedImages);
                                    }
                                }
                            } else {

                                ArrayList<ImageItem> items = GalleryManager.getInstance().getImages(album);
                                if(items != null) {
                                    newImages.clear();
                                    if(items.size() > 0) {
                                        newImages.addAll(items);
                                    }
                                }

                            }
                            // on a new launch, start at the image that was asked for
                            if(imageChanged) {
                                // The first item whose id equals selectedId becomes the start
                                // page. With no match, the index from params stays.
                                for(int i = 0; i < newImages.size(); i ++) {
                                    if(newImages.get(i).getId().equals(selectedId)) {
                                        index = i;
                                        break;
                                    }
                                }
                            }
                            // Assigned only after every step succeeds. If any step throws,
                            // pendingImages stays null and onPostExecute keeps the old list.
                            pendingImages = newImages;
                        }catch (Throwable tx) {
                            Logger.e(tx);
                        }
                    }

                    return index;
                }

                @Override
                public void onPostExecute(Integer index) {
                    synchronized (images) {
                        try {

                            DialogHelper.dismissProgress();
                            if(pendingImages != null) {
                                images.clear();
                                images.addAll(pendingImages);
                            }
                            // An empty list leaves the screen through onBackPressed, which also
                            // clears the camera state in camera mode.
                            if(images.size() <= 0) {
                                onBackPressed();
                            } else {
                                adapter.notifyDataSetChanged();

                                // The title is 1-based: index 2 of 5 images shows "3 / 5".
                                binding.textTitle.setText(String.format("%d / %d", index + 1, images.size()));
                                binding.textCount.setText(selectedImages.size() > 0 ? Integer.toString(selectedImages.size()) : "");
                                binding.btnOk.setEnabled(selectedImages.size() > 0);

                                // Guards against a stale pager index that is out of range for the
                                // new list.
                                if(index >= 0 && index < images.size()) {
                                    ImageItem item = images.get(index);
                                    if (selectedImages.contains(item)) {
                                        int nIndex = selectedImages.indexOf(item);
                                        // For example, the third item picked shows "3".
                                        checkBox.setText(Integer.toString(nIndex + 1));
                                        checkBox.setChecked(true);
                                    } else {
                                        checkBox.setText("");
                                        checkBox.setChecked(false);
                                    }

                                    cropButton.setVisibility(GalleryManager.isEnableCrop(item.getMime()) ? View.VISIBLE : View.GONE);

                                    // In camera mode with a single image, the camera controls are
                                    // hidden.
                                    if(GalleryManager.getInstance().hasCamera() && images.size() == 1) {
                                        cameraGroup.setVisibility(View.GONE);
                                    } else {
                                        cameraGroup.setVisibility(View.VISIBLE);
                                    }


                                    // The page moves only when it differs from the current one,
                                    // and without animation.
                                    if(index != binding.viewPager.getCurrentItem()) {
                                        binding.viewPager.setCurrentItem(index, false);
                                    }
                                }

                            }

                        }catch(Throwable tx) {
                            Logger.e(tx);
                        }
                    }
                }

                @Override
                public void onPreExecute() {
                    // The progress dialog opened here is dismissed at the start of onPostExecute.
                    DialogHelper.showProgress(GalleryImageActivity.this);
                }
            }.execute(binding.viewPager.getCurrentItem());
        }catch(Throwable tx) {
            Logger.e(tx);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // 203 is the request code that GalleryCropImageActivity.show uses. Only RESULT_OK is acted
        // on; cancel and the crop error code 204 are ignored. The item and crop Uri are recorded
        // in GalleryManager, and the invalidate from the next onResume shows the change.
        if (requestCode == 203) {
            try {
                CropImageView.CropResult result = CropImage.getActivityResult(intent);
                if (resultCode == RESULT_OK) {
                    ImageItem item = intent.getParcelableExtra("Key_GalleryKey_Image");
                    if (item != null) {
                        Uri uri = result.getUri();

                        if (uri != null ) {
                            GalleryManager.getInstance().setChange(item.getId(), uri);
                            GalleryManager.getInstance().setSelected(item.getId());
                        }
                    }
                }
            } catch (Throwable tx) {
                Logger.e(tx);
            }
        }
    }

    @Override
    public void onBackPressed() {
        try {
            // In camera mode the camera state is cleared and result code 1 is returned. Otherwise
            // the result is RESULT_CANCELED.
            if(GalleryManager.getInstance().hasCamera()) {
                GalleryManager.getInstance().clearCamera();
                setResult(1);
            }else {
                setResult(RESULT_CANCELED);
            }
            finish();
        } catch (Throwable tx) {
            Logger.e(tx);
        }
    }

    @Override
    public void onClick(View view) {

        try {
            if (view.getId() == ResourceIds.btn_back) {
                onBackPressed();
            }else if(view.getId() == ResourceIds.btn_ok) {

                Intent intent = new Intent();
                ArrayList<Uri> uris = new ArrayList<>();
                synchronized (selectedImages) {
                    // With nothing selected, a toast is shown and the screen stays open.
                    if(selectedImages.size() <= 0) {
                        DialogHelper.showToast(this, getString(StringRes.message_select_image), 0);
                        return;
                    }

                    // Items without a Uri are skipped, so the returned list can be shorter than
                    // the selection. Selection order is kept.
                    for(ImageItem id : selectedImages) {
                        if(id.getUri() != null)
                            uris.add(id.getUri());
                    }
                }

                intent.putParcelableArrayListExtra("Key_ValueKey_URI", uris);
                setResult(RESULT_OK, intent);
                finish();
            }else if(view.getId() == ResourceIds.check_index) {

                try {
                    int index = binding.viewPager.getCurrentItem();
                    if(index < 0 || index >= images.size()) return;
                    ImageItem item = images.get(index);

                    synchronized (selectedImages) {
                        // Tapping toggles selection. Removal updates GalleryManager and the local
                        // list together. Adding is refused with a toast once maxCount is reached,
                        // so a maxCount of 0 blocks every add.
                        if(selectedImages.contains(item)) {
                            GalleryManager.getInstance().removeSelected(item.getId());
                            selectedImages.remove(item);
                        } else {
                            if(selectedImages.size() >= maxCount) {
                                DialogHelper.showToast(this, getString(StringRes.message_select_max_image, maxCount), 0);
                                return;
                            }

                            GalleryManager.getInstance().setSelected(item.getId());
                            selectedImages.add(item);
                        }
                    }

                    // Refreshes the count, the OK state and the current badge after the toggle.
                    // Removing an item shifts the numbers of later items down.
                    synchronized (selectedImages) {
                        binding.textCount.setText(selectedImages.size() > 0 ? Integer.toString(selectedImages.size()) : "");
                        binding.btnOk.setEnabled(selectedImages.size() > 0);

                        if(selectedImages.contains(item)) {
                            int nIndex = selectedImages.indexOf(item);
                            checkBox.setText(Integer.toString(nIndex + 1));
                            checkBox.setChecked(true);
                        } else {
                            checkBox.setText("");
                            checkBox.setChecked(false);
                        }
                    }
                } catch (Throwable tx) {
                    Logger.e(tx);
                }
            }else if(view.getId() == ResourceIds.btn_crop) {
                int index = binding.viewPager.getCurrentItem();
                if(index < 0 || index >= images.size()) return;
                ImageItem item = images.get(index);

                synchronized (selectedImages) {
                    // A successful crop marks the item selected, so cropping an unselected item is
                    // refused when the selection is already full.
                    if(!selectedImages.contains(item) && selectedImages.size() >= maxCount) {
                        DialogHelper.showToast(this, getString(StringRes.message_select_max_image, maxCount), 0);
                        return;
                    }
                }

                if(item != null)
                    GalleryCropImageActivity.show(this, item);
            }
        } catch (Throwable tx) {
            Logger.e(tx);
        }
    }

    /**
     * Runs on each page change and updates the title, check badge, crop button and camera group
     * for the new page. An out-of-range position throws inside the try and is only logged.
     */
    public final ViewPager2.OnPageChangeCallback pageListener = new ViewPager2.OnPageChangeCallback() {
        @Override
        public void onPageSelected(int position) {
            try {
                binding.textTitle.setText(String.format("%d / %d", position + 1, images.size()));
                ImageItem item = images.get(position);

                synchronized (selectedImages) {
                    if(selectedImages.contains(item)) {
                        int nIndex = selectedImages.indexOf(item);
                        checkBox.setText(Integer.toString(nIndex + 1));
                        checkBox.setChecked(true);
                    } else {
                        checkBox.setText("");
                        checkBox.setChecked(false);
                    }
                }

                cropButton.setVisibility(GalleryManager.isEnableCrop(item.getMime()) ? View.VISIBLE : View.GONE);

                if(GalleryManager.getInstance().hasCamera() && images.size() == 1) {
                    cameraGroup.setVisibility(View.GONE);
                } else {
                    cameraGroup.setVisibility(View.VISIBLE);
                }

            } catch (Throwable tx) {
                Logger.e(tx);
            }
        }
    };
}
