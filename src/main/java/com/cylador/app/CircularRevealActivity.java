/*
 * Hosts one fragment, picked by id and tag extras, in an activity that opens by growing a circular
 * clip from an edge or corner of its root view and closes by shrinking it. The static starters
 * copy the caller's bundle, strip the reserved keys, then write the fragment id and tag, the dim
 * amount, the gravity bits and, for results, the request code. onCreate reads these back, hides
 * rootView, installs the fragment and, on a fresh launch, waits for layout before animateReveal
 * plays the opening. rootView and revealGravity are set in onCreate and must exist before
 * animateReveal, close or invalidate run.
 */
package com.cylador.app;

import android.animation.Animator;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;

import app.base.BaseActivity;
import app.core.AnimRes;
import app.core.IdRes;
import app.core.LayoutRes;
import app.registry.FragmentRegistry;
import app.registry.FragmentType;
import app.task.DeviceUtils;

/**
 * 화면 안쪽에서 뻗어나가듯 열리고 닫히는 액티비티
 * 
 * <h2><code>CircularRevealActivity</code></h2>
 * 스스로 열고 닫힐 때의 애니메이션을 담당하는 액티비티.
 * 
 *
 */
public class CircularRevealActivity extends BaseActivity {
	/** 애니메이션의 시작위치와 방향을 결정하기 위한 Gravity */
	public int revealGravity;

	/**
	 * 루트 뷰
	 * 
	 * 이것을 애니메이션의 기준뷰로 삼음. 
	 */
	public View rootView;

	interface ParamKey{
		/** 배경의 어둡기 */
		final static String nDimAmount = "AbstractKey_CircularRevealKey_nDimAmount";
		/** 애니메이션의 시작 위치 */
		final static String nGravity = "AbstractKey_CircularRevealKey_nGravity";
	}

