/*
 * Runs a phone verification step before a mileage withdrawal and returns the withdrawal data to
 * the calling activity only after the user types the matching code. The static show method packs
 * the account data and mileage into the launch intent, and foreground reads them back on each
 * resume. A send or resend tap asks the server for a code, and on success startCountdown opens a
 * three-minute window ticked once a second by the countdown runnable on the activity's handler.
 * The requestTime, authNumber and countdown state is shared by the click handler, the background
 * task and the runnable, and stopCountdown resets it.
 */
package app.call.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cylador.app.SubActivity;
import com.lantevik.smartapp.util.SessionManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import app.base.BaseActivity;
import app.call.DialogHelper;
import app.core2.AppUtils;
import app.core2.Logger;
import app.core2.Params;
import app.fragment.BaseFragment;
import app.res.ColorRes;
import app.res.Drawables;
import app.res.LayoutRes;
import app.res.ResourceIds;
import app.res.StringRes;
import app.rallator.CallFragments;
import app.task.BackgroundTask2;
import app.task.DeviceUtils;
import app.widget.ToolbarHolder;
import androidx.core.content.ContextCompat;

public class AuthWithdrawFragment extends BaseFragment implements View.OnClickListener
{
	/**
	 * Formats the time left in the window; because that time never exceeds 180000 ms, the minutes
	 * part stays between 00 and 02.
	 */
	public final SimpleDateFormat timeFormat = new SimpleDateFormat("mm : ss", Locale.getDefault());
	/**
	 * Holds the account data from the launch intent. It is cleared in onViewCreated, refilled in
	 * foreground, and sent back unchanged in the OK result.
	 */
	public final Params authData = new Params();

	public BaseActivity  activity;
	public Handler       handler;
	public ToolbarHolder toolbar;

	public int    mileage;
	/**
	 * Holds the code the server returned. It is empty while no request has succeeded, and the OK
	 * button compares the typed text against it.
	 */
	public String authNumber;

	public ViewSwitcher switcher;
	public TextView     mileageText;
	public TextView     warnText;
	public EditText     authInput;
	public TextView     remainTimeText;
	public Button       resendButton;
	public Button       okButton;

	/**
	 * Stores the time in milliseconds when the current countdown began; 0 means no countdown is
	 * running.
	 */
	public long requestTime = 0;

	// the number expires 3 minutes after the request; resending is allowed after 10 seconds
	public final Runnable countdown = new Runnable() {
		@Override
		public void run()
		{
			try {
				if (requestTime == 0) {
					return;
				}

				long now = System.currentTimeMillis();
				// Once three minutes have passed, the runnable shows the expiry text, stops itself
				// and leaves resend enabled.
				if (now >= requestTime + 180000L) {
					resendButton.setEnabled(true);
					remainTimeText.setText(getString(StringRes.word_excess_auth_time));
					stopCountdown();
					return;
				}

				// Resend stays disabled for the first ten seconds; for example, 4000 ms after the
				// request it is off, and after 10001 ms it is on.
				resendButton.setEnabled(now > requestTime + 10000L);

				// Turns the remaining milliseconds into a Date formatted in UTC, so no local
				// offset is added; for example, 125000 ms left shows "02 : 05".
				Date date = new Date(requestTime + 180000L - now);
				timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
				remainTimeText.setText(timeFormat.format(date));

				// Reschedules the runnable for the next tick; stopCountdown removes this pending
				// post.
				handler.postDelayed(countdown, 1000);

			} catch (Throwable e) {
				Logger.e(e);
			}
		}
	};

	/**
	 * Opens this fragment in a sub-activity for a result, passing the account data and mileage
	 * under the same keys that foreground reads and that the OK result returns.
	 */
	public static void show(
			BaseActivity activity, Params auth_data, int mileage, int request_code)
	{
		try {
			Bundle args = new Bundle();
			args.putParcelable("Key_ValueKey_CDATA", auth_data);
			args.putInt("Key_ValueKey_INT", mileage);

			SubActivity.startActivityForResultRL(
					activity, request_code, CallFragments.CallAuthWithdraw, args, 0);

		} catch (Throwable e) {
			Logger.e(e);
		}
	}

