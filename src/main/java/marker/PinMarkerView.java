package marker;

import android.content.Context;
import android.widget.ImageView;

import app.res.Drawables;

/**
 * Map pin for a stop of the route: type 1 start, 2 destination, anything else a via point.
 */
public class PinMarkerView extends ImageView {
    public final int type;

    public PinMarkerView(Context context, int type) {
        super(context);
        this.type = type;
        if (type == 1) {
            setImageResource(Drawables.main_premium_location_start);
        } else if (type == 2) {
            setImageResource(Drawables.main_premium_location_dest);
        } else {
            setImageResource(Drawables.main_premium_location_via);
        }
    }
}
