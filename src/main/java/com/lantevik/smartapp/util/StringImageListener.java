package com.lantevik.smartapp.util;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import java.net.URLEncoder;

import org.apache.commons.io.FilenameUtils;

import q4.h_2;

import app.signature.d_2;

import x3.m_2;

import util.Logger;

import z3.j_2;
import z3.q_2;

/**
 * First-attempt listener for string URLs. It keeps every load argument so a failure can repeat the
 * same request.
 */
public class StringImageListener implements h_2<Drawable>
{
	public final String url;
	public final ImageView view;
	public final j_2 cacheMode;
	public final float thumbnailSize;
	public final m_2 transformation;
	public final Runnable fallback;
	
	public StringImageListener(String _url, ImageView _view, j_2 _cacheMode, float _thumbnailSize, m_2 _transformation, Runnable _fallback)
	{
		url = _url;
		view = _view;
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
			// The retry is posted to the view's queue. Its StringImageCallbackListener cannot
			// retry again.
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
    public boolean onResourceReady(Drawable resource, Object model, r4.j_2<Drawable> target, x3.a_2 dataSource, boolean isFirstResource)
	{
    	return false;
    }
	// Reloads the image with a fresh signature so the cached entry is bypassed
	private void loadWithRetry(String url, ImageView view, j_2 cacheMode, float thumbnailSize, m_2 transformation, Runnable fallback)
	{
		try
		{
			String filename = FilenameUtils.getName(url);
			String fileUrl = url;
			if(HangulUtil.isContainHangul(filename))
			{
				String urlEncoded = URLEncoder.encode(filename, "UTF-8");
				fileUrl = url.replace(filename, urlEncoded);
			}			
			// setSignature is keyed by the raw url, replacing the entry that getSignature reads
			// for this image.
			RequestBuilder<Drawable> t1 = (RequestBuilder<Drawable>)Glide.with(view).load(fileUrl).diskCacheStrategy(cacheMode).signature(new d_2(SmartAppUtil.setSignature(url)));
			if(thumbnailSize > 0 && thumbnailSize < 1)
				t1.thumbnail(thumbnailSize);
			if(transformation != null)
				t1.transform(transformation);
			t1 = t1.listener(new StringImageCallbackListener(this, fallback, view));
			t1.into(view);
		}
		catch(Throwable tx)
		{
			Logger.e(tx);
		}		
	}
}
