package res;

/**
 * Layout resource ids, taken from the generated R.
 */
public final class Layouts {
    public static final int alternative_route_popup = com.lantevik.smartapp.R.layout.alternative_route_popup;
}
