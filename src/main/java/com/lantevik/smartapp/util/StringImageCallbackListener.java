package com.lantevik.smartapp.util;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import q4.h_2;

import r4.j_2;

import util.Logger;

import z3.q_2;

/**
 * Listener for the retry started by StringImageListener. A second failure only posts fallback to
 * the view's thread and starts no further load, so one setImage call retries at most once.
 */
public class StringImageCallbackListener implements h_2<Drawable>
{
    public final StringImageListener outer;
	public final Runnable fallback;
	public final ImageView view;
	
    public StringImageCallbackListener(StringImageListener _outer, Runnable _fallback, ImageView _view)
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
