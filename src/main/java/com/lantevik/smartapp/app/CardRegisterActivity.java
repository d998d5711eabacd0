/*
 * Provides a screen for adding a payment card: it validates the typed name, number, expiry and
 * optional email, rejects numbers already in the list passed in by the caller, and saves the card
 * to the local database on a background task. show() starts it with the existing cards and a
 * request code in the intent, and invalidate() reads both back on every resume. A click on the OK
 * button runs getCard() for validation, resolves the agreement type (asking by dialog when it is
 * unset), then calls saveCard(), which finishes the screen on success. The request code decides
 * whether a result intent carrying the new card is returned.
 */
package com.lantevik.smartapp.app;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.CheckedTextView;

import androidx.databinding.DataBindingUtil;

import app.base.BaseActivity;
import app.binding.CardRegisterBinding;
import callback.Callback;
import androidx.core.content.ContextCompat;
import app.core2.Logger;
import app.core2.Params;
import app.core2.Prefs;
import app.call.DialogHelper;
import app.res.ColorRes;
import app.res.Drawables;
import app.res.LayoutRes;
import app.res.ResourceIds;
import app.res.StringRes;
import app.task.BackgroundTask2;
import app.task.DeviceUtils;
import app.widget2.CardNumberWatcher;
import app.widget2.DateInputWatcher;

import com.lantevik.smartapp.util.SessionManager;
import com.lantevik.smartapp.util.SmartAppDbHelper;
import com.lantevik.smartapp.util.SmartAppUtil;

import java.util.ArrayList;
import java.util.Calendar;

