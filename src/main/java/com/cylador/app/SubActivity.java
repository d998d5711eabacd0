/*
 * Hosts a single fragment whose type is resolved from two intent extras, an id and a tag, through
 * FragmentRegistry; the static start methods build exactly such intents. onCreate finishes at once
 * when no type resolves, otherwise it sets the layout, the toolbar and the fragment. onNewIntent
 * swaps the fragment without finishing on a bad intent. onResume fills currentFragment from the
 * container when it is empty. Back presses reach the fragment before the activity closes.
 */
package com.cylador.app;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.base.BaseActivity;
import app.core.IdRes;
import app.core.LayoutRes;
import app.fragment.BaseFragment;
import app.registry.FragmentRegistry;
import app.registry.FragmentType;

public class SubActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The type is resolved before setContentView, so an intent that names no fragment finishes
        // the activity without inflating anything.
        FragmentType fragmentType = getFragmentFromIntent(getIntent());
        if (fragmentType == null) {
            finish();
            // The return stops the layout and fragment setup from running on an activity that is
            // already finishing.
            return;
        }

        // The layout must be set first, because both the toolbar and the fragment container are
        // looked up in it.
        setContentView(LayoutRes.activity_sub);
        initToolbar(findViewById(IdRes.toolbar));
        setFragment(fragmentType, IdRes.fragment_container);
    }

    @Override
    public void onResume() {
        super.onResume();

        try {
            // Only an empty currentFragment is filled, using whatever fragment sits in the
            // container, and only if that fragment is a BaseFragment.
            if (currentFragment == null) {
                Fragment fragment = getSupportFragmentManager().findFragmentById(IdRes.fragment_container);
                if (fragment != null && fragment instanceof BaseFragment) {
                    currentFragment = (BaseFragment) fragment;
                }
            }
        } catch (Throwable ignored) {
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        FragmentType fragmentType = getFragmentFromIntent(intent);
        // An unresolvable type is ignored here, so the current fragment stays. Unlike onCreate,
        // this path does not finish the activity.
        if (fragmentType != null) {
            setFragment(fragmentType, IdRes.fragment_container);
        }
    }

    @Override
    public void onBackPressed() {
        // The fragment gets the first chance; if it returns true the press is consumed. With no
        // fragment, or a false result, the activity closes through finishActivityLR.
        if (currentFragment == null || !currentFragment.onBackPressed()) {
            finishActivityLR();
        }
    }

    public final FragmentType getFragmentFromIntent(Intent intent) {
        try {
            // A missing id extra reads as 0 and a missing tag as null, and the registry decides
            // what these map to. Any exception, including one from a null intent, yields null,
            // which onCreate treats as a reason to finish.
            return FragmentRegistry.getInstance().getFragmentType(intent.getIntExtra("AbstractKey_FragmentKey_nID", 0), intent.getStringExtra("AbstractKey_FragmentKey_sTag"));
        } catch (Throwable ignored) {
        }

        return null;
    }


    public static void startActivity(BaseActivity activity, FragmentType fragmentType, Bundle bundle, int flags) {

        try {
            Intent intent = new Intent(activity, SubActivity.class);
            if (bundle != null) {
                // Caller extras are copied first and the reserved keys removed afterwards. This
                // way a bundle cannot carry its own reveal or request-code values, and the id and
                // tag are always the ones written just below.
                intent.putExtras(bundle);

                intent.removeExtra("AbstractKey_FragmentKey_nID");
                intent.removeExtra("AbstractKey_FragmentKey_sTag");
                intent.removeExtra("AbstractKey_CircularRevealKey_nDimAmount");
                intent.removeExtra("AbstractKey_CircularRevealKey_nGravity");
                intent.removeExtra("AbstractKey_AndroidKey_nRequestCode");
            }

            intent.putExtra("AbstractKey_FragmentKey_nID", fragmentType.getFragmentId());
            intent.putExtra("AbstractKey_FragmentKey_sTag", fragmentType.getFragmentTag());

            // A flags value of 0 means no extra flags are added.
            if (flags != 0) intent.addFlags(flags);

            activity.startActivity(intent);
        } catch (Throwable ignored) {
        }

    }

    /**
     * Builds the same intent as startActivity but launches it through startActivityRL.
     */
    public static void startActivityRL(BaseActivity activity, FragmentType fragmentType, Bundle bundle, int flags) {

        try {
            Intent intent = new Intent(activity, SubActivity.class);
            if (bundle != null) {
                intent.putExtras(bundle);

                intent.removeExtra("AbstractKey_FragmentKey_nID");
                intent.removeExtra("AbstractKey_FragmentKey_sTag");
                intent.removeExtra("AbstractKey_CircularRevealKey_nDimAmount");
                intent.removeExtra("AbstractKey_CircularRevealKey_nGravity");
                intent.removeExtra("AbstractKey_AndroidKey_nRequestCode");
            }

            intent.putExtra("AbstractKey_FragmentKey_nID", fragmentType.getFragmentId());
            intent.putExtra("AbstractKey_FragmentKey_sTag", fragmentType.getFragmentTag());

            if (flags != 0) intent.addFlags(flags);

            activity.startActivityRL(intent);
        } catch (Throwable ignored) {
        }

    }

    /**
     * The request code is both stored as an extra and passed to startActivityForResult, so the
     * hosted side can read it from the intent.
     */
    public static void startActivityForResult(BaseActivity activity, int requestCode, FragmentType fragmentType, Bundle bundle, int flags) {

        try {
            Intent intent = new Intent(activity, SubActivity.class);
            if (bundle != null) {
                intent.putExtras(bundle);

                intent.removeExtra("AbstractKey_FragmentKey_nID");
                intent.removeExtra("AbstractKey_FragmentKey_sTag");
                intent.removeExtra("AbstractKey_CircularRevealKey_nDimAmount");
                intent.removeExtra("AbstractKey_CircularRevealKey_nGravity");
                intent.removeExtra("AbstractKey_AndroidKey_nRequestCode");
            }

            intent.putExtra("AbstractKey_FragmentKey_nID", fragmentType.getFragmentId());
            intent.putExtra("AbstractKey_FragmentKey_sTag", fragmentType.getFragmentTag());
            intent.putExtra("AbstractKey_AndroidKey_nRequestCode", requestCode);

            if (flags != 0) intent.addFlags(flags);

            activity.startActivityForResult(intent, requestCode);
        } catch (Throwable ignored) {
        }

    }

    /**
     * Same intent as startActivityForResult, launched through startActivityForResultRL.
     */
    public static void startActivityForResultRL(BaseActivity activity, int requestCode, FragmentType fragmentType, Bundle bundle, int flags) {

        try {
            Intent intent = new Intent(activity, SubActivity.class);
            if (bundle != null) {
                intent.putExtras(bundle);

                intent.removeExtra("AbstractKey_FragmentKey_nID");
                intent.removeExtra("AbstractKey_FragmentKey_sTag");
                intent.removeExtra("AbstractKey_CircularRevealKey_nDimAmount");
                intent.removeExtra("AbstractKey_CircularRevealKey_nGravity");
                intent.removeExtra("AbstractKey_AndroidKey_nRequestCode");
            }

            intent.putExtra("AbstractKey_FragmentKey_nID", fragmentType.getFragmentId());
            intent.putExtra("AbstractKey_FragmentKey_sTag", fragmentType.getFragmentTag());
            intent.putExtra("AbstractKey_AndroidKey_nRequestCode", requestCode);

            if (flags != 0) intent.addFlags(flags);

            activity.startActivityForResultRL(intent, requestCode);
        } catch (Throwable ignored) {
        }

    }
}
