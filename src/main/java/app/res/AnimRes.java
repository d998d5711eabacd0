package app.res;

/**
 * Animation resource ids, taken from the generated R.
 */
public final class AnimRes {
    public static final int route_loading = com.lantevik.smartapp.R.anim.route_loading;
    public static final int state_display = com.lantevik.smartapp.R.anim.state_display;
}
