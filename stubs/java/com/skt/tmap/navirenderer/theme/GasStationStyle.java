// Stand-in for the map SDK's GasStationStyle, written from the app's calls: the look of the oil-price balloons on a route.
package com.skt.tmap.navirenderer.theme;

import java.util.Iterator;

import org.json.JSONObject;

public class GasStationStyle implements ObjectStyleParser {

    float dispScale = 1.0f;

    public GasStationStyle() {
    }

    public GasStationStyle(GasStationStyle other) {
        this.dispScale = other.dispScale;
    }

    @Override
    public int parse(JSONObject node) {
        Iterator<String> iter = node.keys();
        while (iter.hasNext()) {
            String key = iter.next();
            switch (key) {
                case "dispScale": dispScale = (float) node.optDouble(key, dispScale); break;
            }
        }
        return 0;
    }

    public float getDispScale() { return dispScale; }
}
