// Stand-in for the map SDK's CandidateRoute, written from the app's calls: the styles of one candidate route, selected and not, with its passed and opposite parts.
package com.skt.tmap.navirenderer.theme;

import org.json.JSONObject;

public class CandidateRoute implements ObjectStyleParser {
    final String id;
    final CandidateRouteStyle selectedStyle;
    final CandidateRouteStyle unselectedStyle;
    final CandidateRouteStyle passedLine;
    final CandidateRouteStyle oppositeLine;

    public CandidateRoute(String id) {
        this.id = id;
        selectedStyle = new CandidateRouteStyle();
        unselectedStyle = new CandidateRouteStyle();
        // An unselected candidate is drawn in grey until chosen.
        unselectedStyle.fillColor = 0xFFB4B4B4;
        unselectedStyle.strokeColor = 0xFF7D7D7D;
        unselectedStyle.showCongestion = false;
        passedLine = new CandidateRouteStyle();
        oppositeLine = new CandidateRouteStyle();
    }

    public CandidateRoute(CandidateRoute other) {
        this.id = other.id;
        this.selectedStyle = new CandidateRouteStyle(other.selectedStyle);
        this.unselectedStyle = new CandidateRouteStyle(other.unselectedStyle);
        this.passedLine = new CandidateRouteStyle(other.passedLine);
        this.oppositeLine = new CandidateRouteStyle(other.oppositeLine);
    }

    /** Reads the "selected", "unselected", "passed" and "opposite" nodes that are present. */
    @Override
    public int parse(JSONObject node) {
        parseChild(node, "selected", selectedStyle);
        parseChild(node, "unselected", unselectedStyle);
        parseChild(node, "passed", passedLine);
        parseChild(node, "opposite", oppositeLine);
        return 0;
    }

    private static void parseChild(JSONObject node, String key, CandidateRouteStyle style) {
        final JSONObject childNode = node.optJSONObject(key);
        if (childNode != null) {
            style.parse(childNode);
        }
    }

    public CandidateRouteStyle getSelectedStyle() {
        return selectedStyle;
    }

    public CandidateRouteStyle getUnselectedStyle() {
        return unselectedStyle;
    }
}