	/**
	 * 액티비티 실행
	 *
	 * @param fromActivity 호출하는 액티비티
	 * @param type 표시할 프래그먼트를 지정한다.
	 * @param nDimAmount 애니메이션을 시작할 때 배경의 어둡기
	 * @param nGravity 애니메이션의 시작위치와 방향
	 */
	public static void startActivity(BaseActivity fromActivity, FragmentType type, float nDimAmount, int nGravity, Bundle parameters, int flag) {
		// Any failure, including one from startActivity, is swallowed, so the caller gets no sign
		// that nothing was launched.
		try {
			Intent intent = new Intent(fromActivity, CircularRevealActivity.class);

			if (parameters != null) {
				//////////////////////////////////////////////////////////////////
				// 이 액티비티가 자동으로 소비하므로 
				// (즉, 프래그먼트가 접근 불가능하므로) 제거해준다.
				//////////////////////////////////////////////////////////////////
				intent.putExtras(parameters);
				intent.removeExtra("AbstractKey_FragmentKey_nID");
				intent.removeExtra("AbstractKey_FragmentKey_sTag");
				intent.removeExtra(ParamKey.nDimAmount);
				intent.removeExtra(ParamKey.nGravity);
				intent.removeExtra("AbstractKey_AndroidKey_nRequestCode");
			}

			// With a null type no fragment keys are written, so resolveFragment later reads id 0
			// and a null tag.
			if (type != null) {
				intent.putExtra("AbstractKey_FragmentKey_nID", type.getFragmentId());
				intent.putExtra("AbstractKey_FragmentKey_sTag", type.getFragmentTag());
			}

			intent.putExtra(ParamKey.nDimAmount, nDimAmount);
			intent.putExtra(ParamKey.nGravity, nGravity);


			if (flag != 0) {
				intent.addFlags(flag);
			}

			fromActivity.startActivity(intent);
		} catch (Throwable t) {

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
	 * @param nDimAmount 애니메이션을 시작할 때 배경의 어둡기
	 * @param nGravity 애니메이션의 시작위치와 방향
	 */
	public static void startActivityForResult(BaseActivity fromActivity, int requestCode, FragmentType type, float nDimAmount, int nGravity, Bundle parameters, int flag) {
		try {
			Intent intent = new Intent(fromActivity, CircularRevealActivity.class);

			if (parameters != null) {
				//////////////////////////////////////////////////////////////////
				// 이 액티비티가 자동으로 소비하므로 
				// (즉, 프래그먼트가 접근 불가능하므로) 제거해준다.
				//////////////////////////////////////////////////////////////////
				intent.putExtras(parameters);
				intent.removeExtra("AbstractKey_FragmentKey_nID");
				intent.removeExtra("AbstractKey_FragmentKey_sTag");
				intent.removeExtra(ParamKey.nDimAmount);
				intent.removeExtra(ParamKey.nGravity);
				intent.removeExtra("AbstractKey_AndroidKey_nRequestCode");

			}

			if (type != null) {
				intent.putExtra("AbstractKey_FragmentKey_nID", type.getFragmentId());
				intent.putExtra("AbstractKey_FragmentKey_sTag", type.getFragmentTag());
			}

			intent.putExtra(ParamKey.nDimAmount, nDimAmount);
			intent.putExtra(ParamKey.nGravity, nGravity);
			// The request code is also kept as an extra, besides being passed to
			// startActivityForResult.
			intent.putExtra("AbstractKey_AndroidKey_nRequestCode", requestCode);

			if (flag != 0) {
				intent.addFlags(flag);
			}

			fromActivity.startActivityForResult(intent, requestCode);
		} catch (Throwable t) {

		}
	}

	/**
	 * With opposite true the clip grows from radius 0 to the root view's diagonal (opening); with
	 * false it shrinks back to 0 (closing). onEnd runs once, on end or cancel.
	 */
	public final void animateReveal(boolean opposite, Runnable onEnd) {
		// If anything here throws, the exception is swallowed and onEnd is not run.
		try {
            // cx and cy start at 0, the left and top edges. Left is tested before right and
            // centre, and top before bottom and centre, so the first set bit in that order wins.
            // The default 20 gives (width, 0), and 0x22 gives (width / 2, height / 2).
            int cx = 0;
            int cy = 0;
            // The diagonal reaches every corner from any centre inside the view; for a 1080 x 1920
            // view it is sqrt(1080² + 1920²) ≈ 2202.9 px.
            float finalRadius = (float) Math.sqrt(Math.pow(rootView.getWidth(), 2) + Math.pow(rootView.getHeight(), 2));

            ///////////////
            // Location
            // revealGravity 비트: 0x01 왼쪽, 0x02 가로 중앙, 0x04 오른쪽,
            //                     0x10 위, 0x20 세로 중앙, 0x40 아래
            ///////////////
            if ((revealGravity & 0x01) != 0) {
            } else if ((revealGravity & 0x04) != 0) {
                cx = rootView.getWidth();
            } else if ((revealGravity & 0x02) != 0) {
                cx = rootView.getWidth() / 2;
            }

            if ((revealGravity & 0x10) != 0) {
            } else if ((revealGravity & 0x40) != 0) {
                cy = rootView.getHeight();
            } else if ((revealGravity & 0x20) != 0) {
                cy = rootView.getHeight() / 2;
            }

            Animator anim = android.view.ViewAnimationUtils.createCircularReveal(rootView, cx, cy, opposite ? 0 : finalRadius, opposite ? finalRadius : 0);
            // 500 ms, the same delay invalidate waits before showing the fragment.
            anim.setDuration(500);
            anim.addListener(new Animator.AnimatorListener() {
                // An Animator reports onAnimationEnd after onAnimationCancel, so this flag keeps
                // onEnd from running twice on a cancel.
                private boolean ended;

                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (onEnd != null && !ended) {
                        ended = true;
                        onEnd.run();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    if (onEnd != null && !ended) {
                        ended = true;
                        onEnd.run();
                    }
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });

			// onCreate left rootView INVISIBLE, so it has to be shown before the growing clip
			// starts or nothing would appear.
			if (opposite) {
				rootView.setVisibility(View.VISIBLE);
			}

			anim.start();
        } catch (Throwable t) {

		}
	}

	/**
	 * 배경의 어둡기 적용함
	 * 
	 * @param nAmount 배경의 어둡기(0~1)
	 */
	public void applyDimAmount(float nAmount) {
		try {
			getWindow().getAttributes().dimAmount = nAmount;
			getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		} catch (Throwable t) {

		}
	}

	/**
	 * 액티비티를 종료함
	 */
	public synchronized void close(final Runnable onClosed) {
		try {


			Runnable onClose = new Runnable() {
                @Override
                public void run() {
                    try {
                        DeviceUtils.hideSoftInputFromWindow(CircularRevealActivity.this, rootView.getWindowToken(), 0);
                        // Set before finish so the view does not show again at full size once the
                        // shrinking reveal has ended.
                        rootView.setVisibility(View.INVISIBLE);

                        finish();
                        // do_not_move for both directions keeps a system transition from playing
                        // on top of the reveal.
                        overridePendingTransition(AnimRes.do_not_move, AnimRes.do_not_move);

                        if (onClosed != null) {
                            onClosed.run();
                        }
                    } catch (Throwable t) {

                    }
                }
            };



			animateReveal(false, onClose);
		} catch (Throwable t) {

		}
	}


	@Override
	public void onBackPressed() {
		// A fragment that returns true from onBackPressed has consumed the press; otherwise the
		// activity closes with the shrinking reveal.
		if (currentFragment == null || !currentFragment.onBackPressed()) {
			close(null);
		}
	}

	/**
	 * Does nothing without a fragment. Otherwise, 500 ms later, it shows rootView and calls
	 * foreground on whichever fragment is current at that moment.
	 */
	public void invalidate() {
		try {
			if (currentFragment != null) {
				rootView.postDelayed(new Runnable() {
					@Override
					public void run() {
						try {
							rootView.setVisibility(View.VISIBLE);

							// Checked again because the fragment may be replaced or cleared during
							// the delay.
							if (currentFragment != null) {
								currentFragment.foreground();
							}
						} catch (Throwable t) {

						}
					}
				}, 500);
			}
		} catch (Throwable t) {

		}
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            final Intent intent = getIntent();

            // The default 0 means no dimming; only values strictly between 0 and 1 are applied, so
            // 0.5 dims while 1 is ignored.
            float nDimAmount = intent.getFloatExtra(ParamKey.nDimAmount, 0);
            if (nDimAmount > 0 && nDimAmount < (float) 1) {
                applyDimAmount(nDimAmount);
            }

            // 기본값 20 = 0x04 | 0x10 (오른쪽 위)
            revealGravity = intent.getIntExtra(ParamKey.nGravity, 20);
            //////////////////
            // 애니메이션 무효화
            //////////////////
            overridePendingTransition(AnimRes.do_not_move, AnimRes.do_not_move);

            //////////////////
            // 화면설정
            //////////////////
            setContentView(LayoutRes.activity_circular_reveal);
            // rootView is the view that animateReveal clips; it starts INVISIBLE so nothing shows
            // before the opening reveal.
            rootView = findViewById(IdRes.root);
            rootView.setVisibility(View.INVISIBLE);

            //////////////////
            // 데이터 설정
            //////////////////
            FragmentType fType = resolveFragment(intent);

            // If the id and tag resolve to nothing, no fragment is installed, and the activity
            // still opens with an empty container.
            if (fType != null) {
                setFragment(fType, IdRes.fragment_container);
            } else {
                currentFragment = null;
            }

            // Only a fresh launch plays the opening reveal; a recreated activity is shown at once.
            if (savedInstanceState == null) {
                final ViewTreeObserver viewTreeObserver = rootView.getViewTreeObserver();
                if (viewTreeObserver.isAlive()) {
                    // The radius and centre need rootView's measured width and height, which are 0
                    // until the first layout pass.
                    viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            // Removed first so the reveal runs on the first layout only, not on
                            // every later one.
                            rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                            animateReveal(true, new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        if (currentFragment != null) {
                                            currentFragment.foreground();
                                        } else {
                                            invalidate();
                                        }
                                    } catch (Throwable t) {

                                    }
                                }
                            });
                        }
                    });
                } else {
                    rootView.setVisibility(View.VISIBLE);

                    invalidate();
                }
            } else {
                rootView.setVisibility(View.VISIBLE);

                invalidate();
            }
        } catch (Throwable t) {

        }

    }

    public final FragmentType resolveFragment(Intent intent) {
        try {
            // Missing extras give id 0 and a null tag; the registry decides what those map to, and
            // any exception yields null.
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

        if (fType != null) {
            // After the fragment is replaced, invalidate shows rootView again and brings the new
            // fragment to the foreground 500 ms later.
            setFragment(fType, IdRes.fragment_container);


            invalidate();
        }
    }
}
