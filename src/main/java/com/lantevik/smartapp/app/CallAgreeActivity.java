/*
 * Shows the three terms of use (service, privacy, location) with one check box each plus a
 * check-all box, and reports the outcome to the caller through the activity result. Creation and
 * each new intent reset the session connection; every resume runs invalidate(), which waits for
 * login, refreshes app data, loads the terms texts into the user params and syncs the check state.
 * Click handling keeps check-all and the OK button on only when all three boxes are checked. OK
 * submits the agreement in the background and finishes with RESULT_OK on success, while a
 * confirmed back press finishes with RESULT_CANCELED.
 */
package com.lantevik.smartapp.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.Checkable;
import android.widget.TextView;
import android.widget.Toast;

import androidx.databinding.DataBindingUtil;

import app.base.BaseActivity;
import app.binding.ActivityCallAgreeBinding;
import app.call.DialogHelper;
import app.call.ui.CallTermFragment;
import app.core2.Logger;
import app.core2.Params;
import app.res.Drawables;
import app.res.LayoutRes;
import app.res.ResourceIds;
import app.res.StringRes;
import app.rallator.AppConstants;
import app.task.BackgroundTask2;
import app.task.DeviceUtils;

import com.lantevik.smartapp.util.AppManager;
import com.lantevik.smartapp.util.SessionManager;

import callback.Callback;

/**
 * One click listener serves the toolbar back button, the three detail buttons, all four check
 * boxes and OK.
 */
public class CallAgreeActivity extends BaseActivity implements View.OnClickListener {
    //변수선언
    public final Checkable[] checkBoxes = new Checkable[3];
    /**
     * In both arrays index 0 is service, 1 privacy and 2 location. They are filled in onCreate;
     * while entries are null, isAllChecked returns false through its catch.
     */
    public final TextView[] termViews = new TextView[3];
    /**
     * Assigned in onCreate; supplies the check-all box and the OK button.
     */
    public ActivityCallAgreeBinding binding;

    /**************************************************************************************************
     * 액티비티를 표시한다.
     **************************************************************************************************/
    public static void show(final BaseActivity baseActivity, final int request) {
        // Started for a result, so the caller receives the request code back in onActivityResult
        // (CallActivity uses 11).
        try {
            final Intent intent = new Intent(baseActivity, CallAgreeActivity.class);
            // With CLEAR_TOP and SINGLE_TOP an existing instance on top receives the intent in
            // onNewIntent instead of a second copy being created.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            baseActivity.startActivityForResultRL(intent, request);
        } catch (Throwable t) {
            Logger.error(t);
        }
    }

    /**************************************************************************************************
     * 약관 내용을 메시지만 나타낸다.
     **************************************************************************************************/
    public final String cleanMessage(String message) {
        try {
            // Removes every occurrence of the first line's text, then turns the remaining line
            // breaks into spaces and trims. Example: "Title\nA\n\nB" becomes "\nA\n\nB", then "\nA
            // B", then " A B", and finally "A B".
            return message.replace(message.split("\n")[0], "").replace("\n\n", " ").replace("\n", " ").trim();
        } catch (Throwable t) {
            Logger.error(t);
            // On any failure, including a null message, the input is returned unchanged.
            return message;
        }
    }

    /**************************************************************************************************
     * 모든 항목이 체크되었는지 유무를 확인한다.
     **************************************************************************************************/
    public final boolean isAllChecked() {
        try {
            // True only when all three boxes are checked; a null entry throws and the method
            // returns false.
            return checkBoxes[0].isChecked() && checkBoxes[1].isChecked() && checkBoxes[2].isChecked();
        } catch (Throwable t) {
            Logger.error(t);
        }
        return false;
    }

