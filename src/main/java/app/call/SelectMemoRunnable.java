package app.call;

import android.content.Context;
import android.text.TextUtils;
import android.widget.CheckedTextView;
import android.widget.Toast;

import app.res.StringRes;

import app.dialog.AppDialog;
import callback.Callback;

/**
 * Confirms a memo choice from a group of checked text views. The first checked view's text, with
 * line breaks removed and whitespace trimmed, is passed to the callback, and the dialog is closed.
 * If nothing is checked or the text is empty, a toast asks for a selection and the dialog stays
 * open.
 */
public class SelectMemoRunnable implements Runnable {

    private final CheckedTextView[] views;
    private final Context context;
    private final AppDialog dialog;
    private final Callback callback;

    @Override
    public void run() {
        String str = "";
        // Stops at the first checked view, so with several checked only the earliest in the array
        // counts.
        for (CheckedTextView view : views) {
            if (view.isChecked()) {
                str = view.getText().toString();
                // "\r\n" is removed before "\n" so Windows line endings leave no stray characters.
                // Example: " memo\r\n" becomes "memo".
                str = str.replace("\r\n", "");
                str = str.replace("\n", "");
                str = str.trim();
                break;
            }
        }
        if (TextUtils.isEmpty(str)) {
            DialogHelper.showToast(context, context.getString(StringRes.message_select_request_memo), Toast.LENGTH_SHORT);
            return;
        }
        // The dialog is removed before the callback runs.
        DialogHelper.remove(dialog);
        if (callback != null)
            callback.run(str);
    }

    public SelectMemoRunnable(CheckedTextView[] views, Context context, AppDialog dialog, Callback callback) {
        this.views = views;
        this.context = context;
        this.dialog = dialog;
        this.callback = callback;
    }

}
