/*
 * Describes how turn points along a route are drawn: a fill colour, a stroke colour, a width and a
 * gap. parse changes each of these from JSON on its own, keeping the current value whenever a key
 * is missing or cannot be parsed. The copy constructor makes a separate copy. RouteLineStyle owns
 * one instance of this class and merges its "turnPoint" JSON object into it.
 */
package com.skt.tmap.navirenderer.theme;

import java.util.Iterator;

import org.json.JSONObject;

/**
 * 경로 내 회전 지점
 */
public class TurnPointStyle implements ObjectStyleParser {

    /**
     * 채움 색상
     */
    int fillColor = 0xFFFFFFFF;

    /**
     * 외곽선 색상
     */
    int strokeColor = 0xFF787878;

    /**
     * 회전 지점 너비
     */
    float width = 11;

    /**
     * 회전 지점 간격
     */
    float floatGap = 30;

    public TurnPointStyle() {

    }

    @Override
    public int parse(JSONObject node) {
        Iterator<String> iter = node.keys();

        while (iter.hasNext()) {
            String key = iter.next();
            switch (key) {
                case "fillColor": {
                    this.fillColor = ColorUtils.parseColor(node, key, fillColor);
                    break;
                }
                case "strokeColor": {
                    this.strokeColor = ColorUtils.parseColor(node, key, strokeColor);
                    break;
                }
                case "width": {
                    this.width = (float) node.optDouble(key, width);
                    break;
                }
                case "floatGap": {
                    // The gap is stored as a float. A value that is not a number, such as
                    // "floatGap": "far", keeps the current gap of 30 unless something has already
                    // changed it.
                    this.floatGap = (float) node.optDouble(key, floatGap);
                    break;
                }
            }
        }
        return 0;
    }

    /**
     * Each field is a primitive copied by value. RouteLineStyle's copy constructor calls this, so
     * its copy gets a separate turn-point style that later parsing does not share.
     */
    public TurnPointStyle(TurnPointStyle other) {
        this.fillColor = other.fillColor;
        this.strokeColor = other.strokeColor;
        this.width = other.width;
        this.floatGap = other.floatGap;
    }

    public int getFillColor() {
        return fillColor;
    }

    public float getFloatGap() {
        return floatGap;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public float getWidth() {
        return width;
    }
}
