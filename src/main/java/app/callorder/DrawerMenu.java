/*
 * Builds the side-drawer menu inside a BaseActivity's layout. The constructor finds the drawer's
 * views, registers itself as the click listener for each entry and calls invalidate(), which fills
 * the greeting and shows or hides entries from the session user's settings. A click closes the
 * drawer and, for every entry except close, queues a Runnable in pendingActions instead of
 * navigating at once. The host must later call action(), which drains the queue in order and opens
 * the matching screen. The notice entry goes through LoadNoticeBoardTask, which fetches the board
 * off the UI thread and shows a list, a single post or a toast.
 */
package app.callorder;

import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.TextView;

import app.base.BaseActivity;

import app.call.DialogHelper;

import app.call.ui.CallBoardBodyFragment;
import app.call.ui.CallBoardFragment;
import app.call.ui.CallRecommendFragment;
import app.call.ui.CallSettingFragment;
import app.call.ui.CallTermFragment;
import app.call.ui.EventFragment;
import app.call.ui.MessageFragment;

import app.core2.AppUtils;
import app.core2.Logger;
import app.core2.Params;

import app.res.ResourceIds;
import app.res.StringRes;

import app.task.BackgroundTask2;

import io.reactivex.disposables.CompositeDisposable;

import com.lantevik.smartapp.app.CallActivity;
import com.lantevik.smartapp.app.CallCardManagerActivity;
import com.lantevik.smartapp.app.CallHistoryActivity;
import com.lantevik.smartapp.app.CallMileageActivity;
import com.lantevik.smartapp.app.CallReadyActivity;
import com.lantevik.smartapp.app.ChangeCompanyActivity;
import com.lantevik.smartapp.util.AppManager;
import com.lantevik.smartapp.util.SessionManager;
import com.lantevik.smartapp.util.SmartAppUtil;

import java.util.ArrayList;

public class DrawerMenu implements View.OnClickListener {
    /**
     * Host activity that supplies strings, closeDrawer() and the disposable for the notice task,
     * and serves as the context for every screen opened from the menu.
     */
    public final BaseActivity activity;
    /**
     * Drawer layout whose children are looked up by id both in the constructor and in
     * invalidate().
     */
    public final View root;
    // Menu actions queued by clicks and run later by action()
    public final ArrayList<Runnable> pendingActions = new ArrayList<>();
    /**
     * The view fields are assigned once in the constructor and then restyled by each invalidate()
     * call.
     */
    public TextView textWelcome;
    public TextView textDrawerEvent;
    public View btnDrawerMileage;
    public TextView textMileage;
    public TextView textMessageBadge;
    public TextView textDrawerUrl;
    public View btnDrawerCard;
    public TextView textPrivateAgreement;
    public TextView textServiceAgreement;

    /**
     * Fetches the notice board through BackgroundTask2, which gets the host's CompositeDisposable,
     * and then chooses how to present the result.
     */
    public class LoadNoticeBoardTask extends BackgroundTask2<Void, ArrayList<Params>> {
        public LoadNoticeBoardTask(CompositeDisposable disposable) {
            super(disposable);
        }

        @Override
        public void onPreExecute() {
            // The progress dialog is raised before the query starts, and onPostExecute dismisses
            // it first whatever the result is.
            DialogHelper.showProgress(activity);
        }

        @Override
        public ArrayList<Params> doInBackground(Void... voidArr) {
            // A null result and an empty list are treated the same way in onPostExecute, as an
            // empty board.
            return SessionManager.getInstance().d2md_select_smart_call_board();
        }

        @Override
        public void onPostExecute(final ArrayList<Params> arrayList) {
            try {
                DialogHelper.dismissProgress();

                // With 3 posts the list fragment opens; with exactly 1 the post body opens
                // directly, skipping the list; null or 0 posts fall through to the empty-board
                // toast.
                if (arrayList != null && arrayList.size() > 0) {
                    if (arrayList.size() > 1) {
                        CallBoardFragment.show(activity, arrayList);
                    } else {
                        CallBoardBodyFragment.show(activity, arrayList.get(0));
                    }
                } else {
                    DialogHelper.showToast(activity, activity.getString(StringRes.message_empty_notice_board), 0);
                }
            } catch (Throwable e) {
                // The progress dialog has already been dismissed by this point, so a failure while
                // showing a fragment is only logged and the UI is not left blocked.
                Logger.error(e);
            }
        }
    }

