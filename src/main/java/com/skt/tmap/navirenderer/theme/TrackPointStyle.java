/*
 * Stores the fill colour, stroke colour and outline width used to draw track points. parse updates
 * any of these three from a JSON object, and the copy constructor copies all three into a new
 * style. Keys the parser does not know are skipped. Keys with bad values keep the values already
 * set.
 */
package com.skt.tmap.navirenderer.theme;

import java.util.Iterator;

import org.json.JSONObject;

/**
 * 경로점 스타일
 */
public class TrackPointStyle implements ObjectStyleParser {

    /**
     * 경로점 - 채움 색상
     */
    int fillColor = 0x10176FE6;

    /**
     * 경로점 - 테두리 색상
     */
    int strokeColor = 0x66176FE6;

    /**
     * 경로점 - 외곽선 너비
     */
    float outlineWidth = 1.0f;

    public TrackPointStyle() {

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
                case "outlineWidth": {
                    // The double from optDouble is narrowed to float. A value that is not a number
                    // keeps the current width, which is 1.0 by default.
                    this.outlineWidth = (float) node.optDouble(key, outlineWidth);
                    break;
                }
            }
        }
        return 0;
    }

    /**
     * All three fields are primitives, so the copy shares no state with the source. Parsing into
     * one of them later does not change the other.
     */
    public TrackPointStyle(TrackPointStyle other) {
        this.fillColor = other.fillColor;
        this.strokeColor = other.strokeColor;
        this.outlineWidth = other.outlineWidth;
    }

    public int getFillColor() {
        return fillColor;
    }

    public float getOutlineWidth() {
        return outlineWidth;
    }

    public int getStrokeColor() {
        return strokeColor;
    }
}
