// Stand-in for the map SDK's MainRoadSprite, written from the app's calls: where each piece of the road-name label lies in its sprite sheet.
package com.skt.tmap.navirenderer.popup;

import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

public final class MainRoadSprite {
    private MainRoadSprite() {
    }

    /**
     * Seven pieces of 13 x 38, side by side: 0 left cap (right anchors), 1 body, 2 right cap
     * (left anchors), 3 right cap bottom-right, 4 left cap bottom-left, 5 right cap top-right,
     * 6 left cap top-left.
     */
    public static final List<Rect> MainRoad_Img_Info = new ArrayList<>();

    static {
        for (int i = 0; i < 7; i++) {
            MainRoad_Img_Info.add(new Rect(i * 13, 0, i * 13 + 13, 38));
        }
    }
}
