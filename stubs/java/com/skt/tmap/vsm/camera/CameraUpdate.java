// Stand-in for the map SDK's CameraUpdate, written from the app's calls: a camera move that the
// engine turns into a CameraPosition.
package com.skt.tmap.vsm.camera;

import com.skt.tmap.vsm.map.MapEngine;

public interface CameraUpdate {
    CameraPosition getCameraPosition(MapEngine mapEngine);
}
