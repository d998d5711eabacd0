/*
 * Keeps a route line marker's state in a MarkerData object and passes each change to native
 * rendering code. Route geometry comes from a RouteData: fillRouteData turns its vertices, links
 * and service links into meter points, map links and maneuvers. A Builder fills MarkerData with no
 * native calls, and create() hands it to a new marker. On a live marker, each setter first updates
 * MarkerData and then calls the matching native method, so stored state and native state move
 * together.
 */
package com.skt.tmap.vsm.map.marker;

import navigation.flatinfo.LonLat;
import navigation.flatinfo.RouteData;

import com.skt.tmap.vsm.internal.Maneuver;
import com.skt.tmap.vsm.internal.MapLink;
import com.skt.tmap.vsm.internal.MeterPoint;

import java.util.ArrayList;
import java.util.List;

public class VSMMarkerRouteLine extends VSMMarkerBase {
    /**
     * Sets the look of the direction indicators drawn along the line; the constructor sets the
     * same values as the DEFAULT constants, written partly as literals.
     */
    public static class DirectionIndicatorStyle {
        private static final float DEFAULT_DIRECTION_INDICATOR_ALPHA = 0.8f;
        private static final float DEFAULT_DIRECTION_INDICATOR_INTERVAL = 36.0f;
        private static final float DEFAULT_DIRECTION_INDICATOR_SIZE = 9.0f;
        public float mAlpha;
        public MarkerImage mImage;
        public float mInterval;
        public float mSize;

        public DirectionIndicatorStyle() {
            this.mSize = 9.0f;
            this.mInterval = DEFAULT_DIRECTION_INDICATOR_INTERVAL;
            this.mAlpha = DEFAULT_DIRECTION_INDICATOR_ALPHA;
            this.mImage = null;
        }
    }

    /**
     * Sets colours, widths and effects for the route line; the constructor copies each DEFAULT
     * constant, in places as an equal literal.
     */
    public static class LineStyle {
        private static final int DEFAULT_ROUTE_BASIC_COLOR = -15168524;
        private static final int DEFAULT_ROUTE_BASIC_OUTLINE_COLOR = -14786924;
        private static final float DEFAULT_ROUTE_LINE_HEIGHT = 0.0f;
        private static final float DEFAULT_ROUTE_LINE_WIDTH = 9.0f;
        private static final int DEFAULT_ROUTE_OPPOSITE_COLOR = -3750202;
        private static final int DEFAULT_ROUTE_OPPOSITE_OUTLINE_COLOR = -9210509;
        private static final float DEFAULT_ROUTE_OUTLINE_WIDTH = 2.0f;
        private static final int DEFAULT_ROUTE_PASSED_COLOR = -3750202;
        private static final int DEFAULT_ROUTE_PASSED_OUTLINE_COLOR = -9145228;
        private static final int DEFAULT_ROUTE_SHADOW_COLOR = 1711276032;
        private static final int DEFAULT_TRAFFIC_BAD_COLOR = -962006;
        private static final int DEFAULT_TRAFFIC_BAD_OUTLINE_COLOR = -8242641;
        private static final int DEFAULT_TRAFFIC_GOOD_COLOR = -15483806;
        private static final int DEFAULT_TRAFFIC_GOOD_OUTLINE_COLOR = -15960771;
        private static final int DEFAULT_TRAFFIC_NODATA_COLOR = -9671572;
        private static final int DEFAULT_TRAFFIC_NODATA_OUTLINE_COLOR = -12171706;
        private static final int DEFAULT_TRAFFIC_SLOW_COLOR = -288243;
        private static final int DEFAULT_TRAFFIC_SLOW_OUTLINE_COLOR = -6334460;
        public int mColorBasic;
        /**
         * Holds four colours, set in the constructor to the TRAFFIC_NODATA, GOOD, SLOW and BAD
         * defaults in that order; mOutlineColorCongestion uses the same order for outlines.
         */
        public int[] mColorCongestion;
        public int mColorPassed;
        public float mHeight;
        public boolean mHasGlowEffect;
        public boolean mHasGradientEffect;
        public float mOutlineWidth;
        public int[] mOutlineColorCongestion;
        public int mOutlineColorBasic;
        public int mOutlineColorPassed;
        public int mOppositeColor;
        public int mOppositeOutLineColor;
        public int mShadowColor;
        public float mWidth;

