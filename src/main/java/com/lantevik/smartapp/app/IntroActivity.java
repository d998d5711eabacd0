/*
 * Runs the startup gate before the main screens. checkRequirements walks a fixed sequence
 * (permission grant, location providers, update check, phone-number agreement) and handles the
 * first unmet step. Steps that finish at once re-enter it directly; the others resume it from
 * dialog callbacks, permission results or activity results. Once a phone number is settled,
 * startLoginFlow restarts the session in the background and polls for a location fix plus a login.
 * loadUserInfo then reconciles the registered company and CNo with server data and merges extra
 * records into the user Params. Flags, counters and the service message live in MainViewModel;
 * declining a required step ends the process through exitApp.
 */
package com.lantevik.smartapp.app;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import app.base.BaseActivity;
import app.call.DialogHelper;
import app.core2.AppUtils;
import app.core2.Logger;
import app.core2.Params;
import push.IntentParser;
import app.res.LayoutRes;
import app.res.StringRes;
import app.rallator.AppConstants;
import app.task.BackgroundTask2;
import app.task.DeviceUtils;
import app.task.PermissionChecker;
import com.lantevik.smartapp.util.AppManager;
import com.lantevik.smartapp.util.AppUpdateHelper;
import com.lantevik.smartapp.util.LocationTracker;
import com.lantevik.smartapp.util.SessionManager;
import viewmodel.MainViewModel;
import viewmodel.MainViewModel.BuildCheckResult;
import viewmodel.ViewModelFactory;

import callback.Callback;

import java.util.Calendar;
import java.util.List;

public class IntroActivity extends BaseActivity {
    /**
     * Handles the AppInitialize permission group under request code 1. It is created in
     * initPermissionListener and must exist before requestPermissions or
     * onRequestPermissionsResult run.
     */
    public PermissionChecker permissionRequester = null;
    /**
     * Shared state for every step: the permission, location and version flags, the login and auth
     * counters, the registry ids and the service message. It is assigned in initViewModel.
     */
    public MainViewModel viewModel = null;
    /**
     * Receives grant or deny results from permissionRequester and either resumes checkRequirements
     * or offers only an exit.
     */
    public PermissionChecker.PermissionCallback permissionListener = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Records a CALL/ETC event naming this class's onCreate; the remaining fields are left
        // empty or zero.
        SessionManager.I().onLogEvent(IntroActivity.this, "CALL", "ETC", this.getClass().getName() + ".onCreate", "", "", 0, "", 0, "");

        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

        setContentView(LayoutRes.activity_intro);

        // The listener's methods read viewModel only when they are invoked, so building it before
        // initViewModel is fine.
        initPermissionListener();
        initViewModel();
        // Must follow initViewModel because it dereferences viewModel. A failure there is logged
        // and leaves the observers unregistered.
        observeViewModel();

        // Clears update-helper state left by an earlier run before checkRequirements can start a
        // new check.
        AppUpdateHelper.I().release();

        // The session must be initialized before checkRequirements, whose location step reads
        // SessionManager.getLbs().
        SessionManager.I().initialize(getApplicationContext());