	@Override
	public void foreground()
	{
		try {
			Intent intent = activity.popIntent();
			if (intent != null) {
				Params data = intent.getParcelableExtra("Key_ValueKey_CDATA");
				if (data != null) {
					authData.clear();
					authData.Set(data);
				}

				// A negative mileage is clamped to 0, which the check below then treats as
				// invalid.
				mileage = intent.getIntExtra("Key_ValueKey_INT", 0);
				if (mileage < 0) {
					mileage = 0;
				}

				// Builds the message with the bank name and formatted mileage, then colours and
				// bolds only the mileage part.
				String key = getString(StringRes.message_auth_withdraw_mileage_key, AppUtils.FormatNumber(mileage));
				SpannableStringBuilder text = new SpannableStringBuilder(getString(StringRes.message_auth_withdraw_mileage, authData.GetString("Key_AccountKey_sBank"), key));
				text = DeviceUtils.applyTextColor(text, key, ContextCompat.getColor(getContext(), ColorRes.c_ff5454), false);
				text = DeviceUtils.applyTextStyle(text, key, Typeface.BOLD, false);
				mileageText.setText(text);
			}

			// This check also runs when no intent was popped, so the values kept from an earlier
			// pass decide it. A missing mileage or account id ends the screen as cancelled.
			if (mileage <= 0 || authData.GetInt("Key_AccountKey_nID") == 0) {
				onBackPressed();
			}

		} catch (Throwable e) {
			Logger.e(e);
		}
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		return inflater.inflate(LayoutRes.fragment_auth_withdraw, container, false);
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);

		// Starts from an empty state so that foreground sees nothing valid until a launch intent
		// supplies it.
		mileage = 0;
		authData.clear();
		authNumber = "";

		switcher = view.findViewById(ResourceIds.switcher);

		mileageText = view.findViewById(ResourceIds.text_message_withdraw_mileage);

		warnText = view.findViewById(ResourceIds.text_message_warn_auth_number);
		SpannableStringBuilder text = new SpannableStringBuilder(getString(StringRes.message_warn_auth_withdraw_step_02));
		text = DeviceUtils.applyTextStyle(text, getString(StringRes.message_warn_auth_withdraw_step_02_key_01), Typeface.BOLD, false);
		text = DeviceUtils.applyTextStyle(text, getString(StringRes.message_warn_auth_withdraw_step_02_key_02), Typeface.BOLD, false);
		warnText.setText(text);

		authInput = view.findViewById(ResourceIds.edit_auth_number);

		remainTimeText = view.findViewById(ResourceIds.text_remain_time);

		resendButton = view.findViewById(ResourceIds.btn_resend_auth_number);
		okButton = view.findViewById(ResourceIds.btn_auth_ok);
		// OK starts disabled, and the text watcher below enables it only while the input is
		// non-empty.
		okButton.setEnabled(false);

		// Child 0 holds the first send button; startCountdown switches to child 1 once a code has
		// been issued.
		switcher.setDisplayedChild(0);

