/*
 * Keeps a registry of markers added to a map engine, indexed both by string id and by integer
 * object id, with one lock guarding both maps. addMarker checks the marker, gets the engine,
 * rejects duplicate ids, and picks a native add call by the marker's runtime type. The marker goes
 * into both maps only when that native call succeeds. Removal takes a marker out of both maps and
 * calls its release method, and lookups read one map under the same lock.
 */
package com.skt.tmap.vsm.map.marker;

import android.util.SparseArray;

import com.skt.tmap.vsm.map.MapEngine;
import com.skt.tmap.vsm.util.VSMLog;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;

/**
 * The VSMMarkerManager class
 */
public final class VSMMarkerManager {

    /**
     * Held weakly, so the manager does not keep the engine reachable; once it is collected,
     * addMarker returns false and adds nothing.
     */
    private WeakReference<MapEngine> engineRef;
    /**
     * Both maps must always hold the same set of markers, so every write to either one happens
     * inside synchronized(lock).
     */
    private HashMap<String, VSMMarkerBase> markersById;
    private SparseArray<VSMMarkerBase> markersByObjectId;
    private final Object lock = new Object();

    /**
     * @brief Creation of a VSMMarkerManager
     *
     * @param engine The MapEngine to which a VSMMarkerManager is to be attached.
     */
    public VSMMarkerManager(final MapEngine engine) {
        this.markersById = new HashMap<>();
        this.markersByObjectId = new SparseArray<>();
        this.engineRef = new WeakReference<>(engine);
    }

    /**
     * Adds a marker to the vector map.
     *
     * @param marker {@link VSMMarkerBase} The marker to add.
     */
    public boolean addMarker(VSMMarkerBase marker) {
        if (marker == null) {
            return false;
        }
        // Each subclass supplies its own check; for example, a mask marker with no mask items
        // fails here and is never passed to native code.
        if (!marker.checkValidity()) {
            return false;
        }
        final MapEngine engine = engineRef.get();
        if (engine == null) {
            return false;
        }
        boolean isAdded = false;

        synchronized(lock) {
            // The duplicate check and the later puts share one synchronized block, so two threads
            // cannot both register the same id.
            if (markersById.containsKey(marker.getId())) {
                VSMLog.e("VSMMarkerManager", "Marker is already added. id=" + marker.getId());
                return false;
            }

            // The first matching instanceof wins; a marker of any other type leaves isAdded false,
            // so it is not registered and false is returned.
            if (marker instanceof VSMMarkerCircle) {
                isAdded = nativeAddCircle(engine, (VSMMarkerCircle) marker);
            }
            else if (marker instanceof VSMMarkerPoint) {
                isAdded = nativeAddPoint(engine, (VSMMarkerPoint) marker);
            }
            else if (marker instanceof VSMMarkerPolygon) {
                isAdded = nativeAddPolygon(engine, (VSMMarkerPolygon) marker);
            }
            else if (marker instanceof VSMMarkerPolyline) {
                isAdded = nativeAddPolyline(engine, (VSMMarkerPolyline) marker);
            }
            else if (marker instanceof VSMMarkerRouteLine) {
                isAdded = nativeAddRouteLine(engine, (VSMMarkerRouteLine) marker);
            }
            else if (marker instanceof VSMMarkerLocation) {
                isAdded = nativeAddLocation(engine, (VSMMarkerLocation) marker);
            }
            else if (marker instanceof VSMMarkerGround) {
                isAdded = nativeAddGround(engine, (VSMMarkerGround) marker);
            }
            else if (marker instanceof VSMMarkerPopup) {
                isAdded = nativeAddPopup(engine, (VSMMarkerPopup) marker);
            }
            else if (marker instanceof VSMMarkerMask) {
                isAdded = nativeAddMask(engine, (VSMMarkerMask) marker);
            }

            // A failed native add leaves both maps untouched, so the caller may retry with the
            // same id.
            if (isAdded) {
                markersById.put(marker.getId(), marker);
                markersByObjectId.put(marker.getObjectId(), marker);
            }
        }
        return isAdded;
    }

    /**
     * Return {@link VSMMarkerBase} The marker to get.
     */
    public VSMMarkerBase getMarker(int objectId) {
        synchronized (lock) {
            // SparseArray.get returns null when no marker has this object id.
            return markersByObjectId.get(objectId);
        }
    }

    /**
     * Removes a Marker
     *
     * @param marker {@link VSMMarkerBase} The marker to remove.
     */
    public boolean removeMarker(VSMMarkerBase marker) {
        if (marker == null) {
            return false;
        }
        // Removal goes by id, so any registered marker with the same id is removed, even if it is
        // a different instance from the one passed in.
        return removeMarker(marker.getId());
    }

    /**
     * Removes all markers
     */
    public void removeMarkerAll() {
        synchronized(lock) {
            // Each marker is released while the lock is held, and both maps are cleared only after
            // the loop ends.
            Iterator<VSMMarkerBase> iterator = markersById.values().iterator();
            while (iterator.hasNext()) {
                VSMMarkerBase marker = iterator.next();
                marker.release();
            }
            markersById.clear();
            markersByObjectId.clear();
        }
    }

    /**
     * Removes a Marker
     *
     * @param markerId The unique identification string of the marker.
     */
    public boolean removeMarker(final String markerId) {
        if (markerId == null) {
            return false;
        }

        synchronized(lock) {
            // HashMap.remove returns null for an unknown id, which leads to the false result
            // below.
            VSMMarkerBase marker = markersById.remove(markerId);
            if (marker != null) {
                // The object-id entry is dropped as well, keeping the two indexes in step before
                // the marker is released.
                markersByObjectId.remove(marker.getObjectId());
                marker.release();
                return true;
            }
            return false;
        }
    }

    /**
     * Return {@link VSMMarkerBase} The marker to get.
     *
     * @param markerId The unique identification string of the marker.
     * @return VSMMarkerBase The marker to get.
     */
    public VSMMarkerBase getMarker(final String markerId) {
        if (markerId == null) {
            return null;
        }

        synchronized (lock) {
            return markersById.get(markerId);
        }
    }

    private native static boolean nativeAddCircle(MapEngine engine, VSMMarkerCircle marker);
    private native static boolean nativeAddGround(MapEngine engine, VSMMarkerGround marker);
    private native static boolean nativeAddLocation(MapEngine engine, VSMMarkerLocation marker);
    private native static boolean nativeAddMask(MapEngine engine, VSMMarkerMask marker);
    private native static boolean nativeAddPoint(MapEngine engine, VSMMarkerPoint marker);
    private native static boolean nativeAddPolygon(MapEngine engine, VSMMarkerPolygon marker);
    private native static boolean nativeAddPolyline(MapEngine engine, VSMMarkerPolyline marker);
    private native static boolean nativeAddPopup(MapEngine engine, VSMMarkerPopup marker);
    private native static boolean nativeAddRouteLine(MapEngine engine, VSMMarkerRouteLine marker);
}
