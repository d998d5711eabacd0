/*
 * Keeps the width and fill colour of the target line. parse overwrites either of them from JSON,
 * and the copy constructor copies both values into a new style. Keys that are missing or cannot be
 * parsed keep their current values.
 */
package com.skt.tmap.navirenderer.theme;

import java.util.Iterator;

import org.json.JSONObject;

/**
 * 목적지 선
 */
public class TargetLineStyle implements ObjectStyleParser {

    /**
     * 목적지 선 - 너비
     */
    float width = 1.0f;

    /**
     * 목적지 선 - 채움 색상
     */
    int fillColor = 0xFF7D7D7D;

    public TargetLineStyle() {
    }

    @Override
    public int parse(JSONObject node) {
        Iterator<String> iter = node.keys();

        while (iter.hasNext()) {
            String key = iter.next();
            switch (key) {
                case "width": {
                    // A width value that is not numeric falls back to the current width, which is
                    // 1.0 when nothing has set it yet.
                    this.width = (float) node.optDouble(key, width);
                    break;
                }
                case "fillColor": {
                    this.fillColor = ColorUtils.parseColor(node, key, fillColor);
                    break;
                }
            }
        }
        // This always returns 0, because no parse error is ever reported back to the caller.
        return 0;
    }

    public TargetLineStyle(TargetLineStyle other) {
        this.width = other.width;
        this.fillColor = other.fillColor;
    }

    public int getFillColor() {
        return fillColor;
    }

    public float getWidth() {
        return width;
    }

}
