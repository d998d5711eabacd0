/*
 * Draws a line of filled circles spaced evenly along the view's width or height. init reads the
 * radius, minimum gap, color, orientation and mirror flag from attributes, defaulting to a 2 dp
 * radius, a 2 dp gap and opaque black. onMeasure makes the view one dot thick plus padding. onDraw
 * chooses the horizontal or vertical routine, and both spread the dots so the first and last touch
 * the padded ends.
 */
package com.lantevik.smartapp.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import app.core2.Logger;

import app.res.DottedLineStyleable;

@SuppressWarnings({"IfCanBeSwitch"})
public class DottedLine extends View {

    // 0 draws across the width; any other value draws down the height.
    public int orientation = 0;

    public final Paint paint = new Paint();
    public float dotRadius;
    public float minimumDotGap;

    // Stays true when the view is built without attributes; with attributes it takes isMirror,
    // which defaults to false. Mirroring measures dot offsets from the right or bottom padding
    // edge instead of the left or top.
    public boolean mirror = true;

    public DottedLine(Context context) {
        super(context);
        this.init(context, null, 0);
    }

    public DottedLine(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init(context, attrs, 0);
    }

    public DottedLine(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.init(context, attrs, defStyleAttr);
    }

    public DottedLine(
            Context context,
            AttributeSet attrs,
            int defStyleAttr,
            int defStyleRes
    ) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.init(context, attrs, defStyleAttr);
    }

    public final void init(Context context, AttributeSet attrs, int defStyleAttr) {
        try {
            float defaultDotRadius = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    2,
                    this.getResources().getDisplayMetrics()
            );

            // The minimum gap defaults to the radius, 2 dp.
            float defaultDotGap = defaultDotRadius;
            int defaultDotColor = Color.argb(0xFF, 0, 0, 0);

            if (context != null && attrs != null) {
                TypedArray a = context.getTheme().obtainStyledAttributes(
                        attrs, DottedLineStyleable.DottedLine, defStyleAttr, 0
                );

                // Each value falls back to its default when its attribute is absent; orientation
                // defaults to 0, horizontal.
                this.dotRadius = a != null ? a.getDimension( DottedLineStyleable.DottedLine_dotRadius, defaultDotRadius) : defaultDotRadius;
                this.minimumDotGap = a != null ? a.getDimension( DottedLineStyleable.DottedLine_minimumDotGap, defaultDotGap) : defaultDotGap;
                this.paint.setColor(a != null ? a.getColor( DottedLineStyleable.DottedLine_dotColor, defaultDotColor) : defaultDotColor);
                this.orientation = a != null ? a.getInt( DottedLineStyleable.DottedLine_orientation, 0) : 0;
                this.mirror = a != null && a.getBoolean( DottedLineStyleable.DottedLine_isMirror, false);

                if (a != null) {
                    // Recycled only after all five values have been read.
                    a.recycle();
                }

            } else {
                this.dotRadius = defaultDotRadius;
                this.minimumDotGap = defaultDotGap;
                this.paint.setColor(defaultDotColor);
            }

            this.paint.setStyle(Paint.Style.FILL);
            // setFlags replaces the paint's flags with anti-aliasing alone; the fill style set
            // above is not a flag and is kept.
            this.paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        } catch (Throwable e) {
            Logger.error(e);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        try {
            if (this.orientation == 0) {
                drawHorizontal(canvas);
            } else {
                drawVertical(canvas);
            }
        } catch (Throwable e) {
            Logger.error(e);
        }
    }

    public final synchronized void drawHorizontal(Canvas canvas) {
        try {
            float availableSpace = canvas.getWidth() - this.getPaddingLeft() - this.getPaddingRight();
            float diameter = this.dotRadius * 2.f;

            // The dot count comes from the space left after one diameter. For example, 100 px with
            // a 2 px radius and a 2 px gap gives floor(96 / 6) = 16 gaps between 17 dots. The gap below then
            // becomes (100 − 4 × 17) / 16 = 2.
            final int numberOfDots = (int) Math.floor(
                    (availableSpace - diameter) / (this.minimumDotGap + diameter)
            );
            // With zero gaps the float division gives infinity or NaN, so the single dot's
            // position is not a number.
            float actualDefaultDotGap = (availableSpace - diameter * (numberOfDots + 1)) / numberOfDots;

            // When the padded width is below one diameter the count goes negative, for example
            // floor((2 − 4) / 6) = −1 for 2 px and a 4 px diameter, and no dot is drawn.
            for (int i = 0; i <= numberOfDots; ++i) {
                float dotOffset = this.dotRadius + i * (diameter + actualDefaultDotGap);

                // Dots sit on one row, one radius below the top padding; mirror counts each offset
                // back from the right padding edge.
                float x = mirror ? canvas.getWidth() - this.getPaddingRight() - dotOffset : this.getPaddingLeft() + dotOffset;
                float y = this.getPaddingTop() + this.dotRadius;

                canvas.drawCircle(x, y, this.dotRadius, this.paint);
            }
        } catch (Throwable e)   {
            Logger.error(e);
        }
    }

    public final synchronized void drawVertical(Canvas canvas) {
        try {
            float availableSpace = canvas.getHeight() - this.getPaddingTop() - this.getPaddingBottom();
            float diameter = this.dotRadius * 2.f;

            // Example: a 50 px height with a 3 px radius and a 4 px gap gives floor(44 / 10) = 4
            // gaps and 5 dots. The gap becomes (50 − 30) / 4 = 5, and the centers fall at 3, 14,
            // 25, 36 and 47.
            final int numberOfDots = (int) Math.floor(
                    (availableSpace - diameter) / (this.minimumDotGap + diameter)
            );
            float actualDefaultDotGap = (availableSpace - diameter * (numberOfDots + 1)) / numberOfDots;

            for (int i = 0; i <= numberOfDots; ++i) {
                float dotOffset = this.dotRadius + i * (diameter + actualDefaultDotGap);

                // Dots share one column, one radius right of the left padding; mirror counts
                // offsets up from the bottom padding edge.
                float x = this.getPaddingLeft() + this.dotRadius;
                float y = mirror ? canvas.getHeight() - this.getPaddingBottom() - dotOffset : this.getPaddingTop() + dotOffset;

                canvas.drawCircle(x, y, this.dotRadius, this.paint);
            }
        } catch (Throwable e)   {
            Logger.error(e);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        try {
            int desiredWidth;
            int desiredHeight;

            if (this.orientation == 0) {
                // Along the line the desired size is only padding plus the suggested minimum, so
                // the length normally comes from the measure spec; across the line one diameter
                // fits.
                desiredWidth = (int) (this.getPaddingLeft() + this.getPaddingRight() + this.getSuggestedMinimumWidth());
                // The float sum is truncated: a 2 dp radius at density 2.625 is 5.25 px, so a 10.5
                // px diameter with no padding measures 10.
                desiredHeight = (int) (this.getPaddingTop() + this.getPaddingBottom() + this.dotRadius * 2);
            } else {
                desiredWidth = (int) (this.getPaddingLeft() + this.getPaddingRight() + this.dotRadius * 2);
                desiredHeight = (int) (this.getPaddingTop() + this.getPaddingBottom() + this.getSuggestedMinimumHeight());
            }

            // resolveSize keeps the desired size unless the spec is exact or caps it lower.
            int width = View.resolveSize(desiredWidth, widthMeasureSpec);
            int height = View.resolveSize(desiredHeight, heightMeasureSpec);
            this.setMeasuredDimension(width, height);
        } catch (Throwable e){
            Logger.error(e);
        }
    }
}
