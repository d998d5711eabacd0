// Stand-in for the map SDK's VSMSDI, written from the app's calls: the safe-driving item of the current guidance, passed to the renderer as a value (no member is read).
package com.skt.tmap.vsm.data;

public class VSMSDI {
}
