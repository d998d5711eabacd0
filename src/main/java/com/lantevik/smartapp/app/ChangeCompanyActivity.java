/*
 * Lets the user pick one of the accounts (company id and nCNo pairs) returned by the session and
 * switch to it, for one of two services chosen by the launching intent. onResume passes the intent
 * to parseIntent, which sets mode, subLogin and needCallScreen. It then starts the matching
 * service session and calls invalidate, which loads the account list in the background into
 * companyList, the list the adapter shows. The OK button sends the adapter's selection to
 * changeCompany in mode 1 or changeQuickCompany in mode 2. Cancel and the back key go through
 * handleBack. The background tasks lock companyList in their pre and post steps, and changeCompany
 * also locks it for its whole background step.
 */
package com.lantevik.smartapp.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.call.ui2.CompanyChangeAdapter;
import app.base.BaseActivity;
import app.binding.ChangeCompanyBinding;
import com.lantevik.smartapp.util.AppManager;
import com.lantevik.smartapp.util.SessionManager;
import app.core2.Logger;
import app.core2.Params;
import app.core2.Prefs;
import app.res.ColorRes;
import app.res.LayoutRes;
import app.res.ResourceIds;
import app.res.StringRes;
import app.rallator.AppConstants;
import app.task.BackgroundTask2;
import app.task.DeviceUtils;
import app.call.DialogHelper;

import java.util.ArrayList;
import java.util.Calendar;

