/*
 * Base screen that ties per-screen resources, messaging, queued intents, drawers and fragment
 * swaps to the activity lifecycle. onCreate builds a CompositeDisposable and a ThreadGroup through
 * initResources, onPause releases them only when crowded, onStop releases them fully and onDestroy
 * disposes of them and drops them. The message handler is added to the HandlerManager singleton in
 * onCreate and onResume and removed in onPause. Intents wait in a queue that onCreate seeds with
 * the launch intent, onNewIntent extends and popIntent drains. currentFragment, set by setFragment
 * or commitFragment, decides where activity and permission results go and whether a swap is put on
 * the back stack.
 */
package app.base;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.config.AppConfig;
import app.registry.FragmentType;
import app.core.AnimRes;
import io.reactivex.disposables.CompositeDisposable;
import app.fragment.BaseFragment;
import app.task.DeviceUtils;
import app.task.HandlerManager;
import app.task.WeakMessageHandler;
import app.widget.ToolbarHolder;

public abstract class BaseActivity extends AppCompatActivity {

	public WeakMessageHandler appHandler = null;

	/**
	 * Set only after a fragment transaction is committed; while non-null it receives results
	 * alone, and each later swap is added to the back stack.
	 */
	public volatile BaseFragment currentFragment = null;
	public volatile ThreadGroup mThreadGroup = null;
	public volatile CompositeDisposable disposables = null;

	/**
	 * First-in first-out queue of intents, always accessed while holding its own monitor.
	 */
	public final ArrayList<Intent> intentQueue = new ArrayList<>();

	public ToolbarHolder toolbar = null;
	public DrawerLayout drawerLayout = null;
	/**
	 * Drawer views keyed by gravity; the open, close and isDrawerOpen methods act only on
	 * gravities present here.
	 */
	public final HashMap<Integer, ViewGroup> drawerViews = new HashMap<>();
	public int drawerGravity = GravityCompat.START;

	/**
	 * Zero means enableImmersive has not saved any flags, so nothing is reapplied.
	 */
	public int savedUiFlags = 0;



	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Runs before anything else so a fresh CompositeDisposable and ThreadGroup, named after the
		// concrete subclass, exist for the rest of onCreate.
		initResources();

		// - Immersive Mode
		if (AppConfig.IMMERSIVE)
			enableImmersive();

		if (AppConfig.KEEP_SCREEN)
			DeviceUtils.keepScreen(this);

		// - Startup app-handler
		appHandler = new WeakMessageHandler(this);
		HandlerManager.getInstance().add(appHandler);

		synchronized (intentQueue) {
			// Clearing first leaves the launch intent as the only queued entry whenever onCreate
			// runs.
			intentQueue.clear();
			intentQueue.add(0, getIntent());
		}
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// An intent to this running screen (CLEAR_TOP|SINGLE_TOP) is read by onResume like the first.
		synchronized (intentQueue) {
			intentQueue.add(intent);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		try {
			if (appHandler != null)
				HandlerManager.getInstance().remove(appHandler);
			// Quick release keeps small workloads alive across a pause; see releaseResources for
			// the thresholds.
			releaseResources(true);
		} catch (Throwable ignore) { }
	}


	@Override
	public void onResume() {
		super.onResume();
		try {
			if (appHandler != null) {

				if (!appHandler.equals(this)) {

					// - Recreate the handler if it no longer refers to this activity
					HandlerManager.getInstance().remove(appHandler);
					appHandler = new WeakMessageHandler(this);
				}

				// - Restart app-handler
				HandlerManager.getInstance().add(appHandler);
			}

		} catch (Throwable ignore) { }
	}

	@Override
	public void onStop() {
		super.onStop();
		// Full release: every disposable is cleared and every thread in the group is interrupted,
		// but both containers stay usable.
		releaseResources(false);
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		destroyResources();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		// Reapplies the flags that enableImmersive saved each time the window regains focus.
		if (hasFocus && savedUiFlags != 0 && AppConfig.IMMERSIVE)
			getWindow().getDecorView().setSystemUiVisibility(savedUiFlags);
	}

