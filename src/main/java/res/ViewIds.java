package res;

/**
 * View ids, taken from the generated R.
 */
public final class ViewIds {
    public static final int priceTextView = com.lantevik.smartapp.R.id.priceTextView;
    public static final int timeTextView = com.lantevik.smartapp.R.id.timeTextView;
}
