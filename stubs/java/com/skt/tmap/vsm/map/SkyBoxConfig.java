// Stand-in for the map SDK's SkyBoxConfig, written from the app's calls: the engine's sky-box settings, passed through as a value (no member is read).
package com.skt.tmap.vsm.map;

public class SkyBoxConfig {
}
