package com.skt.tmap.navirenderer.route;

import com.skt.tmap.navirenderer.Component;
import com.skt.tmap.navirenderer.NaviContext;
import com.skt.tmap.navirenderer.util.BBox;
import com.skt.tmap.vsm.map.marker.VSMMarkerRouteLine;

/**
 * Common contract for the route lines in a route line group: subclasses control a map marker's
 * visibility, touch, traffic and turn-arrow display, and the bounding box comes from the line's
 * data.
 */
public abstract class RouteLineComponent extends Component {
    public RouteLineComponent(NaviContext naviContext) {
        super(naviContext);
    }

    public BBox getBound() {
        return getData().getBound();
    }

    public abstract void setVisible(boolean visible);

    public abstract void setTouchable(boolean touchable);

    public abstract RouteLineData getData();

    public abstract void addMarker();

    public abstract void removeMarker();

    public abstract void setTrafficVisible(boolean visible);

    public abstract void setTurnArrowVisible(boolean visible);

    /**
     * Does nothing unless a subclass overrides it.
     */
    public void setSelection(boolean selected) {
    }

    /**
     * Returns null unless a subclass hands over its marker.
     */
    public VSMMarkerRouteLine releaseMarker() {
        return null;
    }
}
