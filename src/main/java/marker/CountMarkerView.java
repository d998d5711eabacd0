package marker;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import app.res.Drawables;

/**
 * Cluster marker: the number of drivers grouped at one point, on the cluster background.
 */
public class CountMarkerView extends TextView {

    public CountMarkerView(Context context, int number) {
        super(context);
        // The map draws the view on its own, without a parent; a later setNumber relayouts it.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setBackgroundResource(Drawables.clustering);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setNumber(number);
    }

    public void setNumber(int number) {
        setText(String.valueOf(number));
    }
}
