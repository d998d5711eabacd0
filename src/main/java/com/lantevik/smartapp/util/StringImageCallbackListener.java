/*
 * Listener on the retried URL load that StringImageListener starts. If that second attempt also
 * fails, the caller's fallback, when one was given, is posted to the view. A failing URL is
 * therefore requested at most twice per setImage call before the fallback runs. Returning false
 * from both callbacks keeps Glide's default handling of errors and resources.
 */
package com.lantevik.smartapp.util;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.request.RequestListener;

import com.bumptech.glide.request.target.Target;

import app.core2.Logger;

import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.DataSource;

public class StringImageCallbackListener implements RequestListener<Drawable>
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
    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource)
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
    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource)
    {
    	return false;
    }
}
