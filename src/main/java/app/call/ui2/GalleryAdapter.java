/*
 * Backs a photo picker grid with one header tile for the camera and one cell per photo, with no
 * footer. Item ids come from each MediaItem's numeric id, and a scrollbar popup shows the month
 * and year of the photo under it. The caller owns selectedPhotos and keeps it up to date. The
 * adapter only reads it to number checked cells and to choose between select and unselect. The
 * change itself goes to the optional ItemListener.
 */
package app.call.ui2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.lantevik.smartapp.util.SmartAppUtil;

import app.widget.PopupTextProvider;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import app.widget2.ItemListener;

import app.core2.Logger;

import app.adapter.HeaderFooterAdapter;

import app.res.LayoutRes;
import app.res.ResourceIds;
import app.res.Drawables;

import gallery.MediaItem;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * Needed because getPhotos and getSelectedPhotos return raw ArrayList, which forces the cast in
 * bind.
 */
@SuppressWarnings("unchecked")
public class GalleryAdapter extends HeaderFooterAdapter implements PopupTextProvider {

    /**
     * The pattern prints a four-digit year and an unpadded month, each followed by a unit
     * character, using the default locale.
     */
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy\ub144 M\uc6d4", Locale.getDefault());

    public final Context context;
    public final ArrayList<MediaItem> photos;
    public final ArrayList<MediaItem> selectedPhotos;
    public ItemListener listener;

    public GalleryAdapter(Context context, ArrayList<MediaItem> photos, ArrayList<MediaItem> selectedPhotos) {
        super();
        this.context = context;
        this.photos = photos;
        this.selectedPhotos = selectedPhotos;
        this.listener = null;
    }

    @Override
    public long getItemId(int position) {
        try {
            // Shifts past the header: adapter position 1 maps to photo 0, and the header at
            // position 0 maps to -1, which falls through to the default id.
            int photo_Position = (position - getHeaderItemCount());
            if ((photo_Position >= 0) && (photo_Position < photos.size())) {
                // A non-numeric id throws, is logged, and also falls back to the default id.
                return Long.parseLong(photos.get(photo_Position).getId());
            }
        } catch (Throwable e) {
            Logger.error(e);
        }
        return super.getItemId(position);
    }

    @Override
    public String getPopupText(int position) {
        try {
            // Clamped so the header position shows the first photo's month instead of returning an
            // empty string.
            int i_Position = Math.max(0, position - getHeaderItemCount());

            if ((i_Position >= 0) && (i_Position < photos.size())) {
                MediaItem photo = photos.get(i_Position);
                // getDate is taken as milliseconds, since that is what the Date constructor
                // expects.
                return dateFormat.format(new Date(photo.getDate()));
            }
        } catch (Throwable e) {
            Logger.error(e);
        }

        // Returned when there is no photo at that position or formatting fails.
        return "";
    }

    @Override
    public int getHeaderItemCount() {
        // The single header is the camera tile, so every photo is shifted down by one position.
        return 1;
    }

    @Override
    public int getContentItemCount() {
        return photos.size();
    }

    @Override
    public int getFooterItemCount() {
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderItemViewHolder(ViewGroup parent, int view_type) {
        View view = LayoutInflater.from(context).inflate(LayoutRes.recycler_item_gallery_header, parent, false);
        return new HeaderViewHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder onCreateFooterItemViewHolder(ViewGroup parent, int view_type) {
        return null;
    }

    @Override
    public RecyclerView.ViewHolder onCreateContentItemViewHolder(ViewGroup parent, int view_type) {
        View view = LayoutInflater.from(context).inflate(LayoutRes.recycler_item_gallery, parent, false);
        return new PhotoViewHolder(view);
    }

    @Override
    public void onBindHeaderItemViewHolder(RecyclerView.ViewHolder view_holder, int i_Position) {
        ((HeaderViewHolder) view_holder).bind();
    }

    @Override
    public void onBindFooterItemViewHolder(RecyclerView.ViewHolder view_holder, int i_Position) {

    }

    @Override
    public void onBindContentItemViewHolder(RecyclerView.ViewHolder view_holder, int i_Position) {
        ((PhotoViewHolder) view_holder).bind(i_Position);
    }

    public void setListener(ItemListener listener) {
        this.listener = listener;
    }

    public class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public final ImageView imageView;
        public final CheckedTextView checkView;

        public MediaItem photo;

        public PhotoViewHolder(View view) {
            super(view);
            imageView = (ImageView) view.findViewById(ResourceIds.image_photo);
            checkView = (CheckedTextView) view.findViewById(ResourceIds.check_index);
            // The image and the fullscreen button share one listener; onClick tells them apart by
            // view id.
            view.findViewById(ResourceIds.image_photo).setOnClickListener(this);
            view.findViewById(ResourceIds.btn_fullscreen).setOnClickListener(this);
        }

        public synchronized void bind(int i_Position) {
            try {
                photo = (MediaItem) getPhotos().get(i_Position);
                // DiskCacheStrategy.NONE keeps Glide from writing these images to its disk cache.
                DiskCacheStrategy mode = DiskCacheStrategy.NONE ;
                SmartAppUtil.setImage(imageView, photo.getUri(), mode, 0.1f, new CenterCrop(), new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Runs as the fallback for the image call and clears the cell to a
                            // transparent drawable.
                            imageView.setImageResource(Drawables.transparent);
                        } catch (Throwable e) {
                            Logger.error(e);
                        }
                    }
                });

                if (getSelectedPhotos().contains(photo)) {
                    // The badge is the 1-based order of selection: the third photo in
                    // selectedPhotos shows "3". Both contains and indexOf rely on MediaItem
                    // equality.
                    int selected_Position = getSelectedPhotos().indexOf(photo) + 1;
                    checkView.setText(Integer.toString(selected_Position));
                    checkView.setChecked(true);
                } else {
                    checkView.setText("");
                    checkView.setChecked(false);
                }
            } catch (Throwable e) {
                Logger.error(e);
            }
        }

        @Override
        public void onClick(View view) {
            try {
                if (view.getId() == ResourceIds.image_photo) {
                    // Works as a toggle: an already selected photo asks for unselect, any other
                    // asks for select. The adapter never changes selectedPhotos itself, so the
                    // listener must update it and rebind.
                    if (getSelectedPhotos().contains(photo)) {
                        if (getListener() != null) {
                            getListener().onUnSelected(photo);
                        }
                    } else {
                        if (getListener() != null) {
                            getListener().onSelected(photo);
                        }
                    }
                } else if (view.getId() == ResourceIds.btn_fullscreen) {
                    if (getListener() != null) {
                        getListener().onShow(photo);
                    }
                }
            } catch (Throwable e) {
                Logger.error(e);
            }
        }
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public HeaderViewHolder(View view) {
            super(view);
            view.findViewById(ResourceIds.image_camera).setOnClickListener(this);
        }

        public synchronized void bind() {
            Logger.debug("");
        }

        @Override
        public void onClick(View view) {
            if (view.getId() == ResourceIds.image_camera) {
                if (getListener() != null) {
                    getListener().onCamera();
                }
            }
        }
    }

    /**
     * Raw types, which is why bind casts the element back to MediaItem.
     */
    private ArrayList getPhotos() {
        return photos;
    }

    private ItemListener getListener() {
        return listener;
    }

    private ArrayList getSelectedPhotos() {
        return selectedPhotos;
    }
}
