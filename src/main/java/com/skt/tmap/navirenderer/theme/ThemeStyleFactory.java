/*
 * Builds the theme styles. createStyle returns an ObjectStyle that uses only the defaults.
 * createNightStyle starts from those same defaults and then writes darker route, road, track-point
 * and candidate-route colours straight into the package-private fields of the nested styles.
 * Because it writes the fields directly, this class must stay in the same package as the style
 * classes.
 */
package com.skt.tmap.navirenderer.theme;

class ThemeStyleFactory {

    public static ObjectStyle createNightStyle(int themeType) {
        // 기본 스타일 생성.
        ObjectStyle nightStyle = new ObjectStyle(themeType);

        // 야간 안내 색상을 설정.
        final AlternateRouteStyle alternateRoute = nightStyle.getAlternateRoute();
        alternateRoute.fillColor = 0xE6262626;
        alternateRoute.strokeColor = 0xFF262626;

        final MainRoadStyle mainRoad = nightStyle.getMainRoad();
        mainRoad.color = 0xFF010101;
        mainRoad.resourceCode = "ROUTE_NAME_NIGHT";

        final RouteLineStyle routeLine = nightStyle.getRouteLine();
        // Only the main fill and stroke colours, and the passed stroke colour, differ from the
        // RouteLineStyle defaults. The passed fill and both opposite colours are set to the same
        // values the fields start with.
        routeLine.fillColor = 0xFF00B4FF;
        routeLine.strokeColor = 0xFF036A94;
        routeLine.passedFillColor = 0xFFC6C6C6;
        routeLine.passedStrokeColor = 0xFF707070;
        routeLine.oppositeFillColor = 0xFFC6C6C6;
        routeLine.oppositeStrokeColor = 0xFF737573;

        final TurnPointStyle turnPoint = routeLine.getTurnPoint();
        // These four values are the same as the TurnPointStyle defaults, so the night turn point
        // matches the day one.
        turnPoint.fillColor = 0xFFFFFFFF; // 화이트
        turnPoint.strokeColor = 0xFF787878;
        turnPoint.width = 11.0f;
        turnPoint.floatGap = 30.0f;

        final TrackPointStyle trackPoint = nightStyle.getTrackPoint();
        trackPoint.fillColor = 0xF0176FE6;
        trackPoint.strokeColor = 0xB3176FE6;

        // 기본 후보 경로 스타일 설정 (경로 색상을 0.8배로 어둡게)
        {
            final RouteSelection routeSelection = nightStyle.getRouteSelection();
            // This is the "default" entry, which RouteSelection.getCandidateRoute also returns for
            // any id it does not know. These colours therefore apply to every unknown candidate as
            // well.
            final CandidateRoute defaultRoute = routeSelection.getDefaultRoute();

            // scaleColor multiplies each RGB byte by 0.8 and keeps alpha, truncating each result.
            // For 0xFF00B4FF this gives 0, 180 to 144 and 255 to 204, so the colour becomes
            // 0xFF0090CC. The stroke colour 0xFF036A94 becomes 0xFF025476 in the same way.
            defaultRoute.passedLine.fillColor = ColorUtils.scaleColor(0xFF00B4FF, 0.8f);
            defaultRoute.passedLine.strokeColor = ColorUtils.scaleColor(0xFF036A94, 0.8f);

            defaultRoute.oppositeLine.fillColor = ColorUtils.scaleColor(0xFF00B4FF, 0.8f);
            defaultRoute.oppositeLine.strokeColor = ColorUtils.scaleColor(0xFF036A94, 0.8f);
        }

        return nightStyle;
    }

    /**
     * 기본 스타일 생성
     */
    public static ObjectStyle createStyle(int themeType) {
        return new ObjectStyle(themeType);
    }
}