    public DrawerMenu(BaseActivity activity, View root) {
        this.activity = activity;
        this.root = root;
        pendingActions.clear();
        try {
            // Status bar handling is applied to the drawer's own status_bar view before the other
            // views are looked up.
            SmartAppUtil.statusBar(activity, root.findViewById(ResourceIds.status_bar));

            textWelcome = root.findViewById(ResourceIds.text_welcome);
            textDrawerEvent = root.findViewById(ResourceIds.btn_drawer_event);
            btnDrawerMileage = root.findViewById(ResourceIds.btn_drawer_mileage);
            textMileage = root.findViewById(ResourceIds.text_mileage);
            textMessageBadge = root.findViewById(ResourceIds.text_message_badge);
            textDrawerUrl = root.findViewById(ResourceIds.btn_drawer_url);
            btnDrawerCard = root.findViewById(ResourceIds.btn_drawer_card);
            textPrivateAgreement = root.findViewById(ResourceIds.btn_agreement_private);
            textServiceAgreement = root.findViewById(ResourceIds.btn_agreement_service);

            // Fourteen ids are routed to this listener, and onClick dispatches on the view id. A
            // new menu entry needs both a line here and a branch there, or its clicks are silently
            // ignored.
            root.findViewById(ResourceIds.btn_drawer_mileage).setOnClickListener(this);
            root.findViewById(ResourceIds.btn_drawer_home).setOnClickListener(this);
            root.findViewById(ResourceIds.btn_drawer_history).setOnClickListener(this);
            root.findViewById(ResourceIds.btn_drawer_message).setOnClickListener(this);
            root.findViewById(ResourceIds.btn_drawer_url).setOnClickListener(this);
            root.findViewById(ResourceIds.btn_drawer_notice).setOnClickListener(this);
            root.findViewById(ResourceIds.btn_drawer_event).setOnClickListener(this);
            root.findViewById(ResourceIds.btn_drawer_change_user).setOnClickListener(this);
            root.findViewById(ResourceIds.btn_drawer_recommend).setOnClickListener(this);
            root.findViewById(ResourceIds.btn_drawer_card).setOnClickListener(this);
            root.findViewById(ResourceIds.btn_drawer_setting).setOnClickListener(this);
            root.findViewById(ResourceIds.btn_agreement_service).setOnClickListener(this);
            root.findViewById(ResourceIds.btn_agreement_private).setOnClickListener(this);
            root.findViewById(ResourceIds.btn_close).setOnClickListener(this);

            // Runs after every view field is assigned so the first render sees them. Because the
            // whole constructor sits in one try, an id missing from the layout leaves the menu
            // partly wired and only logs the error.
            invalidate();
        } catch (Throwable e) {
            Logger.error(e);
        }
    }

    /**
     * Takes the same lock as onClick, so a click cannot add to the queue while it is being
     * drained. Each action is removed before it runs, so an action never runs twice. If one
     * throws, the catch ends the loop, and the remaining actions stay queued until the next call.
     */
    public void action() {
        synchronized (pendingActions) {
            try {
                while (pendingActions.size() > 0) {
                    Runnable runnable = pendingActions.remove(0);
                    if (runnable != null) {
                        runnable.run();
                    }
                }

                pendingActions.clear();
            } catch (Throwable e) {
                Logger.error(e);
            }
        }
    }

