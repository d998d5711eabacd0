/*
 * Keeps the chosen bank account in the shared account Params, which the background refresh, the
 * edit result and the views all read under its lock. Each resume reloads the user and account off
 * the main thread, then updateViews redraws the balances and the cash preview; every text change
 * redraws the preview as well. A withdrawal takes two steps: requestWithdraw checks the amount
 * locally and hands the account and amount to the confirmation screen, and that screen's result in
 * onActivityResult starts the server request in withdraw.
 */
package app.call.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Toast;

import androidx.databinding.DataBindingUtil;

import app.base.BaseActivity;
import app.binding.CallWithdrawBinding;
import app.call.DialogHelper;
import app.core2.AppUtils;
import app.core2.Logger;
import app.core2.Params;
import app.res.LayoutRes;
import app.res.StringRes;
import app.task.BackgroundTask2;

import com.lantevik.smartapp.util.AppManager;
import com.lantevik.smartapp.util.SessionManager;
import com.lantevik.smartapp.util.SmartAppDbHelper;

/**
 * Mileage withdrawal to a bank account (fragment_call_withdraw). Shows the balance, the minimum
 * and the cash the typed amount is worth, and the account the money goes to (AppManager's
 * account; "edit" opens AccountInfoFragment and caches the result). "Withdraw" checks the amount,
 * has the phone confirmed in AuthWithdrawFragment, then sends d2md_request_mileage_withdraw_1.
 */
