/*
 * Wraps another drawable and, while this wrapper's layout direction is RTL, mirrors it by flipping
 * the drawing about the bounds' horizontal center and swapping left and right padding. It reports
 * itself as auto-mirrored and returns true on a direction change so the owner redraws it.
 */
package app.widget;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import androidx.appcompat.graphics.drawable.DrawableWrapperCompat;
import androidx.core.graphics.drawable.DrawableCompat;

/**
 * Wraps a drawable and flips it horizontally when its layout direction
 * is RTL.
 */
@SuppressLint("RestrictedApi")
public class
MirroredDrawable extends DrawableWrapperCompat {
	
	@Override
	public void
	draw(Canvas canvas) {
		if(
				isRtl()
		) {
			final float
					mp = getBounds().exactCenterX()
					;
			
			// A horizontal scale of -1 about the center maps x to 2·mp − x; with bounds 0..100, mp
			// is 50 and x=10 lands at 90.
			canvas.scale(
					-1.f
					, 1.f
					, mp
					, 0.f
			);
			super.draw(
					canvas
			);
			// The same flip undoes itself, restoring the canvas for whatever draws next.
			canvas.scale(
					-1.f
					, 1.f
					, mp
					, 0.f
			);
			
		} else
			super.draw(
					canvas
			);
	}
	
	
	@Override
	public boolean
	getPadding(Rect padding) {
		
		final
		boolean hasPadding =
				super.getPadding(
						padding
				);
		if(
				isRtl()
		) {
			final int tmp = padding.left;
			padding.left = padding.right;
			padding.right = tmp;
		}
		return hasPadding;
	}
	
	
	public
	MirroredDrawable(Drawable d) {
		super(
				d
		);
	}
	
	
	public final boolean
	isRtl() {
		return DrawableCompat.getLayoutDirection(
				this
		) == View.LAYOUT_DIRECTION_RTL;
	}
	
	
	@Override
	public boolean
	isAutoMirrored() {
		return true;
	}
	
	@Override
	public boolean
	onLayoutDirectionChanged(
			int layoutDirection) {
		super.onLayoutDirectionChanged(
				layoutDirection
		);
		return true;
	}
	
}