    /**************************************************************************************************
     * 갱신한다.
     **************************************************************************************************/
    public final synchronized void invalidate() {
        try {
            // Runs on the base class disposable, so the task is tied to this activity.
            new BackgroundTask2<Void, Params>(disposable()) {
                @Override
                public Params doInBackground(Void... params) {
                    try {
                        //Login을 최대 30초간 대기한다.
                        final long current = System.currentTimeMillis();
                        // Polls once a second until login or until 30000 ms of wall-clock time
                        // have passed, then continues even without login.
                        while (Math.abs(System.currentTimeMillis() - current) < 30000 && !SessionManager.getInstance().isLogin()) {
                            DeviceUtils.sleep(1000);
                        }

                        //데이터를 얻기 전 체크한다.
                        if (!AppManager.getInstance().isRefresh())
                            AppManager.getInstance().refresh(true);
                        if (!AppManager.getInstance().isRefreshUser())
                            AppManager.getInstance().refreshUser();
                        // Same load-if-missing steps as CallActivity.invalidate(), then the user
                        // agreement data is read from the session.
                        if (!AppManager.getInstance().isFail())
                            AppManager.getInstance().fail();

                        //데이터를 읽어온다.
                        return SessionManager.getInstance().d2md_select_user_agree();
                    } catch (Throwable t) {
                        Logger.error(t);
                    }
                    // Any failure yields null, which onPostExecute treats as no new data.
                    return null;
                }

                @Override
                public void onPreExecute() {
                    DialogHelper.showProgress(CallAgreeActivity.this);
                }

                @Override
                public void onPostExecute(Params param) {
                    DialogHelper.dismissProgress();
                    final Params user = SessionManager.getInstance().getUser();
                    // A null result leaves the cached user params as they are, so the texts below
                    // come from the last known data.
                    if (param != null) {
                        user.Set(param);
                    }

                    //약관을 설정한다.
                    termViews[0].setText(cleanMessage(user.GetString("Key_AgreeMessageKey_sService")));
                    // Each term text has its first line stripped by cleanMessage before display.
                    termViews[1].setText(cleanMessage(user.GetString("Key_AgreeMessageKey_sPrivate")));
                    termViews[2].setText(cleanMessage(user.GetString("Key_AgreeMessageKey_sLocation")));

                    //모두 체크되었는가?
                    final boolean allChecked = isAllChecked();

                    //버튼을 모두 체크 처리한다.
                    binding.checkAll.setChecked(allChecked);
                    //확인 버튼을 활성화 시킨다.
                    binding.btnOk.setEnabled(allChecked);
                }
            }.execute();
        } catch (Throwable t) {
            Logger.error(t);
        }
    }

    //region FINISH METHODS

    /**************************************************************************************************
     * 뒤로가기를 종료시킨다.
     **************************************************************************************************/
    @Override
    public void onBackPressed() {
        try {
            // A confirmation dialog with the finish word styled bold inside the message; only its
            // confirm callback leaves the screen, otherwise the user stays.
            DialogHelper.showMessage(this, DeviceUtils.applyTextStyle(new SpannableStringBuilder(getString(StringRes.message_cancel_agree_finish)), getString(StringRes.word_finish), android.graphics.Typeface.BOLD, false), getString(StringRes.word_finish), getString(StringRes.cancel), true, true, new Callback() {
                @Override
                public void run(Object... params) {
                    // RESULT_CANCELED is 0, which CallActivity treats as a reason to exit the app.
                    setResult(Activity.RESULT_CANCELED);
                    finishActivityLR();
                }
            }, null);
        } catch (Throwable t) {
            Logger.error(t);
        }
    }
    //endregion

    //region CLICK METHODS

