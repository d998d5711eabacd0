package app.config;

/**
 * Window flags for every activity, read from the resources (bool window_immersive and
 * window_keep_screen) when the application starts.
 */
public final class AppConfig {

	public static boolean IMMERSIVE = false;
	public static boolean KEEP_SCREEN = false;
}
