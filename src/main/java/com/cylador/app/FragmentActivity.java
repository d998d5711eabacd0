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

/**
 * BaseFragment 보조용 액티비티
 * 
 *
 */
public class FragmentActivity extends BaseActivity {

    /**
     * 액티비티 실행
     *
     * @param fromActivity 호출하는 액티비티
     * @param type 표시할 프래그먼트를 지정한다.
     */
    public static void startActivity(BaseActivity fromActivity, FragmentType type, Bundle parameters, int flag) {
        // A null type throws at getFragmentId and is passed on to the caller, so nothing starts.
        try {
            Intent intent = new Intent(fromActivity, FragmentActivity.class);

            if (parameters != null) {
                //////////////////////////////////////////////////////////////////
                // 이 액티비티가 자동으로 소비하므로
                // (즉, 프래그먼트가 접근 불가능하므로) 제거해준다.
                //////////////////////////////////////////////////////////////////
                intent.putExtras(parameters);
                intent.removeExtra("AbstractKey_FragmentKey_nID");
                intent.removeExtra("AbstractKey_FragmentKey_sTag");
                // CircularRevealActivity's dim and gravity keys are also dropped, so they never
                // reach this activity's extras from a forwarded bundle.
                intent.removeExtra(CircularRevealActivity.ParamKey.nDimAmount);
                intent.removeExtra(CircularRevealActivity.ParamKey.nGravity);
                intent.removeExtra("AbstractKey_AndroidKey_nRequestCode");
            }

            intent.putExtra("AbstractKey_FragmentKey_nID", type.getFragmentId());
            intent.putExtra("AbstractKey_FragmentKey_sTag", type.getFragmentTag());

            if (flag != 0) {
                intent.addFlags(flag);
            }

            fromActivity.startActivity(intent);
        } catch (Throwable t) {
            throw new RuntimeException(t);
        }
    }


    /**
     * 이 객체가 닫혔을 때 특정 객체가 활성화 될 수 있도록 할 때 사용
     * 
     * 즉, 회신값을 필요로 할 때 startActivityForResult 를 사용함
     *
     * @param fromActivity 호출하는 액티비티
     * @param requestCode 요청 코드
     * @param type 표시할 프래그먼트를 지정한다.
     */
    public static void startActivityForResult(BaseActivity fromActivity, int requestCode, FragmentType type, Bundle parameters, int flag) {
        try {
            Intent intent = new Intent(fromActivity, FragmentActivity.class);

            if (parameters != null) {
                //////////////////////////////////////////////////////////////////
                // 이 액티비티가 자동으로 소비하므로
                // (즉, 프래그먼트가 접근 불가능하므로) 제거해준다.
                //////////////////////////////////////////////////////////////////
                intent.putExtras(parameters);
                intent.removeExtra("AbstractKey_FragmentKey_nID");
                intent.removeExtra("AbstractKey_FragmentKey_sTag");
                intent.removeExtra(CircularRevealActivity.ParamKey.nDimAmount);
                intent.removeExtra(CircularRevealActivity.ParamKey.nGravity);
                intent.removeExtra("AbstractKey_AndroidKey_nRequestCode");

            }

            intent.putExtra("AbstractKey_FragmentKey_nID", type.getFragmentId());
            intent.putExtra("AbstractKey_FragmentKey_sTag", type.getFragmentTag());
            // The request code also travels as an extra, in addition to the startActivityForResult
            // argument.
            intent.putExtra("AbstractKey_AndroidKey_nRequestCode", requestCode);

            if (flag != 0) {
                intent.addFlags(flag);
            }

            fromActivity.startActivityForResult(intent, requestCode);
        } catch (Throwable t) {
            throw new RuntimeException(t);
        }
    }


    /**
     * 실행/종료 시 오른쪽 에서 왼쪽 or 왼쪽에서 오른쪽 방식의 애니메이션을 적용시킬 수 있음.
     *
     * @param fromActivity 호출하는 액티비티
     * @param type 표시할 프래그먼트를 지정한다.
     * @param parameters Bundle
     */
    public static void startActivityRL(BaseActivity fromActivity, FragmentType type, Bundle parameters, int flag) {
        try {
            Intent intent = new Intent(fromActivity, FragmentActivity.class);

            if (parameters != null) {
                //////////////////////////////////////////////////////////////////
                // 이 액티비티가 자동으로 소비하므로
                // (즉, 프래그먼트가 접근 불가능하므로) 제거해준다.
                //////////////////////////////////////////////////////////////////
                intent.putExtras(parameters);
                intent.removeExtra("AbstractKey_FragmentKey_nID");
                intent.removeExtra("AbstractKey_FragmentKey_sTag");
                intent.removeExtra(CircularRevealActivity.ParamKey.nDimAmount);
                intent.removeExtra(CircularRevealActivity.ParamKey.nGravity);
                intent.removeExtra("AbstractKey_AndroidKey_nRequestCode");
            }

            intent.putExtra("AbstractKey_FragmentKey_nID", type.getFragmentId());
            intent.putExtra("AbstractKey_FragmentKey_sTag", type.getFragmentTag());

            if (flag != 0) {
                intent.addFlags(flag);
            }

            // The right-to-left transition is left to BaseActivity.startActivityRL.
            fromActivity.startActivityRL(intent);
        } catch (Throwable t) {
            throw new RuntimeException(t);
        }
    }

