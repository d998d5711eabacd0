/*
 * Shows a dialog where the user types or picks a phone number, checks it, and hands it to a
 * caller-supplied callback. show() builds the dialog, fills the explanatory message from settings
 * with highlighted point values, and sends every button click to onClick. onClick validates and
 * submits the number, closes through onClose, or starts the contact picker. It asks for contact
 * permission first when that is missing, and permissionListener resumes the picker once permission
 * is granted. show() must run before onClick, setPhoneNumber or dismiss, since they all use views
 * and the dialog it creates.
 */
package app.call;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.base.BaseActivity;
import app.rallator.AppConstants;
import app.dialog.AppDialog;
import callback.Callback;
import androidx.core.content.ContextCompat;
import app.res.ColorRes;
import app.res.DimenRes;
import app.res.LayoutRes;
import app.res.ResourceIds;
import app.res.StringRes;
import app.task.DeviceUtils;
import app.task.PermissionChecker;
import app.core2.AppUtils;
import app.core2.Logger;
import app.core2.Params;

public class PhoneInputDialog implements View.OnClickListener, DialogInterface.OnDismissListener
{	
	public final PermissionChecker permissionChecker;
	public final BaseActivity activity;

	/**
	 * Null until show() runs; each call to show() replaces it with a new AppDialog.
	 */
	public AppDialog dialog;
	public EditText phoneNumberInput;
	public ImageView clearButton;
	/**
	 * May be null; onClick checks it before calling, so a dialog without it still closes on OK.
	 */
	public Callback onNumberSelected;
	public Callback onClose;
	public Params settings;

	/**
	 * Only stores references; no view or dialog exists until show() is called.
	 */
	public PhoneInputDialog(final BaseActivity activity, int limitLen, Params settings, Callback onNumberSelected, Callback onClose)
	{
		this.activity = activity;
		this.onNumberSelected = onNumberSelected;
		this.onClose = onClose;
		this.settings = settings;
		// Field initializers run before the constructor body, so permissionListener is already set
		// when it is passed here.
		this.permissionChecker = new PermissionChecker(permissionListener, 4, AppConstants.PermissionGroups.ReadContacts);
	}

	public final PermissionChecker.PermissionCallback permissionListener = new PermissionChecker.PermissionCallback()
	{
		@Override
		public void onPermissionDenied(int requestCode)
		{
		}

		@Override
		public void onPermissionGranted(int requestCode)
		{
			// Resumes the contact pick that onClick deferred while the permission request was
			// pending.
			pickContact();
		}
	};

	/**
	 * The chosen phone row comes back through the activity's result handling under request code
	 * 22, not to this class; any failure to start the picker is logged instead of thrown.
	 */
	public final synchronized void pickContact()
	{
		try
		{
			Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
			activity.startActivityForResultRL(intent, 22);
		}
		catch (Throwable e)
		{
			Logger.error(e);
		}
	}

	@Override
	public void onClick(View v)
	{
		try
		{
			// Ids are matched in a chain, so clicks from views with other ids do nothing.
			if (v.getId() == ResourceIds.btn_clear)
			{
				phoneNumberInput.setText("");
			}
			else if (v.getId() == ResourceIds.btn_cancel)
			{
				// Hides the keyboard before closing so it does not stay over the host screen.
				DeviceUtils.hideSoftInputFromWindow(activity, phoneNumberInput.getWindowToken(), 0);
				onClose.run(dialog);

			}
			else if (v.getId() == ResourceIds.btn_ok)
			{
				DeviceUtils.hideSoftInputFromWindow(activity, phoneNumberInput.getWindowToken(), 0);
				
				// Validation runs on the value returned by DeviceUtils.phoneNumber, not on the
				// formatted text shown in the field.
				String phoneNumber = DeviceUtils.phoneNumber(phoneNumberInput.getText().toString());
				if (TextUtils.isEmpty(phoneNumber))
				{
					DialogHelper.showToast(activity, activity.getString(StringRes.message_input_phone_number), Toast.LENGTH_SHORT);
					return;

				}
				// A 10-character result shows the invalid-number toast and keeps the dialog open;
				// an 11-character one passes on.
				if(phoneNumber.length() < 11)
				{
					DialogHelper.showToast(activity, activity.getString(StringRes.message_valid_phone_number), Toast.LENGTH_SHORT);
					return;
				}
				
				// The number is delivered before onClose runs, so the dialog closes only after a
				// valid number has been handed over.
				if (onNumberSelected != null)
				{
					onNumberSelected.run(phoneNumber);
				}
				onClose.run(dialog);
			}
			else if (v.getId() == ResourceIds.btn_contact)
			{
				// Without permission, checkSelfPermissions asks for it and pickContact waits for
				// onPermissionGranted; with permission, the picker opens at once.
				if (PermissionChecker.isGrantedPermissions(activity, AppConstants.PermissionGroups.ReadContacts) == false)
				{
					permissionChecker.checkSelfPermissions(activity, activity.getString(StringRes.message_permission_read_contact));
				}
				else
				{
					pickContact();
				}
			}
		}
		catch (Throwable e)
		{
			Logger.error(e);
		}
	}
	
