/*
 * First-attempt listener for URL loads from SmartAppUtil.setImage; it keeps the caller's original,
 * unencoded URL and every request setting. When the load fails it posts loadWithRetry to the view,
 * which repeats the request under a new stored signature and attaches StringImageCallbackListener,
 * whose failure path runs the fallback. Success and failure both return false, so Glide still
 * updates the target normally.
 */
package com.lantevik.smartapp.util;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import java.net.URLEncoder;

import org.apache.commons.io.FilenameUtils;

import com.bumptech.glide.request.RequestListener;

import app.signature.ObjectKey;

import com.bumptech.glide.load.Transformation;

import app.core2.Logger;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.load.DataSource;

public class StringImageListener implements RequestListener<Drawable>
{
	public final String url;
	public final ImageView view;
	public final DiskCacheStrategy cacheMode;
	public final float thumbnailSize;
	public final Transformation transformation;
	public final Runnable fallback;
	
	public StringImageListener(String _url, ImageView _view, DiskCacheStrategy _cacheMode, float _thumbnailSize, Transformation _transformation, Runnable _fallback)
	{
		url = _url;
		view = _view;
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
			// The lambda captures the saved fields, so the queued retry repeats the failed request
			// with only its signature changed.
			Runnable retryTask = () -> loadWithRetry(url, view, cacheMode, thumbnailSize, transformation, fallback);
			view.post(retryTask);			
		}
		catch(Throwable tx)
		{
			Logger.e(tx);
		}
		return false;
    }
 
	@Override
    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource)
	{
    	return false;
    }
	// Reloads the image with a fresh signature so the cached entry is bypassed
	private void loadWithRetry(String url, ImageView view, DiskCacheStrategy cacheMode, float thumbnailSize, Transformation transformation, Runnable fallback)
	{
		try
		{
			String filename = FilenameUtils.getName(url);
			String fileUrl = url;
			if(HangulUtil.isContainHangul(filename))
			{
				// Only the file name is percent-encoded, as in setImage; URLEncoder turns spaces
				// into '+', which is rewritten to %20 so the name stays a valid path segment.
				String urlEncoded = URLEncoder.encode(filename, "UTF-8").replace("+", "%20");
				fileUrl = url.replace(filename, urlEncoded);
			}			
			// The signature is saved under the raw url, the key getSignature reads in setImage, so
			// the new value replaces the one whose load failed and later loads use it.
			RequestBuilder<Drawable> t1 = (RequestBuilder<Drawable>)Glide.with(view).load(fileUrl).diskCacheStrategy(cacheMode).signature(new ObjectKey(SmartAppUtil.setSignature(url)));
			if(thumbnailSize > 0 && thumbnailSize < 1)
				t1.thumbnail(thumbnailSize);
			if(transformation != null)
				t1.transform(transformation);
			// This listener ends the chain: a failure here posts the fallback instead of retrying
			// again.
			t1 = t1.listener(new StringImageCallbackListener(this, fallback, view));
			t1.into(view);
		}
		catch(Throwable tx)
		{
			Logger.e(tx);
		}		
	}
}
