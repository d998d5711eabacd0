/*
 * Keeps the wheel's position as a start index (initPosition) plus a pixel offset (totalScrollY),
 * where each row is lineSpacingMultiplier times the text height. Drags change the offset directly,
 * while flings and settling run as tasks on a single-thread scheduler tracked in future, and each
 * new task cancels the previous one. The main-thread handler turns posted messages into redraw,
 * settle and selection calls. onDraw and getSelectedItem both find the row by dividing that same
 * offset by the row height.
 */
package com.lantevik.smartapp.widget.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import app.wheel.FlingListener;
import app.wheel.FlingRunnable;
import app.wheel.ItemSelectedNotifier;
import app.wheel.OnItemSelectedListener;
import app.wheel.ScrollRunnable;

/**
 * A vertical picker wheel of text items. Dragging scrolls it, a fling runs FlingRunnable every
 * 10 ms, and when the wheel stops ScrollRunnable settles it on the nearest item, after which the
 * listener gets the selected position. Handler messages: 1000 redraw, 2000 settle, 3000 selected.
 */
public class WheelView extends View {
    public static final int MSG_INVALIDATE = 1000;
    public static final int MSG_SETTLE = 2000;
    public static final int MSG_SELECTED = 3000;

    /**
     * Rows that the default height holds; onDraw paints VISIBLE_ITEMS / 2 + 1 = 3 rows on each
     * side of the centre, so rows sliding in at the edges are already drawn.
     */
    private static final int VISIBLE_ITEMS = 5;

    public final List<String> items = new ArrayList<>();
    public boolean isLoop = false;
    public float lineSpacingMultiplier = 2.0F;
    public int maxTextHeight;
    /**
     * The index shown at offset 0; setItems and setCurrentPosition reset the offset to 0 whenever
     * they change this index.
     */
    public int initPosition = 0;
    public int totalScrollY = 0;
    public OnItemSelectedListener onItemSelectedListener;

