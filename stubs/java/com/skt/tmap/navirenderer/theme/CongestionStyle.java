// Stand-in for the map SDK's CongestionStyle, written from the app's calls: the colours of a route line by traffic state.
package com.skt.tmap.navirenderer.theme;

import java.util.Iterator;

import org.json.JSONObject;

public class CongestionStyle implements ObjectStyleParser {

    int noDataFillColor = 0xFF188BF4;
    int noDataStrokeColor = 0xFF1E5E94;
    int goodFillColor = 0xFF2FC16B;
    int goodStrokeColor = 0xFF1D8A4A;
    int slowFillColor = 0xFFFFA200;
    int slowStrokeColor = 0xFFB87500;
    int badFillColor = 0xFFE8362E;
    int badStrokeColor = 0xFF9E231D;

    public CongestionStyle() {
    }

    public CongestionStyle(CongestionStyle other) {
        this.noDataFillColor = other.noDataFillColor;
        this.noDataStrokeColor = other.noDataStrokeColor;
        this.goodFillColor = other.goodFillColor;
        this.goodStrokeColor = other.goodStrokeColor;
        this.slowFillColor = other.slowFillColor;
        this.slowStrokeColor = other.slowStrokeColor;
        this.badFillColor = other.badFillColor;
        this.badStrokeColor = other.badStrokeColor;
    }

    @Override
    public int parse(JSONObject node) {
        Iterator<String> iter = node.keys();
        while (iter.hasNext()) {
            String key = iter.next();
            switch (key) {
                case "noDataFillColor": noDataFillColor = ColorUtils.parseColor(node, key, noDataFillColor); break;
                case "noDataStrokeColor": noDataStrokeColor = ColorUtils.parseColor(node, key, noDataStrokeColor); break;
                case "goodFillColor": goodFillColor = ColorUtils.parseColor(node, key, goodFillColor); break;
                case "goodStrokeColor": goodStrokeColor = ColorUtils.parseColor(node, key, goodStrokeColor); break;
                case "slowFillColor": slowFillColor = ColorUtils.parseColor(node, key, slowFillColor); break;
                case "slowStrokeColor": slowStrokeColor = ColorUtils.parseColor(node, key, slowStrokeColor); break;
                case "badFillColor": badFillColor = ColorUtils.parseColor(node, key, badFillColor); break;
                case "badStrokeColor": badStrokeColor = ColorUtils.parseColor(node, key, badStrokeColor); break;
            }
        }
        return 0;
    }

    public int getNoDataFillColor() { return noDataFillColor; }
    public int getNoDataStrokeColor() { return noDataStrokeColor; }
    public int getGoodFillColor() { return goodFillColor; }
    public int getGoodStrokeColor() { return goodStrokeColor; }
    public int getSlowFillColor() { return slowFillColor; }
    public int getSlowStrokeColor() { return slowStrokeColor; }
    public int getBadFillColor() { return badFillColor; }
    public int getBadStrokeColor() { return badStrokeColor; }
}
