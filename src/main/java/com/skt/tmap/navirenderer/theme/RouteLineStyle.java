/*
 * Holds the drawing settings for a route line: its main, passed and opposite-side colours, its
 * size, its glow and gradient flags, and its indicator spacing. It also owns one congestion style
 * and one turn-point style. Values start at the field defaults, and parse lays JSON values over
 * them. The copy constructor gives a new theme its own set of values, taken from an existing one.
 * Renderer code reads the settings through the getters, while ThemeStyleFactory in the same
 * package writes the fields directly to build the night theme.
 */
package com.skt.tmap.navirenderer.theme;

import java.util.Iterator;

import org.json.JSONObject;

/**
 * 경로
 */
public class RouteLineStyle implements ObjectStyleParser {

    /**
     * 경로 - 너비
     */
    float width = 11.0f;

    /**
     * 경로 - 높이
     */
    float height;

    /**
     * 경로 - 채움 색상
     */
    int fillColor = 0xFF188BF4;

    /**
     * 경로 - 테두리 색상
     */
    int strokeColor = 0xFF1E5E94;

    /**
     * 경로 - 그림자 색상
     */
    int shadowColor = 0x66000000;

    /**
     * 지나온 경로 - 채움 색상
     */
    int passedFillColor = 0xFFC6C6C6;

    /**
     * 지나온 경로 - 테두리 색상
     */
    int passedStrokeColor = 0xFF747474;

    /**
     * 반대쪽 경로 - 채움 색상
     */
    int oppositeFillColor = 0xFFC6C6C6;

    /**
     * 반대쪽 경로 - 테두리 색상
     */
    int oppositeStrokeColor = 0xFF737573;

    /**
     * 혼잡도 스타일
     */
    final CongestionStyle congestion;

    /**
     * 경로 내 회전 지점
     */
    final TurnPointStyle turnPoint;

    /**
     * 경로 - 화살표 표시 여부
     */
    boolean showArrow = true;

    /**
     * 길 안내 글로우 효과 사용 여부
     */
    boolean hasGlowEffect;

    /**
     * 길 안내 그라데이션 효과 사용 여부
     */
    boolean hasGradientEffect;

    /**
     * 경로 내 인디케이터의 너비
     */
    float indicatorWidth = 11.0f;

    /**
     * 인디케이터 간격
     */
    float indicatorInterval = 44.0f;

    /**
     * 인디케이터 투명도
     */
    float indicatorAlpha = 0.8f;

    /**
     * 기본값으로 생성하며 혼잡구간, 회전 지점 스타일도 기본값으로 새로 만든다.
     */
    public RouteLineStyle() {
        // The two nested styles are made once and held in final fields, so parse and the night
        // factory change them in place and never replace them.
        congestion = new CongestionStyle();
        turnPoint = new TurnPointStyle();
    }

