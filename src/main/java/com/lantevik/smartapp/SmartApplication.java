/*
 * Initializes logging, the notification channel, Twitter, the Kakao SDK and Firebase analytics
 * once the app is ready, then forwards later lifecycle callbacks. Memory pressure callbacks go to
 * Glide's cache, while background entry, background exit and disposal pause, resume and release
 * the SessionManager singleton.
 */
package com.lantevik.smartapp;

import android.os.Build;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.kakao.sdk.common.KakaoSdk;
import com.kakao.sdk.common.util.Utility;
import com.lantevik.smartapp.util.NotificationHelper;
import com.lantevik.smartapp.util.SessionManager;

import twitter.AppConfig;
import twitter.AuthSettings;
import twitter.LogPrinter;
import twitter.TwitterSetup;

import app.core.ScreenAwareApplication;

import app.core2.Logger;

import app.res.StringRes;

public class SmartApplication extends ScreenAwareApplication {

	@Override
	public void onAppReady() {
		// Logger settings are applied first so that every log call later in this method uses the
		// app name tag with debug output on.
		Logger.TAG = getString(StringRes.app_name);
		Logger.ENABLE_LOG = true;
		Logger.DEBUG_LOG = true;
		Logger.LOG_FILE = false;

		// Notification channels exist only from API 26 (O), so older devices skip the helper.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationHelper.createChannel(this);
		}

		initTwitter();

		KakaoSdk.init(this, getString(StringRes.kakao_app_key));

		String keyHash = Utility.INSTANCE.getKeyHash(this);
		Logger.d("key = " + keyHash);

		// Analytics must be initialized before onLogEvent records the startup event that carries
		// the key hash.
		SessionManager.getInstance().initFirebaseAnalytics(this);
		SessionManager.getInstance().onLogEvent(this, "CALL", "ETC", "SmartApplication.initialize", "", "", 0, "", 0, keyHash);
	}

	/**
	 * Builds the Twitter configuration from string resources; any Throwable is logged and
	 * swallowed, so a setup failure does not stop onAppReady.
	 */
	public final void initTwitter() {
		try {
			final AppConfig configuration = new AppConfig.Builder(this)
				.logger(new LogPrinter(Log.DEBUG))
				.twitterAuthConfig(new AuthSettings(getString(StringRes.twitter_consumer_key), getString(StringRes.twitter_consumer_secret)))
				.debug(true)
				.build();
			TwitterSetup.initialize(configuration);
		}
		catch (Throwable th) {
			Logger.e(th);
		}
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		try {
			// Glide failures here are only logged, so a memory callback never crashes the app.
			Glide.get(this).clearMemory();
		}
		catch (Throwable th) {
			Logger.e(th);
		}
	}

	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
		try {
			Glide.get(this).trimMemory(level);
		}
		catch (Throwable th) {
			Logger.e(th);
		}
	}

	@Override
	public void onEnterBackground() {
		SessionManager.getInstance().pause();

	}

	@Override
	public void onExitBackground() {
		SessionManager.getInstance().resume();
	}

	@Override
	public void onDispose() {
		SessionManager.getInstance().release();
	}

}
