/*
 * Runs the main call screen. onCreate inflates the layout, then builds the drawer menu, three view
 * models with a CallHomeScene controller, the drawer layout and the LiveData observers, in that
 * order because the later steps use what the earlier ones create. Each resume first lets a pending
 * intent send the user elsewhere or exit; otherwise it starts the session and location updates and
 * calls invalidate(), which may stop at a release message or the agree screen before it runs a
 * background refresh and rebinds the UI. Back presses go to the order view model, whose exit flag
 * comes back through an observer. Results and messages are offered to the scene controller before
 * the base class.
 */
package com.lantevik.smartapp.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.core.view.GravityCompat;
import androidx.databinding.DataBindingUtil;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.ViewModelProvider;

import com.lantevik.smartapp.util.AppManager;
import com.lantevik.smartapp.util.SessionManager;
import com.lantevik.smartapp.util.WindowUtil;

import app.base.BaseActivity;
import app.binding.CallMainBinding;
import app.call.DialogHelper;
import app.callorder.CallHomeScene;
import app.callorder.DrawerMenu;
import app.core2.Logger;
import app.core2.Params;
import app.res.BooleanResources;
import app.res.LayoutRes;
import app.res.ResourceIds;
import app.res.StringRes;
import app.rallator.AppConstants;
import app.task.BackgroundTask2;
import viewmodel.DefaultViewModelFactory;
import viewmodel.ViewModelFactory;
import viewmodel.AnimationViewModel;
import viewmodel.LocationViewModel;
import viewmodel.OrderViewModel;

import jb.InstallMileageInfo;
import android.util.Pair;

import callback.Callback;

/**
 * Lifecycle callbacks here drive the session, location updates and the scene controller;
 * navigation to other screens is decided by handleIntent on resume and by view-model observers.
 */
public class CallActivity extends BaseActivity {
    /**
     * Assigned once in onCreate from the call main layout; the rest of this class finds its views
     * by id.
     */
    public CallMainBinding mainBinding = null;

    /**
     * Created in setupViewModels and stays null if that setup throws, which is why onDestroy,
     * onPause, onActivityResult and onMessage check it before use.
     */
    public CallHomeScene sceneController = null;
    /**
     * Created in setupDrawerController; the drawer-closed listener and the refresh in invalidate()
     * both go through it.
     */
    public DrawerMenu drawerController = null;

    /**
     * The view models come from a ViewModelProvider scoped to this activity, so the same instances
     * are returned across configuration changes.
     */
    public OrderViewModel callViewModel = null;
    public AnimationViewModel mileageViewModel = null;
    public LocationViewModel callInfoViewModel = null;

    //region INITIALIZE METHODS

    /**************************************************************************************************
     * 화면에 배치한다.
     **************************************************************************************************/
    public static void show(final Activity activity, final Bundle extras) {
        // With null extras the intent is started without extras; any failure to start is only
        // logged.
        try {
            final Intent intent = new Intent(activity, CallActivity.class);
            if (extras != null) {
                intent.putExtras(extras);
            }

            // CLEAR_TOP with SINGLE_TOP finishes the activities above an existing CallActivity and
            // hands it the intent, so only one CallActivity stays in the task.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                    Intent.FLAG_ACTIVITY_SINGLE_TOP);
            activity.startActivity(intent);
        } catch (Throwable t) {
            Logger.error(t);
        }
    }