	@Override
	public void onDismiss(DialogInterface dialog)
	{
		dialog.dismiss();
		onClose.run(this.dialog);;
	}
	
	public synchronized void show()
	{
		dialog = new AppDialog(activity, LayoutRes.dialog_call_recommend, activity.getResources().getDimensionPixelSize(DimenRes.dialog_call_recommend_width), 0);

		View root = dialog.getView();

		// The formatted form runs the int setting through AppUtils.FormatNumber, while the raw
		// form takes the same key as a string; both get the point unit appended.
		String registerValue = AppUtils.FormatNumber(settings.GetInt("Key_CallKey_nRecommendMileage"))+ activity.getString(StringRes.word_point_unit);
		String registerValueNumberOnly = settings.GetString("Key_CallKey_nRecommendMileage")+ activity.getString(StringRes.word_point_unit);
		String format = activity.getString(StringRes.message_explain_register_recommend_key, registerValue);
		String formatNumberOnly = activity.getString(StringRes.message_explain_register_recommend_key, registerValueNumberOnly);
		String explainRegister = settings.GetString("Key_CallKey_sMsgRecommendPopup");
		// A non-empty message setting replaces the default text built from the app name and the
		// formatted value.
		if (TextUtils.isEmpty(explainRegister))
		{
			explainRegister = activity.getString(StringRes.message_explain_register_recommend, activity.getString(StringRes.app_name), registerValue);
		}

		TextView messageText = (TextView) root.findViewById(ResourceIds.text_message);
		SpannableStringBuilder textBuilder = new SpannableStringBuilder(explainRegister);
		// Highlight the key phrases in black bold and the point values in accent bold
		textBuilder = DeviceUtils.applyTextColor(textBuilder, format, ContextCompat.getColor(activity, ColorRes.black), false);
		textBuilder = DeviceUtils.applyTextStyle(textBuilder, format, Typeface.BOLD, false);

		// Both the formatted and raw variants are styled, so whichever form the message text
		// contains gets highlighted; value styling runs after phrase styling so values finish in
		// the accent colour.
		textBuilder = DeviceUtils.applyTextColor(textBuilder, formatNumberOnly, ContextCompat.getColor(activity, ColorRes.black), false);
		textBuilder = DeviceUtils.applyTextStyle(textBuilder, formatNumberOnly, Typeface.BOLD, false);

		textBuilder = DeviceUtils.applyTextColor(textBuilder, registerValue, ContextCompat.getColor(activity, ColorRes.colorAccent), false);
		textBuilder = DeviceUtils.applyTextStyle(textBuilder, registerValue, Typeface.BOLD, false);
		
		textBuilder = DeviceUtils.applyTextColor(textBuilder, registerValueNumberOnly, ContextCompat.getColor(activity, ColorRes.colorAccent), false);
		textBuilder = DeviceUtils.applyTextStyle(textBuilder, registerValueNumberOnly, Typeface.BOLD, false);
		messageText.setText(textBuilder);

		phoneNumberInput = (EditText) root.findViewById(ResourceIds.edit_phone_number);
		clearButton = (ImageView) root.findViewById(ResourceIds.btn_clear);

		// The formatting watcher reformats digits as they are typed; the override calls super
		// first to keep that.
		phoneNumberInput.addTextChangedListener(new PhoneNumberFormattingTextWatcher()
		{
			@Override
			public synchronized void afterTextChanged(Editable s)
			{
				super.afterTextChanged(s);

				// INVISIBLE rather than GONE keeps the clear button's layout space, so the field
				// does not shift when text appears.
				clearButton.setVisibility(TextUtils.isEmpty(s)== true ? View.INVISIBLE : View.VISIBLE);
			}
		});

		// All four buttons share this listener and are told apart by id in onClick.
		root.findViewById(ResourceIds.btn_clear).setOnClickListener(this);
		root.findViewById(ResourceIds.btn_cancel).setOnClickListener(this);
		root.findViewById(ResourceIds.btn_ok).setOnClickListener(this);
		root.findViewById(ResourceIds.btn_contact).setOnClickListener(this);
		dialog.show();
	}
	
	public void dismiss()
	{
		dialog.dismiss();
	}

	public void setPhoneNumber(String otherPhoneNumber)
	{
		// Needs show() to have run first; setting the text fires the watcher, which formats the
		// number and reveals the clear button.
		phoneNumberInput.setText(otherPhoneNumber);
	}
}