    /**
     * Bound to the main looper, so messages sent from any thread run their view calls on the UI
     * thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_INVALIDATE) {
                invalidate();
            } else if (msg.what == MSG_SETTLE) {
                smoothScroll();
            } else if (msg.what == MSG_SELECTED) {
                onItemSelected();
            }
        }
    };

    /**
     * Not final, because onDetachedFromWindow shuts it down and onAttachedToWindow replaces it.
     */
    private ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
    private ScheduledFuture<?> future;
    private final GestureDetector gestureDetector;
    private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint outerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float previousY;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new FlingListener(this));
        gestureDetector.setIsLongpressEnabled(false);

        // 17 sp converted to pixels, so the text follows the user's font-size setting.
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 17, getResources().getDisplayMetrics());
        centerPaint.setTextSize(textSize);
        centerPaint.setColor(Color.BLACK);
        centerPaint.setTextAlign(Paint.Align.CENTER);
        outerPaint.setTextSize(textSize);
        outerPaint.setColor(Color.GRAY);
        outerPaint.setTextAlign(Paint.Align.CENTER);

        Paint.FontMetrics metrics = centerPaint.getFontMetrics();
        // Example: an ascent of -16.2 and a descent of 4.3 give ceil(20.5) = 21 px, so with the
        // 2.0 multiplier each row is 42 px.
        maxTextHeight = (int) Math.ceil(metrics.descent - metrics.ascent);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.onItemSelectedListener = listener;
    }

    public void setItems(List<String> items) {
        // Any fling or settle is stopped first so that a running task cannot move the new list.
        cancelFuture();
        this.items.clear();
        this.items.addAll(items);
        initPosition = 0;
        totalScrollY = 0;
        invalidate();
    }

    public void setCurrentPosition(int position) {
        // Positions outside the list are ignored, and while the list is empty that means every
        // position.
        if (position < 0 || position >= items.size()) {
            return;
        }
        cancelFuture();
        initPosition = position;
        totalScrollY = 0;
        invalidate();
    }

    private float itemHeight() {
        return lineSpacingMultiplier * maxTextHeight;
    }

    public int getSelectedItem() {
        if (items.isEmpty()) {
            return 0;
        }
        // Example: row height 40, initPosition 2 and totalScrollY 95 give 2 + round(2.375) = 4.
        int position = initPosition + Math.round(totalScrollY / itemHeight());
        if (isLoop) {
            // Java's remainder keeps the sign, so with 5 items -1 stays -1 here and is raised to 4
            // below.
            position %= items.size();
            if (position < 0) {
                position += items.size();
            }
        } else {
            // Without looping, the index is clamped to the first or last item.
            position = Math.max(0, Math.min(items.size() - 1, position));
        }
        return position;
    }

    public void cancelFuture() {
        if (future != null && !future.isCancelled()) {
            // cancel(true) also interrupts a task that is in the middle of a run.
            future.cancel(true);
            future = null;
        }
    }

    /**
     * Starts a fling at the given vertical speed (pixels per second).
     */
    public void scrollBy(float velocityY) {
        cancelFuture();
        if (executor.isShutdown()) {
            return;
        }
        future = executor.scheduleWithFixedDelay(new FlingRunnable(this, velocityY), 0, 10, TimeUnit.MILLISECONDS);
    }

    /**
     * Moves the wheel the rest of the way onto the nearest item.
     */
    public void smoothScroll() {
        cancelFuture();
        if (executor.isShutdown()) {
            return;
        }
        float h = itemHeight();
        // The remainder of the offset within one row, truncated to whole pixels and carrying the
        // sign of totalScrollY.
        int offset = (int) (totalScrollY % h);
        int distance;
        // Past half a row it goes on to the next row, otherwise it goes back. With row height 40:
        // 95 gives offset 15 and distance -15 (to 80), 110 gives 30 and distance 10 (to 120), and
        // -110 gives -30 and distance -10 (to -120).
        if (Math.abs(offset) > h / 2) {
            distance = offset > 0 ? (int) (h - offset) : (int) (-h - offset);
        } else {
            distance = -offset;
        }
        future = executor.scheduleWithFixedDelay(new ScrollRunnable(this, distance), 0, 10, TimeUnit.MILLISECONDS);
    }

    private void onItemSelected() {
        if (onItemSelectedListener != null) {
            // Posted 200 ms later on the view's own queue, and only when a listener is set.
            postDelayed(new ItemSelectedNotifier(this), 200L);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event goes to the detector first, and its return value decides below whether an
        // ending event settles the wheel.
        boolean flung = gestureDetector.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                cancelFuture();
                // Raw screen Y, so moving the view itself does not change the drag distance.
                previousY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Moving the finger up gives a positive dy, which scrolls toward later items; each
                // step loses its fraction when cast to int.
                float dy = previousY - event.getRawY();
                previousY = event.getRawY();
                totalScrollY += (int) dy;
                if (!isLoop) {
                    float h = itemHeight();
                    // Example: 5 items, initPosition 2 and row height 40 limit the offset to -80
                    // through 80, which puts items 0 to 4 at the centre.
                    int top = (int) (-initPosition * h);
                    int bottom = (int) ((items.size() - 1 - initPosition) * h);
                    totalScrollY = Math.max(top, Math.min(bottom, totalScrollY));
                }
                invalidate();
                break;
            // Up, cancel and any other action settle the wheel unless the detector took the event.
            default:
                if (!flung) {
                    smoothScroll();
                }
                break;
        }
        // Always true, so the view keeps receiving the rest of the gesture.
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Five rows high unless the parent sets the height exactly; the width comes from the spec
        // in every mode.
        int height = (int) (itemHeight() * VISIBLE_ITEMS);
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            height = MeasureSpec.getSize(heightMeasureSpec);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (items.isEmpty()) {
            return;
        }
        float h = itemHeight();
        // Whole rows scrolled, truncated toward zero, plus the signed rest. With row height 40 and
        // offset 95 that is 2 rows and 15 px, so row i sits 15 px above centreY + i * 40.
        int steps = (int) (totalScrollY / h);
        float offset = totalScrollY % h;
        float centerY = getHeight() / 2F;
        // Moves the baseline by half the glyph box so that the text is centred vertically on y.
        float baseline = -(centerPaint.descent() + centerPaint.ascent()) / 2F;
        int half = VISIBLE_ITEMS / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = initPosition + steps + i;
            if (isLoop) {
                index %= items.size();
                if (index < 0) {
                    index += items.size();
                }
            } else if (index < 0 || index >= items.size()) {
                // Without looping, rows before the first item or after the last are left blank.
                continue;
            }
            float y = centerY + i * h - offset;
            // Only the row within half a row height of the centre uses the dark centre paint.
            Paint paint = Math.abs(y - centerY) < h / 2 ? centerPaint : outerPaint;
            canvas.drawText(items.get(index), getWidth() / 2F, y + baseline, paint);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (executor.isShutdown()) {
            // Recreated because detaching shut the old executor down; without this, a reattached
            // wheel could never fling or settle again.
            executor = Executors.newSingleThreadScheduledExecutor();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancelFuture();
        // Stops the thread; after this, scrollBy and smoothScroll return without scheduling
        // anything.
        executor.shutdownNow();
    }
}
