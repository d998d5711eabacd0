package app.base;

import android.app.Application;

/**
 * The app's base Application, under ScreenAwareApplication and SmartApplication.
 */
public abstract class AppBase extends Application {
}
