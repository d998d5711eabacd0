package app.core;

/**
 * View ids, taken from the generated R.
 */
public final class IdRes {
    public static final int fragment_container = com.lantevik.smartapp.R.id.fragment_container;
    public static final int root = com.lantevik.smartapp.R.id.root;
    public static final int toolbar = com.lantevik.smartapp.R.id.toolbar;
}
