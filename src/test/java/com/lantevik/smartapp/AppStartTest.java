/*
 * Checks under Robolectric that the manifest's application is SmartApplication and that
 * IntroActivity builds a layout whose second child is a text view showing the app name.
 */
package com.lantevik.smartapp;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.lantevik.smartapp.app.IntroActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void manifestApplicationAndLauncherStartWithTheIntroLayout() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof SmartApplication);

        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).create().get();

        ViewGroup content = intro.findViewById(android.R.id.content);
        View layout = content.getChildAt(0);
        assertTrue(layout instanceof ViewGroup);
        // Index 1 ties this check to the layout's child order, and the first child is not checked.
        assertTrue(((TextView) ((ViewGroup) layout).getChildAt(1)).getText().toString().equals(intro.getString(R.string.app_name)));
    }
}
