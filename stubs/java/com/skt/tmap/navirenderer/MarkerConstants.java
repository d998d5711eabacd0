// Stand-in for the map SDK's MarkerConstants, written from the app's calls: makes the ids of the markers the navigation renderer adds.
package com.skt.tmap.navirenderer;

import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

public final class MarkerConstants {
    private static final AtomicInteger sequence = new AtomicInteger();

    private MarkerConstants() {
    }

    /** Fills the %d of format with a number never handed out before in this process. */
    public static String getMarkerId(String format) {
        return String.format(Locale.US, format, sequence.incrementAndGet());
    }
}
