package com.lantevik.smartapp.util;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import q4.h_2;

import r4.j_2;

import util.Logger;

import z3.q_2;

/**
 * Listener for the retry started by UriImageListener. A second failure only posts fallback to the
 * view's thread, so each load retries at most once.
 */
public class UriImageCallbackListener implements h_2<Drawable>
{
    public final UriImageListener outer;
	public final Runnable fallback;
	public final ImageView view;
	
    public UriImageCallbackListener(UriImageListener _outer, Runnable _fallback, ImageView _view)
    {
    	outer = _outer;
		fallback = _fallback;
		view = _view;
    }
    
    @Override
    public boolean onLoadFailed(q_2 e, Object model, j_2<Drawable> target, boolean isFirstResource)
    {
		try
		{
			if(fallback != null)
				view.post(fallback);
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
