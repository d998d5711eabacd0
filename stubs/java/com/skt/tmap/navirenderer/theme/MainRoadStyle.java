// Stand-in for the map SDK's MainRoadStyle, written from the app's calls: the look of the main-road name labels on a route.
package com.skt.tmap.navirenderer.theme;

import java.util.Iterator;

import org.json.JSONObject;

public class MainRoadStyle implements ObjectStyleParser {

    int color = 0xFFFFFFFF;
    String resourceCode = "ROUTE_NAME_DAY";
    float dispScale = 1.0f;

    public MainRoadStyle() {
    }

    public MainRoadStyle(MainRoadStyle other) {
        this.color = other.color;
        this.resourceCode = other.resourceCode;
        this.dispScale = other.dispScale;
    }

    @Override
    public int parse(JSONObject node) {
        Iterator<String> iter = node.keys();
        while (iter.hasNext()) {
            String key = iter.next();
            switch (key) {
                case "color": color = ColorUtils.parseColor(node, key, color); break;
                case "resourceCode": resourceCode = node.optString(key, resourceCode); break;
                case "dispScale": dispScale = (float) node.optDouble(key, dispScale); break;
            }
        }
        return 0;
    }

    /** The label text colour. */
    public int getTextColor() { return color; }
    /** The item code of the label background in the ROUTE_NAME package. */
    public String getTextureResourceCode() { return resourceCode; }
    public float getDispScale() { return dispScale; }
}
