// Stand-in for the map SDK's LocationInterpolator, written from the app's calls: gives the position at a fraction of a move (0 start, 1 end, more past the end).
package com.skt.tmap.navirenderer.location;

import com.skt.tmap.vsm.location.VSMLocationData;

public interface LocationInterpolator {
    VSMLocationData getPosition(float fraction);
}
