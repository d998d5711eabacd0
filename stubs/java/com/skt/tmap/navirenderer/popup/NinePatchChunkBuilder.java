// Stand-in for the map SDK's NinePatchChunkBuilder, written from the app's calls: builds the nine-patch chunk for an image file from its padding and its stretching rows.
package com.skt.tmap.navirenderer.popup;

// The chunk has the layout the platform's NinePatch reads (Res_png_9patch, native byte order):
// flags, the division counts, the padding, the divisions and one "no colour" hint per region.
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

public class NinePatchChunkBuilder {
    private static final int NO_COLOR = 0x00000001;

    private final int imageHeight;
    private final Rect padding = new Rect();
    private final List<int[]> yRegions = new ArrayList<>();

    public NinePatchChunkBuilder(String imagePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        imageHeight = options.outHeight;
    }

    public NinePatchChunkBuilder padding(int left, int top, int right, int bottom) {
        padding.set(left, top, right, bottom);
        return this;
    }

    /** Rows start..end (end exclusive) stretch; regions outside the image are cut to it. */
    public NinePatchChunkBuilder addYRegion(int start, int end) {
        yRegions.add(new int[]{Math.max(0, start), imageHeight > 0 ? Math.min(imageHeight, end) : end});
        return this;
    }

    public Rect getPadding() {
        return new Rect(padding);
    }

    public byte[] buildChunk() {
        // Only rows stretch: no column divisions.
        int xDivs = 0;
        int yDivs = yRegions.size() * 2;
        int colors = (xDivs + 1) * (yDivs + 1);
        ByteBuffer buffer = ByteBuffer.allocate(32 + 4 * (xDivs + yDivs + colors)).order(ByteOrder.nativeOrder());
        buffer.put((byte) 0);
        buffer.put((byte) xDivs);
        buffer.put((byte) yDivs);
        buffer.put((byte) colors);
        buffer.putInt(0);
        buffer.putInt(0);
        buffer.putInt(padding.left);
        buffer.putInt(padding.right);
        buffer.putInt(padding.top);
        buffer.putInt(padding.bottom);
        buffer.putInt(0);
        for (int[] region : yRegions) {
            buffer.putInt(region[0]);
            buffer.putInt(region[1]);
        }
        for (int i = 0; i < colors; i++) {
            buffer.putInt(NO_COLOR);
        }
        return buffer.array();
    }
}
