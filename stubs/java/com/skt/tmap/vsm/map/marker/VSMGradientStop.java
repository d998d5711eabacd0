// Stand-in for the map SDK's VSMGradientStop, written from the app's calls: one colour stop of a mask gradient (no member is read).
package com.skt.tmap.vsm.map.marker;

public class VSMGradientStop {
}