        checkRequirements();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Paired with the release in onCreate, so the helper's state is cleared when this screen
        // is destroyed too.
        AppUpdateHelper.I().release();
    }

    @Override
    public void onPause() {
        super.onPause();

        // The tracker may not exist yet, hence the null check; updates restart in onResume.
        final LocationTracker lbs = SessionManager.I().getLbs();

        if (lbs != null) {
            lbs.stopMyLocationUpdate();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Restarts the updates stopped in onPause. The wait loop in startLoginFlow polls
        // getMyLocation and cannot succeed without a fix.
        if (SessionManager.I().getLbs() != null) {
            SessionManager.I().getLbs().startMyLocationUpdate();
        }
    }

    @SuppressLint("MissingSuperCall")
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwards everything to permissionRequester, which answers through permissionListener.
        // super is not called, which the lint suppression acknowledges.
        permissionRequester.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        try {
            // location provider setup
            if (requestCode == 21) {
                // OK marks location ready and re-enters the chain, which moves on to the version
                // check. Any other result asks again: Yes re-runs checkRequirements, which
                // requests the setup again, and No exits.
                if (resultCode == RESULT_OK) {
                    viewModel.setEnableLocation(true);

                    checkRequirements();
                } else {
                    DialogHelper.showMessage(this, getString(StringRes.message_enable_location_provider), getString(StringRes.yes), getString(StringRes.no), true, false, (Object... params) -> {
                        retryLocation(params);
                    }, (Object... params) -> {
                        exitOnLocationDeclined(params);
                    });
                }
            } else if (requestCode == 10) {
                // request code passed to the update check in checkRequirements()
                viewModel.setCheckVersion(resultCode != RESULT_OK);
            } else if (requestCode == 1) {
                // The code-10 branch above sets the version flag to the negation of success and
                // does not resume the chain. This code-1 branch sets the flag regardless of
                // resultCode and resumes.
                viewModel.setCheckVersion(true);

                checkRequirements();
            }
        } catch (Throwable t) {
            // Errors are only logged, so super.onActivityResult still runs for every request code.
            Logger.e(t);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onMessage(Message msg) {
        try {
            // Messages 1 and 2 carry a Bundle. When its boolean is false, the string becomes the
            // service message, which ends the wait loop in startLoginFlow and is shown by the
            // failure dialogs. Returning consumes these two codes; other codes fall through to
            // BaseActivity.
            if (msg.what == 1 || msg.what == 2) {
                Bundle b = msg.getData();

                if (b.getBoolean("Key_ValueKey_BOOLEAN", false) == false) {
                    viewModel.setAppServiceMessage(b.getString("Key_ValueKey_STRING", ""));
                }

                return;
            }
        } catch (Throwable t) {
            Logger.e(t);
        }

        super.onMessage(msg);
    }

    @Override
    public void onBackPressed() {
        // Yes terminates the whole process through exitApp. No has no handler, so pressing back
        // never simply closes this screen.
        DialogHelper.showMessage(this, getString(StringRes.message_finish), getString(StringRes.yes), getString(StringRes.no), true, true, (Object... params) -> {
            exitApp();
        }, null);
    }

    // ------------------------------------------------------------------------
    // Event Handlers
    // ------------------------------------------------------------------------
    private void requestPermissions(@Nullable Object[] params) {
        // The rationale text has the app name inserted and is passed to the checker to show
        // alongside the request.
        final String denied = getString(StringRes.message_permissions_app_initialize, getString(StringRes.app_name));
        permissionRequester.checkSelfPermissions(this, denied);
    }

    private void onPermissionRefused(@Nullable Object[] params) {
        exitApp();
    }

    private void retryRequirements(@Nullable Object[] params) {
        checkRequirements();
    }

    private void openMarketPage(@Nullable Object[] params) {
        // Builds a market URI from this package name and opens the store listing with ACTION_VIEW.
        // The forced-update dialog offers this instead of an exit.
        final String uri = "market://details?id=" + getApplicationContext().getPackageName();
        startActivity(new Intent("android.intent.action.VIEW", Uri.parse(uri)));
    }

    private void exitOnUnknownUser(@Nullable Object[] params) {
        exitApp();
    }

    private void onNetworkChecked(@Nullable Boolean result) {
        // Only a false result shows the unknown-user dialog, whose OK exits; true is ignored.
        if (!result) {
            DialogHelper.showMessage(this, getString(StringRes.message_unknown_user), getString(StringRes.ok), null, false, false, (Object... params) -> {
                exitOnUnknownUser(params);
            }, null);
        }
    }

    private void onBuildCheckChecked(@Nullable Boolean result) {
        // The build-check result arrives here from the LiveData observer. On true, startLoginFlow
        // is re-entered, and its isBuildCheck test decides whether another check is requested.
        if (result) {
            Logger.d("TEST OK");

            startLoginFlow();
        }
    }

    private void onVersionChecked(@NonNull AppUpdateHelper.UpdateResult result) {
        try {
            // The flag is set first so that re-entering checkRequirements goes past the update
            // step instead of starting another check. For Update and any other non-Force result,
            // the chain continues to the phone agreement.
            viewModel.setCheckVersion(true);

            if (result == AppUpdateHelper.UpdateResult.Update) {
                checkRequirements();
            } else if (result == AppUpdateHelper.UpdateResult.Force) {
                // Uses the service message if one arrived through onMessage; otherwise falls back
                // to the forced-update text.
                if (TextUtils.isEmpty(viewModel.getAppServiceMessage())) {
                    viewModel.setAppServiceMessage(getString(StringRes.message_force_app_update_choice_exit));
                }

                // The positive button opens the store page. The negative button re-runs
                // checkRequirements, which proceeds to the phone agreement because the version
                // flag is already set.
                DialogHelper.showMessage(this, viewModel.getAppServiceMessage(), false, false, (Object... params) -> {
                    openMarketPage(params);
                }, (Object... params) -> {
                    retryRequirements(params);
                });
            } else {
                checkRequirements();
            }
        } catch (Throwable t) {
            Logger.e(t);
        }
    }

    private void exitOnLocationDeclined(@Nullable Object[] params) {
        exitApp();
    }

    private void retryLocation(@Nullable Object[] params) {
        checkRequirements();
    }

    private void exitOnAgreementDeclined(Object[] params) {
        exitApp();
    }

    private void onPhoneAgreed(@Nullable Object[] params) {
        // Persists the agreement first so checkPhoneAgreement skips the dialog on later runs, then
        // continues to the number check.
        DeviceUtils.onPhoneNumberUseAgree(IntroActivity.this);
        checkPhoneNumber();
    }

    // ------------------------------------------------------------------------
    // Startup Flow
    // ------------------------------------------------------------------------
    public final void initPermissionListener() {
        try {
            permissionListener = new PermissionChecker.PermissionCallback() {
                @Override
                public void onPermissionDenied(int requestCode) {
                    // Denial shows a dialog whose only action exits the app; there is no retry
                    // path.
                    DialogHelper.showMessage(IntroActivity.this, getString(StringRes.message_permissions_app_initialize_denied, getString(StringRes.app_name)), false, false, (Object... params) -> {
                        exitOnDenied(params);
                    }, null);
                }

                @Override
                public void onPermissionGranted(int requestCode) {
                    // The flag is set once and checkRequirements is re-run, so the next call moves
                    // on to the location step.
                    if (!viewModel.isAllowPermission()) {
                        viewModel.setAllowPermission(true);
                    }

                    checkRequirements();
                }

                private void exitOnDenied(@Nullable Object[] params) {
                    exitApp();
                }
            };

            // Request code 1 and the AppInitialize group are bound here.
            // onRequestPermissionsResult forwards results for any code to this checker.
            permissionRequester = new PermissionChecker(permissionListener, 1, AppConstants.PermissionGroups.AppInitialize);
        } catch (Throwable t) {
            Logger.e(t);
        }
    }

    public final void initViewModel() {
        try {
            // The view model is obtained through the custom factory and scoped to this activity's
            // ViewModelStore.
            viewModel = new ViewModelProvider(this, new ViewModelFactory()).get(MainViewModel.class);
        } catch (Throwable t) {
            Logger.e(t);
        }
    }

    public final void observeViewModel() {
        try {
            // Both observers are bound to this activity's lifecycle. Network false leads to the
            // exit dialog; build check true resumes the login flow.
            viewModel.isConnectedOnNetwork().observe(this, (@Nullable Boolean r) -> onNetworkChecked(r));

            viewModel.isOnBuildCheck().observe(this, (@Nullable Boolean r) -> onBuildCheckChecked(r));
        } catch (Throwable t) {
            Logger.e(t);
        }
    }

    /**
     * Steps run strictly in order: permission, location, version, agreement. Each call handles
     * only the first unmet flag and then returns or re-enters itself.
     */
    public final void checkRequirements() {
        try {
            if (!viewModel.isAllowPermission()) {
                DialogHelper.showPermission(this, (Object... params) -> {
                    requestPermissions(params);
                }, (Object... params) -> {
                    onPermissionRefused(params);
                });
            } else if (!viewModel.isEnableLocation()) {
                final LocationTracker lbs = SessionManager.I().getLbs();

                // Both the GPS and the network provider must be on. Otherwise
                // requestMyLocationSetup shows the setup screen, and its result is handled in
                // onActivityResult.
                if (!lbs.isGPSEnabled() || !lbs.isNetworkEnabled()) {
                    lbs.requestMyLocationSetup(this);
                } else {
                    // Both providers are on, so the flag is set and the recursive call proceeds to
                    // the version check.
                    viewModel.setEnableLocation(true);

                    checkRequirements();
                }
            } else if (!viewModel.isVersionCheck()) {
                // Passes request code 10; the outcome comes back through the callback to
                // onVersionChecked.
                AppUpdateHelper.I().start(this, 10, (AppUpdateHelper.UpdateResult result) -> {
                    onVersionChecked(result);
                });
            } else {
                // All three flags are set, so the phone-number steps start.
                checkPhoneAgreement();
            }
        } catch (Throwable t) {
            Logger.e(t);
        }
    }

    public final void checkPhoneAgreement() {
        try {
            // The agreement is stored by DeviceUtils. Assent records it and continues; Cancel
            // exits.
            if (!DeviceUtils.checkPhoneNumberUseAgree(IntroActivity.this)) {
                DialogHelper.showTitleMessage(IntroActivity.this, getString(StringRes.word_title_agreement_phone), getString(StringRes.app_name) + getString(StringRes.message_agreement_phone), getString(StringRes.assent), getString(StringRes.cancel), true, false, (Object... params) -> {
                    onPhoneAgreed(params);
                }, (Object... params) -> {
                    exitOnAgreementDeclined(params);
                });
            } else {
                checkPhoneNumber();
            }
        } catch (Throwable t) {
            Logger.e(t);
        }
    }

    public final void checkPhoneNumber() {
        try {
            String phone = DeviceUtils.phoneNumber(IntroActivity.this);
            String pro = getString(StringRes.admin_phone_number);

            // When the device number equals the admin_phone_number resource, the stored number and
            // the session's mPhone are cleared, forcing the test-number prompt below.
            if (phone.equals(pro)) {
                DeviceUtils.initPhoneNumber(IntroActivity.this);

                phone = "";

                SessionManager.I().mPhone = "";
            }

            if (phone.isEmpty()) {
                DialogHelper.showInputTestPhoneNumber(IntroActivity.this, new Callback() {
                    @Override
                    public void run(Object... params) {
                        try {
                            // A missing or non-String params[0] throws. The catch shows the same
                            // toast and reopens the prompt.
                            final String number = (String) params[0];

                            if (!number.isEmpty()) {
                                // Validation uses the dash-stripped form, but mPhone stores the
                                // number as typed. Each rejection shows a toast and reopens the
                                // prompt by recursion until a valid number is entered or the user
                                // cancels.
                                if (DeviceUtils.isTestPhoneNumber(IntroActivity.this, AppUtils.formatNoDash(number))) {
                                    SessionManager.I().mPhone = number;

                                    startLoginFlow();
                                } else {
                                    DialogHelper.showToast(IntroActivity.this, getString(StringRes.message_input_test_phone_number), Toast.LENGTH_SHORT);

                                    checkPhoneNumber();
                                }
                            } else {
                                DialogHelper.showToast(IntroActivity.this, getString(StringRes.message_input_test_phone_number), Toast.LENGTH_SHORT);

                                checkPhoneNumber();
                            }
                        } catch (Throwable t) {
                            Logger.e(t);

                            DialogHelper.showToast(IntroActivity.this, getString(StringRes.message_input_test_phone_number), Toast.LENGTH_SHORT);

                            checkPhoneNumber();
                        }
                    }
                }, new Callback() {
                    @Override
                    public void run(Object... params) {
                        exitApp();
                    }
                });
            } else {
                // The progress dialog stays up until a failure dialog in startLoginFlow or the
                // onPostExecute of loadUserInfo dismisses it.
                DialogHelper.showProgress(IntroActivity.this);

                startLoginFlow();
            }
        } catch (Throwable t) {
            Logger.e(t);
        }
    }

    public final void startLoginFlow() {
        try {
            // On the first attempt (login count 0), the build check is requested and the method
            // returns; onBuildCheckChecked re-enters it later. Once isBuildCheck is set, the
            // service message is cleared so stale text cannot end the wait loop early.
            if (viewModel.getLoginCount() == 0) {
                if (!viewModel.isBuildCheck) {
                    viewModel.onBuildCheck(getString(StringRes.app_name));

                    return;
                }

                viewModel.setAppServiceMessage("");
            }

            // The task is built with this activity's disposable(). doInBackground runs the session
            // work and the polling; onPostExecute handles the UI.
            new BackgroundTask2<Void, MainViewModel.BuildCheckResult>(disposable()) {
                @NonNull
                @Override
                public MainViewModel.BuildCheckResult doInBackground(@NonNull Void... params) {
                    try {
                        // The session is restarted only on the first attempt, with RallaTor or
                        // RallaTorNew depending on build mode. Temp files are cleared after the
                        // restart.
                        if (viewModel.getLoginCount() == 0) {
                            SessionManager.I().stop();

                            if (!SessionManager.I().isBuildMode()) {
                                SessionManager.I().start(AppConstants.RallaTor);
                            } else {
                                SessionManager.I().start(AppConstants.RallaTorNew);
                            }

                            AppManager.I().clearTempFile();
                        }

                        // Polls every 100 ms for up to 30 s, roughly 300 iterations plus the time
                        // spent in the calls. It succeeds once a location fix exists and either a
                        // login or a service message is present. Because of Math.abs, a clock
                        // moving 30 s backwards also counts as a timeout.
                        final int TimeLimit = 30 * 1000;

                        long startTime = System.currentTimeMillis();

                        Logger.d("startTime = " + startTime);

                        int count = 0;

                        while (true) {
                            long nowTime = System.currentTimeMillis();

                            Logger.d("nowTime = " + nowTime + " / count = " + count);

                            if (Math.abs(nowTime - startTime) >= TimeLimit) {
                                return BuildCheckResult.RESULT_USER_INFO_LOAD_FAIL;
                            } else if ((SessionManager.I().getLbs().getMyLocation() != null) && (SessionManager.I().isLogin() || !TextUtils.isEmpty(viewModel.getAppServiceMessage()))) {
                                break;
                            }

                            count++;

                            DeviceUtils.sleep(100);
                        }

                        return BuildCheckResult.RESULT_SUCCESS;
                    } catch (Throwable t) {
                        Logger.e(t);
                    }

                    return BuildCheckResult.RESULT_FAIL;
                }

                @Override
                public void onPostExecute(@NonNull MainViewModel.BuildCheckResult result) {
                    try {
                        // Skips all UI work if the activity went away while the task ran.
                        if (isDestroyed() || isFinishing()) {
                            return;
                        }

                        if (result == BuildCheckResult.RESULT_SUCCESS) {
                            loadUserInfo();
                        } else {
                            // An attempt is counted only when no service message is present, and
                            // that check runs before the switch overwrites the message. For
                            // example, a count of 9 with an empty message becomes 10 and still
                            // offers retry; the next counted failure reaches the exit-only branch.
                            if (viewModel.getAuthCount() < 10) {
                                if (TextUtils.isEmpty(viewModel.getAppServiceMessage())) {
                                    viewModel.increaseAuthCount();
                                }

                                DialogHelper.dismissProgress();

                                // RESULT_SUCCESS cannot reach this switch because the branch above
                                // handles it.
                                switch (result) {
                                    case RESULT_USER_INFO_INVALIDATE_FAIL:
                                    case RESULT_USER_INFO_LOAD_FAIL:
                                        viewModel.setAppServiceMessage(getString(StringRes.message_unknown_user_info_restart));

                                        break;
                                    case RESULT_FAIL:
                                        viewModel.setAppServiceMessage(getString(StringRes.message_unknown_user_restart));

                                        break;
                                }

                                DialogHelper.showMessage(IntroActivity.this, viewModel.getAppServiceMessage(), true, false, (Object... params) -> {
                                    retryStartLogin(params);
                                }, (Object... params) -> {
                                    exitOnUserInfoFail(params);
                                });
                            } else {
                                // After 10 counted failures, only the exit dialog is offered; a
                                // service message takes priority over the generic text.
                                DialogHelper.dismissProgress();

                                if (TextUtils.isEmpty(viewModel.getAppServiceMessage())) {
                                    viewModel.setAppServiceMessage(getString(StringRes.message_unknown_user));
                                }

                                DialogHelper.showMessage(IntroActivity.this, viewModel.getAppServiceMessage(), false, false, (Object... params) -> {
                                    exitOnUnknownUser(params);
                                }, null);
                            }
                        }
                    } catch (Throwable t) {
                        Logger.e(t);
                    }
                }

                // Retry re-runs the whole flow. The session restart inside doInBackground depends
                // on getLoginCount().
                private void retryStartLogin(@Nullable Object[] params) {
                    startLoginFlow();
                }

                private void exitOnUserInfoFail(@Nullable Object[] params) {
                    exitApp();
                }

                private void exitOnUnknownUser(@Nullable Object[] params) {
                    exitApp();
                }
            }.execute();
        } catch (Throwable t) {
            Logger.e(t);
        }
    }

    public final void loadUserInfo() {
        // Clears the message so failure dialogs from earlier steps do not leak into this step's
        // results.
        viewModel.setAppServiceMessage("");

        DialogHelper.showProgress(IntroActivity.this);

        new BackgroundTask2<Void, MainViewModel.BuildCheckResult>(disposable()) {
            @NonNull
            @Override
            public MainViewModel.BuildCheckResult doInBackground(@NonNull Void... params) {
                try {
                    // 로그인 정보
                    Params info = SessionManager.I().getUser();

                    // 자동 변경될 정보
                    Params change = null;

                    // 최종 로그인 접속 정보 (다중 접속자)
                    int regiCompanyId = viewModel.getRegistryCompanyId();
                    int regiCNo = viewModel.getRegistryCompanyCNo();

                    // A zero registry company id or CNo in the view model means none has been
                    // saved yet, so the session's login values are used instead.
                    if ((regiCompanyId == 0) || (regiCNo == 0)) {
                        regiCompanyId = info.GetInt("Key_LoginKey_nCompanyId");
                        regiCNo = info.GetInt("Key_LoginKey_nCNo");
                    }

                    // 다중 접속자 변경 정보
                    List<Params> changes = SessionManager.I().d2md_change_customer_cno();
                    Params matched = null;

                    // Looks for the first entry in the change list whose company id and CNo both
                    // equal the registry pair; matched stays null otherwise.
                    if ((changes != null) && (changes.size() > 0)) {
                        for (Params changed : changes) {
                            if ((regiCompanyId == changed.GetInt("Key_LoginKey_nCompanyId")) && (regiCNo == changed.GetInt("Key_LoginKey_nCNo"))) {
                                matched = changed;

                                break;
                            }
                        }
                    }

                    Params userInfo = SessionManager.I().d2md_select_customer_info_for_logi_app();

                    // With no server record for the user, this step fails as invalidate.
                    if (userInfo == null) {
                        return BuildCheckResult.RESULT_USER_INFO_INVALIDATE_FAIL;
                    }

                    // 최종 로그인한 접속자 정보
                    int userCompanyId = userInfo.GetInt("Key_LoginKey_nCompanyId");
                    int userCNo = userInfo.GetInt("Key_LoginKey_nCNo");

                    // When the registry CNo differs from the server's, the target comes from the
                    // matched entry if there is one. Otherwise the server's CNo is kept and the
                    // server's company id is used if positive. For example, registry 5/12 with a
                    // matched entry 5/12 and server CNo 7 switches to 5/12.
                    if (regiCNo != userCNo) {
                        if (matched != null) {
                            regiCompanyId = matched.GetInt("Key_LoginKey_nCompanyId");
                            userCNo = matched.GetInt("Key_LoginKey_nCNo");
                        } else {
                            if (userCompanyId > 0) {
                                regiCompanyId = userCompanyId;
                            }
                        }

                        // Tries app_change_cno up to three times, waiting 300 ms after each call.
                        // A try counts only when a fresh server record shows the target CNo.
                        for (int i = 0; i < 3; i++) {
                            boolean bResult = SessionManager.I().app_change_cno(regiCompanyId, userCNo);
                            // 0.3초는 기다려준다..
                            DeviceUtils.sleep(300);
                            if (bResult) {
                                Params newInfo = SessionManager.I().d2md_select_customer_info_for_logi_app();

                                if (newInfo == null) {
                                    return BuildCheckResult.RESULT_USER_INFO_INVALIDATE_FAIL;
                                }

                                if (newInfo.GetInt("Key_LoginKey_nCNo") == userCNo) {
                                    change = newInfo;

                                    break;
                                }
                            }
                        }

                        // All three tries failed or never confirmed the CNo, so the step fails.
                        if (change == null) {
                            return BuildCheckResult.RESULT_USER_INFO_INVALIDATE_FAIL;
                        }

                        userInfo = change;
                    }

                    // 정보 업데이트
                    if (matched != null) {
                        // The matched change entry is merged first and userInfo after it, into the
                        // shared session user object.
                        info.Set(matched);
                    }

                    info.Set(userInfo);

                    // The mileage log is fetched for today as both start and end. The install
                    // count is then read from info, and a positive count clears the
                    // install-mileage flag.
                    if (info.GetBoolean("Key_CallKey_bAppInstallMileage")) {
                        Calendar now = Calendar.getInstance();

                        SessionManager.I().d2md_select_customer_mileage_log_date(now, now);

                        int install = info.GetInt("Key_MileageKey_nInstall");

                        if (install > 0) {
                            info.Set("Key_CallKey_bAppInstallMileage", false);
                        }
                    }

                    // This record and the next are optional and merged only when the server
                    // returns them.
                    Params ment = SessionManager.I().d2md_select_ment();

                    if (ment != null) {
                        info.Set(ment);
                    }

                    Params holiday = SessionManager.I().d2md_select_customer_simple_info();

                    if (holiday != null) {
                        info.Set(holiday);
                    }

                    // The refresh time is stamped both before and after the register and fail
                    // calls.
                    AppManager.I().setRefreshUserTime(System.currentTimeMillis());
                    AppManager.I().register(IntroActivity.this);
                    AppManager.I().fail();
                    AppManager.I().setRefreshUserTime(System.currentTimeMillis());

                    return BuildCheckResult.RESULT_SUCCESS;
                } catch (Throwable t) {
                    Logger.e(t);
                }

                return BuildCheckResult.RESULT_FAIL;
            }

            @Override
            public void onPostExecute(@NonNull MainViewModel.BuildCheckResult result) {
                try {
                    // The same guard as in startLoginFlow: nothing runs on a destroyed or
                    // finishing activity.
                    if (isDestroyed() || isFinishing()) {
                        return;
                    }

                    DialogHelper.dismissProgress();

                    if (result == MainViewModel.BuildCheckResult.RESULT_SUCCESS) {
                        Logger.d("");

                        Params info = SessionManager.I().getUser();

                        // Saves the final company id and CNo, which the next loadUserInfo reads as
                        // its registry pair.
                        viewModel.setRegistryCompanyId(info.GetInt("Key_LoginKey_nCompanyId"));
                        viewModel.setRegistryCNo(info.GetInt("Key_LoginKey_nCNo"));

                        AppManager.I().refresh(false);

                        // Without launch-intent arguments, the defaults are action 1 and sub 0.
                        Intent intent = popIntent();
                        Bundle arguments = IntentParser.parse(IntroActivity.this, intent);

                        if (arguments == null) {
                            arguments = new Bundle();

                            arguments.putInt("Key_ActionKey_nAction", 1);
                            arguments.putInt("Key_ActionKey_nSub", 0);
                        }

                        // finish runs before the next activity opens, so this screen is not left
                        // behind it; the fade transition matches the one used on entry.
                        finish();

                        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

                        // UI type "D" picks the target from the inner memo. A memo made only of
                        // separators, such as " | s", splits to an empty array and goes to
                        // CorporationNameActivity; any other non-empty memo opens CallActivity.
                        if (SessionManager.I().getApp_ui_type_1().equals("D")) {
                            String inner_memo = info.GetString("Key_CallKey_sInnerMemo");

                            if (TextUtils.isEmpty(inner_memo)) {
                                CorporationNameActivity.show(IntroActivity.this, arguments);
                            } else {
                                String[] parts = inner_memo.split(" \\| s");

                                if (parts.length > 0) {
                                    CallActivity.show(IntroActivity.this, arguments);
                                } else {
                                    CorporationNameActivity.show(IntroActivity.this, arguments);
                                }
                            }
                        } else {
                            CallActivity.show(IntroActivity.this, arguments);
                        }
                    } else {
                        // The same counted-retry rule as in startLoginFlow. Retry here re-runs
                        // only loadUserInfo, not the session start or the wait loop.
                        if (viewModel.getAuthCount() < 10) {
                            if (TextUtils.isEmpty(viewModel.getAppServiceMessage())) {
                                viewModel.increaseAuthCount();
                            }

                            switch (result) {
                                case RESULT_USER_INFO_INVALIDATE_FAIL:
                                case RESULT_USER_INFO_LOAD_FAIL:
                                    viewModel.setAppServiceMessage(getString(StringRes.message_unknown_user_info_restart));

                                    break;
                                case RESULT_FAIL:
                                    viewModel.setAppServiceMessage(getString(StringRes.message_unknown_user_restart));

                                    break;
                            }

                            DialogHelper.showMessage(IntroActivity.this, viewModel.getAppServiceMessage(), true, false, (Object... params) -> {
                                retryLoadUserInfo(params);
                            }, (Object... params) -> {
                                exitOnLoadFail(params);
                            });
                        } else {
                            if (TextUtils.isEmpty(viewModel.getAppServiceMessage())) {
                                viewModel.setAppServiceMessage(getString(StringRes.message_unknown_user));
                            }

                            DialogHelper.showMessage(IntroActivity.this, viewModel.getAppServiceMessage(), false, false, (Object... params) -> {
                                exitOnUnknownUser(params);
                            }, null);
                        }
                    }
                } catch (Throwable t) {
                    Logger.e(t);
                }
            }

            // The progress dialog is shown again by loadUserInfo itself on retry.
            private void retryLoadUserInfo(@Nullable Object[] params) {
                loadUserInfo();
            }

            private void exitOnLoadFail(@Nullable Object[] params) {
                exitApp();
            }

            private void exitOnUnknownUser(@Nullable Object[] params) {
                exitApp();
            }
        }.execute();
    }

    public final void exitApp() {
        try {
            // Releases the session, closes every activity in this task, then terminates the
            // process with exit code 0.
            SessionManager.I().release();

            finishAffinity();

            System.runFinalization();
            System.exit(0);
        } catch (Throwable t) {
            Logger.e(t);
        }
    }
}