	public void enableImmersive() {

		try {
			// ORed onto the current flags so any flags already set stay set.
			int flags = getWindow().getDecorView().getSystemUiVisibility()
					| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_FULLSCREEN
					| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
			getWindow().getDecorView().setSystemUiVisibility(flags);

			savedUiFlags = flags;

			getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
				@Override
				public void onSystemUiVisibilityChange(int visibility) {
					// A cleared FULLSCREEN bit means the system bars came back, so the saved flags
					// are set again.
					if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
						if (savedUiFlags != 0) getWindow().getDecorView().setSystemUiVisibility(savedUiFlags);
					}
				}
			});
		} catch (Throwable ignore) { }
	}


	/**
	 * Creates the group lazily, so it works again after destroyResources has set it to null.
	 */
	public ThreadGroup thread() {

		if (mThreadGroup == null) {
			mThreadGroup = new ThreadGroup(getClass().getSimpleName());
		}
		return mThreadGroup;
	}


	public final synchronized void releaseResources(boolean quickly) {

		try {
			// Reduces to "full release, or more than four disposables". For example, a pause with
			// 3 disposables keeps them, while a pause with 5 clears them all. A null composite
			// throws, and the catch swallows it.
			if (!quickly || (quickly && disposables.size() > 4))
				disposables.clear();
		} catch (Throwable ignore) { }

		try
		{
			// activeCount is only an estimate, so a quick release may interrupt or skip the group
			// near the threshold of four.
			if (!quickly || (quickly && mThreadGroup.activeCount() > 4))
				mThreadGroup.interrupt();

		} catch (Throwable ignore) { }
	}


	public final synchronized void initResources() {

		try {
			disposables = new CompositeDisposable();
		} catch (Throwable ignore) { }

		try
		{
			mThreadGroup = new ThreadGroup(getClass().getSimpleName());

		} catch (Throwable ignore) { }
	}

	public final synchronized void destroyResources() {

		try {
			// A disposed CompositeDisposable disposes anything added later, so the field is nulled
			// and disposable() builds a new one on demand.
			disposables.dispose();
		} catch (Throwable ignore) { }
		disposables = null;

		try
		{
			mThreadGroup.interrupt();
			// destroy throws if the group still has live threads or was already destroyed; the
			// field is nulled regardless.
			mThreadGroup.destroy();
		}
		catch (Throwable ignore) { }
		mThreadGroup = null;
	}


	/**
	 * Lazily recreates the composite, for example after destroyResources.
	 */
	public CompositeDisposable disposable() {

		if (disposables == null) {
			disposables = new CompositeDisposable();
		}
		return disposables;
	}


	public void finishActivityLR() {
		try {
			finish();
			// overridePendingTransition must follow finish or startActivity directly to affect
			// that transition.
			overridePendingTransition(AnimRes.pull_in_left, AnimRes.push_out_right);
		} catch (Throwable ignore) { }
	}

	public void startActivityForResultRL(Intent payload, int requestCode) {
		try {
			startActivityForResult(payload, requestCode);
			overridePendingTransition(AnimRes.pull_in_right, AnimRes.push_out_left);
		} catch (Throwable ignore) { }
	}

	public void startActivityRL(Intent payload) {
		try {
			startActivity(payload);
			overridePendingTransition(AnimRes.pull_in_right, AnimRes.push_out_left);
		} catch (Throwable ignore) { }
	}

	/**
	 * Returns the oldest queued intent, so the first call after onCreate yields the launch intent,
	 * and returns null when the queue is empty.
	 */
	public Intent popIntent() {
		synchronized (intentQueue) {
			if (intentQueue.size() > 0) {
				return intentQueue.remove(0);
			}
			return null;
		}
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		try {
			if (currentFragment != null) {

				// - The current fragment alone handles the result; super is skipped
				currentFragment.onActivityResult(requestCode, resultCode, data);
				return;
			}

			// With no current fragment, every visible fragment gets the result and super still
			// runs afterwards.
			List<Fragment> fragments = getSupportFragmentManager().getFragments();

			if (fragments != null && fragments.size() > 0) {
				for (Fragment fr : fragments) {
					if (fr != null && fr.isVisible()) fr.onActivityResult(requestCode, resultCode, data);
				}
			}
		} catch (Throwable ignore) { }

		// Also reached after an exception in the routing above, so the result is never dropped
		// entirely.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

		try {
			if (requestCode > 0xFFFF) {
				// - A fragment's own request: the activity result registry hands the result to
				//   that fragment under the fragment's request code
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
				return;
			}
			if (currentFragment != null) {

				// - The current fragment alone handles the result; super is skipped
				currentFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
				return;
			}

			// Same fallback as for activity results: every visible fragment is notified, then
			// super.
			List<Fragment> fragments = getSupportFragmentManager().getFragments();

			if (fragments != null && fragments.size() > 0) {
				for (Fragment fr : fragments) {
					if (fr != null && fr.isVisible()) fr.onRequestPermissionsResult(requestCode, permissions, grantResults);
				}
			}
		} catch (Throwable ignore) { }

		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}


	// - Interface Message
	public void onMessage(Message msg) { }
	public WeakMessageHandler getAppHandler() {
		return appHandler;
	}


	public void initToolbar(@NonNull View toolbar) {
		this.toolbar = new ToolbarHolder(toolbar);
	}

	public ToolbarHolder getToolbar() {
		return toolbar;
	}

	/**
	 * Ignored until setDrawerLayout has supplied a layout; registering the same gravity again
	 * replaces the earlier view.
	 */
	public void registerDrawerView(int drawerGravity, ViewGroup drawerView) { // WITH CHECK
		synchronized (drawerViews) {
			if (drawerLayout != null && drawerView != null)
				drawerViews.put(drawerGravity, drawerView);
		}
	}

	public void setDrawerGravity(ViewGroup drawerView, int drawerGravity) {

		this.drawerGravity = drawerGravity;

		// 230 dp converted to pixels, for example 460 px at density 2.0. The method changes layout
		// params and the default gravity but registers nothing.
		int widthPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				230, getResources().getDisplayMetrics());

		drawerView.setLayoutParams(new DrawerLayout.LayoutParams(widthPx, ViewGroup.LayoutParams.MATCH_PARENT, drawerGravity));
	}

	public void setDrawerLayout(@Nullable DrawerLayout drawerLayout) {
		this.drawerLayout = drawerLayout;
	}

	@Nullable
	public DrawerLayout getDrawerLayout() {
		return drawerLayout;
	}

	public void openDrawer() {
		openDrawer(drawerGravity);
	}

	public void closeDrawer() {
		closeDrawer(drawerGravity);
	}

	public void openDrawer(int drawerGravity) {
		// Does nothing for a gravity that was never registered.
		if (drawerLayout != null && drawerViews.containsKey(drawerGravity))
			drawerLayout.openDrawer(drawerGravity);
	}

	public void closeDrawer(int drawerGravity) {
		if (drawerLayout != null && drawerViews.containsKey(drawerGravity))
			drawerLayout.closeDrawer(drawerGravity);
	}

	public boolean isDrawerOpen(int drawerGravity) {
		return drawerLayout != null && drawerViews.containsKey(drawerGravity) && drawerLayout.isDrawerOpen(drawerGravity);
	}

	public boolean isDrawerOpen() {
		return isDrawerOpen(drawerGravity);
	}


	public void setFragment(BaseFragment fragment, int containerId) {

		try {
			View v = getCurrentFocus();
			// Hides the keyboard of whatever view has focus before the content is replaced.
			if (v != null) DeviceUtils.hideSoftInputFromWindow(this, v.getWindowToken(), 0);

			FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

			fragmentTransaction.replace(containerId, fragment);

			// The first fragment is not put on the back stack; each later replacement is, so Back
			// restores the previous fragment.
			if (currentFragment != null) fragmentTransaction.addToBackStack(null);
			// commit throws once state has been saved; the catch then falls back to
			// commitFragment, and currentFragment stays unchanged until a commit succeeds.
			fragmentTransaction.commit();

			currentFragment = fragment;
		}
		catch (Throwable ignore) {
		 	// - Retry allowing state loss
		 	commitFragment(fragment, containerId);
		}
	}

	public void setFragment(FragmentType type, int containerId) {

		try {
			// Requires a public no-argument constructor and a BaseFragment subclass; any failure
			// is swallowed and nothing is shown.
			BaseFragment fragment = (BaseFragment) type.getFragmentClass().newInstance();
			fragment.setFragmentType(type);
			setFragment(fragment, containerId);
		}
		catch (Throwable ignore) {
		}
	}

	public final void commitFragment(BaseFragment fragment, int containerId) {

		try {
			View v = getCurrentFocus();
			if (v != null) DeviceUtils.hideSoftInputFromWindow(this, v.getWindowToken(), 0);

			FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

			fragmentTransaction.replace(containerId, fragment);

			if (currentFragment != null) fragmentTransaction.addToBackStack(null);
			// Same steps as setFragment, but this commit may lose the transaction if the
			// activity's state is restored later.
			fragmentTransaction.commitAllowingStateLoss();

			currentFragment = fragment;
		} catch (Throwable ignore) { }
	}

}
