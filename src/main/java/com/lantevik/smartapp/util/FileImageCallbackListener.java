/*
 * Glide listener for the retried load of a local file: if that second attempt also fails, it posts
 * the caller's fallback to the view's thread. It reaches the fallback and the view through the
 * retry task's FileImageListener, so the chain runs setImage, then FileImageListener, then
 * FileImageRetryTask, then this class.
 */
package com.lantevik.smartapp.util;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.RequestListener;

import com.bumptech.glide.request.target.Target;

import app.core2.Logger;

import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.DataSource;

public class FileImageCallbackListener implements RequestListener<Drawable>
{
    public final FileImageRetryTask retryTask;
    
    public FileImageCallbackListener(FileImageRetryTask _retryTask)
    {
    	retryTask = _retryTask;
    }
    
    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource)
    {
		try
		{
			FileImageListener listener = retryTask.listener;
			Runnable fallback = listener.fallback;
			if(fallback != null)
				listener.view.post(fallback);
		}
		catch(Throwable tx)
		{
			Logger.e(tx);
		}
		// Returning false lets Glide apply its own error handling to the target after the fallback
		// is queued.
		return false;
    }
    
    @Override
    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource)
    {
    	return false;
    }
}
