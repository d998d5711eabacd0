// Stand-in for the map SDK's OilInfoPopupRenderer4, written from the app's calls: draws the balloon of one gas or EV station on a route.
package com.skt.tmap.navirenderer.popup;

// The balloon is the station's name on the OIL_INFO_IMAGE texture stretched to fit; the clicked
// balloon is the same drawn a shade darker.
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

import com.skt.tmap.navirenderer.util.StringUtil;
import com.skt.tmap.vsm.data.VSMMapPoint;

import navigation.flatinfo.EVStationInfo;
import navigation.flatinfo.GasStationInfo;
import navigation.flatinfo.LonLat;

public class OilInfoPopupRenderer4 {
    /** Text size and padding in dp. */
    private static final float TEXT_SIZE_DP = 12f;
    private static final float PADDING_DP = 8f;

    private final Typeface typeface;
    private final Bitmap texture;
    private final String name;
    private final VSMMapPoint position;
    private final boolean selected;
    private final boolean nightMode;
    private final float density;

    public OilInfoPopupRenderer4(Typeface typeface, Bitmap texture, EVStationInfo evStation, int mode, boolean nightMode, int densityDpi) {
        this(typeface, texture, StringUtil.byteBufferToEucKrString(evStation.nameAsByteBuffer()), evStation.lonLat(), false, nightMode, densityDpi);
    }

    public OilInfoPopupRenderer4(Typeface typeface, Bitmap texture, GasStationInfo gasStation, boolean selected, int mode, boolean nightMode, int densityDpi) {
        this(typeface, texture, StringUtil.byteBufferToEucKrString(gasStation.nameAsByteBuffer()), gasStation.lonLat(), selected, nightMode, densityDpi);
    }

    private OilInfoPopupRenderer4(Typeface typeface, Bitmap texture, String name, LonLat lonLat, boolean selected, boolean nightMode, int densityDpi) {
        this.typeface = typeface;
        this.texture = texture;
        this.name = name != null ? name : "";
        this.position = new VSMMapPoint(lonLat.longitude(), lonLat.latitude());
        this.selected = selected;
        this.nightMode = nightMode;
        this.density = densityDpi / 160f;
    }

    /** Where the station is. */
    public VSMMapPoint getPosition() {
        return position;
    }

    public Bitmap makeNonClickedBitmap() {
        return draw(false);
    }

    public Bitmap makeClickedBitmap() {
        return draw(true);
    }

    private Bitmap draw(boolean clicked) {
        Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
        text.setTypeface(Typeface.create(typeface, selected ? Typeface.BOLD : Typeface.NORMAL));
        text.setTextSize(TEXT_SIZE_DP * density);
        text.setColor(nightMode ? Color.WHITE : Color.BLACK);
        float padding = PADDING_DP * density;
        int width = Math.round(text.measureText(name) + 2 * padding);
        int height = Math.round(text.descent() - text.ascent() + 2 * padding);
        if (width <= 0 || height <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setDensity(Math.round(density * 160));
        Canvas canvas = new Canvas(bitmap);
        Paint back = new Paint(Paint.FILTER_BITMAP_FLAG);
        if (clicked) {
            ColorMatrix darker = new ColorMatrix();
            darker.setScale(0.8f, 0.8f, 0.8f, 1f);
            back.setColorFilter(new ColorMatrixColorFilter(darker));
        }
        canvas.drawBitmap(texture, null, new Rect(0, 0, width, height), back);
        canvas.drawText(name, padding, padding - text.ascent(), text);
        return bitmap;
    }
}
