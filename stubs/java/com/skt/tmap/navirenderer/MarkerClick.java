// Stand-in for the map SDK's MarkerClick, written from the app's calls: the tag of a navigation marker that handles taps on it.
package com.skt.tmap.navirenderer;

import com.skt.tmap.vsm.internal.MeterPoint;
import com.skt.tmap.vsm.map.marker.VSMMarkerBase;

public interface MarkerClick {

    /** Whether a tap was handled, and if so whether the callout is to be shown. */
    class ClickResult {
        public final boolean handled;
        public final boolean showCallout;

        public ClickResult(boolean handled, boolean showCallout) {
            this.handled = handled;
            this.showCallout = showCallout;
        }
    }

    ClickResult onClick(VSMMarkerBase marker, MeterPoint position);

    void onCalloutClick(VSMMarkerBase marker, MeterPoint position);
}
