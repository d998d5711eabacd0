/*
 * Shows one event's body and collects the user's address and name, either to apply for the event
 * or to edit an existing application. show passes the event Params as an argument, and onResume
 * copies the Params from the popped intent into eventData, sets the title, and closes the screen
 * when there is no positive event id. foreground then fills the views. Text watchers mirror both
 * fields into eventData and enable the complete button only while both are filled. The complete
 * click picks updateEvent or applyEvent by Key_EventKey_nParticipation; each runs its request in
 * the background and closes the screen from the success dialog's callback.
 */
package app.call.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.base.BaseActivity;
import app.fragment.BaseFragment;
import app.res.Drawables;
import app.res.LayoutRes;
import app.res.ResourceIds;
import app.res.StringRes;
import app.rallator.CallFragments;
import app.task.BackgroundTask2;
import app.call.DialogHelper;
import callback.Callback;
import app.widget.ToolbarHolder;
import com.cylador.app.SubActivity;
import com.lantevik.smartapp.util.SessionManager;
import app.core2.Logger;
import app.core2.Params;

public class EventBodyFragment extends BaseFragment implements View.OnClickListener {

    private BaseActivity activity;
    private ToolbarHolder toolbar;

    /**
     * Event state shared by onResume, foreground, the watchers and the requests. It is final and
     * refilled in place with clear and Set.
     */
    private final Params eventData = new Params();

    private TextView textBody;

    private EditText editAddress;
    private ImageView btnClearAddress;

    private EditText editName;
    private ImageView btnClearName;

    private Button btnComplete;

    /**
     * Packs eventData under Key_ValueKey_CDATA, the same key onResume reads from the intent it
     * pops.
     */
    public static void show(BaseActivity activity, Params eventData) {
        try {
            Bundle args = new Bundle();
            args.putParcelable("Key_ValueKey_CDATA", eventData);
            SubActivity.startActivityRL(activity, CallFragments.EventBody, args, 0);
        } catch (Throwable e) {
            Logger.error(e);
        }
    }

