/*
 * Copies colour ids from the generated R into plain int constants, so other code such as
 * AppConstants.RequestState.color can name them through one class. Each field holds the value of
 * the R.color entry with the same name. The values are resource ids, not ARGB colours, so they
 * must be resolved through the resources before they are drawn.
 */
package app.res;

/**
 * Colour resource ids, taken from the generated R.
 */
public final class ColorRes {
    /**
     * RequestState.color returns this for a state that has no name.
     */
    public static final int black = com.lantevik.smartapp.R.color.black;
    /**
     * RequestState.color returns this for a completed order (state 35).
     */
    public static final int c_222222 = com.lantevik.smartapp.R.color.c_222222;
    public static final int c_eeeeee = com.lantevik.smartapp.R.color.c_eeeeee;
    public static final int c_f5f5f5 = com.lantevik.smartapp.R.color.c_f5f5f5;
    public static final int c_ff3a5a = com.lantevik.smartapp.R.color.c_ff3a5a;
    /**
     * RequestState.color returns this for a cancelled order (state 40).
     */
    public static final int c_ff5454 = com.lantevik.smartapp.R.color.c_ff5454;
    public static final int c_fff823 = com.lantevik.smartapp.R.color.c_fff823;
    /**
     * RequestState.color returns this for any other named state, for example 10 (접수).
     */
    public static final int colorAccent = com.lantevik.smartapp.R.color.colorAccent;
    public static final int map_circle_stroke_color = com.lantevik.smartapp.R.color.map_circle_stroke_color;
    public static final int map_polyline = com.lantevik.smartapp.R.color.map_polyline;
    public static final int map_window_dest_border = com.lantevik.smartapp.R.color.map_window_dest_border;
    public static final int map_window_start_border = com.lantevik.smartapp.R.color.map_window_start_border;
    public static final int map_window_via_border = com.lantevik.smartapp.R.color.map_window_via_border;
    public static final int refreshColorScheme = com.lantevik.smartapp.R.color.refreshColorScheme;
    public static final int text_add_charge_m = com.lantevik.smartapp.R.color.text_add_charge_m;
    public static final int text_add_charge_n = com.lantevik.smartapp.R.color.text_add_charge_n;
    public static final int text_add_charge_p = com.lantevik.smartapp.R.color.text_add_charge_p;
    public static final int text_recommend_button_after_anim = com.lantevik.smartapp.R.color.text_recommend_button_after_anim;
    public static final int text_recommend_button_before_anim = com.lantevik.smartapp.R.color.text_recommend_button_before_anim;
    public static final int text_recommend_top_button_before_anim = com.lantevik.smartapp.R.color.text_recommend_top_button_before_anim;
    public static final int transparent = com.lantevik.smartapp.R.color.transparent;
    public static final int white = com.lantevik.smartapp.R.color.white;
}
