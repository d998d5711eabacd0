/*
 * Styles a marker window by location type. The constructor finds the label, border line and dot
 * views under root, and setType picks matching drawables, border colour and label text, or hides
 * the window. Types 1, 2 and 3 use fixed start, destination and via styling with string resources.
 * Any other type asks AppConstants.LocationType for a label and, if one exists, reuses the via
 * styling with that text. getWindow hands root back to the caller.
 */
package app.callorder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import app.core2.Logger;

import app.res.ColorRes;
import app.res.Drawables;
import app.res.ResourceIds;
import app.res.StringRes;

import app.rallator.AppConstants;

public class LocationWindow {
    public final Context context;
    public final View root;
    public final TextView windowName;
    public final View windowLine;
    public final View windowDot;

    /**
     * The three views are looked up once here. If root lacks one of the ids, the field is null and
     * setType's calls fail inside its catch.
     */
    public LocationWindow(Context context, View root) {
        this.context = context;
        this.root = root;
        this.windowName = root.findViewById(ResourceIds.window_name);
        this.windowLine = root.findViewById(ResourceIds.window_line);
        this.windowDot = root.findViewById(ResourceIds.window_dot);
    }

    /**
     * For example, type 2 makes the window visible with the destination dot, border and background
     * and the destination label. Every visible branch sets all three views, so a reused window
     * keeps none of its earlier type's styling.
     */
    public void setType(int type) {
        try {
            if (type == 1) {
                root.setVisibility(View.VISIBLE);
                windowDot.setBackgroundResource(Drawables.dot_start);
                windowLine.setBackgroundResource(ColorRes.map_window_start_border);
                windowName.setBackgroundResource(Drawables.bg_start_r_12);
                windowName.setText(context.getString(StringRes.word_location_type_start));
            } else if (type == 2) {
                root.setVisibility(View.VISIBLE);
                windowDot.setBackgroundResource(Drawables.dot_dest);
                windowLine.setBackgroundResource(ColorRes.map_window_dest_border);
                windowName.setBackgroundResource(Drawables.bg_dest_r_12);
                windowName.setText(context.getString(StringRes.word_location_type_dest));
            } else if (type == 3) {
                root.setVisibility(View.VISIBLE);
                windowDot.setBackgroundResource(Drawables.dot_via);
                windowLine.setBackgroundResource(ColorRes.map_window_via_border);
                windowName.setBackgroundResource(Drawables.bg_via_r_12);
                windowName.setText(context.getString(StringRes.word_location_type_via));
            } else {
                // A type with no label from LocationType, such as an unknown number, gives an
                // empty string and takes the hide branch.
                String s = AppConstants.LocationType.type(type);
                if (!TextUtils.isEmpty(s)) {
                    root.setVisibility(View.VISIBLE);
                    windowDot.setBackgroundResource(Drawables.dot_via);
                    windowLine.setBackgroundResource(ColorRes.map_window_via_border);
                    windowName.setBackgroundResource(Drawables.bg_via_r_12);
                    windowName.setText(s);
                } else {
                    // Hiding leaves the old styling on the child views; it is overwritten the next
                    // time a visible type is set.
                    root.setVisibility(View.GONE);
                }
            }
        } catch (Throwable e) {
            Logger.error(e);
        }
    }

    public View getWindow() {
        return this.root;
    }
}
