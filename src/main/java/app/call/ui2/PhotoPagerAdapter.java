/*
 * Pages through a list of photo URL strings, showing each one in a PhotoView loaded through
 * SmartAppUtil.setImage with a FitCenter transform. A tap on a page reports that page's URL to the
 * PhotoListener set through setCallback; with no listener set, taps do nothing. Errors while
 * binding or clicking are logged rather than thrown.
 */
package app.call.ui2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.github.chrisbanes.photoview.PhotoView;
import com.lantevik.smartapp.util.SmartAppUtil;

import app.core2.Logger;

import com.bumptech.glide.load.resource.bitmap.FitCenter;

import java.util.ArrayList;

import app.res.LayoutRes;
import app.res.ResourceIds;

public class PhotoPagerAdapter extends RecyclerView.Adapter
{
	public interface PhotoListener
	{
		void onPhoto(String photo);
	}

	private final Context context;
	private final ArrayList<String> photos;
	private PhotoListener callback;

	public PhotoPagerAdapter(Context context, ArrayList<String> photos)
	{
		this.context = context;
		this.photos = photos;
		this.callback = null;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
	{
		return new PhotoHolder(LayoutInflater.from(context).inflate(LayoutRes.pager_item_photo, parent, false));
	}

	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position)
	{
		try {
			((PhotoHolder)holder).bind(photos.get(position));
		}
		catch (Throwable ignored) {
			Logger.error(ignored);
		}
	}

	@Override
	public int getItemCount()
	{
		return photos.size();
	}

	public void setCallback(PhotoListener value)
	{
		callback = value;
	}

	public class PhotoHolder extends RecyclerView.ViewHolder implements View.OnClickListener
	{
		/**
		 * Remembered at bind time so that a tap reports the URL this recycled holder currently
		 * shows, not the one it showed when it was created.
		 */
		private String url;
		private PhotoView photoView;

		public PhotoHolder(@NonNull View itemView)
		{
			super(itemView);

			try {
				// The page layout's root may itself be the PhotoView; otherwise the PhotoView is
				// looked up by id inside it.
				if (itemView instanceof PhotoView) {
					photoView = (PhotoView)itemView;
				}
				else {
					photoView = itemView.findViewById(ResourceIds.image);
				}

				itemView.setOnClickListener(this);
			}
			catch (Throwable ignored) {
				Logger.error(ignored);
			}
		}

		public synchronized void bind(String url)
		{
			try {
				this.url = url;

				SmartAppUtil.setImage(photoView, url, new FitCenter(), null);
			}
			catch (Throwable ignored) {
				Logger.error(ignored);
			}
		}

		@Override
		public void onClick(View v)
		{
			try {
				// The listener is registered only on the root view, and this check limits
				// reporting to taps on that view.
				if (v == itemView) {
					if (callback != null) {
						callback.onPhoto(url);
					}
				}
			}
			catch (Throwable ignored) {
				Logger.error(ignored);
			}
		}
	}
}
