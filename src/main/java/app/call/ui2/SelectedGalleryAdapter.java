/*
 * Shows the selected media items as thumbnails in a RecyclerView, with one holder per entry in the
 * list passed in. Each bind loads the item's uri through SmartAppUtil.setImage with
 * DiskCacheStrategy.NONE, a 0.1f argument and CenterCrop. It also passes a Runnable that sets a
 * transparent drawable on the image. Tapping a thumbnail reports the item to the ItemListener as
 * unselected; any change to the list is left to the listener.
 */
package app.call.ui2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.res.Drawables;
import app.res.LayoutRes;
import app.res.ResourceIds;
import app.widget2.ItemListener;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.lantevik.smartapp.util.SmartAppUtil;
import gallery.MediaItem;
import app.core2.Logger;

import java.util.ArrayList;

public class SelectedGalleryAdapter extends RecyclerView.Adapter {

    private final Context context;
    /**
     * Held by reference and only read here: counted, indexed and searched.
     */
    private final ArrayList<MediaItem> items;

    private ItemListener listener;

    public SelectedGalleryAdapter(Context context, ArrayList<MediaItem> items) {
        this.context = context;
        this.items = items;
        this.listener = null;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return (new GalleryViewHolder(LayoutInflater.from(this.context).inflate(LayoutRes.recycler_item_selected_gallery, parent, false)));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((GalleryViewHolder)holder).bind(position);
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    public void setListener(ItemListener listener) {
        this.listener = listener;
    }

    public class GalleryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final ImageView imageView;

        /**
         * Set on each bind, so a tap reports the item this holder currently shows.
         */
        private MediaItem item;

        public GalleryViewHolder(View itemView) {
            super(itemView);
            this.imageView = itemView.findViewById(ResourceIds.image_photo);
            itemView.setOnClickListener(this);
        }

        public synchronized void bind(int position) {
            try
            {
                this.item = items.get(position);
                // On any failure the Runnable clears the image to the transparent drawable; its
                // own errors are logged.
                SmartAppUtil.setImage(this.imageView, this.item.getUri(), DiskCacheStrategy.NONE, 0.1f, new CenterCrop(), new Runnable() {
                    @Override
                    public void run() {
                        try
                        {
                            imageView.setImageResource(Drawables.transparent);
                        }
                        catch (Throwable throwable) {
                            Logger.error(throwable);
                        }
                    }
                });
            }
            catch (Throwable throwable) {
                Logger.error(throwable);
            }
        }

        @Override
        public void onClick(View view) {
            if (view == this.itemView) {
                // The tap is reported only while the item is still in the list. A tap on a row
                // whose item was already removed, but which has not yet been redrawn, sends
                // nothing.
                if (items.contains(this.item)) {
                    if (listener != null) {
                        listener.onUnSelected(this.item);
                    }
                }
            }
        }
    }
}
