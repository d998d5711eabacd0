/*
 * Drives a settings screen hosted in a BaseActivity and opened through show(). onViewCreated binds
 * the buttons and sets their initial state, and onActivityCreated reconfigures the host's shared
 * toolbar. Each onResume runs foreground(), which refreshes app and user state off the main thread
 * and then redraws the version text and card button. onClick routes each tap by view identity or
 * id to another screen, the store page or the withdrawal dialog. Failures are caught and logged
 * rather than propagated.
 */
package app.call.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cylador.app.SubActivity;
import com.lantevik.smartapp.app.CallCardManagerActivity;
import com.lantevik.smartapp.app.ChangeCompanyActivity;
import com.lantevik.smartapp.util.AppManager;
import com.lantevik.smartapp.util.SessionManager;
import com.lantevik.smartapp.util.SmartAppUtil;

import app.base.BaseActivity;
import app.call.DialogHelper;
import app.core2.Logger;
import app.core2.Params;
import app.fragment.BaseFragment;
import app.res.Drawables;
import app.res.LayoutRes;
import app.res.ResourceIds;
import app.res.StringRes;
import app.rallator.CallFragments;
import app.task.BackgroundTask2;
import app.task.DeviceUtils;
import app.widget.ToolbarHolder;

public class CallSettingFragment extends BaseFragment implements View.OnClickListener {
    public BaseActivity activity;
    public ToolbarHolder toolbar;

    public View cardButton;
    public TextView versionText;

    public CallSettingFragment() {
    }

    /**
     * Opens this screen through SubActivity with no arguments; any launch failure is logged and
     * the caller continues.
     */
    public static void show(BaseActivity activity) {

        try {
            SubActivity.startActivityRL(activity, CallFragments.CallSetting, null, 0);

        } catch (Throwable e) {
            Logger.e(e);
        }
    }

