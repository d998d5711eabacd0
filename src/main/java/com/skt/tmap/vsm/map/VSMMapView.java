/*
 * Embeds a map that a MapEngine renders into a single SurfaceView and relays the view's lifecycle,
 * size and touch input to that engine. init builds the engine, the touch handler and the surface
 * in that order, and the SurfaceHolder callback forwards surface creation, resizing and
 * destruction to the engine's surface. onPause and onResume must be called in pairs: a zero-sized
 * view drops its surface while paused. MapEventHandler messages 1000 and 1001 change the surface
 * only after the engine reports a nonzero native view handle.
 */
package com.skt.tmap.vsm.map;

import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.skt.tmap.vsm.util.VSMLog;

import java.lang.ref.WeakReference;

public class VSMMapView extends FrameLayout {

    protected MapEngine mMapEngine;

    protected MapEventHandler mEventHandler;

    protected MapTouchEventHandler mMapTouchEventHandler;
    /**
     * Stays -1 until the first onSizeChanged, so onPause never detaches the surface before any
     * size is known; only a measured 0 does.
     */
    private int viewWidth = -1;
    private int viewHeight = -1;
    /**
     * Set only by onPause and cleared by onResume, so the surface is added back once and never
     * added while it already has a parent.
     */
    private boolean surfaceDetached = false;
    protected SurfaceView mSurfaceView;

    public VSMMapView(Context context) {
        super(context);
        init(context);
    }

    public VSMMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Called from init during construction, so an override runs before the subclass's own field
     * initializers.
     */
    public MapEngine createMapEngine(Context context) {
        return new MapEngine(context);
    }

    public void init(Context context) {
        // The engine must exist first because the touch handler and the surface both take this
        // reference.
        mMapEngine = createMapEngine(context);
        mEventHandler = new MapEventHandler(this);
        mMapTouchEventHandler = new MapTouchEventHandler(mMapEngine);

        FrameLayout.LayoutParams thisLP = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
                FrameLayout.LayoutParams.FILL_PARENT);
        thisLP.gravity = Gravity.TOP | Gravity.LEFT;
        setLayoutParams(thisLP);
        // The frame is opaque red; the surface starts with a zero-alpha tint until message 1000
        // sets it to fully transparent.
        setBackgroundColor(0xFFFF0000);

        MapSurfaceView surface = new MapSurfaceView(getContext());
        surface.setMapEngine(mMapEngine);
        mSurfaceView = surface;
        // surfaceCallback is already set here because field initializers run after super() and
        // before init, so the first surfaceCreated reaches the engine.
        mSurfaceView.getHolder().addCallback(surfaceCallback);

