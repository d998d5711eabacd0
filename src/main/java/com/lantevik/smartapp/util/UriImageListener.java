package com.lantevik.smartapp.util;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import q4.h_2;

import app.signature.d_2;

import x3.m_2;

import util.Logger;

import z3.j_2;
import z3.q_2;

/**
 * First-attempt listener for Uri loads. It keeps every load argument so a failure can repeat the
 * same request.
 */
public class UriImageListener implements h_2<Drawable>
{
	public final ImageView view;
	public final Uri uri;
	public final j_2 cacheMode;
	public final float thumbnailSize;
	public final m_2 transformation;
	public final Runnable fallback;
	
	public UriImageListener(ImageView _view, Uri _uri, j_2 _cacheMode, float _thumbnailSize, m_2 _transformation, Runnable _fallback)
	{
		view = _view;
		uri = _uri;
		cacheMode = _cacheMode;
		thumbnailSize = _thumbnailSize;
		transformation = _transformation;
		fallback = _fallback;
	}
	
	@Override
    public boolean onLoadFailed(q_2 e, Object model, r4.j_2<Drawable> target, boolean isFirstResource)
	{
		try
		{
			// The retry is posted to the view's queue. Its UriImageCallbackListener cannot retry
			// again.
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
    public boolean onResourceReady(Drawable resource, Object model, r4.j_2<Drawable> target, x3.a_2 dataSource, boolean isFirstResource)
	{
    	return false;
    }
	// Reloads the image with a fresh signature so the cached entry is bypassed
	private void loadWithRetry(ImageView view, Uri uri, j_2 cacheMode, float thumbnailSize, m_2 transformation, Runnable fallback)
	{
		// The key matches the uri.toString() that setImage used.
		RequestBuilder<Drawable> t1 = (RequestBuilder<Drawable>)Glide.with(view).load(uri).diskCacheStrategy(cacheMode).signature(new d_2(SmartAppUtil.setSignature(uri.toString())));
		if(thumbnailSize > 0 && thumbnailSize < 1)
			t1.thumbnail(thumbnailSize);
		if(transformation != null)
			t1.transform(transformation);
		t1 = t1.listener(new UriImageCallbackListener(this, fallback, view));
		t1.into(view);
	}
}