        public LineStyle() {
            this.mWidth = 9.0f;
            this.mOutlineWidth = 2.0f;
            this.mHeight = DEFAULT_ROUTE_LINE_HEIGHT;
            this.mColorBasic = -15168524;
            this.mColorPassed = -3750202;
            this.mColorCongestion = new int[]{-9671572, -15483806, -288243, DEFAULT_TRAFFIC_BAD_COLOR};
            this.mOppositeColor = -3750202;
            this.mOutlineColorBasic = -14786924;
            this.mOutlineColorPassed = -9145228;
            this.mOutlineColorCongestion = new int[]{-12171706, -15960771, -6334460, -8242641};
            this.mOppositeOutLineColor = -9210509;
            this.mShadowColor = 1711276032;
            this.mHasGlowEffect = false;
            this.mHasGradientEffect = false;
        }
    }

    /**
     * Holds everything both native upload paths read: route geometry lists, display flags,
     * progress position and the three style objects.
     */
    public static class MarkerData extends MarkerBaseData {
        DirectionIndicatorStyle mDirectionIndicatorStyle;
        LineStyle mLineStyle;
        List<Maneuver> mManeuvers;
        List<MapLink> mLinks;
        /**
         * Stays -1 until route data is filled in; it is then replaced by the route's opposite-side
         * vertex index.
         */
        int mOppositePointIndex;
        List<MeterPoint> mPoints;
        float mProgressPos;
        boolean mShowDirectionIndicator;
        boolean mShowTraffic;
        boolean mShowTurnArrow;
        TurnArrowStyle mTurnArrowStyle;

        /**
         * The lists start empty and not null, so fillRouteData can clear and refill them without
         * null checks.
         */
        public MarkerData() {
            mRenderOrder = 2;
            mPoints = new ArrayList<MeterPoint>();
            mLinks = new ArrayList<MapLink>();
            mManeuvers = new ArrayList<Maneuver>();
            mOppositePointIndex = -1;
            mShowTraffic = false;
            mShowTurnArrow = true;
            mShowDirectionIndicator = true;
            mProgressPos = 0.0f;
            mLineStyle = new LineStyle();
            mTurnArrowStyle = new TurnArrowStyle();
            mDirectionIndicatorStyle = new DirectionIndicatorStyle();
        }
    }

    /**
     * Sets the size and colours of turn arrows; the constructor repeats the DEFAULT constant
     * values.
     */
    public static class TurnArrowStyle {
        private static final int DEFAULT_TURN_ARROW_BASIC_COLOR = -1;
        private static final float DEFAULT_TURN_ARROW_HEAD_SIZE = 11.0f;
        private static final float DEFAULT_TURN_ARROW_LENGTH = 44.0f;
        private static final int DEFAULT_TURN_ARROW_MAX_COUNT_SHOW = -1;
        private static final int DEFAULT_TURN_ARROW_OUTLINE_COLOR = -8882056;
        private static final float DEFAULT_TURN_ARROW_OUTLINE_WIDTH = 2.0f;
        private static final float DEFAULT_TURN_ARROW_WIDTH = 9.0f;
        public int mColor;
        public float mHeadSize;
        public float mLength;
        public int mMaxCountShow;
        public int mOutlineColor;
        public float mOutlineWidth;
        public float mWidth;

        public TurnArrowStyle() {
            this.mWidth = 9.0f;
            this.mOutlineWidth = 2.0f;
            this.mLength = DEFAULT_TURN_ARROW_LENGTH;
            this.mHeadSize = DEFAULT_TURN_ARROW_HEAD_SIZE;
            this.mColor = -1;
            this.mOutlineColor = -8882056;
            this.mMaxCountShow = -1;
        }
    }

