// Stand-in for the map SDK's MapTouchEventHandler, written from the app's calls: turns the map view's touches into gestures.
package com.skt.tmap.vsm.map;

// One finger pans the map, a double tap zooms in, two fingers pinch-zoom (and rotate when enabled);
// taps, long presses, flings and downs go to the OnGestureListener.
import android.graphics.Point;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.skt.tmap.vsm.data.VSMMapPoint;

public class MapTouchEventHandler {

    public interface OnGestureListener {
        boolean onSingleTap(MotionEvent e);

        boolean onLongPress(MotionEvent e);

        boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);

        boolean onDoubleTap(MotionEvent e);

        boolean onDown(MotionEvent e);
    }

    private final MapEngine engine;
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;
    private OnGestureListener listener;
    private boolean rotateEnabled = true;
    private boolean scaleEnabled = true;
    private boolean moving;
    private boolean movesMap;
    private float scaleSum = 1f;
    private double lastPointerAngle = Double.NaN;

    public MapTouchEventHandler(MapEngine engine) {
        this.engine = engine;
        gestureDetector = new GestureDetector(engine.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                if (listener != null) {
                    listener.onDown(e);
                }
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return listener != null && listener.onSingleTap(e);
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (listener != null) {
                    listener.onLongPress(e);
                }
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (listener != null && listener.onDoubleTap(e)) {
                    return true;
                }
                if (movesMap && scaleEnabled) {
                    MapTouchEventHandler.this.engine.ZoomIn();
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (!movesMap || e2.getPointerCount() > 1) {
                    return false;
                }
                beginMove();
                // The map follows the finger: the new centre is the point that lay distance away
                // from the old one on screen.
                Point center = MapTouchEventHandler.this.engine.getScreenCenter();
                VSMMapPoint target = MapTouchEventHandler.this.engine.screenToWgs84(
                        Math.round(center.x + distanceX), Math.round(center.y + distanceY));
                if (target != null) {
                    MapTouchEventHandler.this.engine.setMapCenter(target, false);
                }
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Flings only reach the listener. This stub never moves the map after a fling, so
                // a pan stops where the finger lifts.
                return listener != null && listener.onFling(e1, e2, velocityX, velocityY);
            }
        });
        scaleDetector = new ScaleGestureDetector(engine.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                scaleSum = 1f;
                return movesMap && scaleEnabled;
            }

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                beginMove();
                // Each doubling or halving of the finger spread is one zoom level.
                scaleSum *= detector.getScaleFactor();
                if (scaleSum >= 2f) {
                    MapTouchEventHandler.this.engine.ZoomIn();
                    scaleSum /= 2f;
                } else if (scaleSum <= 0.5f) {
                    MapTouchEventHandler.this.engine.ZoomOut();
                    scaleSum *= 2f;
                }
                return true;
            }
        });
    }

    private void beginMove() {
        if (!moving) {
            moving = true;
            engine.userGestureBeganCallback();
        }
    }

    private void rotate(MotionEvent event) {
        if (!rotateEnabled || event.getPointerCount() != 2 || event.getActionMasked() != MotionEvent.ACTION_MOVE) {
            lastPointerAngle = Double.NaN;
            return;
        }
        double angle = Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
        if (!Double.isNaN(lastPointerAngle)) {
            beginMove();
            engine.setRotationAngle((float) (engine.getRotationAngle() + angle - lastPointerAngle), false);
        }
        lastPointerAngle = angle;
    }

    private boolean handle(MotionEvent event, boolean moveMap) {
        movesMap = moveMap;
        boolean handled = scaleDetector.onTouchEvent(event);
        if (moveMap) {
            rotate(event);
        }
        handled |= gestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && moving) {
            moving = false;
            engine.userGestureEndedCallback(false);
        }
        return handled;
    }

    public boolean onTouchEvent(MotionEvent event) {
        return handle(event, true);
    }

    /** With the map's own touch handling off: reports the gestures but never moves the map. */
    public boolean onExternalTouchEvent(MotionEvent event) {
        return handle(event, false);
    }

    /** Nothing to redo: gestures work in offsets from the engine's screen anchor, whatever the size. */
    public void onSizeChanged(int w, int h) {
    }

    public void setOnGestureListener(OnGestureListener listener) {
        this.listener = listener;
    }

    public void setRotateGesturesEnabled(boolean enabled) {
        rotateEnabled = enabled;
    }

    public void setScaleGesturesEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }
}
