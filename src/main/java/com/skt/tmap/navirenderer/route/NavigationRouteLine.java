/*
 * Drives the active navigation route on the map through a route line marker passed in at
 * construction. The constructor pushes initial flags and theme styles into the marker, theme and
 * configuration callbacks reapply those styles, and updateProgress moves the passed portion
 * forward as matched locations arrive. Turn arrows depend on both the visibility flag and the
 * current view level, so setCurrentViewLevel and setTurnArrowVisible both go through
 * updateTurnArrow. Each setter compares against a cached flag before touching the marker, so a
 * repeated call does nothing.
 */
package com.skt.tmap.navirenderer.route;

import com.skt.tmap.navirenderer.NaviContext;
import com.skt.tmap.navirenderer.location.MeterMatchedLocation;
import com.skt.tmap.navirenderer.theme.CongestionStyle;
import com.skt.tmap.navirenderer.theme.NaviResourceStyle;
import com.skt.tmap.navirenderer.theme.ObjectStyle;
import com.skt.tmap.navirenderer.theme.RouteLineStyle;
import com.skt.tmap.navirenderer.theme.TurnPointStyle;
import com.skt.tmap.vsm.config.ConfigurationData;
import com.skt.tmap.vsm.internal.MeterPoint;
import com.skt.tmap.vsm.map.marker.MarkerImage;
import com.skt.tmap.vsm.map.marker.VSMMarkerPoint;
import com.skt.tmap.vsm.map.marker.VSMMarkerRouteLine;

/**
 * A {@link RouteLineComponent} for navigation.
 */
public class NavigationRouteLine extends RouteLineComponent {
    private final RouteLineData data;
    private VSMMarkerRouteLine markerLine;
    private VSMMarkerPoint startMarker;
    private VSMMarkerPoint endMarker;
    /**
     * The flags mirror what was last sent to markerLine. Only touchable starts true, so a new line
     * is hidden and shows neither traffic nor turn arrows until the setters turn them on.
     */
    private boolean touchable = true;
    private boolean visible;
    private boolean traffic;
    private boolean showTurnArrow;

    /**
     * Starts at 0, below the level-11 threshold in updateTurnArrow, so turn arrows stay hidden
     * until setCurrentViewLevel reports a level of 11 or more.
     */
    private int viewLevel = 0;
    /**
     * The array returned by data.getVertices(); updateProgress indexes it by the matched
     * location's vertex index.
     */
    private MeterPoint[] vertices;
    private LocationComparator passingCalculator;

    public NavigationRouteLine(NaviContext context, RouteLineData data, VSMMarkerRouteLine markerLine) {
        super(context);
        this.data = data;
        this.markerLine = markerLine;
        vertices = data.getVertices();
        passingCalculator = new LocationComparator(vertices);
        initLayers();
        initListeners();

        // Pushes the cached defaults so the marker's state matches the flags that the setters
        // compare against.
        this.markerLine.setVisible(visible);
        this.markerLine.setTraffic(traffic);
        this.markerLine.setShowTurnArrow(showTurnArrow);
        this.markerLine.setShowPriority(700.0F);
        this.markerLine.setTouchable(touchable);
        this.markerLine.setTag(null);

        // applyLineStyle ends in updateTurnArrow, and with viewLevel still 0 that call only hides
        // the arrows.
        applyLineStyle();
        applyDirectionIndicatorStyle();
    }

    private RouteLineStyle routeLineStyle() {
        return getNaviContext().getObjectStyle().getRouteLine();
    }

    private void applyDirectionIndicatorStyle() {
        if (markerLine == null) {
            return;
        }
        MarkerImage img = getResourceManager().getImage(NaviResourceStyle.getIconPackageCode(), "ROUTE_LINE_ARROW");
        VSMMarkerRouteLine.DirectionIndicatorStyle style = new VSMMarkerRouteLine.DirectionIndicatorStyle();
        style.mImage = img;
        final RouteLineStyle lineStyle = routeLineStyle();
        style.mSize = indicatorWidth(lineStyle);
        style.mInterval = lineStyle.getIndicatorInterval();
        style.mAlpha = lineStyle.getIndicatorAlpha();
        markerLine.setDirectionIndicatorStyle(style);
    }

