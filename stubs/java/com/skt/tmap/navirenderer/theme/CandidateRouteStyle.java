// Stand-in for the map SDK's CandidateRouteStyle, written from the app's calls: the look of one candidate route line.
package com.skt.tmap.navirenderer.theme;

import java.util.Iterator;

import org.json.JSONObject;

public class CandidateRouteStyle implements ObjectStyleParser {

    float width = 11.0f;
    float height;
    int fillColor = 0xFF188BF4;
    int strokeColor = 0xFF1E5E94;
    int shadowColor = 0x66000000;
    final CongestionStyle congestion;
    boolean showArrow = true;
    boolean showCongestion = true;
    boolean hasGlowEffect;
    boolean hasGradientEffect;
    float indicatorWidth = 11.0f;
    float indicatorInterval = 44.0f;
    float indicatorAlpha = 0.8f;

    public CandidateRouteStyle() {
        congestion = new CongestionStyle();
    }

    public CandidateRouteStyle(CandidateRouteStyle other) {
        this.width = other.width;
        this.height = other.height;
        this.fillColor = other.fillColor;
        this.strokeColor = other.strokeColor;
        this.shadowColor = other.shadowColor;
        this.congestion = new CongestionStyle(other.congestion);
        this.showArrow = other.showArrow;
        this.showCongestion = other.showCongestion;
        this.hasGlowEffect = other.hasGlowEffect;
        this.hasGradientEffect = other.hasGradientEffect;
        this.indicatorWidth = other.indicatorWidth;
        this.indicatorInterval = other.indicatorInterval;
        this.indicatorAlpha = other.indicatorAlpha;
    }

    @Override
    public int parse(JSONObject node) {
        Iterator<String> iter = node.keys();
        while (iter.hasNext()) {
            String key = iter.next();
            switch (key) {
                case "width": width = (float) node.optDouble(key, width); break;
                case "height": height = (float) node.optDouble(key, height); break;
                case "fillColor": fillColor = ColorUtils.parseColor(node, key, fillColor); break;
                case "strokeColor": strokeColor = ColorUtils.parseColor(node, key, strokeColor); break;
                case "shadowColor": shadowColor = ColorUtils.parseColor(node, key, shadowColor); break;
                case "congestion": {
                    final JSONObject childNode = node.optJSONObject(key);
                    if (childNode != null) {
                        congestion.parse(childNode);
                    }
                    break;
                }
                case "showArrow": showArrow = node.optBoolean(key, showArrow); break;
                case "showCongestion": showCongestion = node.optBoolean(key, showCongestion); break;
                case "hasGlowEffect": hasGlowEffect = node.optBoolean(key, hasGlowEffect); break;
                case "hasGradientEffect": hasGradientEffect = node.optBoolean(key, hasGradientEffect); break;
                case "indicatorWidth": indicatorWidth = (float) node.optDouble(key, indicatorWidth); break;
                case "indicatorInterval": indicatorInterval = (float) node.optDouble(key, indicatorInterval); break;
                case "indicatorAlpha": indicatorAlpha = (float) node.optDouble(key, indicatorAlpha); break;
            }
        }
        return 0;
    }

    public float getWidth() { return width; }
    public float getHeight() { return height; }
    public int getFillColor() { return fillColor; }
    public int getStrokeColor() { return strokeColor; }
    public int getShadowColor() { return shadowColor; }
    public CongestionStyle getCongestion() { return congestion; }
    public boolean isShowArrow() { return showArrow; }
    public boolean isShowCongestion() { return showCongestion; }
    public boolean getHasGlowEffect() { return hasGlowEffect; }
    public boolean getHasGradientEffect() { return hasGradientEffect; }
    public float getIndicatorWidth() { return indicatorWidth; }
    public float getIndicatorInterval() { return indicatorInterval; }
    public float getIndicatorAlpha() { return indicatorAlpha; }
}
