// Stand-in for the map SDK's ObjectStyleParser, written from the app's calls: a style part that reads its values from a JSON node.
package com.skt.tmap.navirenderer.theme;

import org.json.JSONObject;

public interface ObjectStyleParser {
    /** Applies the keys present in node; returns the parse result code (0). */
    int parse(JSONObject node);
}
