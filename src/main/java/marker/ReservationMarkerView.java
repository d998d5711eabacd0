/*
 * Builds a vertical stack, centred horizontally, from a Params record: an optional name label
 * followed by the driver icon.
 */
package marker;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.core2.Params;
import app.res.Drawables;

/**
 * Marker for the driver allocated to an order: the driver icon with the driver's name above it.
 */
public class ReservationMarkerView extends LinearLayout {

    public ReservationMarkerView(Context context, Params rcp) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);

        final String name = rcp.GetString("Key_RiderKey_sName");
        // A null or empty name adds no label, which leaves only the icon.
        if (!TextUtils.isEmpty(name)) {
            TextView nameView = new TextView(context);
            nameView.setText(name);
            addView(nameView);
        }

        // Added after the label, so in this vertical layout the icon sits below the name.
        ImageView icon = new ImageView(context);
        icon.setImageResource(Drawables.icon_driver);
        addView(icon);
    }
}
