// Stand-in for Play in-app updates (AppUpdateManagerFactory, served but not able to run under
// Robolectric: with no Play Store every request fails with ERROR_PLAY_STORE_NOT_FOUND), written from
// the app's calls: a Robolectric shadow that hands out the library's own FakeAppUpdateManager, which
// answers as a store with no newer version does (UPDATE_NOT_AVAILABLE). A test reaches it through
// AppUpdateHelper.getInstance().appUpdateManager to offer an update. Register it in
// robolectric.properties (shadows=).
package com.google.android.play.core.appupdate;

import android.content.Context;

import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(AppUpdateManagerFactory.class)
public class ShadowAppUpdateManagerFactory {

    @Implementation
    protected static AppUpdateManager create(Context context) {
        return new FakeAppUpdateManager(context);
    }
}
