/*
 * Checks with the server whether the customer's extra charge on a call may be applied, then starts
 * UpdateUpChargeTask to apply it. doInBackground fetches a Pair of an error message and the
 * server's limits for the call number. onPostExecute walks a chain of checks, showing one message
 * and stopping at the first that fails. Only when all checks pass are the server values set on
 * callRcp and the update task started; that task reads callRcp, activity and onDone from this one.
 */
package com.lantevik.smartapp.util;

import android.text.TextUtils;
import android.widget.Toast;

import app.base.BaseActivity;
import app.core2.Logger;
import app.core2.Params;
import app.call.DialogHelper;
import io.reactivex.disposables.CompositeDisposable;
import android.util.Pair;
import app.res.StringRes;
import app.rallator.AppConstants;
import app.task.BackgroundTask2;

public class SelectUpChargeTask extends BackgroundTask2<Void, Pair<String, Params>>
{
    public final AppConstants.PushMode pushMode;
    public final BaseActivity activity;
    public final Runnable onDone;
    public final Params callRcp;
    public final AppManager manager;

    public SelectUpChargeTask(AppManager manager, CompositeDisposable disposable, BaseActivity activity, Params callRcp, AppConstants.PushMode pushMode, Runnable onDone)
    {
        super(disposable); this.manager = manager; this.activity = activity; this.callRcp = callRcp; this.pushMode = pushMode; this.onDone = onDone;
    }

    @Override
    public void onPreExecute()
    {
        DialogHelper.showProgress(activity);
    }

    @Override
    public Pair<String, Params> doInBackground(Void... params)
    {
        try
        {
            // The boolean tells the server whether push delivery is FCM; any exception becomes a
            // null result.
            return SessionManager.getInstance().d2md_select_customer_up_charge(callRcp.GetInt("Key_CallRcpKey_nTNo"), pushMode == AppConstants.PushMode.FCM);
        }
        catch (Throwable t) { Logger.error(t); return null; }
    }

    @Override
    public void onPostExecute(Pair<String, Params> result)
    {
        try
        {
            DialogHelper.dismissProgress();

            // null means the request itself failed, as opposed to the server answering with an
            // error text in first.
            if (result == null)
            {
                DialogHelper.showMessage(
                        activity,
                        activity.getString(StringRes.app_message_fail_connect_server),
                        false,
                        true,
                        null,
                        null
                );
            }
            else if (result.first != null && !TextUtils.isEmpty(result.first))
            {
                DialogHelper.showMessage(activity, result.first, false, true, null, null);
            }
            else
            {
                // A missing limits object is handled the same as the server reporting the
                // up-charge as unavailable.
                if (result.second == null || !result.second.GetBoolean("Key_UpCustomerKey_bAble"))
                {
                    DialogHelper.showMessage(
                            activity,
                            activity.getString(StringRes.message_disable_up_customer),
                            false,
                            true,
                            null,
                            null
                    );
                }
                else
                {
                    // The two requested amounts are summed and checked against the server maximum:
                    // 3000 plus 1000 mileage is 4000, which exceeds a maximum of 3500 and stops
                    // here, while exactly 3500 would pass.
                    if (
                            callRcp.GetInt("Key_UpCustomerKey_nAdd") +
                                    callRcp.GetInt("Key_UpCustomerKey_nAddMileage") >
                                    result.second.GetInt("Key_UpCustomerKey_nMaxCharge")
                            )
                    {
                        DialogHelper.showMessage(
                                activity,
                                activity.getString(StringRes.message_excess_up_customer),
                                false,
                                true,
                                null,
                                null
                        );
                    }
                    else
                    {
                        // Call states above 10 block the change with a short toast instead of a
                        // dialog.
                        if(callRcp.GetInt("Key_CallRcpKey_nState") > 10)
                        {
                            DialogHelper.showToast(
                                    activity,
                                    activity.getString(StringRes.message_already_allocate_driver),
                                    Toast.LENGTH_SHORT
                            );
                        }
                        else
                        {
                            // The update task reads only callRcp, so the server's values must be
                            // set on it before the task starts.
                            callRcp.Set(result.second);

                            // The update runs under the activity's disposable rather than the one
                            // given to this task.
                            new UpdateUpChargeTask(
                                    this,
                                    activity.disposable()
                            ).execute();
                        }
                    }
                }
            }
        }
        catch (Throwable t) { Logger.error(t); }
    }
}