    /**
     * Builds a full line style from the current theme. Congestion slots 0 to 3 take the no-data,
     * good, slow and bad colours in that order, and the passed and opposite colours come from
     * their own theme entries rather than the basic ones.
     */
    private void applyLineStyle() {
        RouteLineStyle lineStyle = routeLineStyle();
        markerLine.setDirectionIndicator(lineStyle.isShowArrow());

        CongestionStyle congestionStyle = lineStyle.getCongestion();
        VSMMarkerRouteLine.LineStyle style = new VSMMarkerRouteLine.LineStyle();
        style.mOutlineWidth = outlineWidth(lineStyle);
        style.mWidth = lineWidth(lineStyle);
        style.mHeight = lineStyle.getHeight();
        style.mColorBasic = lineStyle.getFillColor();
        style.mColorPassed = lineStyle.getPassedFillColor();
        style.mColorCongestion[0] = congestionStyle.getNoDataFillColor();
        style.mColorCongestion[1] = congestionStyle.getGoodFillColor();
        style.mColorCongestion[2] = congestionStyle.getSlowFillColor();
        style.mColorCongestion[3] = congestionStyle.getBadFillColor();
        style.mOutlineColorBasic = lineStyle.getStrokeColor();
        style.mOutlineColorPassed = lineStyle.getPassedStrokeColor();
        style.mOutlineColorCongestion[0] = congestionStyle.getNoDataStrokeColor();
        style.mOutlineColorCongestion[1] = congestionStyle.getGoodStrokeColor();
        style.mOutlineColorCongestion[2] = congestionStyle.getSlowStrokeColor();
        style.mOutlineColorCongestion[3] = congestionStyle.getBadStrokeColor();
        style.mOppositeColor = lineStyle.getOppositeFillColor();
        style.mOppositeOutLineColor = lineStyle.getOppositeStrokeColor();
        style.mShadowColor = lineStyle.getShadowColor();
        style.mHasGlowEffect = lineStyle.getHasGlowEffect();
        style.mHasGradientEffect = lineStyle.getHasGradientEffect();

        markerLine.setLineStyle(style);
        updateTurnArrow();
    }

    private float indicatorWidth(RouteLineStyle lineStyle) {
        return lineStyle.getIndicatorWidth();
    }

    /**
     * Each outline side is a third of half the themed width, about 16.5 percent; a width of 30
     * gives 4.95.
     */
    private float outlineWidth(RouteLineStyle lineStyle) {
        return lineStyle.getWidth() * 0.5f * 0.33f;
    }

    /**
     * The fill gets what the two outlines leave: with width 30, 30 - 2 * 4.95 = 20.1, so fill plus
     * outlines equals the themed width.
     */
    private float lineWidth(RouteLineStyle lineStyle) {
        return lineStyle.getWidth() - outlineWidth(lineStyle) * 2;
    }

    private void initLayers() {
    }

    private void initListeners() {
    }

    @Override
    public void addMarker() {
        // The marker line arrives already made at construction, so adding it through this
        // component throws; removeMarker still takes it out of the marker manager.
        throw new IllegalStateException("Not allow to add this marker!");
    }

    @Override
    public void removeMarker() {
        // Start and end markers are removed only when set, while markerLine is always passed to
        // the manager.
        if (startMarker != null) {
            getNaviContext().getMarkerManager().removeMarker(startMarker);
        }
        if (endMarker != null) {
            getNaviContext().getMarkerManager().removeMarker(endMarker);
        }
        getNaviContext().getMarkerManager().removeMarker(markerLine);
    }

    @Override
    public RouteLineData getData() {
        return data;
    }

    @Override
    public void onConfigurationDataChanged(ConfigurationData configurationData) {
        applyDirectionIndicatorStyle();
    }