    /**
     * Each call rereads the session user and app name, so it can be called again to refresh the
     * drawer after settings change.
     */
    public void invalidate() {
        try {
            // If the user lookup yields null, the greeting is still updated, but the first
            // GetBoolean call throws. The catch then leaves every later view as it was.
            Params user = SessionManager.getInstance().getUser();

            // Greet with the part of the app name before "고객"
            String appName = activity.getString(StringRes.app_name);
            // For example, an app name of "Smart 고객앱" becomes "Smart". A name that begins with the
            // marker becomes empty and takes the fixed greeting below.
            if (appName.contains("고객")) {
                appName = appName.substring(0, appName.indexOf("고객")).trim();
            }

            if (TextUtils.isEmpty(appName)) {
                textWelcome.setText("고객님,\n안녕하세요!");
            } else {
                textWelcome.setText(activity.getString(StringRes.message_welcome_customer, appName));
            }

            // When mileage is enabled, the label shows the user's point count passed through
            // AppUtils.FormatNumber, followed by the point-unit string.
            if (user.GetBoolean("Key_CallKey_bUseMileage")) {
                btnDrawerMileage.setVisibility(View.VISIBLE);
                textMileage.setText(AppUtils.FormatNumber(user.GetInt("Key_MileageKey_nUser")) + activity.getString(StringRes.word_point_unit));
            } else {
                btnDrawerMileage.setVisibility(View.GONE);
                textMileage.setText("");
            }

            if (user.GetBoolean("Key_CallKey_bUseEventBoard")) {
                textDrawerEvent.setVisibility(View.VISIBLE);
            } else {
                textDrawerEvent.setVisibility(View.GONE);
            }

            // The link entry appears only when both the title and the URL are non-empty.
            // openLinkUrl still checks the URL again when it is clicked, because it rereads the
            // session.
            if (!TextUtils.isEmpty(user.GetString("Key_CallKey_sLinkTitle")) && !TextUtils.isEmpty(user.GetString("Key_CallKey_sLinkUrl"))) {
                textDrawerUrl.setText(user.GetString("Key_CallKey_sLinkTitle"));
                textDrawerUrl.setVisibility(View.VISIBLE);
            } else {
                textDrawerUrl.setText("");
                textDrawerUrl.setVisibility(View.GONE);
            }

            if (user.GetBoolean("Key_CallKey_bUseCard")) {
                btnDrawerCard.setVisibility(View.VISIBLE);
            } else {
                btnDrawerCard.setVisibility(View.GONE);
            }

            // These two checks only ever hide entries and never make them visible again. An entry
            // hidden by an earlier call stays hidden even if the UI type later changes.
            if (SessionManager.getInstance().getApp_ui_type_1().equals("D")) {
                root.findViewById(ResourceIds.btn_drawer_change_user).setVisibility(View.GONE);
            }

            if (SessionManager.getInstance().getApp_ui_type_1().equals("C")) {
                root.findViewById(ResourceIds.btn_drawer_recommend).setVisibility(View.GONE);
            }

            // OR-ing keeps the existing paint flags, and repeated calls leave the underline set.
            textPrivateAgreement.setPaintFlags(textPrivateAgreement.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            textServiceAgreement.setPaintFlags(textServiceAgreement.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        } catch (Throwable e) {
            Logger.error(e);
        }
    }

    @Override
    public void onClick(View v) {
        try {
            if (v.getId() == ResourceIds.btn_drawer_mileage) {
                synchronized (pendingActions) {
                    activity.closeDrawer();
                    pendingActions.add(() -> showMileage());
                }
            } else if (v.getId() == ResourceIds.btn_drawer_home) {
                synchronized (pendingActions) {
                    activity.closeDrawer();
                    pendingActions.add(() -> openHome());
                }
            } else if (v.getId() == ResourceIds.btn_drawer_history) {
                synchronized (pendingActions) {
                    activity.closeDrawer();
                    pendingActions.add(() -> showHistory());
                }
            } else if (v.getId() == ResourceIds.btn_drawer_message) {
                synchronized (pendingActions) {
                    activity.closeDrawer();
                    pendingActions.add(() -> showMessage());
                }
            } else if (v.getId() == ResourceIds.btn_drawer_url) {
                synchronized (pendingActions) {
                    activity.closeDrawer();
                    pendingActions.add(() -> openLinkUrl());
                }
            } else if (v.getId() == ResourceIds.btn_drawer_notice) {
                synchronized (pendingActions) {
                    activity.closeDrawer();
                    pendingActions.add(() -> showNotice());
                }
            } else if (v.getId() == ResourceIds.btn_drawer_event) {
                synchronized (pendingActions) {
                    activity.closeDrawer();
                    pendingActions.add(() -> showEvent());
                }
            } else if (v.getId() == ResourceIds.btn_drawer_change_user) {
                synchronized (pendingActions) {
                    activity.closeDrawer();
                    pendingActions.add(() -> showChangeUser());
                }
            } else if (v.getId() == ResourceIds.btn_drawer_recommend) {
                synchronized (pendingActions) {
                    activity.closeDrawer();
                    pendingActions.add(() -> showRecommend());
                }
            } else if (v.getId() == ResourceIds.btn_drawer_card) {
                synchronized (pendingActions) {
                    activity.closeDrawer();
                    pendingActions.add(() -> showCardManager());
                }
            } else if (v.getId() == ResourceIds.btn_drawer_setting) {
                synchronized (pendingActions) {
                    activity.closeDrawer();
                    pendingActions.add(() -> showSetting());
                }
            } else if (v.getId() == ResourceIds.btn_close) {
                synchronized (pendingActions) {
                    activity.closeDrawer();
                }
            } else if (v.getId() == ResourceIds.btn_agreement_service) {
                synchronized (pendingActions) {
                    activity.closeDrawer();
                    pendingActions.add(() -> showServiceAgreement());
                }
            } else if (v.getId() == ResourceIds.btn_agreement_private) {
                synchronized (pendingActions) {
                    activity.closeDrawer();
                    pendingActions.add(() -> showPrivateAgreement());
                }
            }
        } catch (Throwable e) {
            Logger.error(e);
        }
    }

    private void showMileage() {
        try {
            CallMileageActivity.show(activity);
        } catch (Throwable e) {
            Logger.error(e);
        }
    }

    /**
     * Passes action 1, sub 0 to CallActivity. If the drawer's host is a CallReadyActivity, that
     * activity is finished with a fade first. Both the current and destination locations are
     * refreshed before CallActivity is started.
     */
    private void openHome() {
        try {
            Bundle bundle = new Bundle();
            bundle.putInt("Key_ActionKey_nAction", 1);
            bundle.putInt("Key_ActionKey_nSub", 0);

            if (activity instanceof CallReadyActivity) {
                activity.finish();
                activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }

            AppManager.getInstance().refreshLocation();
            AppManager.getInstance().refreshDestLocation();

            CallActivity.show(activity, bundle);
        } catch (Throwable e) {
            Logger.error(e);
        }
    }

    /**
     * Opens ChangeCompanyActivity with action 3 and sub 1000 in the bundle.
     */
    private void showChangeUser() {
        try {
            Bundle bundle = new Bundle();
            bundle.putInt("Key_ActionKey_nAction", 3);
            bundle.putInt("Key_ActionKey_nSub", 1000);
            ChangeCompanyActivity.show(activity, bundle);
        } catch (Throwable e) {
            Logger.error(e);
        }
    }

    private void showCardManager() {
        try {
            CallCardManagerActivity.show(activity);
        } catch (Throwable e) {
            Logger.error(e);
        }
    }

    private void showRecommend() {
        try {
            CallRecommendFragment.show(activity);
        } catch (Throwable e) {
            Logger.error(e);
        }
    }

    private void showSetting() {
        try {
            CallSettingFragment.show(activity);
        } catch (Throwable e) {
            Logger.error(e);
        }
    }

    private void showServiceAgreement() {
        try {
            // Passes 1 for the service agreement, while showPrivateAgreement passes 2 to the same
            // fragment.
            CallTermFragment.show(activity, 1);
        } catch (Throwable e) {
            Logger.error(e);
        }
    }

    private void showPrivateAgreement() {
        try {
            CallTermFragment.show(activity, 2);
        } catch (Throwable e) {
            Logger.error(e);
        }
    }

    private void showHistory() {
        try {
            // Starts the history screen with null as its second argument.
            CallHistoryActivity.show(activity, null);
        } catch (Throwable e) {
            Logger.error(e);
        }
    }

    private void showMessage() {
        try {
            MessageFragment.show(activity);
        } catch (Throwable e) {
            Logger.error(e);
        }
    }

    /**
     * Reads the URL from the current session rather than from the drawer label, so it reflects the
     * latest user data.
     */
    private void openLinkUrl() {
        try {
            Params user = SessionManager.getInstance().getUser();

            String sLinkUrl = user.GetString("Key_CallKey_sLinkUrl");

            // An empty URL and a URL that fails the pattern check both produce the same toast,
            // quoting the link title.
            if (TextUtils.isEmpty(sLinkUrl)) {
                DialogHelper.showToast(activity, String.format("\"%s\"의 주소 형식이 잘못되었습니다.", user.GetString("Key_CallKey_sLinkTitle")), 0);
                return;
            }

            if (!sLinkUrl.startsWith("http")) {
                sLinkUrl = "http://" + sLinkUrl;
            }

            // Only strings that fully match Patterns.WEB_URL are handed to an ACTION_VIEW intent.
            if (Patterns.WEB_URL.matcher(sLinkUrl).matches()) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(sLinkUrl));
                activity.startActivity(intent);
            } else {
                DialogHelper.showToast(activity, String.format("\"%s\"의 주소 형식이 잘못되었습니다.", user.GetString("Key_CallKey_sLinkTitle")), 0);
            }
        } catch (Throwable e) {
            Logger.error(e);
        }
    }

    private void showNotice() {
        try {
            // Binds the task to the host activity's disposable. The progress dialog, the fetch and
            // the presentation all happen inside the task.
            new LoadNoticeBoardTask(activity.disposable()).execute();
        } catch (Throwable e) {
            Logger.error(e);
        }
    }

    private void showEvent() {
        try {
            EventFragment.show(activity);
        } catch (Throwable e) {
            Logger.error(e);
        }
    }
}
