// Stand-in for the map SDK's native marker layer (VSMMarkerManager's native methods), written from the app's calls: a Robolectric shadow.
package com.skt.tmap.vsm.map.marker;

// The native engine accepts every marker and gives it a handle of its own (VSMMarkerBase's
// mNativeClass), which its object id is read from (ShadowVSMMarkerBase). The markers themselves
// stay in VSMMarkerManager's maps, so getMarker returns what the code added.
import com.skt.tmap.vsm.map.MapEngine;

import java.lang.reflect.Field;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(VSMMarkerManager.class)
public class ShadowVSMMarkerManager {
    private static int nextHandle = 1;

    static synchronized boolean attach(VSMMarkerBase marker) {
        try {
            Field handle = VSMMarkerBase.class.getDeclaredField("mNativeClass");
            handle.setAccessible(true);
            handle.setLong(marker, nextHandle++);
            return true;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    static long handleOf(VSMMarkerBase marker) {
        try {
            Field handle = VSMMarkerBase.class.getDeclaredField("mNativeClass");
            handle.setAccessible(true);
            return handle.getLong(marker);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Implementation
    protected static boolean nativeAddCircle(MapEngine engine, VSMMarkerCircle marker) {
        return attach(marker);
    }

    @Implementation
    protected static boolean nativeAddGround(MapEngine engine, VSMMarkerGround marker) {
        return attach(marker);
    }

    @Implementation
    protected static boolean nativeAddLocation(MapEngine engine, VSMMarkerLocation marker) {
        return attach(marker);
    }

    @Implementation
    protected static boolean nativeAddMask(MapEngine engine, VSMMarkerMask marker) {
        return attach(marker);
    }

    @Implementation
    protected static boolean nativeAddPoint(MapEngine engine, VSMMarkerPoint marker) {
        return attach(marker);
    }

    @Implementation
    protected static boolean nativeAddPolygon(MapEngine engine, VSMMarkerPolygon marker) {
        return attach(marker);
    }

    @Implementation
    protected static boolean nativeAddPolyline(MapEngine engine, VSMMarkerPolyline marker) {
        return attach(marker);
    }

    @Implementation
    protected static boolean nativeAddPopup(MapEngine engine, VSMMarkerPopup marker) {
        return attach(marker);
    }

    @Implementation
    protected static boolean nativeAddRouteLine(MapEngine engine, VSMMarkerRouteLine marker) {
        return attach(marker);
    }
}