    /**
     * 실행/종료 시 오른쪽 에서 왼쪽 or 왼쪽에서 오른쪽 방식의 애니메이션을 적용시킬 수 있음.
     * 또한, 이 객체가 닫혔을 때 특정 객체가 활성화 될 수 있도록 할 때 사용
     * 즉, 회신값을 필요로 할 때 startActivityForResult 를 사용함
     *
     * @param fromActivity 호출하는 액티비티
     * @param requestCode 요청 코드
     * @param type 표시할 프래그먼트를 지정한다.
     * @param parameters Bundle
     */
    public static void startActivityForResultRL(BaseActivity fromActivity, int requestCode, FragmentType type, Bundle parameters, int flag) {
        try {
            Intent intent = new Intent(fromActivity, FragmentActivity.class);

            if (parameters != null) {
                //////////////////////////////////////////////////////////////////
                // 이 액티비티가 자동으로 소비하므로
                // (즉, 프래그먼트가 접근 불가능하므로) 제거해준다.
                //////////////////////////////////////////////////////////////////
                intent.putExtras(parameters);
                intent.removeExtra("AbstractKey_FragmentKey_nID");
                intent.removeExtra("AbstractKey_FragmentKey_sTag");
                intent.removeExtra(CircularRevealActivity.ParamKey.nDimAmount);
                intent.removeExtra(CircularRevealActivity.ParamKey.nGravity);
                intent.removeExtra("AbstractKey_AndroidKey_nRequestCode");
            }

            intent.putExtra("AbstractKey_FragmentKey_nID", type.getFragmentId());
            intent.putExtra("AbstractKey_FragmentKey_sTag", type.getFragmentTag());
            intent.putExtra("AbstractKey_AndroidKey_nRequestCode", requestCode);

            if (flag != 0) {
                intent.addFlags(flag);
            }

            // The right-to-left transition and result delivery are left to
            // BaseActivity.startActivityForResultRL.
            fromActivity.startActivityForResultRL(intent, requestCode);
        } catch (Throwable t) {
            throw new RuntimeException(t);
        }
    }






    @Override
    public void onResume() {
        super.onResume();

        try {

            if (currentFragment == null) {
                // The fragment manager can hold a fragment in the container while currentFragment
                // is null. It is reattached here when it is a BaseFragment.
                Fragment fragment = getSupportFragmentManager().findFragmentById(IdRes.fragment_container);
                if (fragment != null && fragment instanceof BaseFragment) {
                    currentFragment = (BaseFragment) fragment;
                }
            }
        } catch (Throwable t) {

        }

    }


    @Override
	public void onBackPressed() {
		if (currentFragment == null || !currentFragment.onBackPressed()) {
			// Leaves through BaseActivity's finishActivityLR instead of a plain finish, matching
			// the RL start methods.
			finishActivityLR();
		}
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The fragment is resolved before any layout is set. If it cannot be resolved, the
        // activity finishes without content.
        FragmentType fType = resolveFragment(getIntent());

        if (fType == null) {
            finish();
        } else {
            setContentView(LayoutRes.activity_fragment);
            setFragment(fType, IdRes.fragment_container);
        }
    }

    public final FragmentType resolveFragment(Intent intent) {
        try {
            int id = intent.getIntExtra("AbstractKey_FragmentKey_nID", 0);
            String tag = intent.getStringExtra("AbstractKey_FragmentKey_sTag");

            return FragmentRegistry.getInstance().getFragmentType(id, tag);
        } catch (Throwable t) {

        }
        return null;
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        FragmentType fType = resolveFragment(intent);

        // An intent with no resolvable fragment keeps the current one.
        if (fType != null) {
            setFragment(fType, IdRes.fragment_container);
        }
    }
}
