/*
 * Fills image views from a list of ImageItem URIs, one view per item, loading each through
 * SmartAppUtil.setImage with disk caching off and a FitCenter transform. The Runnable passed along
 * resets the view to a transparent drawable whenever setImage invokes it. Errors during holder
 * setup and binding are logged and not rethrown.
 */
package app.call.ui2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lantevik.smartapp.util.SmartAppUtil;

import app.core2.Logger;

import gallery.ImageItem;

import com.bumptech.glide.load.resource.bitmap.FitCenter;

import java.util.ArrayList;

import app.res.Drawables;
import app.res.LayoutRes;
import app.res.ResourceIds;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class GalleryAdapter2 extends RecyclerView.Adapter
{
	private final Context context;
	private final ArrayList<ImageItem> items;

	public GalleryAdapter2(Context context, ArrayList<ImageItem> items)
	{
		this.context = context;
		this.items = items;
	}

	@Override
	public int getItemCount()
	{
		return items.size();
	}

	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position)
	{
		((GalleryImageHolder)holder).bind(position);
	}

	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
	{
		return new GalleryImageHolder(LayoutInflater.from(context).inflate(LayoutRes.pager_item_gallery_image, parent, false));
	}

	public class GalleryImageHolder extends RecyclerView.ViewHolder
	{
		/**
		 * Not final because it is assigned inside try blocks: the root view is cast first, and an
		 * ImageView is looked up by id only if that cast throws.
		 */
		private ImageView imageView;

		public GalleryImageHolder(@NonNull View itemView)
		{
			super(itemView);

			try {
				imageView = (ImageView)itemView;
			}
			catch (Throwable e) {
				Logger.error(e);

				try {
					imageView = itemView.findViewById(ResourceIds.image);
				}
				catch (Throwable e2) {
					Logger.error(e2);
				}
			}
		}

		public synchronized void bind(int position)
		{
			try {
				// The position comes straight from onBindViewHolder, so the list must still match
				// the count that getItemCount reported.
				ImageItem item = items.get(position);

				SmartAppUtil.setImage(imageView, item.getUri(), DiskCacheStrategy.NONE, 0.1f, new FitCenter(), new Runnable(){
					@Override
					public void run()
					{
						try {
							imageView.setImageResource(Drawables.transparent);
						}
						catch (Throwable e) {
							Logger.error(e);
						}
					}
				});
			}
			catch (Throwable e) {
				Logger.error(e);
			}
		}
	}
}
