/*
 * Edits the signed-in customer's car model name and transmission type, automatic or stick. Once
 * the view is built, it wires the name field, the two Checkable options and the register button,
 * then foreground() loads the stored values in the background and fills the form.
 * onActivityCreated sets up the shared toolbar and stores the activity, which onClick later uses
 * for the back button and for closing after a save. Register sends the name and the stick flag
 * through SessionManager on a background task, and closes the screen only when the update reports
 * success.
 */
package app.call.ui;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.cylador.app.SubActivity;
import com.lantevik.smartapp.util.AppManager;
import com.lantevik.smartapp.util.SessionManager;

import app.base.BaseActivity;
import app.call.DialogHelper;
import app.widget.ToolbarHolder;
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

public class CarInfoFragment extends BaseFragment implements View.OnClickListener {

  /**
   * Set in onActivityCreated; onClick and the save task both call finishActivityLR on it.
   */
  public BaseActivity activity;
  public ToolbarHolder toolbar;
  public ImageView clearButton;
  public EditText nameEdit;
  // index 0: automatic, index 1: stick
  public final Checkable[] checkables = new Checkable[2];

  public CarInfoFragment() {
    super();
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // Every step runs inside one try, so a missing view or a failed cast is logged and skips the
    // rest of the setup, including the initial load in foreground().
    try {
      TextView warnTv = (TextView) view.findViewById(ResourceIds.text_warn_message);
      String warnText = getString(StringRes.message_warn_register_car_info);
      SpannableStringBuilder span = new SpannableStringBuilder(warnText);
      // The calls are nested: the inner one gets the first key phrase, and the outer one gets the
      // inner result with the second key phrase, both with Typeface.BOLD, so both phrases are
      // styled within one span.
      warnTv.setText(DeviceUtils.applyTextStyle(
          DeviceUtils.applyTextStyle(span, getString(StringRes.message_warn_register_car_info_key_01), Typeface.BOLD, false),
          getString(StringRes.message_warn_register_car_info_key_02), Typeface.BOLD, false));

      nameEdit = (EditText) view.findViewById(ResourceIds.edit_name);
      clearButton = (ImageView) view.findViewById(ResourceIds.btn_clear_name);
      checkables[0] = (Checkable) view.findViewById(ResourceIds.check_auto);
      checkables[1] = (Checkable) view.findViewById(ResourceIds.check_stick);

      nameEdit.addTextChangedListener(new TextWatcher() {

        @Override
        public void afterTextChanged(Editable s) {
          // INVISIBLE rather than GONE keeps the button's space, so the field does not shift when
          // the first character is typed or the last one is deleted.
          clearButton.setVisibility(TextUtils.isEmpty(s) ? View.INVISIBLE : View.VISIBLE);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }
      });

      view.findViewById(ResourceIds.btn_clear_name).setOnClickListener(this);
      view.findViewById(ResourceIds.check_auto).setOnClickListener(this);
      view.findViewById(ResourceIds.check_stick).setOnClickListener(this);
      view.findViewById(ResourceIds.btn_register).setOnClickListener(this);

      // Runs last, after nameEdit and checkables are assigned, because its result callback writes
      // into them.
      foreground();
    } catch (Throwable e) {
      Logger.e(e);
    }
  }

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    try {
      activity = (BaseActivity) getActivity();
      toolbar = activity.getToolbar();
      toolbar.iconL().setImageResource(Drawables.btn_top_back);
      toolbar.groupL().setVisibility(View.VISIBLE);
      toolbar.btnL().setOnClickListener(this);

      toolbar.title().setText(getString(StringRes.word_car_info));
      toolbar.title().setVisibility(View.VISIBLE);
      toolbar.layoutR().removeAllViews();
      toolbar.layoutR().setVisibility(View.GONE);
      toolbar.groupR().setVisibility(View.GONE);
    } catch (Throwable e) {
      Logger.e(e);
    }
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    return inflater.inflate(LayoutRes.fragment_car_info, container, false);
  }

  @Override
  public void onClick(View v) {
    try {
      if (v == toolbar.btnL()) {
        activity.finishActivityLR();
      } else if (v.getId() == ResourceIds.btn_clear_name) {
        nameEdit.setText("");
      } else if (v.getId() == ResourceIds.check_auto || v.getId() == ResourceIds.check_stick) {
        // Maps the tapped view to an index in checkables: check_auto gives 0 and check_stick gives
        // 1.
        int checked = v.getId() == ResourceIds.check_auto ? 0 : 1;

        // Forces a single choice whatever state the tap left the view in. Tapping stick checks
        // index 1 and clears index 0, and tapping the option already chosen leaves it checked.
        for (int i = 0; i < checkables.length; i++) {
          checkables[i].setChecked(i == checked);
        }
      } else if (v.getId() == ResourceIds.btn_register) {
        // An empty name shows a toast and starts no task; otherwise the name is sent as typed,
        // without trimming.
        if (TextUtils.isEmpty(nameEdit.getText().toString())) {
          DialogHelper.showToast(getContext(), getString(StringRes.message_input_car_model), Toast.LENGTH_SHORT);
        } else {
          Params params = new Params();
          params.Set("Key_CallKey_sCarName", nameEdit.getText().toString());
          // Only the stick box is read, so if neither box is checked the car is saved as automatic
          // (false).
          params.Set("Key_CallKey_bCarStick", checkables[1].isChecked());

          new BackgroundTask2<Params, Boolean>(disposable()) {

            @Override
            public void onPreExecute() {
              DialogHelper.showProgress(getContext());
            }

            @Override
            public Boolean doInBackground(Params... params) {
              try {
                Params p = params[0];

                if (p == null) {
                  return false;
                }

                if (SessionManager.I().d2md_update_customer_simple_info(
                    p.GetString("Key_CallKey_sCarName"),
                    p.GetBoolean("Key_CallKey_bCarStick")
                )) {
                  // AppManager is refreshed on this background thread after a successful update,
                  // before true reaches onPostExecute.
                  AppManager.I().refresh(true);

                  return true;
                }
              } catch (Throwable e) {
                Logger.e(e);
              }

              // Reached when the update returns false or throws, so onPostExecute shows the
              // failure toast and keeps the screen open for another try.
              return false;
            }

            @Override
            public void onPostExecute(Boolean ret) {
              try {
                DialogHelper.dismissProgress();

                if (ret) {
                  DialogHelper.showToast(getContext(), getString(StringRes.message_success_car_info), Toast.LENGTH_SHORT);

                  activity.finishActivityLR();
                } else {
                  DialogHelper.showToast(getContext(), getString(StringRes.message_fail_car_info), Toast.LENGTH_SHORT);
                }
              } catch (Throwable e) {
                Logger.e(e);
              }
            }
          }.execute(params);
        }
      }
    } catch (Throwable e) {
      Logger.e(e);
    }
  }

  @Override
  public void foreground() {
    try {
      new BackgroundTask2<Void, Params>(disposable()) {

        @Override
        public void onPreExecute() {
          DialogHelper.showProgress(getContext());
        }

        @Override
        public Params doInBackground(Void... params) {
          try {
            // Each AppManager call runs only when its paired is-check returns false; the customer
            // info query then runs regardless.
            if (!AppManager.I().isRefresh()) {
              AppManager.I().refresh(true);
            }

            if (!AppManager.I().isRefreshUser()) {
              AppManager.I().refreshUser();
            }

            if (!AppManager.I().isFail()) {
              AppManager.I().fail();
            }

            // A null result, here or from a caught exception, is allowed: onPostExecute then fills
            // the form from the cached user Params alone.
            return SessionManager.I().d2md_select_customer_simple_info();
          } catch (Throwable e) {
            Logger.e(e);
          }

          return null;
        }

        @Override
        public void onPostExecute(Params ret) {
          try {
            DialogHelper.dismissProgress();

            Params cs = SessionManager.I().getUser();

            if (ret != null) {
              // Merges the fresh values into the session's user Params, and the form is then
              // filled from that merged object rather than from ret directly.
              cs.Set(ret);
            }

            nameEdit.setText(cs.GetString("Key_CallKey_sCarName"));
            // Both boxes follow one flag: stick true checks index 1 and clears index 0, and stick
            // false does the reverse.
            boolean stick = cs.GetBoolean("Key_CallKey_bCarStick");
            checkables[0].setChecked(!stick);
            checkables[1].setChecked(stick);
          } catch (Throwable e) {
            Logger.e(e);
          }
        }
      }.execute();
    } catch (Throwable e) {
      Logger.e(e);
    }
  }

  public static void show(BaseActivity activity) {
    try {
      // Opens the CallCarInfo fragment in a SubActivity; a failure to start is logged, not
      // rethrown.
      SubActivity.startActivityRL(activity, CallFragments.CallCarInfo, null, 0);
    } catch (Throwable e) {
      Logger.e(e);
    }
  }
}
