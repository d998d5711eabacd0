// Stand-in for the map SDK's AlternateRouteStyle, written from the app's calls: the look of the alternative-route balloon.
package com.skt.tmap.navirenderer.theme;

import java.util.Iterator;

import org.json.JSONObject;

public class AlternateRouteStyle implements ObjectStyleParser {

    int fillColor = 0xE6FFFFFF;
    int strokeColor = 0xFFD2D2D2;
    int timeTextColor = 0xFF222222;
    float timeTextSize = 13.0f;
    int slowerTextColor = 0xFFE8362E;
    int fasterTextColor = 0xFF188BF4;
    int costTextColor = 0xFF666666;
    float costTextSize = 11.0f;
    String infoPopupLeftResourceCode = "POPUP_LEFT";
    String infoPopupRightResourceCode = "POPUP_RIGHT";
    String infoPopupTopResourceCode = "POPUP_TOP";
    String infoPopupBottomResourceCode = "POPUP_BOTTOM";

    public AlternateRouteStyle() {
    }

    public AlternateRouteStyle(AlternateRouteStyle other) {
        this.fillColor = other.fillColor;
        this.strokeColor = other.strokeColor;
        this.timeTextColor = other.timeTextColor;
        this.timeTextSize = other.timeTextSize;
        this.slowerTextColor = other.slowerTextColor;
        this.fasterTextColor = other.fasterTextColor;
        this.costTextColor = other.costTextColor;
        this.costTextSize = other.costTextSize;
        this.infoPopupLeftResourceCode = other.infoPopupLeftResourceCode;
        this.infoPopupRightResourceCode = other.infoPopupRightResourceCode;
        this.infoPopupTopResourceCode = other.infoPopupTopResourceCode;
        this.infoPopupBottomResourceCode = other.infoPopupBottomResourceCode;
    }

    @Override
    public int parse(JSONObject node) {
        Iterator<String> iter = node.keys();
        while (iter.hasNext()) {
            String key = iter.next();
            switch (key) {
                case "fillColor": fillColor = ColorUtils.parseColor(node, key, fillColor); break;
                case "strokeColor": strokeColor = ColorUtils.parseColor(node, key, strokeColor); break;
                case "timeTextColor": timeTextColor = ColorUtils.parseColor(node, key, timeTextColor); break;
                case "timeTextSize": timeTextSize = (float) node.optDouble(key, timeTextSize); break;
                case "slowerTextColor": slowerTextColor = ColorUtils.parseColor(node, key, slowerTextColor); break;
                case "fasterTextColor": fasterTextColor = ColorUtils.parseColor(node, key, fasterTextColor); break;
                case "costTextColor": costTextColor = ColorUtils.parseColor(node, key, costTextColor); break;
                case "costTextSize": costTextSize = (float) node.optDouble(key, costTextSize); break;
                case "infoPopupLeftResourceCode": infoPopupLeftResourceCode = node.optString(key, infoPopupLeftResourceCode); break;
                case "infoPopupRightResourceCode": infoPopupRightResourceCode = node.optString(key, infoPopupRightResourceCode); break;
                case "infoPopupTopResourceCode": infoPopupTopResourceCode = node.optString(key, infoPopupTopResourceCode); break;
                case "infoPopupBottomResourceCode": infoPopupBottomResourceCode = node.optString(key, infoPopupBottomResourceCode); break;
            }
        }
        return 0;
    }

    public int getTimeTextColor() { return timeTextColor; }
    public float getTimeTextSize() { return timeTextSize; }
    public int getSlowerTextColor() { return slowerTextColor; }
    public int getFasterTextColor() { return fasterTextColor; }
    public int getCostTextColor() { return costTextColor; }
    public float getCostTextSize() { return costTextSize; }
    public String getInfoPopupLeftResourceCode() { return infoPopupLeftResourceCode; }
    public String getInfoPopupRightResourceCode() { return infoPopupRightResourceCode; }
    public String getInfoPopupTopResourceCode() { return infoPopupTopResourceCode; }
    public String getInfoPopupBottomResourceCode() { return infoPopupBottomResourceCode; }
}
