/*
 * First-attempt listener for URI loads from SmartAppUtil.setImage, holding the request's view,
 * URI, cache mode, thumbnail size, transformation and fallback. A failed load posts loadWithRetry
 * to the view's queue; it reissues the request under a new signature stored for uri.toString() and
 * attaches UriImageCallbackListener, whose own failure runs the fallback. Both callbacks return
 * false, so Glide still applies results to the view itself.
 */
package com.lantevik.smartapp.util;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import com.bumptech.glide.request.RequestListener;

import app.signature.ObjectKey;

import com.bumptech.glide.load.Transformation;

import app.core2.Logger;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.load.DataSource;

public class UriImageListener implements RequestListener<Drawable>
{
	public final ImageView view;
	public final Uri uri;
	public final DiskCacheStrategy cacheMode;
	public final float thumbnailSize;
	public final Transformation transformation;
	public final Runnable fallback;
	
	public UriImageListener(ImageView _view, Uri _uri, DiskCacheStrategy _cacheMode, float _thumbnailSize, Transformation _transformation, Runnable _fallback)
	{
		view = _view;
		uri = _uri;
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
			// The lambda reads the saved fields, so the retry repeats the failed request with only
			// its signature changed.
			Runnable retryTask = () -> loadWithRetry(view, uri, cacheMode, thumbnailSize, transformation, fallback);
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
	private void loadWithRetry(ImageView view, Uri uri, DiskCacheStrategy cacheMode, float thumbnailSize, Transformation transformation, Runnable fallback)
	{
		RequestBuilder<Drawable> t1 = (RequestBuilder<Drawable>)Glide.with(view).load(uri).diskCacheStrategy(cacheMode).signature(new ObjectKey(SmartAppUtil.setSignature(uri.toString())));
		// The retry keeps the first request's thumbnail rule: only a fraction strictly between 0
		// and 1 is used.
		if(thumbnailSize > 0 && thumbnailSize < 1)
			t1.thumbnail(thumbnailSize);
		if(transformation != null)
			t1.transform(transformation);
		// The callback listener's failure path posts the fallback, so no further retry follows
		// this one.
		t1 = t1.listener(new UriImageCallbackListener(this, fallback, view));
		t1.into(view);
	}
}
