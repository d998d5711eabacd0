/*
 * Displays one agreement text chosen by a type code passed in the launch bundle. show() stores the
 * type, and onResume reads it from the host's popped intent. onResume then sets the toolbar title,
 * or closes the screen for an unknown type, and reloads app, user and agreement data in the
 * background. After the reload the result is merged into the session user, and foreground() splits
 * the stored text into a title line and a body.
 */
package app.call.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cylador.app.SubActivity;
import com.lantevik.smartapp.util.SessionManager;

import java.util.regex.Pattern;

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
import com.lantevik.smartapp.util.AppManager;
import app.widget.ToolbarHolder;

public class CallTermFragment extends BaseFragment implements View.OnClickListener {
    public BaseActivity activity;
    public ToolbarHolder toolbar;

    /**
     * Type codes 1, 2 and 3 select service, private and location; onViewCreated resets this to 0
     * before any intent is read.
     */
    public int agreementType = -1;

    public TextView titleText;
    public TextView termsText;

    public CallTermFragment() {
    }

    public static void show(BaseActivity activity, int type) {
        try {
            Bundle bundle = new Bundle();
            bundle.putInt("Key_AgreeKey_nType", type);

            SubActivity.startActivityRL(activity, CallFragments.CallTerm, bundle, 0);

        } catch (Throwable e) {
            Logger.e(e);
        }
    }

    /**
     * Reads the agreement text stored on the session user under the key for the current type. For
     * "Terms\nArticle 1..." the title is "Terms" and the body "Article 1..."; text with no newline
     * becomes all title with an empty body. Pattern.quote makes replaceFirst treat the title
     * literally, so dots or parentheses in it are not read as regex syntax.
     */
    @Override
    public void foreground() {
        try {
            Params user = SessionManager.getInstance().getUser();

            String strAgreement = getAgreementKey();
            String strTitle = user.GetString(strAgreement).split("\n")[0];
            titleText.setText(strTitle);
            // The first line is the title; the rest is the terms body
            termsText.setText(user.GetString(strAgreement).replaceFirst(Pattern.quote(strTitle), "").trim());

            Logger.d(termsText.getText().toString());

        } catch (Throwable e) {
            Logger.e(e);
        }
    }

    /**
     * Maps the type code to the session key holding that agreement text; any other code, including
     * the initial 0, yields an empty string.
     */
    public final String getAgreementKey() {
        try {
            if (agreementType == 1) return "Key_AgreeMessageKey_sService";
            else if (agreementType == 2) return "Key_AgreeMessageKey_sPrivate";
            else if (agreementType == 3) return "Key_AgreeMessageKey_sLocation";

        } catch (Throwable e) {
            Logger.e(e);
        }

        return "";
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        try {
            activity = ((BaseActivity) getActivity());

            toolbar = activity.getToolbar();

            // The title is cleared here because the real title depends on the type, which is only
            // known once onResume reads the intent.
            toolbar.iconL().setImageResource(Drawables.btn_top_back);
            toolbar.groupL().setVisibility(View.VISIBLE);
            toolbar.btnL().setOnClickListener(this);
            toolbar.title().setText("");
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
            if (v == toolbar.btnL()) activity.finishActivityLR();

        } catch (Throwable e) {
            Logger.e(e);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.fragment_call_term, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();

        try {
            // When no intent is returned, the previous agreementType is kept and only the reload
            // below runs.
            Intent intent = activity.popIntent();

            if (intent != null) {
                // A missing extra reads as 0, which falls to the final branch and closes the
                // screen without starting the reload.
                agreementType = intent.getIntExtra("Key_AgreeKey_nType", 0);

                if (agreementType == 1) {
                    toolbar.title().setText(getString(StringRes.word_agreement_service));

                } else if (agreementType == 2) {
                    toolbar.title().setText(getString(StringRes.word_agreement_private));

                } else if (agreementType == 3) {
                    toolbar.title().setText(getString(StringRes.word_agreement_location));

                } else {
                    activity.finishActivityLR();
                    return;
                }
            }

            new BackgroundTask2<Void, Params>(disposable()) {

                @Override
                public Params doInBackground(Void... prm) {
                    try {
                        // Unlike the settings screen, the user refresh is checked independently of
                        // the app refresh, so both can run in one pass before the agreement data
                        // is selected.
                        if (!AppManager.getInstance().isRefresh())
                            AppManager.getInstance().refresh(true);

                        if (!AppManager.getInstance().isRefreshUser())
                            AppManager.getInstance().refreshUser();

                        if (!AppManager.getInstance().isFail())
                            AppManager.getInstance().fail();

                        return SessionManager.getInstance().d2md_select_user_agree();

                    } catch (Throwable e) {
                        Logger.e(e);
                    }
                    // On any exception null is returned, so onPostExecute skips the merge but
                    // still redraws from the session data already present.
                    return null;
                }

                @Override
                public void onPostExecute(Params result) {
                    try {
                        DialogHelper.dismissProgress();

                        if (result != null)
                            SessionManager.getInstance().getUser().Set(result);

                        // Called only after the merge, so the text shown comes from the newly
                        // selected agreement data when it arrived.
                        foreground();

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
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        agreementType = 0;

        titleText = (TextView) view.findViewById(ResourceIds.text_title);
        termsText = (TextView) view.findViewById(ResourceIds.text_terms);
    }
}
