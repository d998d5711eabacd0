/*
 * Shows a dialog for entering a contact name and phone number, prefilled from a Params bundle,
 * with a privacy-agreement checkbox whose state is saved in Prefs. The contact button starts a
 * phone picker if read-contacts permission is granted, and otherwise asks for it through a
 * PermissionChecker. The host must forward permission results to onRequestPermissionsResult.
 * setSelectContract fills the fields with a chosen name and number. OK needs the agreement checked
 * and a non-empty number, writes both into contactData, dismisses and runs onConfirm, after which
 * getContact returns the result. show must run before setContact or setSelectContract, because the
 * input views are only bound there.
 */
package app.call;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.Nullable;

import app.call.ui.CallTermFragment;
import app.base.BaseActivity;
import app.res.DimenRes;
import app.res.LayoutRes;
import app.res.ResourceIds;
import app.res.StringRes;
import app.rallator.AppConstants;
import app.rallator.ContactKeys;
import app.task.DeviceUtils;
import app.task.PermissionChecker;

import com.lantevik.smartapp.util.SessionManager;

import app.dialog.AppDialog;

import app.core2.AppUtils;
import app.core2.Logger;
import app.core2.Params;
import app.core2.Prefs;

public class ContactDialog implements View.OnClickListener,
        DialogInterface.OnDismissListener {

    /**
     * Selects which stored key populateFields reads the phone number from: 0 uses the contact
     * number key, any other value uses the customer phone key.
     */
    private final int position;
    private final BaseActivity activity;

    private AppDialog dialog;

    private final Runnable onConfirm;

    /**
     * Working copy of the contact. The constructor and setContact reset it and copy the caller's
     * values in, and OK writes the entered name and number back into it.
     */
    private final Params contactData = new Params();

    private Checkable agreeCheck;

    private EditText nameInput;
    private EditText numberInput;

    private final PermissionChecker permissionHelper;
    /**
     * On a grant for this checker, the picker opens straight away, so the user does not have to
     * tap the contact button again. A denial is ignored.
     */
    private final PermissionChecker.PermissionCallback permissionListener =
            new PermissionChecker.PermissionCallback() {
                @Override
                public void onPermissionDenied(int requestCode) {}
                @Override
                public void onPermissionGranted(int requestCode) {
                    pickContact();
                }
            };

    /**
     * name and number hold a picked or prefilled contact. When number is non-empty, the number
     * field shows the combined text "name number", and OK stores number instead of parsing the
     * field.
     */
    private String name = "";
    private String number = "";
    /**
     * Formats digits as they are typed. It is added in show and removed in dismissDialog, so each
     * rebuilt number field carries one instance.
     */
    private final PhoneNumberFormattingTextWatcher phoneWatcher =
            new PhoneNumberFormattingTextWatcher() {
                @Override
                public synchronized void afterTextChanged(Editable s) {
                    super.afterTextChanged(s);
                }
            };
    /**
     * When the number field gains focus, both inputs and the held name and number are cleared. OK
     * then reads whatever is typed, not the earlier combined "name number" text.
     */
    private View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {

            if (hasFocus && v instanceof EditText)
            {
                EditText editText = (EditText) v;
                editText.setText("");
                editText.setSelection(0, editText.getText().length());
                nameInput.setText("");
                name = "";
                number = "";
            }
        }
    };

    public ContactDialog(BaseActivity activity, int position, Params contactData,
                            Runnable onConfirm) {
        this.activity = activity;
        this.position = position;

        ContactKeys.clear(this.contactData);
        this.contactData.Set(contactData);

        this.onConfirm = onConfirm;
        permissionHelper = new PermissionChecker(permissionListener,
                4,
                AppConstants.PermissionGroups.ReadContacts);

        dialog = null;
    }

    /**
     * Opens the system picker over phone entries with request code 22. The picked result arrives
     * in the activity, not here.
     */
    private synchronized void pickContact() {
        try {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setData(ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
            activity.startActivityForResultRL(intent, 22);
        } catch (Throwable ex) {
            Logger.error(ex);
        }
    }

    /**
     * Removes the watcher and hides the soft keyboard while the dialog's window token is still
     * valid, then dismisses. Nulling dialog makes isShowing return false and makes the next show
     * build a fresh dialog.
     */
    private synchronized void dismissDialog() {
        try {
            numberInput.removeTextChangedListener(phoneWatcher);
            View mDialogView = dialog.getView();
            if (mDialogView != null) {
                DeviceUtils.hideSoftInputFromWindow(activity,
                        mDialogView.getWindowToken(), 0);
            }
            if (dialog != null) {
                dialog.dismiss();
            }
            dialog = null;
        } catch (Throwable ex) {
            Logger.error(ex);
        }
    }

    /**
     * Fills both inputs from contactData and resets number to "", so only a prefilled name/number
     * pair sets it again below. Example: with name "A" and a stored number "5551234", the field
     * shows "A " followed by the formatted number, and number holds that formatted number.
     */
    private void populateFields() {
        try {
            @Nullable String nameString = contactData.GetString("Key_ContactKey_sName");
            if (nameString == null)
                nameString = "";
            name = nameString;
            number = "";
            nameInput.setText(nameString);
            nameInput.setSelection(TextUtils.isEmpty(nameString) ? 0 : nameString.length());

            String phoneNumberString = "";
            // Position 0 uses the contact's own number. Any other position uses the customer
            // phone.
            if (position == 0)
                phoneNumberString = AppUtils.FormatPhoneNumber(
                        DeviceUtils.phoneNumber(contactData.GetString("Key_ContactKey_sNumber")));
            else
                phoneNumberString = AppUtils
                        .FormatPhoneNumber(DeviceUtils.phoneNumber(contactData.GetString("Key_CallRcpKey_sCustomerPhone")));

            // With no stored number, the session's phone is shown as plain text and number stays
            // "", so OK parses that text directly.
            if( ((phoneNumberString == null) || phoneNumberString.equals("")) ){
                phoneNumberString = SessionManager.getInstance().getPhone();
                numberInput.setText(phoneNumberString);
            } else {
                // The combined "name number" text is for display only. Setting number here keeps
                // OK from storing the name as part of the phone number.
                if (!name.equals("")) {
                    number = phoneNumberString;
                    numberInput.setText(nameString + " "+ phoneNumberString);
                } else {
                    numberInput.setText(phoneNumberString);
                }
            }

            // keep cursor at the last position
            String number = numberInput.getText().toString();
            int len = TextUtils.isEmpty(number) ? 0 : number.length();
            numberInput.setSelection(len);
        } catch (Throwable ex) {
            Logger.error(ex);
        }
    }

    public synchronized boolean isShowing() {
        return (dialog != null) && dialog.isShowing();
    }

    /**
     * Routes every button in the dialog layout by view id.
     */
    @Override
    public void onClick(View v) {
        try {
            if (v.getId() == ResourceIds.btn_contact) {
                if (PermissionChecker.isGrantedPermissions(activity,
                        AppConstants.PermissionGroups.ReadContacts)) {
                    pickContact();
                } else {
                    permissionHelper.checkSelfPermissions(activity,
                            activity.getString(StringRes.message_permission_read_contact));
                }
            } else if ((v.getId() == ResourceIds.btn_check_agree) ||
                    (v.getId() == ResourceIds.text_agree)) {
                // Toggling also persists the flag, so the next show restores the checkbox from
                // Prefs.
                agreeCheck.setChecked(!agreeCheck.isChecked());
                Prefs.SetValue(activity,
                        "Key_SettingKey_bAgreePrivate",
                        agreeCheck.isChecked());
            } else if (v.getId() == ResourceIds.btn_detail_agree) {
                CallTermFragment.show(activity, 2);
            } else if (v.getId() == ResourceIds.btn_cancel) {
                dismissDialog();
            } else if (v.getId() == ResourceIds.btn_ok) {
                // Agreement is checked before anything is written, so an unchecked box leaves
                // contactData unchanged.
                if (agreeCheck.isChecked() == false) {
                    DialogHelper.showToast(activity,
                            activity.getString(StringRes.message_agree_private_information),
                            Toast.LENGTH_SHORT);
                    return;
                }

                // save data
                Logger.debug("name = " + nameInput.getText().toString());
                contactData.Set("Key_ContactKey_sName", nameInput.getText().toString());

                // A held number (picked or prefilled) wins over the field text, which may contain
                // the name prefix.
                if(number != ""){
                    contactData.Set("Key_ContactKey_sNumber",
                            DeviceUtils.phoneNumber(number));
                } else {
                    contactData.Set("Key_ContactKey_sNumber",
                            DeviceUtils.phoneNumber(numberInput.getText().toString()));
                }

                // Validation runs after the write, so an empty number leaves the name and an empty
                // number in contactData and keeps the dialog open.
                if (TextUtils.isEmpty(contactData.GetString("Key_ContactKey_sNumber"))) {
                    DialogHelper.showToast(activity,
                            activity.getString(StringRes.message_input_phone_number),
                            Toast.LENGTH_SHORT);
                    return;
                }
                // Dismissal comes before onConfirm, so the callback runs with the dialog already
                // closed and getContact holding the new values.
                dismissDialog();

                if (onConfirm != null)
                    onConfirm.run();
            }
        } catch (Throwable ex) {
            Logger.error(ex);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        try {
            dismissDialog();
        } catch (Throwable ex) {
            Logger.error(ex);
        }
    }

    /**
     * Returns true only for request code 4 when the checker handles the result without throwing.
     * Any other code returns false, so the caller can try other handlers.
     */
    public synchronized boolean onRequestPermissionsResult(int requestCode,
                                                           String[] permissions,
                                                           int[] grantResults) {
        switch (requestCode) {
            case 4:
                try {
                    permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
                } catch (Throwable ex) {
                    Logger.error(ex);
                    return false;
                }
                break;
            default:
                return false;
        }
        return true;
    }

    /**
     * Replaces the held contact and refreshes the inputs, which must already exist from show.
     */
    public synchronized void setContact(Params contactData) {
        try {
            ContactKeys.clear(this.contactData);
            this.contactData.Set(contactData);
            populateFields();
        } catch (Throwable ex) {
            Logger.error(ex);
        }
    }

    /**
     * Does not write contactData. The values are only stored when OK is pressed.
     */
    public void setSelectContract(String name, String number){

        this.name  = name;
        this.number = number;
        nameInput.setText(this.name);
        numberInput.setText(this.name + " "+ this.number);
    }

    /**
     * Rebuilds the dialog on every call after dismissing any previous one, so views and listeners
     * are rebound each time.
     */
    public synchronized void show() {
        try {
            if (dialog != null)
                dialog.dismiss();
            dialog = null;

            dialog = new AppDialog(activity,
                    LayoutRes.dialog_rcp_phone,
                    activity.getResources().getDimensionPixelSize(DimenRes.dialog_rcp_phone_width), 0);
            View mView = dialog.getView();

            nameInput = mView.findViewById(ResourceIds.edit_name);
            numberInput = mView.findViewById(ResourceIds.edit_number);

            agreeCheck = mView.findViewById(ResourceIds.icon_check_agree);
            // Restores the saved agreement state, defaulting to unchecked.
            agreeCheck.setChecked(Prefs.GetValue(activity,
                    "Key_SettingKey_bAgreePrivate", false));

            mView.findViewById(ResourceIds.btn_contact).setOnClickListener(this);
            mView.findViewById(ResourceIds.btn_check_agree).setOnClickListener(this);
            mView.findViewById(ResourceIds.text_agree).setOnClickListener(this);
            mView.findViewById(ResourceIds.btn_detail_agree).setOnClickListener(this);
            mView.findViewById(ResourceIds.btn_cancel).setOnClickListener(this);
            mView.findViewById(ResourceIds.btn_ok).setOnClickListener(this);

            // The watcher and focus listener are attached before populateFields, so the prefilled
            // text passes through the formatter.
            numberInput.addTextChangedListener(phoneWatcher);
            numberInput.setOnFocusChangeListener(focusListener);
            populateFields();

            dialog.setCancelable(true);
            // Back can cancel the dialog, but a touch outside does not.
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        } catch (Throwable ex) {
            Logger.error(ex);
        }
    }

    public Params getContact() {
        return contactData;
    }

    public int getPosition() {
        return position;
    }

}