public class ChangeCompanyActivity extends BaseActivity
        implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    public ChangeCompanyBinding binding;
    public CompanyChangeAdapter adapter;
    /**
     * -1 after onCreate, 1 for action 3, 2 for action 4; onResume exits the app when it is still
     * anything other than 1 or 2.
     */
    public volatile int mode;
    /**
     * True when nSub is 1001; it makes handleBack exit the app whatever the mode, and it is passed
     * to adapter.setIntro.
     */
    public volatile boolean subLogin = false;
    /**
     * Used only in mode 1: whether leaving this screen reopens CallActivity, true when the current
     * service type differs from the one mode 1 starts.
     */
    public volatile boolean needCallScreen = false;
    /**
     * The same instance is given to the adapter, so it is changed in place and never reassigned;
     * it also serves as the lock for the background callbacks.
     */
    public final ArrayList<Params> companyList = new ArrayList<>();

    /**
     * With CLEAR_TOP and SINGLE_TOP, an instance already on the stack is brought to the front
     * instead of a second one being stacked; a failure to start is only logged.
     */
    public static final void show(BaseActivity activity, Bundle bundle) {
        try {
            Intent intent = new Intent(activity, ChangeCompanyActivity.class);
            if (bundle != null) {
                intent.putExtras(bundle);
            }
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            activity.startActivity(intent);
        } catch (Throwable e) {
            Logger.e(e);
        }
    }

    /**
     * Returns true only for nSub 1000 or 1001 combined with nAction 3 or 4; any other combination,
     * or an exception, calls exitApp. Example: nAction 4 and nSub 1001 give mode 2 and subLogin
     * true, with needCallScreen true unless the service type is already SmartQuick.
     */
    public final synchronized boolean parseIntent(Intent intent) {
        try {
            int nAction = intent.getIntExtra("Key_ActionKey_nAction", 0);
            int nSub = intent.getIntExtra("Key_ActionKey_nSub", 0);
            if (nSub != 1000 && nSub != 1001) {
                exitApp();
                return false;
            }
            subLogin = nSub == 1001;
            if (nAction == 3) {
                mode = 1;
                // Compares against the same service that onResume starts for mode 1: RallaTorNew
                // in build mode, RallaTor otherwise.
                if (!SessionManager.getInstance().isBuildMode()) {
                    needCallScreen = SessionManager.getInstance().getServiceType() != AppConstants.RallaTor;
                } else {
                    needCallScreen = SessionManager.getInstance().getServiceType() != AppConstants.RallaTorNew;
                }
                return true;
            } else if (nAction == 4) {
                mode = 2;
                needCallScreen = SessionManager.getInstance().getServiceType() != AppConstants.SmartQuick;
                return true;
            } else {
                exitApp();
                return false;
            }
        } catch (Throwable e) {
            Logger.e(e);
            exitApp();
            return false;
        }
    }

    /**
     * Whatever the result, this closes the screen and opens CallActivity: with nAction 1 when the
     * background step returned true, and with nAction 2 otherwise.
     */
    public final void changeCompany(Params selected) {
        try {
            new BackgroundTask2<Params, Boolean>(disposable()) {
                @Override
                public void onPreExecute() {
                    synchronized (companyList) {
                        try {
                            DialogHelper.showProgress(ChangeCompanyActivity.this);
                        } catch (Throwable e) {
                            Logger.e(e);
                        }
                    }
                }

                @Override
                public Boolean doInBackground(Params... params) {
                    synchronized (companyList) {
                        try {
                            Params param = params[0];
                            // A null selection returns false, so onPostExecute still opens
                            // CallActivity, with nAction 2.
                            if (param == null) return false;
                            Params body = null;
                            Params user = SessionManager.getInstance().getUser();
                            int inx;
                            // Up to 3 attempts. The server switch is requested only when the
                            // selected company id or nCNo differs from the user's. A failed switch waits 300 ms
                            // and retries without reading customer info. An attempt counts only
                            // when the re-read info reports the selected nCNo.
                            for (inx = 0; inx < 3; ++inx) {
                                // When the user already holds the selected pair, for example user
                                // (5, 12) and selection (5, 12), no switch is requested and the
                                // attempt only re-reads the customer info.
                                if (param.GetInt("Key_LoginKey_nCompanyId") != user.GetInt("Key_LoginKey_nCompanyId")
                                        || param.GetInt("Key_LoginKey_nCNo") != user.GetInt("Key_LoginKey_nCNo")) {
                                    if (SessionManager.getInstance().app_change_cno(param.GetInt("Key_LoginKey_nCompanyId"), param.GetInt("Key_LoginKey_nCNo"))) {
                                        DeviceUtils.sleep(300);
                                    } else {
                                        DeviceUtils.sleep(300);
                                        continue;
                                    }
                                }
                                body = SessionManager.getInstance().d2md_select_customer_info_for_logi_app();
                                if (body != null && body.GetInt("Key_LoginKey_nCNo") == param.GetInt("Key_LoginKey_nCNo")) {
                                    break;
                                }
                            }
                            // 3회 모두 실패하면 조회 결과를 사용하지 않음
                            if (inx >= 3) body = null;
                            if (body != null) {
                                // user is the session's own Params object; param is applied before
                                // body, so on any key both carry, the server's value wins.
                                user.clear();
                                user.Set(param);
                                user.Set(body);
                                // The mileage log is queried with the same current-time Calendar
                                // as both arguments; if nInstall is above 0 afterwards, the
                                // install mileage flag is turned off.
                                if (user.GetBoolean("Key_CallKey_bAppInstallMileage")) {
                                    Calendar cal = Calendar.getInstance();
                                    SessionManager.getInstance().d2md_select_customer_mileage_log_date(cal, cal);
                                    if (user.GetInt("Key_MileageKey_nInstall") > 0) {
                                        user.Set("Key_CallKey_bAppInstallMileage", false);
                                    }
                                }
                                // These two reads are optional extras: a null reply leaves the
                                // user values set above unchanged.
                                body = SessionManager.getInstance().d2md_select_ment();
                                if (body != null) user.Set(body);
                                body = SessionManager.getInstance().d2md_select_customer_simple_info();
                                if (body != null) user.Set(body);
                                AppManager.getInstance().setRefreshUserTime(System.currentTimeMillis());
                                AppManager.getInstance().register(ChangeCompanyActivity.this);
                                AppManager.getInstance().fail();
                                AppManager.getInstance().setRefreshUserTime(System.currentTimeMillis());
                                // Stores the newly active account under the call company keys in
                                // the prefs; onPostExecute writes the same values again on
                                // success.
                                Prefs.SetValue(ChangeCompanyActivity.this, "Key_SettingKey_nCallCompanyId", user.GetInt("Key_LoginKey_nCompanyId"));
                                Prefs.SetValue(ChangeCompanyActivity.this, "Key_SettingKey_nCallCNo", user.GetInt("Key_LoginKey_nCNo"));
                                return true;
                            }
                        } catch (Throwable e) {
                            Logger.e(e);
                        }
                    }
                    return false;
                }

                @Override
                public void onPostExecute(Boolean result) {
                    synchronized (companyList) {
                        try {
                            // When the activity is finishing or destroyed, everything below is
                            // skipped, including dismissing the progress dialog and opening
                            // CallActivity.
                            if (isFinishing() || isDestroyed()) return;
                            if (result) {
                                Params p = SessionManager.getInstance().getUser();
                                Logger.d("");
                                AppManager.getInstance().refresh(false);
                                Prefs.SetValue(ChangeCompanyActivity.this, "Key_SettingKey_nCallCompanyId", p.GetInt("Key_LoginKey_nCompanyId"));
                                Prefs.SetValue(ChangeCompanyActivity.this, "Key_SettingKey_nCallCNo", p.GetInt("Key_LoginKey_nCNo"));
                            }
                            DialogHelper.dismissProgress();
                            Bundle bundle = new Bundle();
                            // nAction 1 tells CallActivity the switch succeeded, and 2 that it
                            // failed; nSub is always 0 here.
                            bundle.putInt("Key_ActionKey_nAction", result ? 1 : 2);
                            bundle.putInt("Key_ActionKey_nSub", 0);
                            // This screen finishes with the fade transition before CallActivity is
                            // launched, using this activity as the context.
                            close();
                            CallActivity.show(ChangeCompanyActivity.this, bundle);
                        } catch (Throwable e) {
                            Logger.e(e);
                        }
                    }
                }
            }.execute(selected);
        } catch (Throwable e) {
            Logger.e(e);
        }
    }

    /**
     * subLogin is checked before the mode, so in a sub login, back always exits the app. Mode 1
     * closes the screen and reopens CallActivity only when needCallScreen is set. Mode 2 only
     * closes. Mode -1, which means no intent has been parsed, exits.
     */
    public final synchronized void handleBack() {
        try {
            if (subLogin) {
                exitApp();
            } else if (mode == 1) {
                close();
                if (needCallScreen) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("Key_ActionKey_nAction", 1);
                    bundle.putInt("Key_ActionKey_nSub", 0);
                    CallActivity.show(this, bundle);
                }
            } else if (mode == 2) {
                close();
            } else {
                exitApp();
            }
        } catch (Throwable e) {
            Logger.e(e);
        }
    }

    /**
     * The screen closes once the switch call returns, whether it reported success or not, and no
     * other screen is opened.
     */
    public final void changeQuickCompany(Params selected) {
        try {
            new BackgroundTask2<Params, Boolean>(disposable()) {
                @Override
                public void onPreExecute() {
                    super.onPreExecute();
                    DialogHelper.showProgress(ChangeCompanyActivity.this);
                }

                @Override
                public Boolean doInBackground(Params... params) {
                    // The SmartQuick session switches to the selected account; the call service's
                    // account in the prefs stays as it is.
                    Params param = params[0];
                    return SessionManager.getInstance().app_change_cno(param.GetInt("Key_LoginKey_nCompanyId"), param.GetInt("Key_LoginKey_nCNo"));
                }

                @Override
                public void onPostExecute(Boolean result) {
                    super.onPostExecute(result);
                    DialogHelper.dismissProgress();
                    close();
                }
            }.execute(selected);
        } catch (Throwable e) {
            Logger.e(e);
        }
    }

    /**
     * Releases the session, finishes every activity in the task, then ends the process with
     * System.exit(0); any failure along the way is only logged.
     */
    public final void exitApp() {
        try {
            SessionManager.getInstance().release();
            this.finishAffinity();
            System.runFinalization();
            System.exit(0);
        } catch (Throwable e) {
            Logger.e(e);
        }
    }

    /**
     * Finishes with the same fade used on entry in onCreate.
     */
    public final void close() {
        try {
            this.finish();
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        } catch (Throwable e) {
            Logger.e(e);
        }
    }

    /**
     * Shows the refresh spinner, fetches the accounts in the background, then swaps them into
     * companyList and keeps the adapter's selection pointing at an account in the new list.
     */
    public final synchronized void invalidate() {
        try {
            new BackgroundTask2<Void, ArrayList<Params>>(disposable()) {
                @Override
                public void onPreExecute() {
                    synchronized (companyList) {
                        binding.refresh.setRefreshing(true);
                    }
                }
                @Override
                public ArrayList<Params> doInBackground(Void... params) {
                    // onResume may have just started the session of another service: its
                    // login is waited for (up to 30 s) before the accounts are asked for.
                    final long current = System.currentTimeMillis();
                    // Math.abs makes the 30 s limit also end the loop if the wall clock jumps
                    // backwards. If login never completes, the accounts are still requested once
                    // the limit is reached.
                    while (Math.abs(System.currentTimeMillis() - current) < 30000 && !SessionManager.getInstance().isLogin()) {
                        DeviceUtils.sleep(100);
                    }
                    return SessionManager.getInstance().d2md_change_customer_cno();
                }
                @Override
                public void onPostExecute(ArrayList<Params> result) {
                    synchronized (companyList) {
                        try {
                            binding.refresh.setRefreshing(false);
                            // A null or empty reply leaves the previous companyList in place; if
                            // that list is empty too, handleBack runs below.
                            if (result != null && result.size() > 0) {
                                companyList.clear();
                                companyList.addAll(result);
                                boolean found = false;
                                // The adapter's selected object is refreshed in place with the
                                // server's copy. If the selected pair is not in the reply, the
                                // user's current account is selected instead. If neither is found,
                                // the selection stays as it was.
                                Params selected = adapter.getSelected();
                                for (Params item : result) {
                                    if (selected.GetInt("Key_LoginKey_nCompanyId") == item.GetInt("Key_LoginKey_nCompanyId")
                                            && selected.GetInt("Key_LoginKey_nCNo") == item.GetInt("Key_LoginKey_nCNo")) {
                                        selected.clear();
                                        selected.Set(item);
                                        found = true;
                                        break;
                                    }
                                }
                                if (!found) {
                                    Params user = SessionManager.getInstance().getUser();
                                    for (Params item : result) {
                                        if (user.GetInt("Key_LoginKey_nCompanyId") == item.GetInt("Key_LoginKey_nCompanyId")
                                                && user.GetInt("Key_LoginKey_nCNo") == item.GetInt("Key_LoginKey_nCNo")) {
                                            selected.clear();
                                            selected.Set(item);
                                            break;
                                        }
                                    }
                                }
                            }
                            adapter.setIntro(subLogin);
                            adapter.notifyDataSetChanged();
                            // An empty list leaves the screen by the handleBack rules; for
                            // example, in mode 2 without a sub login, it just closes.
                            if (companyList.size() <= 0) handleBack();
                        } catch (Throwable e) {
                            Logger.e(e);
                        }
                    }
                }
            }.execute();
        } catch (Throwable e) {
            Logger.e(e);
        }
    }

    /**
     * OK requires both the company id and the nCNo of the selection to be non-zero; a 0 in either
     * shows a toast and keeps the screen open. An unknown mode falls back to handleBack.
     */
    @Override
    public void onClick(View v) {
        try {
            if (v.getId() == ResourceIds.btn_cancel) {
                handleBack();
            } else if (v.getId() == ResourceIds.btn_ok) {
                Params selected = adapter.getSelected();
                if (selected.GetInt("Key_LoginKey_nCompanyId") == 0 || selected.GetInt("Key_LoginKey_nCNo") == 0) {
                    DialogHelper.showToast(this, getString(StringRes.message_select_change_user), Toast.LENGTH_SHORT);
                    return;
                }
                if (mode == 1) {
                    changeCompany(selected);
                } else if (mode == 2) {
                    changeQuickCompany(selected);
                } else {
                    handleBack();
                }
            }
        } catch (Throwable e) {
            Logger.e(e);
        }
    }

    /**
     * Resets the state to mode -1, with no sub login and an empty list, until onResume parses an
     * intent. The adapter is built over companyList itself.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SessionManager.getInstance().onLogEvent(this, "CALL", "ETC", this.getClass().getName() + ".onCreate", "", "", 0, "", 0, "");
        mode = -1;
        subLogin = false;
        needCallScreen = false;
        companyList.clear();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        binding = DataBindingUtil.setContentView(this, LayoutRes.activity_change_company);
        try {
            binding.refresh.setColorSchemeResources(ColorRes.refreshColorScheme);
            adapter = new CompanyChangeAdapter(this, companyList);
            // Turns off the change animation of the default SimpleItemAnimator, so updated rows
            // are redrawn in place.
            if (binding.recycler.getItemAnimator() != null) {
                if (binding.recycler.getItemAnimator() instanceof SimpleItemAnimator) {
                    ((SimpleItemAnimator) binding.recycler.getItemAnimator()).setSupportsChangeAnimations(false);
                }
            }
            binding.recycler.setHasFixedSize(true);
            binding.recycler.setLayoutManager(new LinearLayoutManager(this));
            binding.recycler.setAdapter(adapter);
            binding.refresh.setOnRefreshListener(this);
            findViewById(ResourceIds.btn_cancel).setOnClickListener(this);
            findViewById(ResourceIds.btn_ok).setOnClickListener(this);
        } catch (Throwable e) {
            Logger.e(e);
        }
    }

    /**
     * When popIntent yields null, the mode parsed earlier is kept, so returning to the screen
     * restarts the same service and reloads the list. A failed parse has already called exitApp,
     * hence the early return.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            Intent intent = popIntent();
            if (intent != null) {
                if (!parseIntent(intent)) return;
            }
            SessionManager.getInstance().initialize(getApplicationContext());
            if (mode == 1) {
                if (!SessionManager.getInstance().isBuildMode()) {
                    SessionManager.getInstance().start(AppConstants.RallaTor);
                } else {
                    SessionManager.getInstance().start(AppConstants.RallaTorNew);
                }
            } else if (mode == 2) {
                SessionManager.getInstance().start(AppConstants.SmartQuick);
            } else {
                exitApp();
                return;
            }
            invalidate();
        } catch (Throwable e) {
            Logger.e(e);
        }
    }

    /**
     * Behaves the same as the cancel button.
     */
    @Override
    public void onBackPressed() {
        handleBack();
    }

    /**
     * Pull-to-refresh runs the same load as onResume.
     */
    @Override
    public void onRefresh() {
        invalidate();
    }
}
