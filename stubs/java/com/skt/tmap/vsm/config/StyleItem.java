// Stand-in for the map SDK's StyleItem, written from the app's calls: one style entry of a configuration (no member is read).
package com.skt.tmap.vsm.config;

public class StyleItem {
}