    /**************************************************************************************************
     * 클릭 이벤트를 처리한다.
     **************************************************************************************************/
    @Override
    public void onClick(View v) {
        // The toolbar back button is matched by identity first; every other view is matched by
        // resource id.
        try {
            //액션바 이벤트
            if (v == toolbar.btnL()) {
                // The toolbar back button leads to the same confirmation as the system back key.
                onBackPressed();
            }
            //서비스 이용약관 상세보기
            else if (v.getId() == ResourceIds.btn_service_term) {
                // Detail screens are opened with 1, 2 and 3, one above the matching box index.
                CallTermFragment.show(this, 1);
            }
            //개인정보 이용약관 상세보기
            else if (v.getId() == ResourceIds.btn_private_term) {
                CallTermFragment.show(this, 2);
            }
            //위치기반서비스 이용약관 상세보기
            else if (v.getId() == ResourceIds.btn_location_term) {
                CallTermFragment.show(this, 3);
            }
            //전체항목 모두체크
            else if (v.getId() == ResourceIds.check_all) {
                // Toggles check-all first and copies its new state to all three boxes, so one tap
                // checks everything and the next clears everything.
                binding.checkAll.setChecked(!binding.checkAll.isChecked());
                for (Checkable checkBox : checkBoxes) {
                    checkBox.setChecked(binding.checkAll.isChecked());
                }
                final boolean allChecked = isAllChecked();
                binding.btnOk.setEnabled(allChecked);
            }
            //서비스 이용약관 개별항목체크
            else if (v.getId() == ResourceIds.check_service) {
                // Example: with service and privacy checked, tapping location checks all three, so
                // check-all turns on and OK is enabled.
                checkBoxes[0].setChecked(!checkBoxes[0].isChecked());
                final boolean allChecked = isAllChecked();
                binding.checkAll.setChecked(allChecked);
                binding.btnOk.setEnabled(allChecked);
            }
            //개인정보 이용약관 개별항목체크
            else if (v.getId() == ResourceIds.check_private) {
                // Same toggle-and-sync step as above, for the privacy box.
                checkBoxes[1].setChecked(!checkBoxes[1].isChecked());
                final boolean allChecked = isAllChecked();
                binding.checkAll.setChecked(allChecked);
                binding.btnOk.setEnabled(allChecked);
            }
            //위치기반서비스 이용약관 개별항목체크
            else if (v.getId() == ResourceIds.check_location) {
                // Same toggle-and-sync step as above, for the location box.
                checkBoxes[2].setChecked(!checkBoxes[2].isChecked());
                final boolean allChecked = isAllChecked();
                binding.checkAll.setChecked(allChecked);
                binding.btnOk.setEnabled(allChecked);
            }
            //동의 처리
            else if (v.getId() == ResourceIds.btn_ok) {
                //동의 처리하다.
                if (!isAllChecked())
                    return;

                // Submission starts only when all three boxes are checked, matching the OK
                // button's enabled state.
                new BackgroundTask2<Void, Boolean>(disposable()) {
                    @Override
                    public Boolean doInBackground(Void... _v) {
                        try {
                            //Login을 30초간 대기한다.
                            final long current = System.currentTimeMillis();
                            // Same 30 s login wait as invalidate(), since the insert needs a
                            // logged-in session.
                            while (Math.abs(System.currentTimeMillis() - current) < 30000 && !SessionManager.getInstance().isLogin()) {
                                DeviceUtils.sleep(1000);
                            }

                            //동의 정보를 등록한다.
                            if (SessionManager.getInstance().d2md_insert_smart_call_customer_agree()) {
                                // After a successful insert the app data is reloaded, and the
                                // stored user's agree flag becomes the result; a failed or
                                // throwing insert returns false.
                                AppManager.getInstance().refresh(true);

                                //저장된 회원정보를 얻어온다.
                                final Params info = SessionManager.getInstance().getUser();
                                //동의 여부를 반환한다.
                                return info.GetBoolean("Key_CallKey_bAgree");
                            }
                        } catch (Throwable t) {
                            Logger.error(t);
                        }
                        return false;
                    }

                    @Override
                    public void onPreExecute() {
                        DialogHelper.showProgress(CallAgreeActivity.this);
                    }

                    @Override
                    public void onPostExecute(Boolean agree) {
                        try {
                            DialogHelper.dismissProgress();
                            //결과를 처리한다.
                            if (agree) {
                                // Success returns RESULT_OK to the caller and finishes;
                                // CallActivity then handles the result and, on its next resume,
                                // runs its own refresh.
                                setResult(Activity.RESULT_OK);
                                finishActivityLR();
                            } else {
                                // Failure reconnects the session the same way onCreate does and
                                // shows a toast, leaving the user on this screen to try again.
                                SessionManager.getInstance().disconnect();
                                SessionManager.getInstance().initialize(getApplicationContext());
                                SessionManager.getInstance().connect(AppConstants.RallaTor);
                                DialogHelper.showToast(CallAgreeActivity.this, getString(StringRes.message_fail_agree), Toast.LENGTH_SHORT);
                            }
                        } catch (Throwable t) {
                            Logger.error(t);
                        }
                    }

                }.execute();
            }
        } catch (Throwable t) {
            Logger.error(t);
        }
    }
    //endregion

