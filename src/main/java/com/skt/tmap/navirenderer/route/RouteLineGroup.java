/*
 * Holds the route lines currently on the map and keeps their markers, their component registration
 * and a single selection in step. add and clear register and unregister markers and components
 * together. select moves the selection flag from the old line to the new one and notifies a
 * listener, and release takes a line out of the list without touching its marker.
 */
package com.skt.tmap.navirenderer.route;

import com.skt.tmap.navirenderer.ComponentGroup;
import com.skt.tmap.navirenderer.NaviContext;
import com.skt.tmap.navirenderer.util.BBox;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RouteLineGroup extends ComponentGroup {
    private final List<RouteLineComponent> routeLines = new ArrayList<RouteLineComponent>();
    private RouteLineComponent selectedRouteLine;
    private OnSelectedChangeListener selectedChangeListener;

    public RouteLineGroup(NaviContext naviContext) {
        super(naviContext);
    }

    /**
     * Adds a route line object and takes over its life-cycle management.
     */
    public void add(RouteLineComponent routeLine) {
        // The marker is added before the component is registered, so a line is on the map as soon
        // as the group tracks it.
        routeLine.addMarker();
        routeLines.add(routeLine);
        addComponent(routeLine);
    }

    public void clear() {
        for (RouteLineComponent routeLine : routeLines) {
            routeLine.removeMarker();
        }
        routeLines.clear();
        selectedRouteLine = null;
        // The selection is dropped without calling setSelection(false), because the lines and
        // their markers have already been removed.
        removeAllComponents();
    }

    public BBox getBound() {
        if (routeLines.isEmpty()) {
            return null;
        }

        // Starts from a copy of the first bound and unions the rest into it, so no line's own box
        // is changed.
        BBox bbox = new BBox(routeLines.get(0).getBound());
        for (int i = 1; i < routeLines.size(); i++) {
            bbox.union(routeLines.get(i).getBound());
        }

        return bbox;
    }

    public List<RouteLineComponent> getRouteLines() {
        return Collections.unmodifiableList(routeLines);
    }

    public RouteLineComponent getSelectedRouteLine() {
        return selectedRouteLine;
    }

    /**
     * Removes the route line from this group.
     *
     * @param index of the route line to remove
     * @return the removed route line, or null if the index is out of range
     */
    public RouteLineComponent release(int index) {
        if (index < 0 || index >= routeLines.size()) {
            return null; // out of range
        }
        // Only the list entry is removed; removeMarker and removeAllComponents are not called, so
        // the returned line's marker and component registration stay as they were.
        RouteLineComponent rc = routeLines.remove(index);
        if (rc == selectedRouteLine) {
            selectedRouteLine = null;
        }
        return rc;
    }

    /**
     * Selects the route line of which index is specified.
     */
    public RouteLineComponent select(int index) {
        if (index < 0 || index >= routeLines.size()) {
            return null; // out of range
        }
        RouteLineComponent rl = routeLines.get(index);
        RouteLineComponent previous = selectedRouteLine;
        // Reselecting the current line changes nothing and fires no callback. Otherwise the old
        // line is deselected before the new one is selected, and the listener receives the new and
        // the previous line.
        if (previous != rl) {
            if (previous != null) {
                previous.setSelection(false);
            }
            selectedRouteLine = rl;
            if (rl != null) {
                rl.setSelection(true);
            }
            if (selectedChangeListener != null) {
                selectedChangeListener.onSelectedChanged(this, selectedRouteLine, previous);
            }
        }

        return selectedRouteLine;
    }

    public void setSelectedChangeListener(OnSelectedChangeListener listener) {
        selectedChangeListener = listener;
    }

    public interface OnSelectedChangeListener {
        void onSelectedChanged(RouteLineGroup group, RouteLineComponent now, RouteLineComponent before);
    }
}
