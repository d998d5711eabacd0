/*
 * Holds the resource code string for the safe-drive icon on the route. parse can replace it from
 * JSON, and the copy constructor carries it over to a new theme.
 */
package com.skt.tmap.navirenderer.theme;

import java.util.Iterator;

import org.json.JSONObject;

public class SDIStyle implements ObjectStyleParser{

    String iconResourceCode = "SAFE_DRIVE_ICON_ROUTE";

    public SDIStyle() {
    }

    @Override
    public int parse(JSONObject node) {
        Iterator<String> iter = node.keys();

        while (iter.hasNext()) {
            String key = iter.next();
            switch (key) {
                case "iconResourceCode": {
                    // The current code is passed as the fallback, so a value that optString cannot
                    // use leaves the code unchanged.
                    this.iconResourceCode = node.optString(key, iconResourceCode);
                    break;
                }
            }
        }
        return 0;
    }

    public SDIStyle(SDIStyle other) {
        this.iconResourceCode = other.iconResourceCode;
    }

    public String getIconResourceCode() {
        return iconResourceCode;
    }

}