    //region INITIALIZE METHODS

    /**************************************************************************************************
     * 화면을 설정한다.
     **************************************************************************************************/
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Records the creation of this screen through the session's event log.
        SessionManager.getInstance().onLogEvent(this, "CALL", "ETC", getClass().getName() + ".onCreate", "", "", 0, "", 0, "");

        //멤버변수를 설정한다.
        binding = DataBindingUtil.setContentView(this, LayoutRes.activity_call_agree);

        //연결을 종료한다.
        SessionManager.getInstance().disconnect();
        //초기화한다.
        SessionManager.getInstance().initialize(getApplicationContext());
        //연결한다.
        SessionManager.getInstance().connect(AppConstants.RallaTor);

        // The session is reset with disconnect, initialize, connect before the views are set up,
        // so the login that invalidate() waits for comes from this fresh connection.
        try {
            //툴바를 설정한다.
            initToolbar(findViewById(ResourceIds.toolbar));
            // 액션바 설정
            toolbar.iconL().setImageResource(Drawables.btn_top_back);
            // Only the left back group and the title are shown; the right side is emptied and
            // hidden.
            toolbar.groupL().setVisibility(View.VISIBLE);
            toolbar.title().setText(getString(StringRes.word_use_agree_term));
            toolbar.title().setVisibility(View.VISIBLE);
            toolbar.layoutR().removeAllViews();
            toolbar.layoutR().setVisibility(View.GONE);
            toolbar.groupR().setVisibility(View.GONE);

            //컨트롤을 설정한다.
            checkBoxes[0] = (Checkable) findViewById(ResourceIds.check_service);
            // The order here fixes the indexes used by isAllChecked and the click handler.
            checkBoxes[1] = (Checkable) findViewById(ResourceIds.check_private);
            checkBoxes[2] = (Checkable) findViewById(ResourceIds.check_location);
            // Term views follow the same index order as the check boxes.
            termViews[0] = findViewById(ResourceIds.text_service_term);
            termViews[1] = findViewById(ResourceIds.text_private_term);
            termViews[2] = findViewById(ResourceIds.text_location_term);

            //모두 체크되었는가?
            final boolean allChecked = isAllChecked();
            //확인을 활성화 시킨다.
            binding.btnOk.setEnabled(allChecked);

            //리스너를 설정한다.
            toolbar.btnL().setOnClickListener(this);
            // Every clickable view is registered with this activity as its listener, so onClick
            // must match each of them.
            findViewById(ResourceIds.btn_service_term).setOnClickListener(this);
            findViewById(ResourceIds.btn_private_term).setOnClickListener(this);
            findViewById(ResourceIds.btn_location_term).setOnClickListener(this);
            findViewById(ResourceIds.check_all).setOnClickListener(this);
            findViewById(ResourceIds.check_service).setOnClickListener(this);
            findViewById(ResourceIds.check_private).setOnClickListener(this);
            findViewById(ResourceIds.check_location).setOnClickListener(this);
            findViewById(ResourceIds.btn_ok).setOnClickListener(this);
        } catch (Throwable t) {
            Logger.error(t);
        }
    }
    //endregion

    //region NEW INTENT METHODS

    /**************************************************************************************************
     * 새로운 인텐트가 들어왔을때 호출된다.
     **************************************************************************************************/
    @Override
    public void onNewIntent(Intent intent) {
        // A relaunch reaching this instance through SINGLE_TOP resets the session connection the
        // same way onCreate does; onResume then runs invalidate() again.
        super.onNewIntent(intent);

        //연결을 종료한다.
        SessionManager.getInstance().disconnect();
        //초기화한다.
        SessionManager.getInstance().initialize(getApplicationContext());
        //연결한다.
        SessionManager.getInstance().connect(AppConstants.RallaTor);
    }
    //endregion

    //region RESUME METHODS

    /**************************************************************************************************
     * 재개
     **************************************************************************************************/
    @Override
    public void onResume() {
        // Each resume reloads the agreement texts and re-syncs check-all and OK through
        // invalidate().
        super.onResume();

        //동기화를 시작한다.
        invalidate();
    }


}
