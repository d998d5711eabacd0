/*
 * A NestedScrollView whose drawing, touch handling, touch interception and scroll-change callbacks
 * are all forwarded to an inner ScrollHelper, which is also exposed through getViewHelper. The
 * helper's hooks call the NestedScrollView superclass versions directly. This lets the helper's
 * base class wrap the default behavior without looping back into this view's overrides.
 */
package app.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.core.widget.NestedScrollView;

@SuppressLint("MissingSuperCall")
public class
ScrollViewWithHelper

		extends NestedScrollView

		implements
		ViewHelperProvider
{
	
	public
	class
	ScrollHelper

			extends
			ScrollHelperBase
	{
		
		@Override
		public
		int getScrollRange() {
			// Adds the vertical padding to the base range; a base range of 500 with 16 top and 24
			// bottom padding gives 540.
			return super.getScrollRange()
					+
					getPaddingTop()
					+
					getPaddingBottom();
		}
		
		
		@Override
		public
		boolean onTouch(MotionEvent e) {
			// The qualified super call reaches NestedScrollView's handler, because this view's
			// onTouchEvent would hand the event back to the helper and recurse.
			return
					ScrollViewWithHelper.super
							.onTouchEvent(e);
		}
		@Override
		public
		void drawView(Canvas canvas) {
					ScrollViewWithHelper.super
					.draw(canvas);
		}
		@Override
		public
		boolean onInterceptTouch(MotionEvent event) {
					return ScrollViewWithHelper.super
							.onInterceptTouchEvent(event);
		}
		@Override
		public
		int getHorizontalOffset() {
			return getScrollX();
		}
		@Override
		@android.annotation.SuppressLint("RestrictedApi")
		public
		int getVerticalScrollOffset() {
			return ScrollViewWithHelper.this
							.computeVerticalScrollOffset();
		}
		@Override
		@android.annotation.SuppressLint("RestrictedApi")
		public
		int getVerticalScrollRange() {
			return ScrollViewWithHelper.this
							.computeVerticalScrollRange();
					
		}
		
		
		@Override
		public
		void scrollTo(int x, int y) {
			ScrollViewWithHelper.this.scrollTo(
					x, y);
		}
		@Override
		public
		void onScrolled(
				int x, int y, int oldX, int oldY) {
					// Goes straight to the superclass, since this view's onScrollChanged forwards
					// to the helper and would loop.
					ScrollViewWithHelper.super
							.onScrollChanged(
									x, y, oldX, oldY
							);
		}
		@Override
		public
		String getPopupText() {
			return PopupTexts.popupText(this);
		}
		
	}
	
	
	
	/**
	 * A single helper per view, an inner class so its hooks can reach this view's superclass
	 * methods.
	 */
	public final ScrollHelper
			helper = new ScrollHelper();
	
	
	public
	ScrollViewWithHelper(Context context) {
		super(context);
		initScrollContainer();
	}
	public
	ScrollViewWithHelper(Context context, AttributeSet attrs) {
		super(context, attrs);
		initScrollContainer();
	}
	public
	ScrollViewWithHelper(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initScrollContainer();
	}
	
	
	
	public final void
	initScrollContainer() {
		setScrollContainer(true);
	}
	
	
	@Override
	public Scrollbar.ViewHelper
	getViewHelper() {
		return helper;
	}
	
	
	
	@Override
	public void
	onScrollChanged(int w, int h, int oldW, int oldH) {
		helper.onScrollChanged(
				w, h, oldW, oldH
		);
	}
	
	
	@Override
	public void
	draw(Canvas canvas) {
		// This override never calls super.draw itself; default drawing runs only through the
		// helper's drawView hook.
		helper.draw(canvas);
	}
	
	
	// Dispatch touch events to the helper.
	@Override
	public boolean
	onTouchEvent(MotionEvent event) {
		return helper.onTouchEvent(event);
	}
	@Override
	public boolean
	onInterceptTouchEvent(MotionEvent event) {
		return helper.onInterceptTouchEvent(event);
	}
	
}