    /**************************************************************************************************
     * 인텐트를 처리한다.
     **************************************************************************************************/
    public final boolean handleIntent(final Intent intent) {
        try {
            // Both keys default to 0 when absent, and 0 matches no case, so a plain intent returns
            // false and onResume goes on to start the session.
            final int nAction = intent.getIntExtra("Key_ActionKey_nAction", 0);
            final int nSub = intent.getIntExtra("Key_ActionKey_nSub", 0);
            // Actions 2 and 4 exit, 3 picks a screen by sub code, 5 opens history and 6 starts a
            // call. A true result makes onResume skip session start and invalidate() for this
            // resume.
            switch (nAction) {
                case 2:
                case 4:
                    exitApp();
                    return true;
                case 3:
                    switch (nSub) {
                        case 1004:
                            CallMileageActivity.show(this);
                            return true;
                        case 1002:
                        case 1003:
                            // Sub codes 1002 and 1003 both forward the whole incoming extras to
                            // the history screen.
                            CallHistoryActivity.show(this, intent.getExtras());
                            return true;
                        default:
                            break;
                    }
                    // Action 3 with any other sub code, for example 1001, falls out of the switch
                    // and returns false.
                    break;
                case 5:
                    CallHistoryActivity.show(this, intent.getExtras());
                    return true;
                case 6:
                    //콜하기 : CallType 타입값
                    AppConstants.CallType type = AppConstants.CallType.get(nSub);
                    if (type == null)
                        type = AppConstants.CallType.Direct;

                    // A sub code with no matching CallType, for example 0, falls back to Direct,
                    // so action 6 always opens the ready screen.
                    CallReadyActivity.show(this, type.id, false, false, 0);
                    return true;
            }
        } catch (Throwable t) {
            // Any exception during dispatch is logged and reported as not handled.
            Logger.error(t);
        }
        return false;
    }

    /**************************************************************************************************
     * 드로어 컨트롤러를 설정한다.
     **************************************************************************************************/
    public final void setupDrawerController() {
        try {
            // Runs before setupViewModels; the drawer-closed listener added later calls this
            // controller's action().
            drawerController = new DrawerMenu(this, findViewById(ResourceIds.drawer));
        } catch (Throwable t) {
            Logger.error(t);
        }
    }

    /**************************************************************************************************
     * 뷰모델을 설정시킨다.
     **************************************************************************************************/
    public final void setupViewModels() {
        // All three view models must be ready before the scene controller is built from them. If
        // any lookup throws, sceneController stays null and the catch logs it.
        try {
            //뷰 모델을 얻는다.
            callViewModel = new ViewModelProvider(this, new ViewModelFactory()).get(OrderViewModel.class);
            mileageViewModel = new ViewModelProvider(this, new ViewModelFactory()).get(AnimationViewModel.class);
            callInfoViewModel = new ViewModelProvider(this, new DefaultViewModelFactory()).get(LocationViewModel.class);

            //컨트롤러를 설정한다.
            sceneController = new CallHomeScene(this,findViewById(ResourceIds.scene_container), callViewModel, mileageViewModel, callInfoViewModel);

        } catch (Throwable t) {
            Logger.error(t);
        }
    }

    /**************************************************************************************************
     * 드로어 레이아웃을 설정한다.
     **************************************************************************************************/
    public final void setupDrawerLayout() {
        // setDrawerLayout must run first because getDrawerLayout() below reads it. The final
        // SetDrawerGravity call needs the sceneController from setupViewModels; if it is null, the
        // exception is caught and logged after the listener is already attached.
        try {
            //드로어 레이아웃을 설정한다.
            setDrawerLayout(findViewById(ResourceIds.layout_drawer));

            // 드로워 레이아웃 설정
            ViewGroup drawer = findViewById(ResourceIds.drawer);
            // The same drawer view is registered for both START and END gravity, while the scene
            // controller is given END.
            registerDrawerView(GravityCompat.START, drawer);
            registerDrawerView(GravityCompat.END, drawer);

            //드로어를 설정한다.
            getDrawerLayout().addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
                @Override
                public void onDrawerClosed(View drawerView) {
                    // Each drawer close runs the drawer controller's action(), skipped when its
                    // creation failed.
                    if (drawerController != null)
                        drawerController.action();
                }
            });

