/*
 * Renders one candidate route as a route line marker that it creates itself. The style comes from
 * the theme's candidate route entry chosen by routeKey and from whether the line is selected. A
 * change of selection switches the style, the show priority and the direction indicator together,
 * while theme and configuration callbacks reapply the current style. The marker is null when the
 * builder yields none or after releaseMarker, and every method that touches it checks for that
 * first. Clicks on the line report its index through the context's hit test dispatcher.
 */
package com.skt.tmap.navirenderer.route;

import com.skt.tmap.navirenderer.MarkerClick;
import com.skt.tmap.navirenderer.MarkerConstants;
import com.skt.tmap.navirenderer.NaviContext;
import com.skt.tmap.navirenderer.theme.CandidateRouteStyle;
import com.skt.tmap.navirenderer.theme.CongestionStyle;
import com.skt.tmap.navirenderer.theme.NaviResourceStyle;
import com.skt.tmap.navirenderer.theme.ObjectStyle;
import com.skt.tmap.navirenderer.theme.RouteSelection;
import com.skt.tmap.vsm.config.ConfigurationData;
import com.skt.tmap.vsm.internal.MeterPoint;
import com.skt.tmap.vsm.map.marker.MarkerImage;
import com.skt.tmap.vsm.map.marker.VSMMarkerBase;
import com.skt.tmap.vsm.map.marker.VSMMarkerRouteLine;

/**
 * A candidate route line.
 * The routeKey selects the candidate route style from the theme's route selection;
 * a null routeKey uses "default".
 */
public class RouteLine extends RouteLineComponent {
    private final RouteLineData data;
    private final String routeKey;
    private VSMMarkerRouteLine marker;
    /**
     * All flags start false and the builder reads them before any setter runs, so a new line is
     * unselected, hidden and untouchable, and shows neither traffic nor turn arrows.
     */
    private boolean selected;
    private boolean trafficVisible;
    private boolean touchable;
    private boolean visible;
    private boolean turnArrowVisible;

    /**
     * Set as the marker's tag so that clicks on the line carry the candidate index given at
     * construction.
     */
    public static class RouteLineClickHandler implements MarkerClick {
        final NaviContext naviContext;
        final int routeIndex;

        public RouteLineClickHandler(NaviContext naviContext, int index) {
            this.naviContext = naviContext;
            this.routeIndex = index;
        }

        @Override
        public ClickResult onClick(VSMMarkerBase vmb, MeterPoint position) {
            // Dispatches with an empty name, the stored index, and the x and y of the click's
            // meter position.
            final boolean dispatched = naviContext.getHitTestDispatcher()
                .dispatchRouteLineCallback("", routeIndex, position.getX(), position.getY());

            // The first flag is always true, and the second reports whether the dispatcher took
            // the callback.
            return new MarkerClick.ClickResult(true, dispatched);
        }

        @Override
        public void onCalloutClick(VSMMarkerBase vmb, MeterPoint position) {
        }
    }

    public RouteLine(NaviContext naviContext, int index, RouteLineData data, String routeKey) {
        super(naviContext);
        this.data = data;
        this.routeKey = routeKey == null ? "default" : routeKey;

        VSMMarkerRouteLine.Builder builder = (VSMMarkerRouteLine.Builder) new VSMMarkerRouteLine.Builder(MarkerConstants.getMarkerId("ROUTE[%d]@__NaviRender__"))
            .renderOrder(1)
            .routeData(data.getRouteData())
            .showTraffic(trafficVisible)
            .showTurnArrow(turnArrowVisible)
            .visible(visible)
            .touchable(touchable);
        marker = builder.create();
        // create may return null; in that case no tag is set and later styling calls do nothing.
        if (marker != null) {
            marker.setTag(new RouteLineClickHandler(getNaviContext(), index));
        }
        applyLineStyle();
        updateShowPriority();
        applyDirectionIndicator();
    }

    /**
     * Looks up the candidate route for routeKey on every call, so a theme swap takes effect at
     * once. A selected line gets the selected style and any other line the unselected one.
     */
    private CandidateRouteStyle currentCandidateStyle() {
        final RouteSelection s = getNaviContext().getObjectStyle().getRouteSelection();
        return selected ? s.getCandidateRoute(routeKey).getSelectedStyle() :
            s.getCandidateRoute(routeKey).getUnselectedStyle();
    }

    private float outlineWidth(CandidateRouteStyle lineStyle) {
        return lineStyle.getWidth() * 0.5f * 0.33f;
    }

    private float lineWidth(CandidateRouteStyle lineStyle) {
        return lineStyle.getWidth() - outlineWidth(lineStyle) * 2;
    }

    private float indicatorWidth(CandidateRouteStyle lineStyle) {
        return lineStyle.getIndicatorWidth();
    }

    private void applyDirectionIndicator() {
        if (marker == null) {
            return;
        }
        MarkerImage img = getResourceManager().getImage(NaviResourceStyle.getIconPackageCode(), "ROUTE_LINE_ARROW");
        VSMMarkerRouteLine.DirectionIndicatorStyle style = new VSMMarkerRouteLine.DirectionIndicatorStyle();
        style.mImage = img;
        final CandidateRouteStyle lineStyle = currentCandidateStyle();
        style.mSize = indicatorWidth(lineStyle);
        style.mInterval = lineStyle.getIndicatorInterval();
        style.mAlpha = lineStyle.getIndicatorAlpha();
        marker.setDirectionIndicatorStyle(style);
    }