    /**
     * Field initialisers run after the super constructor returns, so this cast sees the MarkerData
     * passed to super by either constructor.
     */
    private final MarkerData markerData = (MarkerData) getData();

    public VSMMarkerRouteLine(String str) {
        super(str, new MarkerData());
    }

    public VSMMarkerRouteLine(String str, MarkerData markerData) {
        super(str, markerData);
    }

    /**
     * Public entry point that fills MarkerData without any native call; Builder.routeData uses it
     * before a marker exists.
     */
    public static void applyRouteData(MarkerData markerData, RouteData routeData) {
        fillRouteData(markerData, routeData);
    }

    /**
     * Clears all three lists first, so a second call replaces the earlier route instead of
     * appending to it.
     */
    private static void fillRouteData(MarkerData markerData, RouteData routeData) {
        markerData.mPoints.clear();
        markerData.mLinks.clear();
        markerData.mManeuvers.clear();
        int vertexCount = routeData.vertexListLength();
        for (int i = 0; i < vertexCount; i++) {
            LonLat vertexList = routeData.vertexList(i);
            // Each vertex is converted from longitude and latitude to a MeterPoint, and list order
            // matches vertex index order, which the link start and end indexes refer to.
            markerData.mPoints.add(MeterPoint.fromLonLat(vertexList.longitude(), vertexList.latitude()));
        }
        int linkCount = routeData.linkListLength();
        for (int i2 = 0; i2 < linkCount; i2++) {
            // The link id is narrowed to int by the cast, so any value outside int range would be
            // truncated.
            markerData.mLinks.add(new MapLink(routeData.linkList(i2).vertexStartIndex(), routeData.linkList(i2).vertexEndIndex(), (int) routeData.linkList(i2).tsdLinkId(), routeData.linkList(i2).congestion()));
        }
        int serviceLinkCount = routeData.rgServiceLinkListLength();
        for (int i3 = 0; i3 < serviceLinkCount; i3++) {
            // only service links with none of the 0x73 guidance-point type bits set and a turn code other than 200 become maneuvers
            if ((routeData.rgServiceLinkList(i3).gpType() & 115) == 0 && routeData.rgServiceLinkList(i3).turnCode() != 200) {
                // Worked case: gpType 4 gives 4 & 115 = 0 and is kept if its turn code is not 200,
                // while gpType 1 gives 1 and is skipped.
                markerData.mManeuvers.add(new Maneuver(routeData.rgServiceLinkList(i3).vertexIndex(), routeData.rgServiceLinkList(i3).turnCode()));
            }
        }
        markerData.mOppositePointIndex = routeData.oppositeSideVertexIndex();
    }

    private native void nativeSetDirectionIndicator(boolean z);

    private native void nativeSetDirectionIndicatorStyle(DirectionIndicatorStyle directionIndicatorStyle);

    private native void nativeSetLineStyle(LineStyle lineStyle);

    private native void nativeSetPassingPosition(float f);

    private native void nativeSetRouteData(List<MeterPoint> list, List<MapLink> list2, List<Maneuver> list3, int i);

    private native void nativeSetShowTurnArrow(boolean z);

    private native void nativeSetTraffic(boolean z);

    private native void nativeSetTurnArrowStyle(TurnArrowStyle turnArrowStyle);

    /**
     * Adds no checks of its own; validity is whatever the base class decides.
     */
    @Override
    public boolean checkValidity() {
        return super.checkValidity();
    }

    /**
     * Returns the live style object, so changing its fields alters MarkerData but sends nothing to
     * native code until setLineStyle is called.
     */
    public LineStyle getLineStyle() {
        return this.markerData.mLineStyle;
    }

    /**
     * The native call happens only when the flag really changes, so calling again with the same
     * value costs nothing. setShowTurnArrow and setTraffic follow the same pattern.
     */
    public void setDirectionIndicator(boolean z) {
        if (this.markerData.mShowDirectionIndicator != z) {
            this.markerData.mShowDirectionIndicator = z;
            nativeSetDirectionIndicator(z);
        }
    }

