/*
 * Runnable that FileImageListener posts after a first load fails; it rebuilds the same Glide
 * request from the listener's saved settings. setSignature stores a new timestamp signature for
 * the file path, so later setImage calls use the new key too. The listener gets this task, so a
 * second failure can reach the fallback.
 */
package com.lantevik.smartapp.util;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import app.signature.ObjectKey;

import app.core2.Logger;

public class FileImageRetryTask implements Runnable
{
	public final FileImageListener listener;
	
	public FileImageRetryTask(FileImageListener _listener)
	{
		listener = _listener;
	}
	
	// Reloads the image with a fresh signature so the cached entry is bypassed
	@Override
    public void run()
	{
	   	try
	   	{
			RequestBuilder<Drawable> t1 = (RequestBuilder<Drawable>)Glide.with(listener.view).load(listener.file).diskCacheStrategy(listener.cacheMode).signature(new ObjectKey(SmartAppUtil.setSignature(listener.file.getAbsolutePath())));
			if(listener.thumbnailSize > 0 && listener.thumbnailSize < 1)
				t1.thumbnail(listener.thumbnailSize);
			if(listener.transformation != null)
				t1.transform(listener.transformation);
			t1 = t1.listener(new FileImageCallbackListener(this));
			t1.into(listener.view);
	   	}
	   	catch(Throwable tx)
	   	{
	   		Logger.e(tx);
	   	}
	}	
}
