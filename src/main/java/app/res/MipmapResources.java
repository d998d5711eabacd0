/*
 * Holds a single named int constant for other code to reference.
 */
package app.res;

public final class MipmapResources {
    public static final int app_icon = 2131623936;
}