		view.findViewById(ResourceIds.btn_send_auth_number).setOnClickListener(this);
		authInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
			}

			@Override
			public void afterTextChanged(Editable s)
			{
				okButton.setEnabled(!TextUtils.isEmpty(s));
			}
		});
		// Send and resend share the same handler, so both restart the request and the window.
		view.findViewById(ResourceIds.btn_resend_auth_number).setOnClickListener(this);
		view.findViewById(ResourceIds.btn_auth_ok).setOnClickListener(this);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		try {
			activity = (BaseActivity)getActivity();

			// The countdown posts to and removes from this handler, so the countdown methods
			// depend on this assignment.
			handler = activity.getAppHandler();

			toolbar = activity.getToolbar();

			toolbar.iconL().setImageResource(Drawables.btn_top_back);
			toolbar.groupL().setVisibility(View.VISIBLE);
			toolbar.btnL().setOnClickListener(this);

			toolbar.title().setText(getString(StringRes.word_auth_phone));
			toolbar.title().setVisibility(View.VISIBLE);

			toolbar.layoutR().removeAllViews();
			toolbar.layoutR().setVisibility(View.GONE);
			toolbar.groupR().setVisibility(View.GONE);

		} catch (Throwable e) {
			Logger.e(e);
		}
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Removes any pending tick so the runnable does not keep firing after the fragment is
		// destroyed.
		stopCountdown();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		foreground();
	}

	@Override
	public boolean onBackPressed()
	{
		try {
			stopCountdown();

			// Backing out, from the system or the toolbar, always reports cancellation with no
			// data.
			activity.setResult(Activity.RESULT_CANCELED);
			activity.finishActivityLR();

		} catch (Throwable e) {
			Logger.e(e);
		}

		return true;
	}

	@Override
	public void onClick(View view)
	{
		try {
			if (view == toolbar.btnL()) {
				onBackPressed();

			} else if (view.getId() == ResourceIds.btn_send_auth_number
					|| view.getId() == ResourceIds.btn_resend_auth_number) {
				requestAuthNumber();

			} else if (view.getId() == ResourceIds.btn_auth_ok) {
				// Checks run in this order: a code must have been issued, the window must be open,
				// and the typed text must be present and must match.
				if (TextUtils.isEmpty(authNumber)) {
					DialogHelper.showToast(getContext(), getString(StringRes.message_request_send_auth_number), Toast.LENGTH_SHORT);

				} else if (System.currentTimeMillis() >= requestTime + 180000L) {
					DialogHelper.showToast(getContext(), getString(StringRes.message_excess_auth_time), Toast.LENGTH_SHORT);

				} else {
					// Surrounding spaces are trimmed before the exact string comparison.
					String inputNumber = authInput.getText().toString().trim();
					if (TextUtils.isEmpty(inputNumber)) {
						DialogHelper.showToast(getContext(), getString(StringRes.message_input_auth_number), Toast.LENGTH_SHORT);

					} else if (authNumber.equals(inputNumber)) {
						stopCountdown();

						Intent intent = new Intent();
						// Returns the same keys that show used, now with RESULT_OK.
						intent.putExtra("Key_ValueKey_CDATA", authData);
						intent.putExtra("Key_ValueKey_INT", mileage);

						activity.setResult(Activity.RESULT_OK, intent);
						activity.finishActivityLR();

					} else {
						DialogHelper.showToast(getContext(), getString(StringRes.message_wrong_auth_number), Toast.LENGTH_SHORT);
					}
				}
			}

		} catch (Throwable e) {
			Logger.e(e);
		}
	}

	/**
	 * Requests a new code in the background; each call discards the previous code and countdown
	 * before the server answers.
	 */
	public final synchronized void requestAuthNumber()
	{
		try {
			new BackgroundTask2<Void, String>(disposable()) {
				@Override
				public void onPreExecute()
				{
					DialogHelper.showProgress(getContext());

					// Clearing the code first means an OK tap during the request asks the user to
					// send for a code.
					authNumber = "";
					remainTimeText.setText("");

					stopCountdown();
				}

				@Override
				public String doInBackground(Void... voids)
				{
					return SessionManager.getInstance().d2md_request_auth_phone();
				}

				@Override
				public void onPostExecute(String data)
				{
					try {
						DialogHelper.dismissProgress();

						// An empty reply counts as failure, and the countdown stays stopped with
						// resend enabled from onPreExecute.
						if (TextUtils.isEmpty(data)) {
							DialogHelper.showToast(getContext(), getString(StringRes.message_fail_request_send_auth_number), Toast.LENGTH_SHORT);

						} else {
							authNumber = data;
							startCountdown();
						}

					} catch (Throwable e) {
						Logger.e(e);
					}
				}
			}.execute();

		} catch (Throwable e) {
			Logger.e(e);
		}
	}

	public final synchronized void startCountdown()
	{
		try {
			// Moves to child 1 from any other child; from child 0 it steps forward with showNext,
			// and otherwise it jumps straight to child 1.
			int displayed = switcher.getDisplayedChild();
			if (displayed != 1) {
				if (displayed == 0) {
					switcher.showNext();
				} else {
					switcher.setDisplayedChild(1);
				}
			}

			// Restarting resets the full three-minute window. Resend stays off until the runnable
			// turns it on after ten seconds.
			requestTime = System.currentTimeMillis();

			resendButton.setEnabled(false);

			handler.post(countdown);

		} catch (Throwable e) {
			Logger.e(e);
		}
	}

	public final synchronized void stopCountdown()
	{
		try {
			// Zeroing this makes a tick that is already running return early, and it also marks
			// the window as closed for the OK check.
			requestTime = 0;

			handler.removeCallbacks(countdown);

			resendButton.setEnabled(true);

		} catch (Throwable e) {
			Logger.e(e);
		}
	}
}
