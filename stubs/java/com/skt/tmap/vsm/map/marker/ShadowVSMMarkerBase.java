// Stand-in for the map SDK's native marker object (VSMMarkerBase's native methods), written from the app's calls: a Robolectric shadow;
// the object id is the handle ShadowVSMMarkerManager gave the marker when it was added.
package com.skt.tmap.vsm.map.marker;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(VSMMarkerBase.class)
public class ShadowVSMMarkerBase {
    @RealObject
    private VSMMarkerBase marker;

    @Implementation
    protected int nativeGetId() {
        return (int) ShadowVSMMarkerManager.handleOf(marker);
    }
}