    @Override
    public void onThemeChanged(ObjectStyle styleData) {
        applyLineStyle();
        applyDirectionIndicatorStyle();
    }

    @Override
    public void onThemeUpdated(ObjectStyle objectStyle, int themeId) {
        // Reapplies styles only when the updated style carries the theme id of the style the
        // context currently uses.
        if (mNaviContext.getObjectStyle().getThemeId() == objectStyle.getThemeId()) {
            onThemeChanged(objectStyle);
        }
    }

    public void setCurrentViewLevel(int currentViewLevel) {
        if (viewLevel != currentViewLevel) {
            viewLevel = currentViewLevel;
            updateTurnArrow();
        }
    }

    /**
     * Updates the current passing progress.
     */
    public void updateProgress(MeterMatchedLocation matchedLocation) {
        if (matchedLocation.getRouteId() != getData().getRouteId() || matchedLocation.getIndex() < 0) {
            return; // ignore locations on another route or without a valid index
        }

        // The start marker follows the matched vertex. An index at or past the vertex count skips
        // the move, but the passing position below is still updated.
        if (startMarker != null && matchedLocation.getIndex() < vertices.length) {
            startMarker.setPosition(vertices[matchedLocation.getIndex()].toVSMMapPoint());
        }

        // The passing position comes from the comparator built over the same vertices; endMarker
        // is passed along and may be null.
        markerLine.setPassingPosition(passingCalculator.calcPassingPosition(matchedLocation, endMarker));
    }

    @Override
    public void setTouchable(boolean touchable) {
        if (this.touchable == touchable) {
            return;
        }
        this.touchable = touchable;

        markerLine.setTouchable(touchable);
    }

    @Override
    public void setVisible(boolean visible) {
        if (this.visible == visible) {
            return;
        }
        this.visible = visible;

        markerLine.setVisible(visible);
    }

    @Override
    public void setTrafficVisible(boolean traffic) {
        if (this.traffic == traffic) {
            return;
        }
        this.traffic = traffic;
        markerLine.setTraffic(traffic);
    }

    @Override
    public void setTurnArrowVisible(boolean visible) {
        if (showTurnArrow == visible) {
            return;
        }
        showTurnArrow = visible;
        updateTurnArrow();
    }

    private void updateTurnArrow() {
        // Below level 11 the arrows are hidden whatever showTurnArrow says, and no style is built.
        if (viewLevel < 11) {
            markerLine.setShowTurnArrow(false);
            return;
        }

        final TurnPointStyle turnStyle = routeLineStyle().getTurnPoint();
        VSMMarkerRouteLine.TurnArrowStyle style = new VSMMarkerRouteLine.TurnArrowStyle();

        float width = turnStyle.getWidth();
        if (viewLevel < 15) { // arrows shrink at lower view levels
            final double PREV_WIDTH_GROWTH_SPEED = 0.07;
            // Scales the width by (level - 6) * 0.07: level 11 gives 0.35 of the themed width and
            // level 14 gives 0.56. From level 15 up the full width is used.
            int mapLv = viewLevel + 1 - 7;
            width = (float) (width * ((float) mapLv * PREV_WIDTH_GROWTH_SPEED));
        }

        style.mColor = turnStyle.getFillColor();
        style.mOutlineColor = turnStyle.getStrokeColor();
        // The outline takes 20 percent of the width on each side and the fill the remaining 60
        // percent. With width 20 that gives outline 4, fill 12, length 80, and a head size of 2.5
        // * 0.8 * 0.5 = 1.0 times the width, so 20.
        style.mWidth = width - (style.mOutlineWidth = width * 0.5f * 0.40f) * 2.0f;
        style.mLength = width * 4.f;
        style.mHeadSize = width * 2.5f * 0.80f * 0.5f;

        markerLine.setTurnArrowStyle(style);
        markerLine.setShowTurnArrow(showTurnArrow);
    }
}