    /**
     * Shows a progress dialog, then in the background refreshes app state if it has not been
     * refreshed. Otherwise it refreshes the user if that has not been refreshed, so at most one of
     * the two runs per call. fail() is then invoked if isFail() is false.
     */
    @Override
    public void foreground() {
        try {
            new BackgroundTask2<Void, Void>(disposable()) {
                @Override
                public Void doInBackground(Void... prm) {
                    try {
                        if (!AppManager.getInstance().isRefresh())
                            AppManager.getInstance().refresh(true);
                        else if (!AppManager.getInstance().isRefreshUser())
                            AppManager.getInstance().refreshUser();

                        if (!AppManager.getInstance().isFail())
                            AppManager.getInstance().fail();

                    } catch (Throwable e) {
                        Logger.e(e);
                    }
                    return null;
                }

                @Override
                public void onPostExecute(Void result) {
                    try {
                        // Dismissed first so the dialog closes even if reading the user or
                        // updating the views throws below.
                        DialogHelper.dismissProgress();

                        // The session user is re-read after the refresh so the card button follows
                        // the current Key_CallKey_bUseCard flag rather than the value seen in
                        // onViewCreated.
                        Params user = SessionManager.getInstance().getUser();

                        versionText.setText(DeviceUtils.appVersionName(getContext()));
                        cardButton.setVisibility(user.GetBoolean("Key_CallKey_bUseCard") ? View.VISIBLE : View.GONE);

                    } catch (Throwable e) {
                        Logger.e(e);
                    }
                }

                @Override
                public void onPreExecute() {
                    DialogHelper.showProgress(getContext());
                }
            }.execute();
        } catch (Throwable e) {
            Logger.e(e);
        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        try {
            // Cached here because onClick and withdrawMembership use activity and toolbar; a tap
            // before this runs hits the null field and is only logged.
            activity = ((BaseActivity) getActivity());

            toolbar = activity.getToolbar();

            // The toolbar belongs to the host activity, so every slot is set explicitly: the back
            // button on the left, the settings title, and the right side cleared and hidden so
            // views placed there earlier do not remain.
            toolbar.iconL().setImageResource(Drawables.btn_top_back);
            toolbar.groupL().setVisibility(View.VISIBLE);
            toolbar.btnL().setOnClickListener(this);
            toolbar.title().setText(getString(StringRes.word_setting));
            toolbar.title().setVisibility(View.VISIBLE);

            toolbar.layoutR().removeAllViews();
            toolbar.layoutR().setVisibility(View.GONE);
            toolbar.groupR().setVisibility(View.GONE);

        } catch (Throwable e) {
            Logger.e(e);
        }

    }

    @Override
    public void onClick(View v) {
        try {
            if (v == toolbar.btnL()) {
                activity.finishActivityLR();

            } else if (v.getId() == ResourceIds.btn_agreement_service) {
                // Types 1, 2 and 3 select the service, private and location agreement texts in
                // CallTermFragment.
                CallTermFragment.show(activity, 1);

            } else if (v.getId() == ResourceIds.btn_agreement_private) {
                CallTermFragment.show(activity, 2);

            } else if (v.getId() == ResourceIds.btn_agreement_location) {
                CallTermFragment.show(activity, 3);

            } else if (v.getId() == ResourceIds.btn_change_user) {
                Bundle bundle = new Bundle();
                bundle.putInt("Key_ActionKey_nAction", 3);
                bundle.putInt("Key_ActionKey_nSub", 1000);
                ChangeCompanyActivity.show(activity, bundle);

            } else if (v.getId() == ResourceIds.btn_car_info) {
                CarInfoFragment.show(activity);

            }else if (v.getId() == ResourceIds.btn_notification) {
                SmartAppUtil.goToNotificationSettings(null,activity);



            } else if (v.getId() == ResourceIds.btn_card) {
                CallCardManagerActivity.show(activity);

            } else if (v.getId() == ResourceIds.btn_version) {

                String market_url = activity.getApplicationContext().getPackageName();

                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + market_url));
                startActivity(intent);

            } else if (v.getId() == ResourceIds.btn_member_withdrawal) {
                withdrawMembership();

            }
        } catch (Throwable e) {
            Logger.e(e);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.fragment_call_setting, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, not just the first, so returning from a sub screen refreshes the
        // displayed state again.
        foreground();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Initial values come from the session immediately, so the screen is populated before the
        // background refresh in foreground() completes.
        Params user = SessionManager.getInstance().getUser();

        cardButton = view.findViewById(ResourceIds.btn_card);
        cardButton.setVisibility(user.GetBoolean("Key_CallKey_bUseCard") ? View.VISIBLE : View.GONE);

        versionText = (TextView) view.findViewById(ResourceIds.text_version);
        versionText.setText(DeviceUtils.appVersionName(getContext()));

        view.findViewById(ResourceIds.btn_agreement_service).setOnClickListener(this);
        view.findViewById(ResourceIds.btn_agreement_private).setOnClickListener(this);
        view.findViewById(ResourceIds.btn_agreement_location).setOnClickListener(this);
        view.findViewById(ResourceIds.btn_change_user).setOnClickListener(this);
        view.findViewById(ResourceIds.btn_car_info).setOnClickListener(this);
        view.findViewById(ResourceIds.btn_notification).setOnClickListener(this);
        view.findViewById(ResourceIds.btn_card).setOnClickListener(this);
        view.findViewById(ResourceIds.btn_version).setOnClickListener(this);

        View btn_member_withdrawal = view.findViewById(ResourceIds.btn_member_withdrawal);
        btn_member_withdrawal.setOnClickListener(this);
        btn_member_withdrawal.setVisibility(View.GONE);

        // The change-user row is hidden only when the session UI type equals "D"; any other value
        // leaves it visible.
        if(SessionManager.getInstance().getApp_ui_type_1().equals("D")){
            view.findViewById(ResourceIds.btn_change_user).setVisibility(View.GONE);
        }
    }

    /**
     * Shows a two-button confirmation dialog with a fixed message only when the session holds a
     * non-empty phone number; with a null or empty phone nothing is shown. The two lambdas hand
     * the dialog's callback arguments to onWithdrawConfirmed and onWithdrawCancelled.
     */
    public final void withdrawMembership() {
        try {
            if (!TextUtils.isEmpty(SessionManager.getInstance().getPhone())) {
                DialogHelper.showTitleMessage(activity
                        , getString(StringRes.word_member_withdrawal_title)
                        , "정말 회원탈퇴를 하시겠습니까?\r탈퇴하시면 이용내역 복구가 어렵습니다."
                        , getString(StringRes.word_show_history)
                        , getString(StringRes.word_do_add_rcp)
                        , true
                        , false
                        , (Object[] objects) -> {
                            onWithdrawConfirmed(objects);
                        }
                        , (Object[] objects) -> {
                            onWithdrawCancelled(objects);
                        });
            }
        } catch (Throwable e) {
            Logger.e(e);
        }
    }

    public static void onWithdrawConfirmed(Object[] objects) {
    }

    public static void onWithdrawCancelled(Object[] objects) {
    }
}