    private void applyLineStyle() {
        final CandidateRouteStyle lineStyle = currentCandidateStyle();
        if (marker != null) {
            marker.setDirectionIndicator(lineStyle.isShowArrow());
            // Traffic is drawn only when the style enables congestion and setTrafficVisible has
            // turned it on, so restyling alone can hide traffic.
            marker.setTraffic(lineStyle.isShowCongestion() && trafficVisible);

            CongestionStyle congestionStyle = lineStyle.getCongestion();
            VSMMarkerRouteLine.LineStyle style = new VSMMarkerRouteLine.LineStyle();
            style.mOutlineWidth = outlineWidth(lineStyle);
            style.mWidth = lineWidth(lineStyle);
            style.mHeight = lineStyle.getHeight();
            style.mColorBasic = lineStyle.getFillColor();
            // Passed and opposite colours reuse the basic fill and stroke, so a candidate line
            // looks the same on both sides of any passing position.
            style.mColorPassed = lineStyle.getFillColor();
            style.mColorCongestion[0] = congestionStyle.getNoDataFillColor();
            style.mColorCongestion[1] = congestionStyle.getGoodFillColor();
            style.mColorCongestion[2] = congestionStyle.getSlowFillColor();
            style.mColorCongestion[3] = congestionStyle.getBadFillColor();
            style.mOutlineColorBasic = lineStyle.getStrokeColor();
            style.mOutlineColorPassed = lineStyle.getStrokeColor();
            style.mOutlineColorCongestion[0] = congestionStyle.getNoDataStrokeColor();
            style.mOutlineColorCongestion[1] = congestionStyle.getGoodStrokeColor();
            style.mOutlineColorCongestion[2] = congestionStyle.getSlowStrokeColor();
            style.mOutlineColorCongestion[3] = congestionStyle.getBadStrokeColor();
            style.mOppositeColor = style.mColorBasic;
            style.mOppositeOutLineColor = style.mOutlineColorBasic;
            style.mShadowColor = lineStyle.getShadowColor();
            style.mHasGlowEffect = lineStyle.getHasGlowEffect();
            style.mHasGradientEffect = lineStyle.getHasGradientEffect();

            marker.setLineStyle(style);
        }
    }

    private void updateShowPriority() {
        if (marker != null) {
            // A selected line gets 700, the same value the navigation line uses, and an unselected
            // line gets 701.
            marker.setShowPriority(selected ? 700.0F : 701.0F);
        }
    }

    @Override
    public void addMarker() {
        if (marker != null) {
            getNaviContext().getMarkerManager().addMarker(marker);
        }
    }

    @Override
    public VSMMarkerRouteLine releaseMarker() {
        // After release, every marker-guarded method here does nothing, and removeMarker no longer
        // reaches the released marker.
        VSMMarkerRouteLine ret = marker;
        marker = null;              // clears the reference only; the marker stays in the marker manager.
        return ret;
    }

    @Override
    public void removeMarker() {
        if (marker != null) {
            getNaviContext().getMarkerManager().removeMarker(marker);
        }
    }

    @Override
    public void onThemeChanged(ObjectStyle styleData) {
        applyLineStyle();
        applyDirectionIndicator();
    }

    @Override
    public void onThemeUpdated(ObjectStyle objectStyle, int themeId) {
        if (mNaviContext.getObjectStyle().getThemeId() == objectStyle.getThemeId()) {
            onThemeChanged(objectStyle);
        }
    }

    @Override
    public RouteLineData getData() {
        return data;
    }

    @Override
    public void onConfigurationDataChanged(ConfigurationData configurationData) {
        applyDirectionIndicator();
    }

    @Override
    public void setSelection(boolean selected) {
        // An unchanged selection returns early; otherwise the priority, the line style and the
        // direction indicator are all refreshed from the newly chosen style.
        if (this.selected == selected) {
            return;
        }
        this.selected = selected;
        updateShowPriority();
        applyLineStyle();
        applyDirectionIndicator();
    }

    @Override
    public void setTouchable(boolean touchable) {
        if (this.touchable == touchable) {
            return;
        }
        this.touchable = touchable;
        if (marker != null) {
            marker.setTouchable(touchable);
        }
    }

    @Override
    public void setTrafficVisible(boolean visible) {
        if (this.trafficVisible == visible) {
            return;
        }
        this.trafficVisible = visible;
        if (marker != null) {
            // Recomputes the same condition as applyLineStyle, so the current style can keep
            // traffic hidden even when visible is true.
            marker.setTraffic(currentCandidateStyle().isShowCongestion() && visible);
        }
    }

    @Override
    public void setTurnArrowVisible(boolean visible) {
        if (this.turnArrowVisible == visible) {
            return;
        }
        this.turnArrowVisible = visible;
        if (marker != null) {
            marker.setShowTurnArrow(visible);
        }
    }

    @Override
    public void setVisible(boolean visible) {
        if (this.visible == visible) {
            return;
        }
        this.visible = visible;
        if (marker != null) {
            marker.setVisible(visible);
        }
    }
}
