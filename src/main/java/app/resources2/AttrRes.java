/*
 * Holds named public static final int values that callers read without creating an instance, and
 * the private-free final class cannot be subclassed.
 */
package app.resources2;

public final class AttrRes {
    /**
     * A blank final set only in the static block, so javac does not inline it into callers,
     * reading it runs class initialization, and it cannot serve as a switch case label.
     */
    public static final int recyclerViewStyle;
    /**
     * These initializers are constant expressions, so javac copies each value into every caller's
     * bytecode; changing one here means recompiling all users.
     */
    public static final int fastScrollEnabled = 2130903512;
    public static final int fastScrollHorizontalThumbDrawable = 2130903513;
    public static final int fastScrollHorizontalTrackDrawable = 2130903514;
    public static final int fastScrollVerticalThumbDrawable = 2130903515;
    public static final int fastScrollVerticalTrackDrawable = 2130903516;
    public static final int alpha = 2130903084;
    public static final int font = 2130903547;
    public static final int fontProviderAuthority = 2130903549;
    public static final int fontProviderCerts = 2130903550;
    public static final int fontProviderFetchStrategy = 2130903551;
    public static final int fontProviderFetchTimeout = 2130903552;
    public static final int fontProviderPackage = 2130903553;
    public static final int fontProviderQuery = 2130903554;
    public static final int fontStyle = 2130903556;
    public static final int fontVariationSettings = 2130903557;
    public static final int fontWeight = 2130903558;
    public static final int layoutManager = 2130903666;
    public static final int reverseLayout = 2130903964;
    public static final int spanCount = 2130904010;
    public static final int stackFromEnd = 2130904021;
    public static final int ttcIndex = 2130904220;

    static {
        // The only assignment to recyclerViewStyle; a blank static final must be set exactly once
        // before class initialization finishes.
        recyclerViewStyle = 2130903959;
    }
}
