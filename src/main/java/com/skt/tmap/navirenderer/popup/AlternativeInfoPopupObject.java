/*
 * Builds the popup shown beside an alternative route. The constructor inflates a layout, applies
 * the given background and style, and writes the time difference and the optional cost difference.
 * It then renders the result into a MarkerImage. Callers read the finished view and image through
 * the two getters; nothing changes after construction.
 */
package com.skt.tmap.navirenderer.popup;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.skt.tmap.navirenderer.NaviContext;
import com.skt.tmap.navirenderer.theme.AlternateRouteStyle;
import com.skt.tmap.vsm.map.marker.MarkerImage;

import com.lantevik.smartapp.R;
import app.res.ResourceIds;

import java.text.DecimalFormat;
import java.util.Locale;

public class AlternativeInfoPopupObject {
    private RelativeLayout layout;
    private MarkerImage image;

    public AlternativeInfoPopupObject(NaviContext naviContext, Drawable background, Typeface typeface, AlternateRouteStyle altStyle, int timeDiffMinute, int costDiffWon) {
        LayoutInflater inflater = LayoutInflater.from(naviContext.getContext());
        this.layout = (RelativeLayout)inflater.inflate(R.layout.alternative_route_popup, null);

        this.layout.setBackground(background);

        TextView txtTime = this.layout.findViewById(ResourceIds.timeTextView);
        txtTime.setTypeface(typeface, Typeface.BOLD);
        txtTime.setTextColor(altStyle.getTimeTextColor());
        txtTime.setTextSize(TypedValue.COMPLEX_UNIT_DIP, altStyle.getTimeTextSize());

        String timeDiffText;

        if(timeDiffMinute > 0) {
            // Masking drops the alpha byte so the HTML font tag gets an RGB value, e.g. 0xFF3366CC
            // becomes #3366CC.
            String actualColor = String.format("#%06X", (0xFFFFFF & altStyle.getSlowerTextColor()));
            timeDiffText = String.format(Locale.US, "%d분 <font color=\"%s\">느림</font>", timeDiffMinute, actualColor);
        } else if (timeDiffMinute < 0) {
            String actualColor = String.format("#%06X", (0xFFFFFF & altStyle.getFasterTextColor()));
            // The minute count is negated so a faster route shows a positive number: -5 prints as
            // 5 with the faster-colored suffix.
            timeDiffText = String.format(Locale.US, "%d분 <font color=\"%s\">빠름</font>", -timeDiffMinute, actualColor);
        } else {
            timeDiffText = "시간비슷";
        }

        // The flag-taking fromHtml overload exists only from Android N; older versions use the
        // single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            txtTime.setText(Html.fromHtml(timeDiffText, Html.FROM_HTML_MODE_LEGACY), TextView.BufferType.NORMAL);
        } else {
            txtTime.setText(Html.fromHtml(timeDiffText), TextView.BufferType.NORMAL);
        }

        TextView txtPrice = this.layout.findViewById(ResourceIds.priceTextView);
        // With no cost difference the price view is removed from the layout, so it takes no space
        // in the rendered image.
        if (costDiffWon != 0) {
            txtPrice.setTextColor(altStyle.getCostTextColor());
            txtPrice.setTextSize(TypedValue.COMPLEX_UNIT_DIP, altStyle.getCostTextSize());

            DecimalFormat df = new DecimalFormat("###,###원");
            // DecimalFormat adds the minus sign itself for negative values, so only positive
            // values need an explicit plus. For example, 12000 gives +12,000원 and -3000 gives
            // -3,000원.
            if (costDiffWon > 0) {
                txtPrice.setText("+" + df.format(costDiffWon));
            } else {
                txtPrice.setText(df.format(costDiffWon));
            }
        } else {
            this.layout.removeView(txtPrice);
        }

        // The size passed is 160 dp converted to pixels, e.g. 320 at display density 2.0.
        this.image = MarkerImage.fromLayout(this.layout, (int)(160 * naviContext.getContext().getResources().getDisplayMetrics().density));
    }

    public View getBackground() {
        return this.layout;
    }

    public MarkerImage getImage() {
        return this.image;
    }
}