    /**
     * Every key is checked against the cases below, and unknown keys are skipped. Each known key
     * overwrites one field and uses the field's current value as its fallback. A value of the
     * wrong type or an unreadable colour therefore leaves the field as it was. Keys missing from
     * the node keep their earlier values, so calling parse more than once builds up the settings
     * layer by layer.
     */
    @Override
    public int parse(JSONObject node) {
        Iterator<String> iter = node.keys();

        while (iter.hasNext()) {
            String key = iter.next();
            switch (key) {
                case "width": {
                    // optDouble returns a double, which the cast narrows to float. For example,
                    // "width": "wide" is not a number, so optDouble returns the fallback of 11.0
                    // and the width does not change.
                    this.width = (float) node.optDouble(key, width);
                    break;
                }
                case "height": {
                    this.height = (float) node.optDouble(key, height);
                    break;
                }
                case "fillColor": {
                    // Only "#RRGGBB" and "#RRGGBBAA" strings change the colour. In the eight-digit
                    // form alpha is the last pair in the text but the top byte in the int, so
                    // "#188BF480" has an alpha of 0x80 and an RGB of 18, 8B, F4.
                    this.fillColor = ColorUtils.parseColor(node, key, fillColor);
                    break;
                }
                case "strokeColor": {
                    this.strokeColor = ColorUtils.parseColor(node, key, strokeColor);
                    break;
                }
                case "shadowColor": {
                    this.shadowColor = ColorUtils.parseColor(node, key, shadowColor);
                    break;
                }
                case "passedFillColor": {
                    this.passedFillColor = ColorUtils.parseColor(node, key, passedFillColor);
                    break;
                }
                case "passedStrokeColor": {
                    this.passedStrokeColor = ColorUtils.parseColor(node, key, passedStrokeColor);
                    break;
                }
                case "oppositeFillColor": {
                    this.oppositeFillColor = ColorUtils.parseColor(node, key, oppositeFillColor);
                    break;
                }
                case "oppositeStrokeColor": {
                    this.oppositeStrokeColor = ColorUtils.parseColor(node, key, oppositeStrokeColor);
                    break;
                }
                case "congestion": {
                    // A value that is not an object, such as a string or a number, gives null and
                    // is ignored. An object is merged into the existing congestion style, so any
                    // keys it lacks keep their current values there.
                    final JSONObject childNode = node.optJSONObject(key);
                    if (childNode != null) {
                        congestion.parse(childNode);
                    }
                    break;
                }
                case "turnPoint": {
                    final JSONObject childNode = node.optJSONObject(key);
                    if (childNode != null) {
                        turnPoint.parse(childNode);
                    }
                    break;
                }
                case "showArrow": {
                    // A value that is not a boolean falls back to the current flag, so the arrow
                    // setting stays as it was.
                    this.showArrow = node.optBoolean(key, showArrow);
                    break;
                }
                case "hasGlowEffect": {
                    this.hasGlowEffect = node.optBoolean(key, hasGlowEffect);
                    break;
                }
                case "hasGradientEffect": {
                    this.hasGradientEffect = node.optBoolean(key, hasGradientEffect);
                    break;
                }
                case "indicatorWidth": {
                    this.indicatorWidth = (float) node.optDouble(key, indicatorWidth);
                    break;
                }
                case "indicatorInterval": {
                    this.indicatorInterval = (float) node.optDouble(key, indicatorInterval);
                    break;
                }
                case "indicatorAlpha": {
                    this.indicatorAlpha = (float) node.optDouble(key, indicatorAlpha);
                    break;
                }
            }
        }
        // This is 0 on every path. ThemeManager.update passes this code unchanged to each
        // style-update listener.
        return 0;
    }

    /**
     * The scalar fields are copied by value. The copy gets its own congestion and turn-point
     * objects, built from the source's, instead of holding the same instances.
     */
    public RouteLineStyle(RouteLineStyle other) {
        this.width = other.width;
        this.height = other.height;
        this.fillColor = other.fillColor;
        this.strokeColor = other.strokeColor;
        this.shadowColor = other.shadowColor;
        this.passedFillColor = other.passedFillColor;
        this.passedStrokeColor = other.passedStrokeColor;
        this.oppositeFillColor = other.oppositeFillColor;
        this.oppositeStrokeColor = other.oppositeStrokeColor;
        this.congestion = new CongestionStyle(other.congestion);
        this.turnPoint = new TurnPointStyle(other.turnPoint);
        this.showArrow = other.showArrow;
        this.hasGlowEffect = other.hasGlowEffect;
        this.hasGradientEffect = other.hasGradientEffect;
        this.indicatorWidth = other.indicatorWidth;
        this.indicatorInterval = other.indicatorInterval;
        this.indicatorAlpha = other.indicatorAlpha;
    }

    /**
     * This returns the live nested object, not a copy, so any change made through it alters this
     * route style. ThemeStyleFactory changes the turn point in this way through getTurnPoint.
     */
    public CongestionStyle getCongestion() {
        return congestion;
    }

    public int getFillColor() {
        return fillColor;
    }

    public boolean getHasGlowEffect() {
        return hasGlowEffect;
    }

    public boolean getHasGradientEffect() {
        return hasGradientEffect;
    }

    /**
     * Height has no initializer, so it is 0 until parse or the copy constructor sets it.
     */
    public float getHeight() {
        return height;
    }

    public float getIndicatorAlpha() {
        return indicatorAlpha;
    }

    public float getIndicatorInterval() {
        return indicatorInterval;
    }

    public float getIndicatorWidth() {
        return indicatorWidth;
    }

    public int getOppositeFillColor() {
        return oppositeFillColor;
    }

    public int getOppositeStrokeColor() {
        return oppositeStrokeColor;
    }

    public int getPassedFillColor() {
        return passedFillColor;
    }

    public int getPassedStrokeColor() {
        return passedStrokeColor;
    }

    public int getShadowColor() {
        return shadowColor;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public TurnPointStyle getTurnPoint() {
        return turnPoint;
    }

    public float getWidth() {
        return width;
    }

    public boolean isShowArrow() {
        return showArrow;
    }
}