public class AccountActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request codes that let onActivityResult tell the edited-account result from the
     * confirmed-withdrawal result, so the two must stay different.
     */
    public static final int REQUEST_ACCOUNT_INFO = 24;
    public static final int REQUEST_AUTH_WITHDRAW = 25;

    public CallWithdrawBinding binding;
    /**
     * An ID of 0 or less in this object means no account has been chosen on this screen yet.
     */
    public final Params account = new Params();

    public static void show(BaseActivity activity) {
        try {
            Intent intent = new Intent(activity, AccountActivity.class);
            activity.startActivityRL(intent);
        } catch (Throwable e) {
            // A failure to open the screen is only logged, and the caller carries on as if it had
            // opened.
            Logger.error(e);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SessionManager.getInstance().onLogEvent(this, "CALL", "ETC", getClass().getName() + ".onCreate", "", "", 0, "", 0, "");
        binding = DataBindingUtil.setContentView(this, LayoutRes.fragment_call_withdraw);
        try {
            setTitle(StringRes.word_withdraw_mileage);
            // Starting empty makes the first invalidate load the account that AppManager holds.
            account.clear();

            binding.btnCancel.setOnClickListener(this);
            binding.btnClearWithdraw.setOnClickListener(this);
            binding.btnEditAccountInfo.setOnClickListener(this);
            binding.btnWithdraw.setOnClickListener(this);
            // Each edit recomputes the cash preview from the new text.
            binding.editWithdraw.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    updateChangeCash();
                }
            });
        } catch (Throwable e) {
            Logger.error(e);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the balance refreshes after the user returns from the
        // confirmation or account screens.
        invalidate();
    }

    @Override
    public void onBackPressed() {
        finishActivityLR();
    }

    /**
     * The lock covers only creating and starting the task; the work itself runs later in the
     * background.
     */
    public final synchronized void invalidate() {
        try {
            new BackgroundTask2<Void, Params>(disposable()) {
                @Override
                public void onPreExecute() {
                    DialogHelper.showProgress(AccountActivity.this);
                }

                @Override
                public Params doInBackground(Void... voids) {
                    try {
                        if (!AppManager.getInstance().isRefreshUser())
                            AppManager.getInstance().refreshUser();
                        // An account already chosen on this screen is kept.
                        synchronized (account) {
                            if (account.GetInt("Key_AccountKey_nID") > 0) {
                                return account;
                            }
                        }
                        // This may be null, and then onPostExecute leaves account as it is.
                        return AppManager.getInstance().getAccount();
                    } catch (Throwable e) {
                        Logger.error(e);
                    }
                    // On any failure the result is null, so the current account is kept and the
                    // views are still redrawn.
                    return null;
                }

                @Override
                public void onPostExecute(Params result) {
                    try {
                        DialogHelper.dismissProgress();
                        // Getting account itself back means it was already set, so the copy is
                        // skipped; a new result replaces it under the same lock the background
                        // thread takes.
                        if (result != null && result != account) {
                            synchronized (account) {
                                account.clear();
                                account.Set(result);
                            }
                        }
                        updateViews();
                    } catch (Throwable e) {
                        Logger.error(e);
                    }
                }
            }.execute();
        } catch (Throwable e) {
            Logger.error(e);
        }
    }

    public final void updateViews() {
        final Params user = SessionManager.getInstance().getUser();
        final int mileage = user.GetInt("Key_MileageKey_nUser");
        final int min = user.GetInt("Key_CallKey_nMinAccountMileage");
        final int unit = user.GetInt("Key_CallKey_nAccountMileageUnit");
        // What can be taken out: the balance cut to the withdrawal unit, nothing below the minimum.
        int able = unit > 0 ? (mileage / unit) * unit : mileage;
        // Example: with 12,340 points, a unit of 1,000 and a minimum of 5,000, able is 12,000;
        // with 4,800 points it rounds to 4,000, which is below the minimum, so it becomes 0. A
        // unit of 0 or less skips the rounding.
        if (able < min) {
            able = 0;
        }

        binding.textRemainMileage.setText(AppUtils.FormatNumber(mileage) + getString(StringRes.word_point_unit));
        binding.textAbleWithdrawMileage.setText(AppUtils.FormatNumber(able) + getString(StringRes.word_point_unit));
        binding.textMinWithdrawMileage.setText(AppUtils.FormatNumber(min) + getString(StringRes.word_point_unit));

        binding.textBank.setText(account.GetString("Key_AccountKey_sBank"));
        binding.textAccountNumber.setText(account.GetString("Key_AccountKey_sNumber"));
        binding.textAccountOwner.setText(account.GetString("Key_AccountKey_sOwner"));

        final String message = user.GetString("Key_CallKey_sMsgAccountMileage");
        binding.textAccountMessage.setText(message);
        // The notice box is hidden whenever the server sends no message.
        binding.layoutAccountMessage.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);

        updateChangeCash();
    }

    public final int inputMileage() {
        try {
            // Commas are stripped so that formatted input like 12,000 reads as 12000; empty text,
            // or anything Integer.parseInt rejects such as a value past the int range, counts as
            // 0.
            String text = binding.editWithdraw.getText().toString().replace(",", "").trim();
            return TextUtils.isEmpty(text) ? 0 : Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * The cash the typed mileage is worth, at the member's mileage-to-cash percentage.
     */
    public final void updateChangeCash() {
        try {
            final int percent = SessionManager.getInstance().getUser().GetInt("Key_CallKey_nAccountMileagePercent");
            // Widened to long before multiplying so that amount times percent cannot overflow int;
            // for example, 12,000 points at 90 percent gives 10,800.
            final long cash = (long) inputMileage() * percent / 100;
            binding.textChangeCash.setText(AppUtils.FormatNumber((int) cash) + getString(StringRes.word_charge_unit));
            // Shown only while the typed amount is positive, so empty or unparsable input hides
            // it.
            binding.layoutChangeCash.setVisibility(inputMileage() > 0 ? View.VISIBLE : View.GONE);
        } catch (Throwable e) {
            Logger.error(e);
        }
    }

    @Override
    public void onClick(View view) {
        try {
            if (view == binding.btnCancel) {
                onBackPressed();
            } else if (view == binding.btnClearWithdraw) {
                binding.editWithdraw.setText("");
            } else if (view == binding.btnEditAccountInfo) {
                AccountInfoFragment.show(this, REQUEST_ACCOUNT_INFO);
            } else if (view == binding.btnWithdraw) {
                requestWithdraw();
            }
        } catch (Throwable e) {
            Logger.error(e);
        }
    }

    public final void requestWithdraw() {
        final Params user = SessionManager.getInstance().getUser();
        final int mileage = inputMileage();
        final int min = user.GetInt("Key_CallKey_nMinAccountMileage");
        final int unit = user.GetInt("Key_CallKey_nAccountMileageUnit");

        // Checks run in order (account, minimum, unit, then balance) and stop at the first
        // failure, so only one toast shows.
        if (account.GetInt("Key_AccountKey_nID") <= 0 || TextUtils.isEmpty(account.GetString("Key_AccountKey_sNumber"))
                || TextUtils.isEmpty(account.GetString("Key_AccountKey_sOwner"))) {
            DialogHelper.showToast(this, getString(StringRes.message_withdraw_empty_account_info), Toast.LENGTH_SHORT);
        } else if (mileage <= 0 || mileage < min) {
            DialogHelper.showToast(this, getString(StringRes.message_min_withdraw_mileage, AppUtils.FormatNumber(min)), Toast.LENGTH_SHORT);
        } else if (unit > 0 && mileage % unit != 0) {
            DialogHelper.showToast(this, getString(StringRes.message_unit_withdraw_mileage, AppUtils.FormatNumber(unit)), Toast.LENGTH_SHORT);
        } else if (mileage > user.GetInt("Key_MileageKey_nUser")) {
            DialogHelper.showToast(this, getString(StringRes.message_able_withdraw_mileage, AppUtils.FormatNumber(user.GetInt("Key_MileageKey_nUser"))), Toast.LENGTH_SHORT);
        } else {
            // Nothing is sent yet: the confirmation screen returns the account and amount to
            // onActivityResult under REQUEST_AUTH_WITHDRAW.
            AuthWithdrawFragment.show(this, account, mileage, REQUEST_AUTH_WITHDRAW);
        }
    }

    /**
     * Sends the account and amount that the confirmation screen returned, not whatever is on
     * screen now.
     */
    public final void withdraw(final Params target, final int mileage) {
        new BackgroundTask2<Void, Params>(disposable()) {
            @Override
            public void onPreExecute() {
                DialogHelper.showProgress(AccountActivity.this);
            }

            @Override
            public Params doInBackground(Void... voids) {
                try {
                    Params result = SessionManager.getInstance().d2md_request_mileage_withdraw(mileage, target);
                    // On success the user is refreshed before returning, so updateViews in
                    // onPostExecute shows the lowered balance.
                    if (result != null && TextUtils.isEmpty(result.GetString("Key_ValueKey_STRING"))) {
                        AppManager.getInstance().refreshUser();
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
                    // An empty message means the request went through; any text is the server's
                    // reason.
                    if (result == null) {
                        DialogHelper.showToast(AccountActivity.this, getString(StringRes.message_fail_withdraw), Toast.LENGTH_SHORT);
                    } else if (TextUtils.isEmpty(result.GetString("Key_ValueKey_STRING"))) {
                        DialogHelper.showToast(AccountActivity.this, getString(StringRes.message_success_withdraw), Toast.LENGTH_SHORT);
                        // Clearing the field fires the text watcher, which hides the cash preview.
                        binding.editWithdraw.setText("");
                        updateViews();
                    } else {
                        DialogHelper.showToast(AccountActivity.this, result.GetString("Key_ValueKey_STRING"), Toast.LENGTH_LONG);
                    }
                } catch (Throwable e) {
                    Logger.error(e);
                }
            }
        }.execute();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // A cancelled screen, or one that returns no data, changes nothing.
            if (resultCode != Activity.RESULT_OK || data == null) {
                return;
            }
            if (requestCode == REQUEST_ACCOUNT_INFO) {
                // The edited account replaces the one shown and is also passed to the database
                // helper's setAccount when a helper exists.
                Params edited = data.getParcelableExtra("Key_ValueKey_CDATA");
                if (edited != null) {
                    synchronized (account) {
                        account.clear();
                        account.Set(edited);
                    }
                    SmartAppDbHelper sqlManager = SessionManager.getInstance().getSqlManager();
                    if (sqlManager != null) {
                        sqlManager.setAccount(account);
                    }
                    updateViews();
                }
            } else if (requestCode == REQUEST_AUTH_WITHDRAW) {
                Params target = data.getParcelableExtra("Key_ValueKey_CDATA");
                // The default of 0 stands for a missing amount; if either the amount or the
                // account is missing, no withdrawal is sent.
                int mileage = data.getIntExtra("Key_ValueKey_INT", 0);
                if (target != null && mileage > 0) {
                    withdraw(target, mileage);
                }
            }
        } catch (Throwable e) {
            Logger.error(e);
        }
    }
}
