/*
 * Tracks whether the application is in the background: it enters that state when the screen turns
 * off or when the UI is hidden by a trim-memory call, and leaves it when an activity resumes.
 * onCreate runs setUp, which reads the app name, resets the flag, clears HandlerManager, registers
 * a screen-off receiver and activity lifecycle callbacks, and loads two window flags into
 * AppConfig; only then is onAppReady called. onTerminate runs tearDown, which unregisters both
 * listeners and clears handlers, then calls onDispose. Subclasses see each transition through
 * onEnterBackground and onExitBackground.
 */
package app.core;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import app.base.AppBase;
import app.config.AppConfig;
import app.task.HandlerManager;

public abstract class ScreenAwareApplication extends AppBase
{

    // Fallback name until the string resource has been read in setUp()
    public static String appName = "DemoApp";

    /**
     * True means the app is in the background; volatile so reads outside the lock see the latest
     * value.
     */
    public volatile boolean active = false;
    /**
     * Held so tearDown can unregister the same instance; null before setUp and after a successful
     * unregister.
     */
    public BroadcastReceiver screenOffReceiver = null;
    public ActivityLifecycleCallbacks lifecycleCallbacks = null;

    public ScreenAwareApplication()
    {
    }

    /**
     * The lock makes the test-and-flip atomic with exitBackground, so the hook fires once per
     * change; screen off followed by TRIM_MEMORY_UI_HIDDEN calls onEnterBackground only once.
     */
    public final synchronized void enterBackground()
    {

        if (!this.active)
        {
            this.active = true;
            this.onEnterBackground();
        }

    }

    /**
     * A resume while already in the foreground does nothing, so onExitBackground also fires once
     * per change.
     */
    public final synchronized void exitBackground()
    {

        if (this.active)
        {
            this.active = false;
            this.onExitBackground();
        }

    }

    public final void setUp()
    {

        // Failures here are swallowed; if getString throws, the flag reset, handler clear,
        // registrations and config reads are all skipped.
        try
        {
            appName = getString(AppStrings.app_name);
            active = false;
            HandlerManager.getInstance().clear();

            // Each registration has its own catch, so one failing does not stop the other or the
            // AppConfig reads.
            try
            {
                IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);

                this.screenOffReceiver = new BroadcastReceiver()
                {

                    @Override
                    public void onReceive(Context context, Intent intent)
                    {
                        notifyScreenOff(ScreenAwareApplication.this);
                    }

                };

                this.registerReceiver(screenOffReceiver, filter);
            }
            catch (Throwable ex)
            {
            }
            try
            {
                this.lifecycleCallbacks = new ActivityLifecycleCallbacks()
                {

                    @Override
                    public void onActivityCreated(Activity activity, Bundle savedInstanceState)
                    {
                    }

                    @Override
                    public void onActivityStarted(Activity activity)
                    {
                    }

                    @Override
                    public void onActivityResumed(Activity activity)
                    {
                        notifyActivityResumed(ScreenAwareApplication.this);
                    }

                    @Override
                    public void onActivityPaused(Activity activity)
                    {
                    }

                    @Override
                    public void onActivityStopped(Activity activity)
                    {
                    }

                    @Override
                    public void onActivitySaveInstanceState(Activity activity, Bundle outState)
                    {
                    }

                    @Override
                    public void onActivityDestroyed(Activity activity)
                    {
                    }

                };

                this.registerActivityLifecycleCallbacks(lifecycleCallbacks);
            }
            catch (Throwable ex)
            {
            }
            // If the first getBoolean throws, KEEP_SCREEN is never read and keeps its previous
            // value.
            AppConfig.IMMERSIVE = this.getResources().getBoolean(ResourceIds.window_immersive);
            AppConfig.KEEP_SCREEN = this.getResources().getBoolean(ResourceIds.window_keep_screen);
        }
        catch (Throwable ex)
        {
        }

    }

    public final void tearDown()
    {

        try
        {

            // Nulling only after a successful unregister makes a repeated tearDown harmless, while
            // a failed one keeps the reference.
            if (this.screenOffReceiver != null)
            {

                try
                {
                    this.unregisterReceiver(this.screenOffReceiver);
                    this.screenOffReceiver = null;
                }
                catch (Throwable ex)
                {
                }

            }

            if (this.lifecycleCallbacks != null)
            {

                try
                {
                    this.unregisterActivityLifecycleCallbacks(this.lifecycleCallbacks);
                    this.lifecycleCallbacks = null;
                }
                catch (Throwable ex)
                {
                }

            }

            // Still runs when either unregister failed, because those failures are caught locally.
            HandlerManager.getInstance().clear();
        }
        catch (Throwable ex)
        {
        }

    }

    @Override
    public void onCreate()
    {

        super.onCreate();
        // onAppReady runs after setUp, so subclasses start once the listeners are registered and
        // the config flags are loaded, as far as those steps succeeded.
        this.setUp();
        this.onAppReady();
    }

    @Override
    public void onLowMemory()
    {

        super.onLowMemory();
        // Drops pending handler work under memory pressure without touching the background flag.
        HandlerManager.getInstance().clear();
    }

    @Override
    public void onTerminate()
    {

        super.onTerminate();
        this.tearDown();
        this.onDispose();
    }

    @Override
    public void onTrimMemory(int level)
    {

        super.onTrimMemory(level);
        // Other trim levels go only to the superclass.
        if (level == TRIM_MEMORY_UI_HIDDEN)
        {
            this.enterBackground();
        }

    }

    /**
     * Called from the screen-off receiver; app must be non-null.
     */
    public static void notifyScreenOff(ScreenAwareApplication app)
    {
        app.enterBackground();
    }

    /**
     * Called on every activity resume.
     */
    public static void notifyActivityResumed(ScreenAwareApplication app)
    {
        app.exitBackground();
    }

    public abstract void onDispose();

    public abstract void onAppReady();

    public abstract void onEnterBackground();

    public abstract void onExitBackground();

}
