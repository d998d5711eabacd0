/*
 * Sends the user's current location to the server and, if that works, dials the company phone.
 * doInBackground first posts the point location and only then records phone info with the same
 * coordinates, succeeding only when both calls return true. onPostExecute then resets the call
 * retry count and dials, or shows a failure toast.
 */
package com.lantevik.smartapp.util;

import android.widget.Toast;

import app.base.BaseActivity;
import app.core2.AppUtils;
import app.core2.Logger;
import app.core2.Params;
import app.call.DialogHelper;
import io.reactivex.disposables.CompositeDisposable;
import app.res.StringRes;
import app.task.BackgroundTask2;

public class SendLocationTask extends BackgroundTask2<Params, Boolean>
{
    public final BaseActivity activity;
    public final AppManager manager;

    public SendLocationTask(AppManager manager, CompositeDisposable disposable, BaseActivity activity)
    {
        super(disposable); this.manager = manager; this.activity = activity;
    }

    @Override
    public void onPreExecute()
    {
        DialogHelper.showProgress(activity);
    }

    @Override
    public Boolean doInBackground(Params... params)
    {
        try
        {
            // Only the first Params is used; passing none throws, which is logged and returns
            // false.
            Params p = params[0];
            final int nPosX = p.GetInt("Key_LocationKey_nPosX");
            final int nPosY = p.GetInt("Key_LocationKey_nPosY");

            if(SessionManager.getInstance().app_point_location_info(SmartAppUtil.UID(), nPosX, nPosY, 1))
            {
                return
                        SessionManager.getInstance().d2md_insert_phone_info(nPosX, nPosY);
            }
        }
        catch (Throwable t) { Logger.error(t); }

        return false;
    }

    @Override
    public void onPostExecute(Boolean success)
    {
        DialogHelper.dismissProgress();

        if(success)
        {
            AppManager.setCallRetryCount(0);
            // The number dialed is the company phone stored in the logged-in user's Params.
            AppUtils.MakeCall(activity, SessionManager.getInstance().getUser().GetString("Key_CompanyKey_sPhone"));
        }
        else
        {
            DialogHelper.showToast(activity, activity.getString(StringRes.message_fail_send_location), Toast.LENGTH_SHORT);
        }
    }
}