        FrameLayout.LayoutParams mLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
                FrameLayout.LayoutParams.FILL_PARENT);
        mLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        mSurfaceView.setLayoutParams(mLayoutParams);
        mSurfaceView.setBackgroundColor(0x00FFDDDD);

        addView(mSurfaceView);
    }

    public MapEngine mapEngine() {
        return mMapEngine;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(state);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        return super.onSaveInstanceState();
    }

    @Override
    public void onAttachedToWindow() {

        VSMLog.i("VSMMapView", "onAttachedToWindow()");
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        VSMLog.i("VSMMapView", "onDetachedFromWindow()");
        super.onDetachedFromWindow();
    }

    public void onPause() {
        // The engine is paused before any surface removal; onResume reverses this order.
        mMapEngine.onPause();

        // A zero-sized view drops its surface while paused; onResume adds it back.
        if (viewWidth == 0 || viewHeight == 0) {
            removeView(mSurfaceView);
            surfaceDetached = true;
        }
    }

    public void onResume() {
        if (surfaceDetached) {
            addView(mSurfaceView);
            surfaceDetached = false;
        }
        // Resumed only after the surface is back in the layout.
        mMapEngine.onResume();
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // The touch handler gets the new size before the stored fields that onPause checks are
        // updated.
        mMapTouchEventHandler.onSizeChanged(w, h);

        viewWidth = w;
        viewHeight = h;
    }

    private OnTouchListener externalTouchListener = null;
    private boolean internalTouchEnabled = true;

    public final void setOnExternalTouchListener(OnTouchListener listener) {
        externalTouchListener = listener;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // A zero surface width or height means no rendering surface yet, so the event is left
        // unhandled for the parent.
        synchronized (this) {
            Point surfaceSize = mMapEngine.getSurfaceSize();
            if (surfaceSize.x == 0 || surfaceSize.y == 0) {
                return false;
            }
        }

        event.setLocation(event.getX(), event.getY());

        boolean handled = false;
        // With internal touch off, only onExternalTouchEvent runs and the external listener is
        // never called. With it on, the internal handler always runs first; a true from the
        // listener then makes the event handled even if the internal handler returned false.
        if (internalTouchEnabled == false) {
            handled = mMapTouchEventHandler.onExternalTouchEvent(event);
        } else {
            handled = mMapTouchEventHandler.onTouchEvent(event);
            if (externalTouchListener != null && externalTouchListener.onTouch(this, event)) {
                return true;
            }
        }

        return handled;
    }

    public static final class MapEventHandler extends Handler {
        /**
         * Weak so that queued messages do not keep a discarded view alive; messages for a
         * collected view are dropped.
         */
        private final WeakReference<VSMMapView> viewRef;
        public MapEventHandler(VSMMapView oViewBase) {
            viewRef = new WeakReference<VSMMapView>(oViewBase);
        }

        @Override
        public void handleMessage(Message msg) {
            VSMMapView theRef = viewRef.get();
            if (theRef != null) {
                switch (msg.what) {
                    // Clears the surface background once the native view exists
                    case 1000: {
                        // A zero handle means the native view is not created yet; the message is
                        // dropped, not retried.
                        if (theRef.mapEngine().getNativeViewHandle() == 0) {
                            return;
                        }
                        theRef.mSurfaceView.setBackgroundColor(0x00000000);
                        break;
                    }

                    // Re-attaches the surface view once the native view exists
                    case 1001: {
                        if (theRef.mapEngine().getNativeViewHandle() == 0) {
                            return;
                        }
                        // Removing and re-adding cycles MapSurfaceView through detach and attach,
                        // so the engine sees both calls and the holder can create a fresh surface.
                        theRef.removeView(theRef.mSurfaceView);
                        theRef.addView(theRef.mSurfaceView);
                        break;
                    }
                }
            }
        }
    }

    public MapTouchEventHandler touchEventHandler() {
        return mMapTouchEventHandler;
    }

    public void setOnGestureListener(MapTouchEventHandler.OnGestureListener listener) {
        mMapTouchEventHandler.setOnGestureListener(listener);
    }

    public void setInternalTouchEnable(boolean enable) {
        internalTouchEnabled = enable;
    }

    public static class MapSurfaceView extends SurfaceView {

        public MapSurfaceView(Context context) {
            super(context);
        }

        private MapEngine mapEngine;

        public void setMapEngine(MapEngine mapEngine) {
            this.mapEngine = mapEngine;
        }

        @Override
        public void onAttachedToWindow() {
            super.onAttachedToWindow();

            // The engine is set after construction, so attach can in principle precede it and is
            // then skipped.
            if (mapEngine != null) {
                mapEngine.onAttachedToWindow();
            }
        }

        @Override
        public void onDetachedFromWindow() {
            super.onDetachedFromWindow();

            if (mapEngine != null) {
                mapEngine.onDetachedFromWindow();
            }
        }
    }//end of MapSurfaceView class

    SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            // Only the new pixel size is passed on; the pixel format is ignored.
            mMapEngine.getSurface().surfaceChanged(width, height);
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            mMapEngine.getSurface().surfaceCreated(holder.getSurface());
        }


        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            mMapEngine.getSurface().surfaceDestroyed();
        }
    };

}
