package com.lantevik.smartapp.util;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import java.io.File;

import q4.h_2;

import x3.m_2;

import util.Logger;

import z3.j_2;
import z3.q_2;

/**
 * First-attempt listener for File loads. A failure posts one FileImageRetryTask carrying this
 * listener's arguments.
 */
public class FileImageListener implements h_2<Drawable>
{
	public final ImageView view;
	public final File file;
	public final j_2 cacheMode;
	public final float thumbnailSize;
	public final m_2 transformation;
	public final Runnable fallback;
	
	public FileImageListener(ImageView _view, File _file, j_2 _cacheMode, float _thumbnailSize, m_2 _transformation, Runnable _fallback)
	{
		view = _view;
		file = _file;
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
			FileImageRetryTask retryTask = new FileImageRetryTask(this);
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
}
