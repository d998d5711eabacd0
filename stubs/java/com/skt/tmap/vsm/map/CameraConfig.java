// Stand-in for the map SDK's CameraConfig, written from the app's calls: the engine's camera settings, passed through as a value (no member is read).
package com.skt.tmap.vsm.map;

public class CameraConfig {
}