public class CardRegisterActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Data-binding object for the layout; its edit fields are read by getCard() and get their
     * input watchers in onCreate.
     */
    public CardRegisterBinding binding;
    /**
     * Index 0 is the mandatory agreement that getCard() requires; index 1 is the optional
     * agreement that sets the card's agree type.
     */
    public final CheckedTextView[] agreeCheckViews = new CheckedTextView[2];

    /**
     * Zero means the screen was opened without expecting a result; a nonzero value makes
     * saveCard() return the card, and the value 14 makes onBackPressed() set RESULT_CANCELED.
     */
    public int requestCode = 0;
    /**
     * Cards the caller already holds, used only to reject duplicate numbers in getCard(); replaced
     * in place rather than reassigned so the final reference stays valid.
     */
    public final ArrayList<Params> cards = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SessionManager.getInstance().onLogEvent(this, "CALL", "ETC", getClass().getName() + ".onCreate", "", "", 0, "", 0, "");

        // State is reset here so nothing from an earlier instance survives; invalidate() fills it
        // again in onResume.
        requestCode = 0;
        cards.clear();

        binding = DataBindingUtil.setContentView(this, LayoutRes.activity_card_register);

        try {
            initToolbar(findViewById(ResourceIds.toolbar));

            toolbar.view().setVisibility(View.VISIBLE);
            toolbar.iconL().setImageResource(Drawables.btn_top_back);
            toolbar.groupL().setVisibility(View.VISIBLE);

            toolbar.title().setText(getString(StringRes.word_card_register));
            toolbar.title().setVisibility(View.VISIBLE);

            toolbar.layoutR().removeAllViews();
            toolbar.layoutR().setVisibility(View.GONE);
            toolbar.groupR().setVisibility(View.GONE);

            agreeCheckViews[0] = findViewById(ResourceIds.check_agree_01);
            agreeCheckViews[1] = findViewById(ResourceIds.check_agree_02);

            // The agreement text gets the key phrase from the matching string resource coloured,
            // with the same colour resource for both boxes; invalidate() repeats this when a new
            // intent arrives.
            SpannableStringBuilder spb01 = new SpannableStringBuilder(getString(StringRes.message_agree_card_01));
            spb01 = DeviceUtils.applyTextColor(spb01, getString(StringRes.message_agree_card_01_key), ContextCompat.getColor(this, ColorRes.c_ff5454), false);
            agreeCheckViews[0].setText(spb01);

            SpannableStringBuilder spb02 = new SpannableStringBuilder(getString(StringRes.message_agree_card_02));
            spb02 = DeviceUtils.applyTextColor(spb02, getString(StringRes.message_agree_card_02_key), ContextCompat.getColor(this, ColorRes.c_ff5454), false);
            agreeCheckViews[1].setText(spb02);

            toolbar.btnL().setOnClickListener(this);

            // The watchers format the number and expiry as the user types; getCard() strips the
            // dashes from the number and expects a five-character expiry.
            binding.editCardNumber.addTextChangedListener(new CardNumberWatcher(binding.editCardNumber));
            binding.editCardExpireDate.addTextChangedListener(new DateInputWatcher(binding.editCardExpireDate));

            // Only these views and the toolbar back button report to onClick, so its final else
            // branch is reached by the OK button alone.
            findViewById(ResourceIds.check_agree_01).setOnClickListener(this);
            findViewById(ResourceIds.check_agree_02).setOnClickListener(this);
            findViewById(ResourceIds.btn_ok).setOnClickListener(this);
        } catch (Throwable t) {
            Logger.e(t);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume so a pending intent's request code and card list replace the ones
        // held before.
        invalidate();
    }

    /**
     * Does nothing when popIntent() returns null, which keeps the previous request code and cards.
     */
    public final void invalidate() {
        try {
            Intent intent = popIntent();
            if (intent != null) {
                requestCode = intent.getIntExtra("AbstractKey_AndroidKey_nRequestCode", 0);

                // Cleared before copying so cards from an earlier intent never count as
                // duplicates; a missing or empty list leaves it empty.
                cards.clear();

                // This local shadows the field, which is why the copy below uses this.cards.
                ArrayList<Params> cards = intent.getParcelableArrayListExtra("Key_ValueKey_CDATA");
                if (cards != null && cards.size() > 0) {
                    this.cards.addAll(cards);
                }

                SpannableStringBuilder spb01 = new SpannableStringBuilder(getString(StringRes.message_agree_card_01));
                spb01 = DeviceUtils.applyTextColor(spb01, getString(StringRes.message_agree_card_01_key), ContextCompat.getColor(this, ColorRes.c_ff5454), false);
                agreeCheckViews[0].setText(spb01);

                SpannableStringBuilder spb02 = new SpannableStringBuilder(getString(StringRes.message_agree_card_02));
                spb02 = DeviceUtils.applyTextColor(spb02, getString(StringRes.message_agree_card_02_key), ContextCompat.getColor(this, ColorRes.c_ff5454), false);
                agreeCheckViews[1].setText(spb02);
            }
        } catch (Throwable t) {
            Logger.e(t);
        }
    }

    /**
     * Runs the insert off the main thread, with a progress dialog shown from pre-execute until
     * post-execute dismisses it.
     */
    public final synchronized void saveCard(final Params card) {
        try {
            new BackgroundTask2<Params, Boolean>(disposable()) {
                @Override
                public void onPreExecute() {
                    DialogHelper.showProgress(CardRegisterActivity.this);
                }

                @Override
                public Boolean doInBackground(Params... params) {
                    try {
                        Params card = params[0];

                        SmartAppDbHelper helper = SessionManager.getInstance().getSqlManager();
                        // A positive row id from addCard counts as success; zero, a negative id or
                        // any exception makes the task return false.
                        if (helper.addCard(card) > 0L) {
                            String email = card.GetString("Key_CardKey_sEmail");
                            // An email is stored only when one was given, both against this card
                            // number and as the saved default in preferences.
                            if (!TextUtils.isEmpty(email)) {
                                helper.setEmail(0, card.GetString("Key_CardKey_sNumber"), email);
                                Prefs.SetValue(CardRegisterActivity.this, "Key_SettingKey_sCardEmail", email);
                            }

                            return true;
                        }
                    } catch (Throwable t) {
                        Logger.e(t);
                    }
                    return false;
                }

                @Override
                public void onPostExecute(Boolean result) {
                    try {
                        DialogHelper.dismissProgress();

                        if (result) {
                            // With a request code of zero no result is set, so the caller gets
                            // only the default result when the screen finishes.
                            if (requestCode != 0) {
                                Intent intent = new Intent();
                                intent.putExtra("Key_ValueKey_CDATA", card);
                                setResult(RESULT_OK, intent);
                            }

                            finishActivityLR();
                        } else {
                            DialogHelper.showMessage(CardRegisterActivity.this, getString(StringRes.message_fail_register_card), false, true, null, null);
                        }
                    } catch (Throwable t) {
                        Logger.e(t);
                    }
                }
            }.execute(card);
        } catch (Throwable t) {
            Logger.e(t);
        }
    }

    @Override
    public void onBackPressed() {
        try {
            hideKeyboard();

            // Only this request code gets an explicit RESULT_CANCELED; any other code leaves the
            // result at the activity default.
            if (requestCode == 14) {
                setResult(RESULT_CANCELED);
            }

            finishActivityLR();
        } catch (Throwable t) {
            Logger.e(t);
        }
    }

    public final void hideKeyboard() {
        try {
            View focusView = getCurrentFocus();
            if (focusView != null) {
                // Uses the focused view's window token; with no focused view no keyboard is
                // hidden.
                DeviceUtils.hideSoftInputFromWindow(this, focusView.getWindowToken(), 0);
            }
        } catch (Throwable t) {
            Logger.e(t);
        }
    }

    @Override
    public void onClick(View view) {
        try {
            if (view == toolbar.btnL()) {
                onBackPressed();
            } else if (view.getId() == ResourceIds.check_agree_01) {
                agreeCheckViews[0].setChecked(!agreeCheckViews[0].isChecked());
            } else if (view.getId() == ResourceIds.check_agree_02) {
                agreeCheckViews[1].setChecked(!agreeCheckViews[1].isChecked());
            } else {
                hideKeyboard();

                // A null card means validation failed and has already shown its own message, so
                // nothing more is done.
                final Params card = getCard();
                if (card == null) {
                    return;
                }

                // The agree type is passed in args[0] as an int; when it differs from the card's
                // it is written to the card and the second checkbox is made to match, with 1
                // meaning checked, before the card is saved.
                Callback callback = new Callback() {
                    @Override
                    public void run(Object... args) {
                        try {
                            int agreeType = (int) args[0];
                            if (card.GetInt("Key_CardKey_nAgreeType") != agreeType) {
                                card.Set("Key_CardKey_nAgreeType", agreeType);
                                agreeCheckViews[1].setChecked(agreeType == 1);
                            }

                            saveCard(card);
                        } catch (Throwable t) {
                            Logger.e(t);
                        }
                    }
                };

                // An unchecked second box gives 0, so the user is asked through a dialog that
                // later invokes the callback; a checked box gives 1 and the card is saved at once.
                if (card.GetInt("Key_CardKey_nAgreeType") < 1) {
                    DialogHelper.showConfirmCardAgreeType(this, callback);
                } else {
                    callback.run(card.GetInt("Key_CardKey_nAgreeType"));
                }
            }
        } catch (Throwable t) {
            Logger.e(t);
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure, showing its message and returning
     * null: mandatory agreement, number, expiry month, expiry year, email, then duplicates.
     */
    public Params getCard() {
        try {
            if (!agreeCheckViews[0].isChecked()) {
                DialogHelper.showMessage(this, getString(StringRes.message_payment_after_agree_card_info), false, true, null, null);
                return null;
            }

            String name = binding.editCardName.getText().toString();

            // Dashes are removed before the length test, so 4111-1111-1111-1111 becomes 16 digits
            // and passes, while 13 or 17 digits are rejected.
            String number = binding.editCardNumber.getText().toString().replace("-", "").trim();

            if (TextUtils.isEmpty(number)) {
                DialogHelper.showMessage(this, getString(StringRes.message_input_card_number), false, true, null, null);
                return null;
            } else if (number.length() < 14 || number.length() > 16) {
                DialogHelper.showMessage(this, getString(StringRes.message_input_valid_card_number), false, true, null, null);
                return null;
            }

            String expire = binding.editCardExpireDate.getText().toString();

            // The expiry must be exactly five characters, such as 07/27; the separator at index 2
            // is skipped by the substrings below.
            if (expire.length() != 5) {
                DialogHelper.showMessage(this, getString(StringRes.message_input_valid_card_expire_date), false, true, null, null);
                return null;
            }

            // For 07/27 the month is "07", which parses to 7; a non-digit month leaves month_ at 0
            // and is rejected by the range check.
            String month = expire.substring(0, 2).trim();
            int month_ = 0;
            if (TextUtils.isDigitsOnly(month)) {
                month_ = Integer.parseInt(month);
            }

            if (month_ < 1 || month_ > 12) {
                DialogHelper.showMessage(this, getString(StringRes.message_input_valid_card_expire_month), false, true, null, null);
                return null;
            }

            // For 07/27 this gives "27"; as with the month, a non-digit year stays 0.
            String year = expire.substring(3).trim();
            int year_ = 0;
            if (TextUtils.isDigitsOnly(year)) {
                year_ = Integer.parseInt(year);
            }

            // two-digit year must lie between this year and ten years ahead
            Calendar c = Calendar.getInstance();
            // Both bounds are inclusive, so when the current year modulo 100 is 25 the accepted
            // values are 25 through 35.
            if (year_ < (c.get(Calendar.YEAR) % 100) || year_ > ((c.get(Calendar.YEAR) % 100) + 10)) {
                DialogHelper.showMessage(this, getString(StringRes.message_input_valid_card_expire_year), false, true, null, null);
                return null;
            }

            String email = binding.editCardEmail.getText().toString();
            // An empty email is allowed; only a non-empty one must match the platform email
            // pattern.
            if (!TextUtils.isEmpty(email)) {
                if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                    DialogHelper.showMessage(this, getString(StringRes.message_input_valid_card_email), false, true, null, null);
                    return null;
                }
            }

            // The comparison is left to SmartAppUtil.isEqualCardNumber, with the stripped number
            // against each stored number.
            for (Params card : cards) {
                if (SmartAppUtil.isEqualCardNumber(number, card.GetString("Key_CardKey_sNumber"))) {
                    DialogHelper.showMessage(this, getString(StringRes.message_already_register_card), false, true, null, null);
                    return null;
                }
            }

            Params card = new Params();
            card.Set("Key_CardKey_sName", name);
            card.Set("Key_CardKey_sNumber", number);
            card.Set("Key_CardKey_sMonth", month);
            card.Set("Key_CardKey_sYear", year);
            card.Set("Key_CardKey_sEmail", email);
            // By this point the first box must be checked, so this is always 1.
            card.Set("Key_CardKey_nMustAgree", agreeCheckViews[0].isChecked() ? 1 : 0);
            card.Set("Key_CardKey_nAgreeType", agreeCheckViews[1].isChecked() ? 1 : 0);

            return card;
        } catch (Throwable t) {
            Logger.e(t);
        }
        return null;
    }

    /**
     * A null list leaves the extra out, and invalidate() then treats the card list as empty.
     */
    public static void show(BaseActivity activity, ArrayList<Params> cards, int requestCode) {
        try {
            Intent intent = new Intent(activity, CardRegisterActivity.class);
            if (cards != null) {
                intent.putParcelableArrayListExtra("Key_ValueKey_CDATA", cards);
            }
            // CLEAR_TOP with SINGLE_TOP reuses an existing instance on the task, so the new extras
            // arrive without a fresh onCreate.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

            // The request code is put in the intent as well, because the activity reads it from
            // there to decide what result to return.
            if (requestCode != 0) {
                intent.putExtra("AbstractKey_AndroidKey_nRequestCode", requestCode);
                activity.startActivityForResultRL(intent, requestCode);
            } else {
                activity.startActivityRL(intent);
            }
        } catch (Throwable t) {
            Logger.e(t);
        }
    }
}
