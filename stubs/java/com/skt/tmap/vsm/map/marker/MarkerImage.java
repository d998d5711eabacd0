// Stand-in for the map SDK's MarkerImage, written from the app's calls: the picture of a marker, held as a Bitmap.
package com.skt.tmap.vsm.map.marker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.View;

public class MarkerImage {
    public final Bitmap mBitmap;

    private MarkerImage(Bitmap bitmap) {
        this.mBitmap = bitmap;
    }

    public static MarkerImage fromBitmap(Bitmap bitmap) {
        return new MarkerImage(bitmap);
    }

    public static MarkerImage fromResource(Context context, int resId) {
        return new MarkerImage(BitmapFactory.decodeResource(context.getResources(), resId));
    }

    /** Draws the view at its own wrapped size. */
    public static MarkerImage fromLayout(View view) {
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        return fromLayout(view, spec, spec);
    }

    /** Draws the view at the given width in pixels. */
    public static MarkerImage fromLayout(View view, int width) {
        return fromLayout(view, View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
    }

    private static MarkerImage fromLayout(View view, int widthSpec, int heightSpec) {
        view.measure(widthSpec, heightSpec);
        int w = Math.max(1, view.getMeasuredWidth());
        int h = Math.max(1, view.getMeasuredHeight());
        view.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return new MarkerImage(bitmap);
    }
}
