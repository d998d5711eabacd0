/*
 * Holds two named int constants whose values differ by one.
 */
package app.res;

public final class ExtraResources {
    public static final int firebase_common_keep = 2131755008;
    public static final int mileage_android = 2131755009;
}
