/*
 * Lets the user pick up to a requested number of gallery images or videos, browse them by album,
 * capture new photos with the camera, and return the chosen URIs to the calling activity. A caller
 * starts it through show(), which passes the media type and maximum count as extras. onResume
 * reads those extras and calls invalidate, which loads albums, items and the current selection
 * from GalleryManager on a background task and copies them into the three lists the adapters
 * display. Selection callbacks keep those lists and GalleryManager in step. The camera path runs
 * onCamera, then the capture intent, then onActivityResult, then GalleryImageActivity, and that
 * screen's result is forwarded back to the caller.
 */
package com.lantevik.smartapp.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.call.ui2.AlbumSpinnerAdapter;
import app.call.ui2.GalleryAdapter;
import app.call.ui2.SelectedGalleryAdapter;

import app.base.BaseActivity;

import callback.Callback;

import com.lantevik.smartapp.util.SessionManager;
import com.lantevik.smartapp.util.SmartAppUtil;

import app.rallator.AppConstants;

import app.binding.ActivityGalleryBinding;

import gallery.AlbumInfo;
import gallery.GalleryManager;
import gallery.ImageItem;
import gallery.MediaItem;

import app.task.BackgroundTask2;
import app.task.PermissionChecker;

import me.zhanghai.android.fastscroll.FastScroller;
import me.zhanghai.android.fastscroll.FastScrollerBuilder;

import java.io.File;
import java.util.ArrayList;

import app.widget2.InsetsPaddingListener;
import app.widget2.ItemListener;

import app.core2.Logger;

import app.res.LayoutRes;
import app.res.ResourceIds;
import app.res.StringRes;

import app.call.DialogHelper;
import app.call.SpinnerPopup;

/**
 * Receives grid and selection events as an ItemListener and camera permission outcomes as a
 * PermissionCallback.
 */
