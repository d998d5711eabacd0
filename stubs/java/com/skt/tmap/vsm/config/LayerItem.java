// Stand-in for the map SDK's LayerItem, written from the app's calls: one layer entry of a configuration (no member is read).
package com.skt.tmap.vsm.config;

public class LayerItem {
}