    /**
     * Called from onResume after the id check. Setting the edit texts triggers the watchers, which
     * store the same strings and update the button; the explicit visibility and enabled settings
     * below reach the same state directly.
     */
    @Override
    public void foreground() {
        synchronized (eventData) {
            try {
                textBody.setText(eventData.GetString("Key_EventKey_sBody"));
                editAddress.setText(eventData.GetString("Key_EventKey_sUserAddress"));
                editName.setText(eventData.GetString("Key_EventKey_sUserName"));

                boolean isAddressEmpty = TextUtils.isEmpty(eventData.GetString("Key_EventKey_sUserAddress"));
                boolean isNameEmpty = TextUtils.isEmpty(eventData.GetString("Key_EventKey_sUserName"));

                btnClearAddress.setVisibility(isAddressEmpty ? View.INVISIBLE:View.VISIBLE);
                btnClearName.setVisibility(isNameEmpty ? View.INVISIBLE:View.VISIBLE);

                // The button starts disabled unless both address and name are already present.
                btnComplete.setEnabled(!isAddressEmpty && !isNameEmpty);

                // The label follows the participation value: 0 means edit, 1 means apply, 2 means
                // already applied. Any other value leaves the button text as it was.
                int participation = eventData.GetInt("Key_EventKey_nParticipation");
                if(participation == 0) {

                    // 신청정보 수정
                    btnComplete.setText(getString(StringRes.word_complete_edit));

                } else if(participation == 1) {

                    // 신청하기
                    btnComplete.setText(getString(StringRes.word_complete_add_application));

                } else if(participation == 2) {

                    // 신청완료
                    btnComplete.setText(getString(StringRes.word_complete_application));

                }
            } catch (Throwable e) {
                Logger.error(e);
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            activity = (BaseActivity) getActivity();
            toolbar = activity.getToolbar();

            toolbar.iconL().setImageResource(Drawables.btn_top_back);
            toolbar.groupL().setVisibility(View.VISIBLE);
            toolbar.btnL().setOnClickListener(this);
            toolbar.title().setText(getString(StringRes.word_event));
            toolbar.title().setVisibility(View.VISIBLE);

            toolbar.layoutR().removeAllViews();
            toolbar.layoutR().setVisibility(View.GONE);
            toolbar.groupR().setVisibility(View.GONE);
        } catch (Throwable e) {
            Logger.error(e);
        }
    }

    @Override
    public void onClick(View v) {
        try {
            // The toolbar button comes from the activity, so it is matched by view identity; the
            // buttons from this layout are matched by id.
            if(v == toolbar.btnL()) {

                activity.finishActivityLR();

            } else if(v.getId() == ResourceIds.btn_clear_address) {

                editAddress.setText("");

            } else if(v.getId() == ResourceIds.btn_clear_name) {

                editName.setText("");

            } else if(v.getId() == ResourceIds.btn_complete) {

                int participation = eventData.GetInt("Key_EventKey_nParticipation");

                // Copies the current field texts into eventData before sending, so the request
                // carries exactly what is on screen.
                eventData.Set("Key_EventKey_sUserAddress", editAddress.getText().toString());
                eventData.Set("Key_EventKey_sUserName", editName.getText().toString());

                if(TextUtils.isEmpty(eventData.GetString("Key_EventKey_sUserAddress"))) {

                    DialogHelper.showToast(getContext(), getString(StringRes.message_input_address), Toast.LENGTH_SHORT);

                }

                if(TextUtils.isEmpty(eventData.GetString("Key_EventKey_sUserName"))) {

                    DialogHelper.showToast(getContext(), getString(StringRes.message_input_name), Toast.LENGTH_SHORT);

                }

                // 0 sends an update, while 1 and 2 both send an application. Any other value sends
                // nothing, although the fields were already stored.
                if(participation == 0) {

                    // 신청정보 수정
                    updateEvent();

                } else if(participation == 1 || participation == 2) {

                    // 신청하기 or 신청완료
                    applyEvent();

                }
            }
        } catch (Throwable e) {
            Logger.error(e);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // When the activity hands over an intent, its Params replace eventData wholesale.
            // Without one, eventData keeps what it had, which is empty right after onViewCreated.
            Intent intent = activity.popIntent();
            if(intent != null) {
                Params d = intent.getParcelableExtra("Key_ValueKey_CDATA");
                if (d != null) {
                    eventData.clear();
                    eventData.Set(d);
                }

                // Without a title the toolbar shows the word_event string and the id; for id 42
                // the text is that string followed by " #42".
                String title = eventData.GetString("Key_EventKey_sTitle");
                if(TextUtils.isEmpty(title)) {
                    title = String.format("%s #%d", getString(StringRes.word_event), eventData.GetInt("Key_EventKey_nID"));
                }

                toolbar.title().setText(title);
            }

            // Closing here when the id is zero or negative keeps foreground and the complete
            // actions from running without an event.
            if(eventData.GetInt("Key_EventKey_nID") <= 0) {
                activity.finishActivityLR();
                return;
            }

            foreground();
        } catch (Throwable e) {
            Logger.error(e);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.fragment_event_body, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Each new view starts with empty event data; onResume, which runs afterwards, must load
        // it again from the popped intent or the screen closes.
        eventData.clear();
        try {
            textBody = view.findViewById(ResourceIds.text_body);

            editAddress = view.findViewById(ResourceIds.edit_address);
            btnClearAddress = view.findViewById(ResourceIds.btn_clear_address);
            editName = view.findViewById(ResourceIds.edit_name);
            btnClearName = view.findViewById(ResourceIds.btn_clear_name);

            btnComplete = view.findViewById(ResourceIds.btn_complete);

            view.findViewById(ResourceIds.btn_clear_address).setOnClickListener(this);
            view.findViewById(ResourceIds.btn_clear_name).setOnClickListener(this);

            view.findViewById(ResourceIds.btn_complete).setOnClickListener(this);

            // The address watcher stores the text and enables the button only when this text and
            // the current name are both non-empty. The name watcher below does the same with the
            // roles swapped.
            editAddress.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    eventData.Set("Key_EventKey_sUserAddress", s.toString());

                    btnClearAddress.setVisibility(TextUtils.isEmpty(s) ? View.INVISIBLE:View.VISIBLE);

                    btnComplete.setEnabled(!TextUtils.isEmpty(s) && !TextUtils.isEmpty(editName.getText().toString()));
                }
            });

            editName.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    eventData.Set("Key_EventKey_sUserName", s.toString());

                    btnClearName.setVisibility(TextUtils.isEmpty(s) ? View.INVISIBLE:View.VISIBLE);

                    btnComplete.setEnabled(!TextUtils.isEmpty(s) && !TextUtils.isEmpty(editAddress.getText().toString()));
                }
            });

        } catch (Throwable e) {
            Logger.error(e);
        }
    }

    // 이벤트 응모
    private synchronized void applyEvent() {
        // The synchronized modifier covers only creating and starting the task; the request itself
        // runs later in doInBackground.
        new BackgroundTask2<Void, Params>(disposable()) {
            @Override
            public void onPreExecute() {
                DialogHelper.showProgress(getContext());
            }

            @Override
            public Params doInBackground(Void... voids) {
                try {
                    // A null result means the request failed; onPostExecute turns it into the
                    // generic failure message.
                    Params result = SessionManager.getInstance().d2md_request_event(eventData);
                    if(result == null)
                        return null;

                    int total_mileage = result.GetInt("Key_ValueKey_INT");
                    String message = result.GetString("Key_ValueKey_STRING");
                    // An empty message marks success, and only then is the returned total stored
                    // as the user's Key_MileageKey_nUser.
                    if(TextUtils.isEmpty(message)) {
                        SessionManager.getInstance().getUser().Set("Key_MileageKey_nUser", total_mileage);
                    }

                    return result;
                } catch (Throwable e) {
                    Logger.error(e);
                }
                return null;
            }

            @Override
            public void onPostExecute(Params result) {
                try {
                    DialogHelper.dismissProgress();

                    // A null result maps to message_fail_request_event. An empty server message
                    // means success and shows a dialog whose callback finishes the screen; any
                    // other message is shown while the screen stays open.
                    String message = result == null ? getString(StringRes.message_fail_request_event):result.GetString("Key_ValueKey_STRING");
                    if(TextUtils.isEmpty(message)) {
                        // 메시지가 없으면 (성공이면)
                        DialogHelper.showMessage(
                                getContext(),
                                getString(StringRes.message_success_apply_event),
                                false,
                                false,
                                new Callback() {
                                    @Override
                                    public void run(Object... args) {
                                        activity.finishActivityLR();
                                    }
                                },
                                null);
                    } else {
                        DialogHelper.showMessage(getContext(), message, false, true, null, null);
                    }
                } catch (Throwable e) {
                    Logger.error(e);
                }
            }
        }.execute();
    }

    // 이벤트 수정
    private synchronized void updateEvent() {
        // Same flow as applyEvent, except that the background call returns only a message string
        // and updates no mileage.
        new BackgroundTask2<Void, String>(disposable()) {
            @Override
            public void onPreExecute() {
                DialogHelper.showProgress(getContext());
            }

            @Override
            public String doInBackground(Void... voids) {
                // Returns the server's message. Null is turned into the failure text in
                // onPostExecute, and an empty string means success.
                return SessionManager.getInstance().d2md_request_event_update(eventData);
            }

            @Override
            public void onPostExecute(String message) {
                try {
                    DialogHelper.dismissProgress();

                    // Failure, success and server-message cases are handled the same way as in
                    // applyEvent's onPostExecute, with the update success text in place of the
                    // apply one.
                    message = message == null ? getString(StringRes.message_fail_request_event):message;
                    if(TextUtils.isEmpty(message)) {
                        // 메시지가 없으면 (성공이면)
                        DialogHelper.showMessage(
                                getContext(),
                                getString(StringRes.message_success_update_event),
                                false,
                                false,
                                new Callback() {
                                    @Override
                                    public void run(Object... args) {
                                        activity.finishActivityLR();
                                    }
                                },
                                null);
                    } else {
                        DialogHelper.showMessage(getContext(), message, false, true, null, null);
                    }
                } catch (Throwable e) {
                    Logger.error(e);
                }
            }
        }.execute();
    }
}