public class GalleryActivity
        extends BaseActivity
        implements View.OnClickListener,
                   ItemListener,
                   PermissionChecker.PermissionCallback
{
    /**
     * Created in onCreate with the camera request code and camera permission group;
     * onRequestPermissionsResult hands every permission result to it.
     */
    public PermissionChecker permissionHelper;

    /**
     * Passed to PermissionChecker in onCreate and matched in onPermissionGranted, so both places
     * must use the same value.
     */
    private static final int REQUEST_PERMISSION_CAMERA = 3;

    /**
     * Request code for the image-capture intent; onActivityResult turns a successful capture into
     * a GalleryImageActivity launch.
     */
    private static final int REQUEST_VALUE_CAMERA = 18;

    /**
     * Request code for GalleryImageActivity. RESULT_OK from it is forwarded to the caller, and
     * RESULT_FIRST_USER starts another camera capture.
     */
    private static final int REQUEST_VALUE_GALLERY = 20;

    /**
     * Output location handed to the camera app in onCamera and read back in onActivityResult;
     * reset to null before each new capture.
     */
    public Uri cameraUri = null;

    public FastScroller fastScroller;

    public ActivityGalleryBinding binding;

    /**
     * Shares the images and selectedImages instances, so reloads change those lists in place with
     * clear/addAll and never replace them.
     */
    public GalleryAdapter imageAdapter;

    /**
     * Read on the background thread as well; zero means no valid request, and invalidate then
     * backs out of the screen.
     */
    public volatile int maxCount;

    public AlbumSpinnerAdapter albumAdapter;

    public SpinnerPopup albumPopupHelper;

    public SelectedGalleryAdapter selectedAdapter;

    /**
     * Null until onResume parses the type extra; invalidate treats null like a zero maxCount.
     */
    public volatile MediaItem.MediaType mediaType = null;

    /**
     * Backs the album spinner and also serves as the lock for album reloads.
     */
    public final ArrayList<AlbumInfo> albums = new ArrayList<>();

    /**
     * Backs the grid adapter and serves as the lock that serialises whole reloads.
     */
    public final ArrayList<MediaItem> images = new ArrayList<>();

    /**
     * Backs both the selected strip and the grid's selection state; also the lock for selection
     * changes.
     */
    public final ArrayList<MediaItem> selectedImages = new ArrayList<>();

    /**
     * Update Selected Gallery UI.
     */
    public final void updateSelectedLayout()
    {
        try
        {
            // The two early returns skip expand/collapse when the panel already matches the
            // selection, so calling this after every change does nothing when the state holds.
            if ((selectedImages.size() > 0) && binding.layoutSelected.isExpanded()) { return; }
            if ((selectedImages.size() <= 0) && (!binding.layoutSelected.isExpanded())) { return; }
            if (selectedImages.size() > 0)
            {
                binding.layoutSelected.expand();
            }
            else
            {
                binding.layoutSelected.collapse();
            }
        }
        catch (Throwable tr)
        {
            Logger.error(tr);
        }
    }

    /**
     * Reloads everything for the currently chosen album: shows progress, fetches in the
     * background, then applies the results and refreshes all views.
     */
    public final synchronized void invalidate()
    {
        try
        {
            // A missing or failed launch request leaves maxCount 0 or mediaType null, and the back
            // logic then ends the screen.
            if ((maxCount == 0) || (mediaType == null))
            {
                onBackPressed();
                return;
            }

            // Resolves the album name from the spinner selection. An out-of-range index, a null
            // entry or an empty name falls back to the fixed all-items label; for example, the
            // first load has index 0 with no albums, so the fallback is used.
            String album = "";
            int albumIndex = albumAdapter.getSelected();
            if ((albumIndex >= 0) && (albumIndex < albums.size()))
            {
                AlbumInfo info = albums.get(albumIndex);
                if (info != null) { album = info.getName(); }
            }
            final String key = (TextUtils.isEmpty(album) ? "\uc804\uccb4\ubcf4\uae30" : album);

            // Fetches in doInBackground and writes the activity lists only in onPostExecute, so
            // the adapters never see a half-loaded list.
            BackgroundTask2<String, Integer> task = new BackgroundTask2<String, Integer>(disposable())
            {
                // Filled in doInBackground and copied into the adapter lists in onPostExecute.
                private volatile ArrayList<MediaItem> loadedImages = null;

                // Stays null when nothing was fetched, which tells onPostExecute to keep the
                // current selection.
                private volatile ArrayList<MediaItem> loadedSelected = null;

                private volatile ArrayList<AlbumInfo> loadedAlbums = null;

                @Override
                public void onPreExecute()
                {
                    DialogHelper.showProgress(GalleryActivity.this);
                }

                @Override
                public Integer doInBackground(final String[] args)
                {
                    // Locking images around both the fetch and the apply step keeps overlapping
                    // reloads from interleaving.
                    synchronized (images)
                    {
                        try
                        {
                            String albumName = args[0];
                            if (TextUtils.isEmpty(albumName)) { albumName = "\uc804\uccb4\ubcf4\uae30"; }

                            // Items and selection are fetched only for IMAGE; for other types
                            // those lists keep their contents and only albums are refreshed.
                            if (mediaType == MediaItem.MediaType.IMAGE)
                            {
                                // Refreshes the manager's image data before querying, so the album
                                // list reflects the current media store.
                                GalleryManager.getInstance().refreshImages(GalleryActivity.this);

                                ArrayList<ImageItem> items = GalleryManager.getInstance().getImages(albumName);
                                if (items != null)
                                {
                                    // Copies into a new list so the background thread never
                                    // touches the adapter-backed lists.
                                    loadedImages = new ArrayList<MediaItem>(items);
                                }

                                synchronized (selectedImages)
                                {
                                    items = GalleryManager.getInstance().getSelectedImages();
                                    if (items != null)
                                    {
                                        loadedSelected = new ArrayList<MediaItem>(items);
                                    }
                                }
                            }
                            synchronized (albums)
                            {
                                ArrayList<AlbumInfo> items = GalleryManager.getInstance().getAlbums();
                                if (items != null)
                                {
                                    loadedAlbums = new ArrayList<>(items);
                                }
                            }

                            // Finds the requested album's position in the fresh list, or in the
                            // current one if nothing loaded. For example, with albums [fallback,
                            // Camera, Downloads] and name "Camera" it returns 1.
                            ArrayList<AlbumInfo> list = (loadedAlbums != null ? loadedAlbums : albums);
                            for (int i = 0; i < list.size(); i++)
                            {
                                if (list.get(i).getName().equals(albumName)) { return i; }
                            }
                        }
                        catch (Throwable tr)
                        {
                            Logger.error(tr);
                        }

                        // Reached when no name matches or the fetch throws, so the first album
                        // gets selected.
                        return 0;
                    }
                }

                @Override
                public void onPostExecute(Integer result)
                {
                    synchronized (images)
                    {
                        try
                        {
                            DialogHelper.dismissProgress();

                            // Each list is replaced only when the background step produced it;
                            // null keeps the previous contents.
                            if (loadedImages != null)
                            {
                                images.clear();
                                images.addAll(loadedImages);
                            }
                            if (loadedSelected != null)
                            {
                                selectedImages.clear();
                                selectedImages.addAll(loadedSelected);
                            }
                            if (loadedAlbums != null)
                            {
                                albums.clear();
                                albums.addAll(loadedAlbums);
                            }

                            // The spinner is moved to the resolved position, so after the first
                            // load the fallback album becomes the visible selection.
                            albumAdapter.setSelected(result);
                            albumAdapter.notifyDataSetChanged();

                            AlbumInfo info = albums.get(result);
                            if (info != null) { binding.checkAlbum.setText(info.toString()); }

                            // The counter shows nothing at zero, and OK is enabled only with at
                            // least one selection; the selection handlers repeat the same two
                            // lines.
                            binding.textCount.setText((selectedImages.size() > 0 ? Integer.toString(selectedImages.size()) : ""));
                            binding.btnOk.setEnabled((selectedImages.size() > 0));

                            // Adapters are notified only after all list contents are final, so
                            // each one binds against consistent data.
                            selectedAdapter.notifyDataSetChanged();
                            updateSelectedLayout();

                            imageAdapter.notifyDataSetChanged();
                        }
                        catch (Throwable tr)
                        {
                            Logger.error(tr);
                        }
                    }
                }
            };
            // The resolved album name reaches doInBackground as args[0].
            task.execute(new String[] { key });
        }
        catch (Throwable tr)
        {
            Logger.error(tr);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        try
        {
            if (requestCode == REQUEST_VALUE_CAMERA)
            {
                // Handled only when the capture succeeded and an output URI was prepared.
                // setCamera registers the capture, and an image result opens the preview screen on
                // it within the current album.
                if ((resultCode == Activity.RESULT_OK) && (cameraUri != null))
                {
                    MediaItem item = GalleryManager.getInstance().setCamera(mediaType, cameraUri);
                    if ((item != null) && (item.getType() == MediaItem.MediaType.IMAGE))
                    {
                        AlbumInfo info = albums.get(albumAdapter.getSelected());
                        GalleryImageActivity.show(this, item.getId(),
                                                        info.getName(),
                                                        maxCount,
                                                        REQUEST_VALUE_GALLERY);
                    }
                }
                // This return ends the camera branch before super.onActivityResult.
                return;
            }
            else
            if (requestCode == REQUEST_VALUE_GALLERY)
            {
                // A confirmed selection from the preview screen is passed to the caller unchanged,
                // closing this screen as well.
                if (resultCode == Activity.RESULT_OK)
                {
                    setResult(resultCode, data);
                    finish();
                }
                else
                if (resultCode == Activity.RESULT_FIRST_USER)
                {
                    cameraUri = null;
                    onCamera();
                }
            }
        }
        catch (Throwable tr)
        {
            Logger.error(tr);
        }

        // Reached for gallery and other request codes, and after an exception in the try block.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onBackPressed()
    {
        try
        {
            // When items are loaded and some are selected, back clears the selection instead of
            // leaving. The clearing goes through a confirmation dialog only if camera captures or
            // other changes exist, and the reload then shows the cleared state.
            if ((images.size() > 0) && (selectedImages.size() > 0))
            {
                Callback callback = args ->
                {
                    try
                    {
                        GalleryManager.getInstance().clearSelected();
                        GalleryManager.getInstance().clearChanges();
                        GalleryManager.getInstance().clearCamera();

                        invalidate();
                    }
                    catch (Throwable tr)
                    {
                        Logger.error(tr);
                    }
                };

                // Without pending captures or changes, clearing runs at once with no prompt.
                if (GalleryManager.getInstance().hasCamera() || GalleryManager.getInstance().hasChanges())
                {
                    DialogHelper.showMessage(this, getString(StringRes.message_delete_changed_gallery), true, true, callback, null);
                }
                else
                {
                    callback.run();
                }

                return;
            }

            // Otherwise back leaves with RESULT_CANCELED and returns nothing.
            setResult(Activity.RESULT_CANCELED);
            finish();
        }
        catch (Throwable tr)
        {
            Logger.error(tr);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCamera()
    {
        try
        {
            // The limit is checked before permission or file work, so a full selection never opens
            // the camera. For example, with maxCount 5 and 5 selected, only the toast is shown.
            if (selectedImages.size() >= maxCount)
            {
                DialogHelper.showToast(this, (mediaType == MediaItem.MediaType.IMAGE ? getString(StringRes.message_select_max_image, maxCount) : getString(StringRes.message_select_max_video, maxCount)),
                                       Toast.LENGTH_SHORT);
                return;
            }

            // If permission is missing, the system request is made; a grant comes back through
            // onPermissionGranted, which calls onCamera again.
            if (!PermissionChecker.isGrantedPermissions(this, AppConstants.PermissionGroups.Camera))
            {
                permissionHelper.checkSelfPermissions(GalleryActivity.this,
                                                      getString(StringRes.message_permission_camera));
                return;
            }

            // The camera writes into a fresh .jpg temp file; no file means no capture.
            File file = SmartAppUtil.createTempFile(this, ".jpg");
            if (file == null)
            {
                DialogHelper.showToast(this, getString(StringRes.message_fail_create_file), Toast.LENGTH_SHORT);
                return;
            }

            cameraUri = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            {
                cameraUri = FileProvider.getUriForFile(this, getString(StringRes.file_provider), file);
            }
            else
            {
                cameraUri = Uri.fromFile(file);
            }

            // Show the camera screen.
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // EXTRA_OUTPUT makes the camera write the full image to cameraUri instead of returning
            // a thumbnail.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);

            // The result returns to onActivityResult under REQUEST_VALUE_CAMERA.
            startActivityForResultRL(intent, REQUEST_VALUE_CAMERA);
        }
        catch (Throwable tr)
        {
            Logger.error(tr);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onPermissionDenied(int requestCode) { /** ignored.. */ }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onPermissionGranted(int requestCode)
    {
        // Only the code given to PermissionChecker in onCreate retries the capture.
        if (requestCode == REQUEST_PERMISSION_CAMERA)
        {
            onCamera();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onClick(View view)
    {
        try
        {
            // Close cancels at once, even with items selected, unlike back.
            if (view.getId() == ResourceIds.btn_close)
            {
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
            else
            if (view.getId() == ResourceIds.btn_ok)
            {
                // OK with nothing selected shows a type-specific hint instead of returning an
                // empty result.
                if (selectedImages.size() <= 0)
                {
                    DialogHelper.showToast(this, getString((mediaType == MediaItem.MediaType.IMAGE ? StringRes.message_select_image : StringRes.message_select_video)),
                                           Toast.LENGTH_SHORT);
                    return;
                }

                Intent intent = new Intent();
                ArrayList<Uri> uris = new ArrayList<>();
                // Keeps selection order and skips items without a URI, so the list can be shorter
                // than the selection.
                for (MediaItem item : selectedImages)
                {
                    if (item.getUri() != null) { uris.add(item.getUri()); }
                }
                // Callers read the chosen URIs from this extra key.
                intent.putParcelableArrayListExtra("Key_ValueKey_URI", uris);

                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        }
        catch (Throwable tr)
        {
            Logger.error(tr);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        SessionManager.getInstance().onLogEvent(this, "CALL", "ETC", getClass().getName() + ".onCreate", "", "", 0, "", 0, "");

        // Resets all state; the real maxCount and mediaType arrive later in onResume from the
        // launch intent.
        cameraUri = null;
        mediaType = null;
        maxCount = 0;

        albums.clear();
        images.clear();
        selectedImages.clear();

        // The shared GalleryManager instance is cleared at both creation and destruction of this
        // screen.
        GalleryManager.getInstance().clear();

        // Must exist before onCamera or onRequestPermissionsResult can run.
        permissionHelper = new PermissionChecker(this, REQUEST_PERMISSION_CAMERA, AppConstants.PermissionGroups.Camera);

        // Bind the controls.
        binding = DataBindingUtil.setContentView(this, LayoutRes.activity_gallery);

        try
        {
            // Create the album-spinner.
            albumAdapter = new AlbumSpinnerAdapter(this, LayoutRes.spinner_item_gallery_album,
                                                         albums);
            // Index 0 with no albums yet makes the first invalidate use the fallback album name.
            albumAdapter.setSelected(0);

            albumPopupHelper = new SpinnerPopup(this, binding.checkAlbum, albumAdapter);

            // Initialize the control of binding.
            binding.textCount.setText((selectedImages.size() > 0 ? Integer.toString(selectedImages.size()) : ""));

            binding.btnOk.setEnabled((selectedImages.size() > 0));

            // Create the recyclerView.
            selectedAdapter = new SelectedGalleryAdapter(this, selectedImages);

            binding.recyclerSelectedGallery.setHasFixedSize(true);
            binding.recyclerSelectedGallery.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            binding.recyclerSelectedGallery.setAdapter(selectedAdapter);

            // Gets both lists so each grid cell can show whether its item is selected.
            imageAdapter = new GalleryAdapter(this, images, selectedImages);

            // Without an item animator, the per-cell updates from the selection handlers redraw
            // with no change animation.
            binding.recycler.setItemAnimator(null);
            binding.recycler.setHasFixedSize(true);
            // Three-column grid.
            binding.recycler.setLayoutManager(new GridLayoutManager(this, 3));
            binding.recycler.setAdapter(imageAdapter);

            // Add FastScroller.
            fastScroller = new FastScrollerBuilder(binding.recycler).useMd2Style()
                                                  .build();
            // Window insets are passed to InsetsPaddingListener together with the fast scroller.
            binding.recycler.setOnApplyWindowInsetsListener(new InsetsPaddingListener(binding.recycler, fastScroller));

            // Register the click and popup events.
            findViewById(ResourceIds.btn_close).setOnClickListener(this);
            // Picking an album reloads through invalidate, which reads the choice from
            // albumAdapter.getSelected() rather than from index.
            albumPopupHelper.setSpinnerPopupWindowCallback((view, index) -> refreshOnPopup(view, index));
            findViewById(ResourceIds.btn_ok).setOnClickListener(this);

            selectedAdapter.setListener(this);
            imageAdapter.setListener(this);

            // The selection starts empty, so the panel is collapsed at first.
            updateSelectedLayout();
        }
        catch (Throwable tr)
        {
            Logger.error(tr);
        }
    }

    /**
     * Ignores its arguments and simply reloads the current album.
     */
    private void refreshOnPopup(View view, int index)
    {
        try {
            invalidate();
        } catch (Throwable tr) {
            Logger.error(tr);
        }
    }

    /**
     * {@inheritDoc}
     */
    @SuppressLint("MissingSuperCall")
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        // All permission results go to PermissionChecker, and super is not called.
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        try
        {
            // Clears the shared manager so no selection or capture from this screen stays in it.
            GalleryManager.getInstance().clear();
        }
        catch (Throwable tr)
        {
            Logger.error(tr);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onResume()
    {
        super.onResume();

        try
        {
            // The extras are read only when popIntent returns an intent; otherwise the earlier
            // values stay.
            Intent intent = popIntent();
            if (intent != null)
            {
                maxCount = intent.getIntExtra("Key_GalleryKey_nMax", 0);
                // Enum.valueOf throws on a null or unknown name, which takes the catch path: back
                // is handled and no reload happens.
                mediaType = MediaItem.MediaType.valueOf(intent.getStringExtra("Key_GalleryKey_sType"));
            }
        } catch (Throwable tr) {
            Logger.error(tr);
            onBackPressed();
            return;
        }

        // Runs on every resume, so returning from the camera or preview screen reloads albums and
        // selection.
        invalidate();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onShow(MediaItem item)
    {
        try
        {
            // Opens the preview screen on this item within the current album and passes the limit;
            // its result arrives under REQUEST_VALUE_GALLERY.
            AlbumInfo info = albums.get(albumAdapter.getSelected());
            GalleryImageActivity.show(this, item.getId(),
                                            info.getName(),
                                            maxCount,
                                            REQUEST_VALUE_GALLERY);
        }
        catch (Throwable tr)
        {
            Logger.error(tr);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onSelected(MediaItem item)
    {
        synchronized (selectedImages)
        {
            try
            {
                // An item already selected is ignored, so there are no duplicates.
                if (selectedImages.contains(item)) { return; }

                // For example, with maxCount 3 and 3 selected, a fourth pick only shows the limit
                // toast.
                if (selectedImages.size() >= maxCount)
                {
                    DialogHelper.showToast(this, (mediaType == MediaItem.MediaType.IMAGE ? getString(StringRes.message_select_max_image, maxCount) : getString(StringRes.message_select_max_video, maxCount)),
                                           Toast.LENGTH_SHORT);
                    return;
                }

                // The manager is updated before the local list so that both hold the same
                // selection.
                GalleryManager.getInstance().setSelected(item.getId());

                synchronized (selectedImages)
                {
                    selectedImages.add(item);
                }

                binding.textCount.setText((selectedImages.size() > 0 ? Integer.toString(selectedImages.size()) : ""));
                binding.btnOk.setEnabled((selectedImages.size() > 0));

                // New picks are always appended, so the inserted position is the last index.
                selectedAdapter.notifyItemInserted(selectedImages.size() - 1);
                updateSelectedLayout();

                // The cell is redrawn only if the item belongs to the loaded album; otherwise the
                // whole grid is refreshed.
                int index = images.indexOf(item);
                if ((index >= 0) && (index < images.size()))
                {
                    imageAdapter.notifyContentItemChanged(index);
                }
                else
                {
                    imageAdapter.notifyDataSetChanged();
                }
            }
            catch (Throwable tr)
            {
                Logger.error(tr);
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onUnSelected(MediaItem item)
    {
        synchronized (selectedImages) {
            try {
                // Unselecting an item that is not selected does nothing.
                if (!selectedImages.contains(item)) { return; }

                // The callback may run later from the confirmation dialog, outside this lock, so
                // it takes the lock itself.
                Callback callback = new Callback()
                {
                    /**
                     * {@inheritDoc}
                     */
                    @Override
                    public void run(Object ... args)
                    {
                        synchronized (selectedImages)
                        {
                            try
                            {
                                boolean refreshImages = false;
                                int index = selectedImages.indexOf(item);
                                // Removing any item but the last shifts the positions of later
                                // selections; for example, removing B from [A, B, C] sets the flag
                                // so the remaining cells are redrawn.
                                if (index != (selectedImages.size() - 1)) { refreshImages = true; }

                                GalleryManager.getInstance().removeSelected(item.getId());

                                synchronized (selectedImages)
                                {
                                    selectedImages.remove(item);
                                }

                                binding.textCount.setText((selectedImages.size() > 0 ? Integer.toString(selectedImages.size()) : ""));
                                binding.btnOk.setEnabled((selectedImages.size() > 0));

                                // Uses the position captured before removal, because indexOf would
                                // return -1 afterwards.
                                selectedAdapter.notifyItemRemoved(index);
                                updateSelectedLayout();

                                index = images.indexOf(item);
                                if ((index >= 0) && (index < images.size()))
                                {
                                    imageAdapter.notifyContentItemChanged(index);
                                }

                                if (refreshImages)
                                {
                                    for (MediaItem m : selectedImages)
                                    {
                                        index = images.indexOf(m);
                                        if ((index >= 0) && (index < images.size()))
                                        {
                                            imageAdapter.notifyContentItemChanged(index);
                                        }
                                    }
                                }

                                // If the item had a pending change, that change is discarded and
                                // the whole view reloads.
                                if (GalleryManager.getInstance().isChanges(item.getId()))
                                {
                                    GalleryManager.getInstance().removeChange(item.getId());
                                    invalidate();
                                }
                            }
                            catch (Throwable tr)
                            {
                                Logger.error(tr);
                            }
                        }
                    }
                };

                // Confirmation is asked only when the item carries a pending change; otherwise it
                // is removed at once.
                if (GalleryManager.getInstance().isChanges(item.getId()))
                {
                    DialogHelper.showMessage(this, getString(StringRes.message_delete_changed_gallery), true, true, callback, null);
                }
                else
                {
                    callback.run();
                }
            }
            catch (Throwable tr)
            {
                Logger.error(tr);
            }
        }
    }

    /**
     * Show the Gallery-Activity.
     * @param activity Caller-Activity.
     * @param type Media-Type.
     * @param max Max# of items.
     * @param requestCode Request-Code.
     */
    public static void show(Activity activity, MediaItem.MediaType type, int max, int requestCode)
    {
        try
        {
            Intent intent = new Intent(activity, GalleryActivity.class);

            // These keys and type.name() must match what onResume reads and parses with valueOf.
            intent.putExtra("Key_GalleryKey_sType", type.name());
            intent.putExtra("Key_GalleryKey_nMax", max);
            // CLEAR_TOP with SINGLE_TOP reuses a running instance of this activity and closes
            // those above it instead of stacking a new copy.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

            // The caller later receives RESULT_OK with the URI list, or RESULT_CANCELED.
            activity.startActivityForResult(intent, requestCode);
        }
        catch (Throwable tr)
        {
            Logger.error(tr);
        }
    }
}
