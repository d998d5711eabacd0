package com.lantevik.smartapp.util;

import android.graphics.drawable.Drawable;

import q4.h_2;

import r4.j_2;

import util.Logger;

import z3.q_2;

/**
 * Listener for FileImageRetryTask's load. It reaches fallback and view through retryTask.listener,
 * and a second failure starts no further load.
 */
public class FileImageCallbackListener implements h_2<Drawable>
{
    public final FileImageRetryTask retryTask;
    
    public FileImageCallbackListener(FileImageRetryTask _retryTask)
    {
    	retryTask = _retryTask;
    }
    
    @Override
    public boolean onLoadFailed(q_2 e, Object model, j_2<Drawable> target, boolean isFirstResource)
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
		return false;
    }
    
    @Override
    public boolean onResourceReady(Drawable resource, Object model, j_2<Drawable> target, x3.a_2 dataSource, boolean isFirstResource)
    {
    	return false;
    }
}
