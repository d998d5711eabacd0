/*
 * A base fragment that ties a CompositeDisposable and a ThreadGroup to the view lifecycle and
 * forwards callbacks to child fragments. onViewCreated sets both up, onPause trims them only when
 * they hold more than four items, onStop clears the disposables and interrupts the threads, and
 * onDestroyView disposes and drops both. disposable() and thread() create either object on demand
 * while its field is null. Activity results, permission results and onMessage go to visible child
 * fragments. The RL and LR helpers start or finish the host activity with AnimRes transitions,
 * deferring to BaseActivity when it is the host.
 */
package app.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.base.BaseActivity;
import app.core.AnimRes;

import io.reactivex.disposables.CompositeDisposable;

import java.util.List;

import app.registry.FragmentType;

/**
 * 系统Fragment基类
 */
public abstract class BaseFragment extends Fragment {

	public FragmentType fragmentType = null;

	/**
	 * This field is null after onDestroyView, and before onViewCreated unless disposable() has
	 * already created it.
	 */
	public volatile CompositeDisposable disposables = null;

	/**
	 * This field is null after onDestroyView, and before onViewCreated unless thread() has created
	 * it.
	 */
	public volatile ThreadGroup mThreadGroup = null;

	// fully 为 true 时只在数量超过 4 时清理
	private synchronized void trimResources(boolean fully) {
		// Every Throwable is caught, so a null container or group makes that step a silent no-op.
		// With fully true, 3 disposables are kept and 5 are cleared.
		try {
			if (!fully || (fully && disposables.size() > 4)) disposables.clear();
		} catch (Throwable e) {
		}
		try {
			if (!fully || (fully && mThreadGroup.activeCount() > 4)) mThreadGroup.interrupt();
		} catch (Throwable e) {
		}
	}

	/**
	 * Runs from onViewCreated. A container created lazily earlier is kept, and each new view
	 * replaces any group that was created lazily earlier.
	 */
	private synchronized void initResources() {
		try {
			if (disposables == null) disposables = new CompositeDisposable();
		} catch (Throwable e) {
		}
		try {
			mThreadGroup = new ThreadGroup(this.getClass().getSimpleName());
		} catch (Throwable e) {
		}
	}

	/**
	 * Both fields are nulled even when a step throws, so later calls to disposable() or thread()
	 * build fresh objects. ThreadGroup.destroy throws while threads in the group are still alive,
	 * and that exception is swallowed here.
	 */
	private synchronized void releaseResources() {
		try {
			disposables.dispose();
		} catch (Throwable e) {
		}
		disposables = null;
		try {
			mThreadGroup.interrupt();
			mThreadGroup.destroy();
		} catch (Throwable e) {
		}
		mThreadGroup = null;
	}

	/**
	 * 进入后台
	 */
	public void background() {

	}

	/**
	 * 返回可释放资源容器
	 */
	public CompositeDisposable disposable() {
		// Created lazily, so a caller before onViewCreated gets a container that initResources
		// then keeps.
		if (disposables == null) disposables = new CompositeDisposable();
		return disposables;
	}

	/**
	 * 进入前台
	 */
	public void foreground() {

	}

	public void setFragmentType(FragmentType fragmentType) {
		this.fragmentType = fragmentType;
	}

	public FragmentType getFragmentType() {
		return fragmentType;
	}

	// 获取反回编码
	public int decodeRequestCode(int requestCode) {
		// A code above 0xFFFF is split into a fragment index in the upper bits and the real code
		// in the low 16 bits. For example, 0x10005 gives index 1 and returns 5. Smaller codes come
		// back unchanged.
		if (requestCode > 0xFFFF) {
			int index = requestCode >> 16;
			requestCode = requestCode & 0xFFFF;
			StringBuilder sb = new StringBuilder();
			sb.append("fragment index =").append(index);
			sb.append(", requestCode = ").append(requestCode);
		}
		return requestCode;
	}

	public boolean onBackPressed() {
		return false;
	}

	public void finishActivityLR() {
		// When the fragment has no activity, getActivity returns null and the fallback branch
		// throws. That exception is caught, so the call does nothing.
		try {
			Activity activity = getActivity();
			if (activity instanceof BaseActivity) {
				((BaseActivity) activity).finishActivityLR();
			} else {
				activity.finish();
				activity.overridePendingTransition(AnimRes.pull_in_left, AnimRes.push_out_right);
			}
		} catch (Throwable e) {
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			// Results go only to child fragments that are currently visible. Hidden children never
			// see them.
			List<Fragment> fragments = getChildFragmentManager().getFragments();
			if (fragments != null && fragments.size() > 0) {
				for (Fragment fragment : fragments) {
					if (fragment != null && fragment.isVisible()) {
						fragment.onActivityResult(requestCode, resultCode, data);
					}
				}
			}

		} catch (Throwable e) {
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Resources live as long as the view: they are released here and recreated by the next
		// onViewCreated.
		releaseResources();
	}

	public void onMessage(Message msg) {
		try {
			// Recurses through visible BaseFragment children, so a message reaches visible
			// descendants at every depth. An override must call super to keep forwarding.
			List<Fragment> fragments = getChildFragmentManager().getFragments();
			if (fragments != null && fragments.size() > 0) {
				for (Fragment fragment : fragments) {
					if (fragment != null && fragment.isVisible()) {
						if (fragment instanceof BaseFragment) {
							((BaseFragment) fragment).onMessage(msg);
						}
					}
				}
			}

		} catch (Throwable e) {
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// A light trim: disposables are cleared only when there are more than four, and threads
		// are interrupted only when more than four are active.
		trimResources(true);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		try {
			List<Fragment> fragments = getChildFragmentManager().getFragments();
			if (fragments != null && fragments.size() > 0) {
				for (Fragment fragment : fragments) {
					if (fragment != null && fragment.isVisible()) {
						fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
					}
				}
			}

		} catch (Throwable e) {
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// A full trim: all disposables are cleared and all group threads interrupted, but both
		// objects stay in place for reuse after a restart.
		trimResources(false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initResources();
	}

	public void startActivityForResultRL(Intent intent, int requestCode) {
		try {
			Activity activity = getActivity();
			if (activity instanceof BaseActivity) {
				((BaseActivity) activity).startActivityForResultRL(intent, requestCode);
			} else {
				// In this fallback the activity makes the request, so the result arrives at the
				// activity's onActivityResult. The transition pair mirrors the one
				// finishActivityLR uses.
				activity.startActivityForResult(intent, requestCode);
				activity.overridePendingTransition(AnimRes.pull_in_right, AnimRes.push_out_left);
			}

		} catch (Throwable e) {
		}
	}

	public void startActivityRL(Intent intent) {
		try {
			Activity activity = getActivity();
			if (activity instanceof BaseActivity) {
				((BaseActivity) activity).startActivityRL(intent);
			} else {
				activity.startActivity(intent);
				activity.overridePendingTransition(AnimRes.pull_in_right, AnimRes.push_out_left);
			}

		} catch (Throwable e) {
		}
	}

	public ThreadGroup thread() {
		// The group is named after the concrete subclass. Threads started in it are interrupted by
		// onStop, and by onPause once more than four are active.
		if (mThreadGroup == null) mThreadGroup = new ThreadGroup(this.getClass().getSimpleName());
		return mThreadGroup;
	}
}
