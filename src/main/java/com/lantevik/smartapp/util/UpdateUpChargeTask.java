/*
 * Applies a customer up-charge that SelectUpChargeTask has already approved, reading the call,
 * activity and onDone from that task. doInBackground sends the mileage part and the remainder as
 * two server updates. Each update returns null on connection failure, an error text, or an empty
 * string on success. onPostExecute shows the resulting message and hands the dialog a callback
 * that clears the up-customer keys from the call and then runs onDone.
 */
package com.lantevik.smartapp.util;

import android.text.TextUtils;

import callback.Callback;
import app.core2.Logger;
import app.core2.Params;
import app.call.DialogHelper;
import io.reactivex.disposables.CompositeDisposable;
import app.res.StringRes;
import app.rallator.UpCustomerKeys;
import app.task.BackgroundTask2;

public class UpdateUpChargeTask extends BackgroundTask2<Void, String>
{
    public final SelectUpChargeTask selectTask;

    public UpdateUpChargeTask(SelectUpChargeTask selectTask, CompositeDisposable disposable)
    {
        super(disposable); this.selectTask = selectTask;
    }

    @Override
    public void onPreExecute()
    {
        DialogHelper.showProgress(selectTask.activity);
    }

    @Override
    public String doInBackground(Void... params)
    {
        final int nAddMileage = selectTask.callRcp.GetInt("Key_UpCustomerKey_nAddMileage");
        // nAdd is taken as the total, so the remainder is total minus mileage: 5000 with 2000
        // mileage sends 2000 under type 1, then 3000 under type 0; with no mileage only the type 0
        // call is made.
        final int nAdd = selectTask.callRcp.GetInt("Key_UpCustomerKey_nAdd") - nAddMileage;
        String message;

        // the mileage part is charged first; an error message stops the second update
        if(nAddMileage != 0)
        {
            message =
                    SessionManager.getInstance().d2md_update_customer_up_charge
                            (
                                    selectTask.callRcp.GetInt("Key_CallRcpKey_nTNo"),
                                    1,
                                    nAddMileage
                            );

            // Only an empty string lets the second update run; null or any text goes straight back
            // to onPostExecute.
            if(message == null || !TextUtils.isEmpty(message))
            {
                return message;
            }
        }

        return
                SessionManager.getInstance().d2md_update_customer_up_charge
                        (
                                selectTask.callRcp.GetInt("Key_CallRcpKey_nTNo"),
                                0,
                                nAdd
                        );
    }

    @Override
    public void onPostExecute(String message)
    {
        try
        {
            DialogHelper.dismissProgress();

            final Runnable onDone = selectTask.onDone;
            final Params o = selectTask.callRcp;
            // The same callback goes to the dialog in both branches below, so whenever the dialog
            // invokes it the keys are cleared and onDone runs, after a failure as well as a
            // success.
            Callback runAndClear = v -> runAndClear(onDone, o, v);

            // A null from the server call is shown as the connection-failure text.
            if(message == null)
                message = selectTask.activity.getString(StringRes.app_message_fail_connect_server);

            if(!TextUtils.isEmpty(message))
            {
                DialogHelper.showMessage(selectTask.activity, message, false, false, runAndClear, null);
            }
            else
            {
                final int id_string;

                // The sign of the total picks the wording. A total of zero or less shows the down
                // message.
                id_string =
                        selectTask.callRcp.GetInt("Key_UpCustomerKey_nAdd") > 0 ?
                                StringRes.message_success_up_customer :
                                StringRes.message_success_down_customer;

                DialogHelper.showMessage(
                        selectTask.activity,
                        selectTask.activity.getString(id_string),
                        false,
                        false,
                        runAndClear,
                        null
                );
            }
        }
        catch (Throwable t) { Logger.error(t); }
    }

    /**
     * Clears the up-customer keys from o and then runs runnable; with a null runnable, nothing is
     * cleared either.
     */
    public static void runAndClear(Runnable runnable, Params o, Object[] args)
    {
        if(runnable != null)
        {
            try
            {
                UpCustomerKeys.clear(o);

                runnable.run();
            }
            catch (Throwable t) { Logger.error(t); }
        }
    }
}
