/*
 * Runs a recommendation registration in the background with the first string argument through the
 * session manager. It shows a progress dialog before the work starts and reports the outcome as a
 * toast afterwards. A null result means the call failed or threw. A non-empty message string in
 * the result is shown as is, and an empty one counts as success.
 */
package app.call;

import android.text.TextUtils;
import android.widget.Toast;

import io.reactivex.disposables.CompositeDisposable;

import app.base.BaseActivity;
import app.res.StringRes;
import app.task.BackgroundTask2;

import com.lantevik.smartapp.util.SessionManager;

import app.core2.Logger;
import app.core2.Params;

public class RegisterRecommendTask extends BackgroundTask2<String, Params> {

    private final BaseActivity activity;

    @Override
    public Params doInBackground(String... strings) {
        try {
            String data = strings[0];
            // Only strings[0] is sent, and any further arguments are ignored.
            return SessionManager.getInstance().d2md_recommend_smart_call(data);
        } catch (Throwable ex) {
            Logger.error(ex);
        }
        return null;
    }

    @Override
    public void onPostExecute(Params result) {
        try {
            DialogHelper.dismissProgress();

            // Example: a null result shows the failure message, a result with an empty message
            // string shows the success message, and a result with "x" shows "x".
            String str = "";
            if (result != null) {
                str = result.GetString("Key_ValueKey_STRING");
            } else {
                str = activity.getString(StringRes.message_fail_register_recommend);
            }
            if (TextUtils.isEmpty(str)) {
                DialogHelper.showToast(activity, activity.getString(StringRes.message_success_register_recommend), Toast.LENGTH_SHORT);
            } else {
                DialogHelper.showToast(activity, str, Toast.LENGTH_SHORT);
            }
        } catch (Throwable ex) {
            Logger.error(ex);
        }
    }

    /**
     * The disposable is handed to the base class, which ties the task's lifetime to it.
     */
    public RegisterRecommendTask(CompositeDisposable disposable, BaseActivity activity) {
        super(disposable);
        this.activity = activity;
    }

    @Override
    public void onPreExecute() {
        DialogHelper.showProgress(activity);
    }

}