    /**
     * Stores the given object itself and always calls native code, even when it is the same style
     * as before; setLineStyle and setTurnArrowStyle behave the same way.
     */
    public void setDirectionIndicatorStyle(DirectionIndicatorStyle directionIndicatorStyle) {
        this.markerData.mDirectionIndicatorStyle = directionIndicatorStyle;
        nativeSetDirectionIndicatorStyle(directionIndicatorStyle);
    }

    public void setLineStyle(LineStyle lineStyle) {
        this.markerData.mLineStyle = lineStyle;
        nativeSetLineStyle(lineStyle);
    }

    /**
     * Unboxing a null Float throws NullPointerException before any state changes; otherwise native
     * code is called only when the position differs from the stored one.
     */
    public void setPassingPosition(Float f) {
        if (this.markerData.mProgressPos != f.floatValue()) {
            this.markerData.mProgressPos = f.floatValue();
            nativeSetPassingPosition(this.markerData.mProgressPos);
        }
    }

    /**
     * The Java lists must be rebuilt before the native upload, because nativeSetRouteData is sent
     * the refreshed lists and opposite index straight from MarkerData.
     */
    public void setRouteData(RouteData routeData) {
        fillRouteData(this.markerData, routeData);
        nativeSetRouteData(this.markerData.mPoints, this.markerData.mLinks, this.markerData.mManeuvers, this.markerData.mOppositePointIndex);
    }

    public void setShowTurnArrow(boolean z) {
        if (this.markerData.mShowTurnArrow != z) {
            this.markerData.mShowTurnArrow = z;
            nativeSetShowTurnArrow(z);
        }
    }

    public void setTraffic(boolean z) {
        if (this.markerData.mShowTraffic != z) {
            this.markerData.mShowTraffic = z;
            nativeSetTraffic(z);
        }
    }

    public void setTurnArrowStyle(TurnArrowStyle turnArrowStyle) {
        this.markerData.mTurnArrowStyle = turnArrowStyle;
        nativeSetTurnArrowStyle(turnArrowStyle);
    }

    /**
     * Gathers settings into its own MarkerData; later calls to the same setter overwrite earlier
     * ones, and nothing reaches native code before create().
     */
    public static class Builder extends com.skt.tmap.vsm.map.marker.VSMMarkerBase.Builder<Builder> {
        private final MarkerData markerData = (MarkerData) getData();

        public Builder(String str) {
            super(str, new MarkerData());
        }

        /**
         * Passes this builder's MarkerData itself to the marker, so markers from repeated create()
         * calls all share that one data object.
         */
        public VSMMarkerRouteLine create() {
            return new VSMMarkerRouteLine(this.mId, this.markerData);
        }

        public Builder directionIndicatorStyle(DirectionIndicatorStyle directionIndicatorStyle) {
            this.markerData.mDirectionIndicatorStyle = directionIndicatorStyle;
            return this;
        }

        public Builder lineStyle(LineStyle lineStyle) {
            this.markerData.mLineStyle = lineStyle;
            return this;
        }

        public Builder passingPosition(float f) {
            this.markerData.mProgressPos = f;
            return this;
        }

        /**
         * Converts the route at once through applyRouteData, so changing the RouteData afterwards
         * does not affect the lists already built.
         */
        public Builder routeData(RouteData routeData) {
            applyRouteData(this.markerData, routeData);
            return this;
        }

        public Builder showDirectionIndicator(boolean z) {
            this.markerData.mShowDirectionIndicator = z;
            return this;
        }

        public Builder showTraffic(boolean z) {
            this.markerData.mShowTraffic = z;
            return this;
        }

        public Builder showTurnArrow(boolean z) {
            this.markerData.mShowTurnArrow = z;
            return this;
        }

        public Builder turnArrowStyle(TurnArrowStyle turnArrowStyle) {
            this.markerData.mTurnArrowStyle = turnArrowStyle;
            return this;
        }
    }
}
