/*
 * Deletes a payment card both locally and on the server behind a progress dialog. doInBackground
 * first looks up the server-side ID by matching card numbers against the session's registered
 * cards. It then removes the stored email entry, the local database row and the server record,
 * each only when its key is present. onPostExecute closes the dialog and runs onDone; failures in
 * either step are only logged.
 */
package com.lantevik.smartapp.util;

import android.text.TextUtils;

import app.base.BaseActivity;
import app.core2.Logger;
import app.core2.Params;
import app.call.DialogHelper;
import io.reactivex.disposables.CompositeDisposable;
import app.task.BackgroundTask2;

import java.util.ArrayList;

public class DeleteCardTask extends BackgroundTask2<Void, Void>
{
    public final AppManager manager;
    public final BaseActivity activity;
    public final Params card;
    public final Runnable onDone;

    public DeleteCardTask(AppManager manager, CompositeDisposable disposable, BaseActivity activity, Params card, Runnable onDone)
    {
        super(disposable); this.manager = manager; this.activity = activity; this.card = card; this.onDone = onDone;
    }

    @Override
    public void onPreExecute()
    {
        DialogHelper.showProgress(activity);
    }

    @Override
    public Void doInBackground(Void... params)
    {
        try
        {
            ArrayList<Params> array = SessionManager.getInstance().d2md_billkey_cards_for_rcp();

            // take the server-side id of the matching registered card
            if(array != null && array.size() > 0)
            {
                for(Params o : array)
                {
                    // Every match overwrites the ID, so if the list holds the same number twice
                    // the last match wins.
                    if(SmartAppUtil.isEqualCardNumber(o.GetString("Key_CardKey_sNumber"), card.GetString("Key_CardKey_sNumber")))
                    {
                        card.Set("Key_CardKey_nID", o.GetInt("Key_CardKey_nID"));
                    }
                }
            }

            SmartAppDbHelper db = SessionManager.getInstance().getSqlManager();

            if(!TextUtils.isEmpty(card.GetString("Key_CardKey_sEmail")))
            {
                db.deleteEmail(0, card.GetString("Key_CardKey_sNumber"));
            }

            // The local row is skipped when the column index is 0, as the server call below is
            // skipped when the ID is 0.
            if(card.GetInt("smartapp_sql_column_index") != 0)
            {
                db.deleteCard(card);
            }

            if(card.GetInt("Key_CardKey_nID") != 0)
            {
                SessionManager.getInstance().d2md_delete_billkey(card.GetInt("Key_CardKey_nID"));
            }
        }
        catch (Throwable t) { Logger.error(t); }

        return null;
    }

    @Override
    public void onPostExecute(Void result)
    {
        try
        {
            DialogHelper.dismissProgress();

            if(onDone != null)
            {
                onDone.run();
            }
        }
        catch (Throwable t) { Logger.error(t); }
    }
}
