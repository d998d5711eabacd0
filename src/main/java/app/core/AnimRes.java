/*
 * Re-exports five animation ids under the same names, so callers refer to this class instead of
 * the R class of the com.lantevik.smartapp package.
 */
package app.core;

/**
 * Animation resource ids, taken from the generated R.
 */
public final class AnimRes {
    public static final int do_not_move = com.lantevik.smartapp.R.anim.do_not_move;
    public static final int pull_in_left = com.lantevik.smartapp.R.anim.pull_in_left;
    public static final int pull_in_right = com.lantevik.smartapp.R.anim.pull_in_right;
    public static final int push_out_left = com.lantevik.smartapp.R.anim.push_out_left;
    public static final int push_out_right = com.lantevik.smartapp.R.anim.push_out_right;
}