            //드로어 위치를 씬 컨트롤러에 설정한다.
            sceneController.SetDrawerGravity(drawer, GravityCompat.END);

        } catch (Throwable t) {
            Logger.error(t);
        }
    }

    /**************************************************************************************************
     * 뷰모델의 상태를 감시한다.
     **************************************************************************************************/
    public final void observeViewModels() {
        // Every observer is tied to this activity's lifecycle, so LiveData delivers values only
        // while the activity is at least started and removes the observers on destroy.
        // callViewModel must already be set by setupViewModels.
        try {
            callViewModel.isOpenInstallMileageDlg().observe(this, (i) ->
                    showInstallMileageIfNeeded(i));

            //다음페이지 처리
            callViewModel.isShowNextPage().observe(this, this::handleNextPage);

            // The exit flag set by exitProgramByDoubleCount in onBackPressed arrives here and
            // decides between closing the drawer, a toast and exiting.
            callViewModel.isExitProgram().observe(this, this::handleBackPress);

            //토스트 메시지
            callViewModel.getToastMsg().observe(this, (msg) ->
                    DialogHelper.showToast(this, msg, Toast.LENGTH_LONG));

            //로딩처리
            callViewModel.isLoading().observe(this, this::setLoading);


        } catch (Throwable t) {
            Logger.error(t);
        }
    }
    //endregion

    //region EXIT

    /**************************************************************************************************
     * 종료한다.
     **************************************************************************************************/
    public final synchronized void exitApp() {
        // The session is released before finishAffinity closes this activity and those below it in
        // the task; System.exit(0) then ends the process, so nothing after this call runs.
        try {
            SessionManager.getInstance().release();
            finishAffinity();
            System.runFinalization();
            System.exit(0);
        } catch (Throwable t) {
            Logger.error(t);
        }
    }
    //endregion

    //region INVALIDATE
    public final void invalidate() {
        try {
            // The user checks run only when both refresh flags are already set, meaning user data
            // was loaded on an earlier pass.
            if (AppManager.getInstance().isRefresh() && AppManager.getInstance().isRefreshUser()) {
                final Params user = SessionManager.getInstance().getUser();
                // A customer number of 0 shows a release message whose confirm callback exits, and
                // the method returns without starting the background refresh.
                if (user.GetInt("Key_LoginKey_nCNo") == 0) {
                    DialogHelper.showMessage(this,
                            getString(StringRes.message_release_user), false, false,
                            new Callback() {
                                @Override
                                public void run(Object... params) {
                                    exitApp();
                                }
                            }, null);
                    return;
                } else if (!user.GetBoolean("Key_CallKey_bAgree")) {
                    CallAgreeActivity.show(this, 11);
                    return;
                }
            }


            // The task is tied to the order view model's composite disposable.
            new BackgroundTask2<Void, String>(callViewModel.getCompositeDisposable()) {

                @Override
                public String doInBackground(Void... voids) {
                    try {
                        // Each of the three AppManager steps runs only when its flag is not yet
                        // set, so repeated resumes do not reload data that is already present.
                        Logger.debug("");

                        //데이터를 얻기 전 체크한다.
                        if (!AppManager.getInstance().isRefresh())
                            AppManager.getInstance().refresh(true);
                        if (!AppManager.getInstance().isRefreshUser())
                            AppManager.getInstance().refreshUser();
                        if (!AppManager.getInstance().isFail())
                            AppManager.getInstance().fail();
                    } catch (Throwable t) {
                        Logger.error(t);
                    }
                    // Always returns null; onPostExecute does not read its argument.
                    return null;
                }


                @Override
                public void onPreExecute() {
                    //진행상태를 오픈한다.
                    callViewModel.showProgress();
                }

                @Override
                public void onPostExecute(String str) {
                    // Order: hide progress, refresh the drawer, rebind the scene, then decide on
                    // navigation with the refreshed data.
                    try {
                        //진행상태를 종료한다.
                        callViewModel.hideProgress();
                        //드로어를 갱신시킨다.
                        drawerController.invalidate();

                        //화면을 갱신시킨다.
                        sceneController.bind();

                        //페이지 이동 처리
                        if (getResources().getBoolean(BooleanResources.is_move_ready_or_history_page)) {
                            // The view model's decision comes back through isShowNextPage to
                            // handleNextPage.
                            callViewModel.showNextPageProcess();
                        }

                        // UI 타입이 B일 경우 Ready Page로 직접 이동
                        if (SessionManager.getInstance().getApp_ui_type().equals("B")
                                && SessionManager.getInstance().getUser().GetBoolean("Key_CallKey_bPhoneRcpException")) {
                            // UI type "B" with the phone reception exception flag skips the home
                            // screen and opens the ready screen with the same arguments as
                            // MOVE_APP.
                            CallReadyActivity.show(CallActivity.this, AppConstants.CallType.Direct.id, true, false, 0);
                        }

                    } catch (Throwable t) {
                        Logger.error(t);
                    }
                }
            }.execute();
        } catch (Throwable t) {
            Logger.error(t);
        }
    }
    //endregion

    //region FINISH METHODS

    /**************************************************************************************************
     * 액티비티 종료시 호출된다.
     **************************************************************************************************/
    @Override
    public void onDestroy() {
        // The base class is destroyed first, then the scene controller releases its own resources.
        super.onDestroy();

        //컨트롤러 등록을 해제한다.
        if (sceneController != null)
            sceneController.destroy();
    }
    //endregion

    //region RESULT METHODS

    /**************************************************************************************************
     * 결과를 처리한다.
     **************************************************************************************************/
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            // When the scene controller consumes the result, the base class never sees it.
            if (sceneController != null && sceneController.onActivityResult(requestCode, resultCode, data)) {
                return;
            } else if (requestCode == 11) {
                // Request 11 is the agree screen. Result code 0 equals Activity.RESULT_CANCELED,
                // which that screen sets when the user confirms leaving, so the app exits.
                if (resultCode == 0)
                    exitApp();
            }
        } catch (Throwable t) {
            Logger.error(t);
        }

        // Reached for results the scene controller did not consume, including request 11 with any
        // result code other than 0.
        super.onActivityResult(requestCode, resultCode, data);
    }
    //endregion

    //region MESSAGE METHODS

    /**************************************************************************************************
     * 메시지를 처리한다.
     **************************************************************************************************/
    @Override
    public void onMessage(Message msg) {

        try {
            // The scene controller gets first refusal; a true return skips the base class handler.
            if (sceneController != null && sceneController.onMessage(msg))
                return;
        } catch (Throwable t) {
            Logger.error(t);
        }

        super.onMessage(msg);
    }
    //endregion

    //region PAUSE METHODS

    /**************************************************************************************************
     * 일시 중지시 호출된다.
     *
     * 액티비티가 더 이상 포그라운드에 있지 않을 때, onPause() 메서드가 호출됩니다.
     *
     * 주로 현재 사용자의 동작을 정지하거나 데이터를 저장할 때 사용됩니다.
     **************************************************************************************************/
    @Override
    public void onPause() {
        super.onPause();

        //마이 로케이션 업데이트를 종료한다.
        try {
            // Only a NullPointerException is caught here, so a missing location holder is logged
            // without stopping the scene controller pause below.
            SessionManager.getInstance().getLbs().stopMyLocationUpdate();
        } catch (NullPointerException t) {
            Logger.error(t);
        }

        //컨트롤러를 일시 중지시킨다.
        if (sceneController != null)
            sceneController.pause();
    }
    //endregion

    //region RESUME METHODS

    /**************************************************************************************************
     * 재개시 호출된다.
     *
     * 액티비티가 화면에 다시 나타날 때, onResume() 메서드가 호출됩니다.
     *
     * 이전에 일시 중지된 상태에서 결과를 받아올 수 있습니다.
     **************************************************************************************************/
    @Override
    public void onResume() {
        super.onResume();
        // Startup order on each resume: handle a pending intent, initialize the session with the
        // application context, start it with AppConstants.RallaTor or, in build mode,
        // AppConstants.RallaTorNew, start location updates (stopped again in onPause), then
        // invalidate().
        try {
            //인텐트를 처리한다.
            Intent intent = popIntent();
            if (intent != null) {
                // A handled intent returns early, so the session is not started on that resume.
                if (handleIntent(intent))
                    return;
            }

            //세션을 시작한다.
            SessionManager.getInstance().initialize(getApplicationContext());
            // Build mode starts RallaTorNew instead of RallaTor.
            if (!SessionManager.getInstance().isBuildMode())
                SessionManager.getInstance().start(AppConstants.RallaTor);
            else
                SessionManager.getInstance().start(AppConstants.RallaTorNew);

            //마이 로케이션 업데이트를 시작한다.
            SessionManager.getInstance().getLbs().startMyLocationUpdate();

            //상태값을 갱신시킨다.
            invalidate();
        } catch (Throwable t) {
            Logger.error(t);
        }
    }
    //endregion

    //region CREATE METHODS

    /**************************************************************************************************
     * 생성되었을때 호출된다.
     *
     * 액티비티가 최초로 생성될 때, onCreate() 메서드가 호출됩니다.
     *
     * 주로 초기화 작업을 수행하며, 뷰의 초기화 등을 수행합니다.
     **************************************************************************************************/
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Records the creation of this screen through the session's event log.
        SessionManager.getInstance().onLogEvent(this, "CALL", "ETC", getClass().getName() + ".onCreate", "", "", 0, "", 0, "");

        WindowUtil.settingImmersiveMode(getWindow());

        //레이아웃을 설정한다.
        mainBinding = DataBindingUtil.setContentView(this, LayoutRes.activity_call_main);

        //컨트롤러를 설정한다.
        setupDrawerController();
        // Must precede setupDrawerLayout and observeViewModels, which both use the scene
        // controller and view models it creates.
        setupViewModels();
        setupDrawerLayout();
        observeViewModels();
    }
    //endregion

    @Override
    public void onBackPressed() {
        // The base class is never called, so back never finishes this activity directly; the view
        // model counts presses and replies through isExitProgram.
        callViewModel.exitProgramByDoubleCount();
    }

    /**************************************************************************************************
     * 로그인한 회원에게 설치 마일리지 다이얼로그를 표시한다.
     **************************************************************************************************/
    private void showInstallMileageIfNeeded(InstallMileageInfo i) {
        // The dialog is shown only when the info's customer number equals the logged-in user's and
        // the info does not disable it; the user's recommend flag is passed along.
        final Params user = SessionManager.getInstance().getUser();
        if (user.GetInt("Key_LoginKey_nCNo") == i.getNCNo()) {
            if (!i.isBDisableInstallMileageDlg()) {
                DialogHelper.showCallAppInstallMileage(mileageViewModel, this, user.GetBoolean("Key_CallKey_bRecommend"));
            }
        }
    }

    /**************************************************************************************************
     * 다음 페이지로 이동한다.
     **************************************************************************************************/
    private void handleNextPage(Pair pair) {
        // pair.first holds the page type; for MOVE_HISTORY pair.second holds the call number.
        // Example: (MOVE_HISTORY, 57) opens history with Key_CallRcpKey_nTNo set to 57. Other page
        // types do nothing, and a failed cast is logged.
        try {

            //페이지 타입을 얻는다.
            final OrderViewModel.NextPageType type = (OrderViewModel.NextPageType) pair.first;
            //로그를 출력한다.
            Logger.debug("TEST = " + type);

            switch (type) {
                case MOVE_APP:
                    CallReadyActivity.show(this, AppConstants.CallType.Direct.id, true, false, 0);
                    break;
                case MOVE_HISTORY:
                    final int CallNo = (Integer) pair.second;

                    final Bundle extras = new Bundle();
                    extras.putInt("Key_CallRcpKey_nTNo", CallNo);
                    CallHistoryActivity.show(this, extras);
                    break;
            }

        } catch (Throwable t) {
            Logger.error(t);
        }
    }

    /**************************************************************************************************
     * 뒤로가기를 처리한다. 두 번째 누르면 종료한다.
     **************************************************************************************************/
    private void handleBackPress(Boolean isExit) {
        // An open drawer takes priority and is closed whatever the flag says. A false flag
        // schedules the view model's exitCountReset to run after 2500 ms and shows the press-again
        // toast; a true flag exits.
        try {

            if (isDrawerOpen())
                closeDrawer(GravityCompat.END);
            else if (!isExit) {
                appHandler.postDelayed(callViewModel.exitCountReset, 2500);
                DialogHelper.showToast(this, getString(StringRes.message_finish_back_button), Toast.LENGTH_LONG);
            } else {
                exitApp();
            }

        } catch (Throwable t) {
            Logger.error(t);
        }
    }

    /**
     * Called by the loading observer: true opens the shared progress dialog, false dismisses it.
     */
    private void setLoading(Boolean isLoading) {
        if (isLoading)
            DialogHelper.showProgress(this);
        else
            DialogHelper.dismissProgress();
    }

}
