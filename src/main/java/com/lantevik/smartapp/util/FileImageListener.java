/*
 * Holds every argument of a file setImage call so that a failed first load can be repeated with
 * the same view, file, cache mode, thumbnail size and transformation. On failure it posts a
 * FileImageRetryTask, which reloads the file under a fresh signature. The fallback is only carried
 * along here; the retry's listener is the one that posts it. Success needs no action.
 */
package com.lantevik.smartapp.util;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import java.io.File;

import com.bumptech.glide.request.RequestListener;

import com.bumptech.glide.load.Transformation;

import app.core2.Logger;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.load.DataSource;

public class FileImageListener implements RequestListener<Drawable>
{
	public final ImageView view;
	public final File file;
	public final DiskCacheStrategy cacheMode;
	public final float thumbnailSize;
	public final Transformation transformation;
	public final Runnable fallback;
	
	public FileImageListener(ImageView _view, File _file, DiskCacheStrategy _cacheMode, float _thumbnailSize, Transformation _transformation, Runnable _fallback)
	{
		view = _view;
		file = _file;
		cacheMode = _cacheMode;
		thumbnailSize = _thumbnailSize;
		transformation = _transformation;
		fallback = _fallback;
	}
	
	@Override
    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource)
	{
		try
		{
			FileImageRetryTask retryTask = new FileImageRetryTask(this);
			// The retry runs later from the view's message queue, after this callback has
			// returned.
			view.post(retryTask);
		}
		catch(Throwable tx)
		{
			Logger.e(tx);
		}
		// False keeps Glide's default failure handling for the view.
		return false;
    }
 
	@Override
    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource)
	{
    	return false;
    }
}
