/*
 * Lets the user enter or edit a bank account and hands it back to the screen that opened it for a
 * result through show. On each resume, foreground loads data in the background: when the form is
 * blank it fills the shared account Params from AppManager, then fetches the bank list, preselects
 * the matching bank and copies the account values into the views. The two text watchers and
 * onBankSelected write every user change back into account, so account holds the form state.
 * onClick validates account and returns it as the Key_ValueKey_CDATA extra with RESULT_OK; back
 * returns RESULT_CANCELED.
 */
package app.call.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import app.base.BaseActivity;
import app.binding.AccountInfoBinding;
import app.call.DialogHelper;
import app.call.SpinnerPopup;
import app.call.ui2.AccountSpinnerAdapter;
import app.fragment.BaseFragment;
import app.res.DimenRes;
import app.res.Drawables;
import app.res.LayoutRes;
import app.res.ResourceIds;
import app.res.StringRes;
import app.rallator.CallFragments;
import app.task.BackgroundTask2;
import app.task.DeviceUtils;
import app.widget.ToolbarHolder;
import com.cylador.app.SubActivity;
import com.lantevik.smartapp.util.AppManager;
import com.lantevik.smartapp.util.SessionManager;
import app.core2.Logger;
import app.core2.Params;

import java.util.ArrayList;

public class AccountInfoFragment extends BaseFragment implements View.OnClickListener {
    private BaseActivity activity;
    private ToolbarHolder toolbar;

    /**
     * Form state shared by the background load, the text watchers, bank selection and the OK
     * check. It is final and refilled in place with clear and Set, so the reference the other
     * members hold never changes.
     */
    private final Params account = new Params();

    private AccountInfoBinding binding;

    private AccountSpinnerAdapter bankAdapter;
    /**
     * Backing list handed to bankAdapter in onViewCreated. onPostExecute refills it in place,
     * which is why the adapter then needs only notifyDataSetChanged.
     */
    private final ArrayList<Params> banks = new ArrayList<>();
    private SpinnerPopup bankSpinner;

    /**
     * Starts the host activity for a result under request_code. The caller gets RESULT_OK with the
     * account Params in Key_ValueKey_CDATA, or RESULT_CANCELED when the user goes back.
     */
    public static void show(BaseActivity activity, int request_code) {
        try {
            SubActivity.startActivityForResultRL(activity, request_code, CallFragments.CallAccountInfo, null, 0);
        } catch (Throwable e) {
            Logger.error(e);
        }
    }

    /**
     * Called from onResume, so it runs again each time the screen comes back. The progress dialog
     * opened in onPreExecute is dismissed at the start of onPostExecute.
     */
    @Override
    public void foreground() {
        try {
            new BackgroundTask2<Void, ArrayList<Params>>(disposable()) {
                @Override
                public void onPreExecute() {
                    DialogHelper.showProgress(getContext());
                }

                @Override
                public ArrayList<Params> doInBackground(Void... voids) {
                    synchronized (account) {
                        try {
                            if (!AppManager.getInstance().isRefresh())
                                AppManager.getInstance().refresh(true);

                            if (!AppManager.getInstance().isRefreshUser())
                                AppManager.getInstance().refreshUser();

                            if (!AppManager.getInstance().isFail())
                                AppManager.getInstance().fail();

                            // 수정할 콜차 계좌정보
                            // 수정이 아니고 신규입력이면,
                            if(account.GetInt("Key_AccountKey_nID") <= 0 &&
                                    TextUtils.isEmpty(account.GetString("Key_AccountKey_sNumber")) &&
                                    TextUtils.isEmpty(account.GetString("Key_AccountKey_sOwner")) ) {

                                // 콜차 계좌정보를 불러와 대입
                                Params callmanager_account = AppManager.getInstance().getAccount();
                                // Reached only while account has no positive id and an empty
                                // number and owner. A later resume, after the user has typed or
                                // picked a bank, therefore leaves the input alone. clear before
                                // Set drops leftover keys before AppManager's account is copied
                                // in.
                                if(callmanager_account != null) {
                                    account.clear();
                                    account.Set(callmanager_account);
                                }
                            }

                            // The bank list is the task result. Any exception is logged and yields
                            // null, which onPostExecute treats like an empty list, keeping the
                            // previous banks.
                            return SessionManager.getInstance().d2md_select_bank_list();
                        } catch (Throwable e) {
                            Logger.error(e);
                        }
                        return null;
                    }
                }

                @Override
                public void onPostExecute(ArrayList<Params> items) {
                    synchronized (banks) {
                        try {
                            DialogHelper.dismissProgress();

                            // A null or empty result leaves banks and the adapter selection
                            // untouched, but the field texts below are still refreshed from
                            // account.
                            if (items != null && items.size() > 0) {

                                banks.clear();
                                banks.addAll(items);

                                // 은행 정보가 채워지면
                                if (account.GetInt("Key_AccountKey_nID") != 0) {
                                    // Selects the first bank whose id and bank name both equal the
                                    // account's. For example, an account with id 7 that matches
                                    // the third entry calls setSelected(2). The loop is skipped
                                    // while the account id is 0.
                                    for (int i = 0; i < banks.size(); i++) {
                                        Params bank = banks.get(i);
                                        if (account.GetInt("Key_AccountKey_nID") == bank.GetInt("Key_AccountKey_nID") &&
                                                account.GetString("Key_AccountKey_sBank").equals(bank.GetString("Key_AccountKey_sBank"))) {

                                            // 뱅크 정보를 대입한다.
                                            bankAdapter.setSelected(i);
                                            break;
                                        }
                                    }
                                }

                                bankAdapter.notifyDataSetChanged();
                            }

                            // Setting the edit texts fires the watchers added in onViewCreated.
                            // They write the same values back into account and show or hide the
                            // clear buttons.
                            binding.checkBank.setText(account.GetString("Key_AccountKey_sBank"));
                            binding.editAccountNumber.setText(account.GetString("Key_AccountKey_sNumber"));
                            binding.editAccountOwner.setText(account.GetString("Key_AccountKey_sOwner"));

                        } catch (Throwable e) {
                            Logger.error(e);
                        }
                    }
                }
            }.execute();
        } catch (Throwable e) {
            Logger.error(e);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            // The host must be a BaseActivity. activity and toolbar are set here and used later by
            // onClick and onBackPressed.
            activity = (BaseActivity) getActivity();
            toolbar = activity.getToolbar();

            toolbar.iconL().setImageResource(Drawables.btn_top_back);
            toolbar.groupL().setVisibility(View.VISIBLE);
            toolbar.btnL().setOnClickListener(this);
            toolbar.title().setText(getString(StringRes.word_modify_account_info));
            toolbar.title().setVisibility(View.VISIBLE);

            // Clears and hides the right-hand toolbar area, so only the back button and the title
            // are shown.
            toolbar.layoutR().removeAllViews();
            toolbar.layoutR().setVisibility(View.GONE);
            toolbar.groupR().setVisibility(View.GONE);
        } catch (Throwable e) {
            Logger.error(e);
        }
    }

    @Override
    public boolean onBackPressed() {
        try {
            // Reports a cancelled result before finishing. The method returns true in every case,
            // even when finishing throws.
            activity.setResult(Activity.RESULT_CANCELED);
            activity.finishActivityLR();
        } catch (Throwable e) {
            Logger.error(e);
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        try {
            // The back arrow belongs to the activity's toolbar, so it is matched by view identity;
            // the clear and OK buttons from this layout are matched by id.
            if(v == toolbar.btnL()) {

                // 뒤로가기
                onBackPressed();

            } else if(v.getId() == ResourceIds.btn_clear_account_number) {

                binding.editAccountNumber.setText("");

            } else if(v.getId() == ResourceIds.btn_clear_account_owner) {

                binding.editAccountOwner.setText("");

            } else if(v.getId() == ResourceIds.btn_ok) {

                // 확인 버튼을 누르면

                if(account.GetInt("Key_AccountKey_nID") <= 0 ||
                        TextUtils.isEmpty(account.GetString("Key_AccountKey_sBank"))) {
                    // Checks run in the order bank, number, owner. The first failure shows its
                    // toast and returns, so no result is set until all three are present.
                    DialogHelper.showToast(getContext(), getString(StringRes.message_select_bank), Toast.LENGTH_SHORT);
                    return;
                }

                if(TextUtils.isEmpty(account.GetString("Key_AccountKey_sNumber"))) {
                    DialogHelper.showToast(getContext(), getString(StringRes.message_input_account_number), Toast.LENGTH_SHORT);
                    return;
                }

                if(TextUtils.isEmpty(account.GetString("Key_AccountKey_sOwner"))) {
                    DialogHelper.showToast(getContext(), getString(StringRes.message_input_account_owner_name), Toast.LENGTH_SHORT);
                    return;
                }

                // Reached only when the account has a positive id, a bank name, a number and an
                // owner. The whole Params goes back as a parcelable extra.
                Intent intent = new Intent();
                intent.putExtra("Key_ValueKey_CDATA", account);

                // 완료 리턴
                activity.setResult(Activity.RESULT_OK, intent);

                activity.finishActivityLR();
            }
        } catch (Throwable e) {
            Logger.error(e);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Later code in onViewCreated, the watchers and onPostExecute reaches the views through
        // this binding, so it has to exist before them.
        binding = DataBindingUtil.inflate(inflater, LayoutRes.fragment_account_info, container, false);
        return binding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();
        foreground();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        try {
            // Both are cleared when the view is rebuilt, so foreground treats the form as a new
            // entry and loads AppManager's account.
            account.clear();
            banks.clear();

            ((TextView)view.findViewById(ResourceIds.text_input_account_info)).setText(
                    DeviceUtils.applyTextStyle(
                            new SpannableStringBuilder(getString(StringRes.message_input_account_info)),
                            getString(StringRes.message_input_account_info_key),
                            Typeface.BOLD,
                            false));

            // The adapter shares the banks list, so entries added in onPostExecute appear after
            // notifyDataSetChanged. Picking an item calls onBankSelected with its position.
            bankAdapter = new AccountSpinnerAdapter(getContext(), LayoutRes.spinner_item_bank, banks);
            bankSpinner = new SpinnerPopup(getContext(), binding.checkBank, bankAdapter);
            bankSpinner.setItemHeightId(DimenRes.spinner_item_bank_height);
            bankSpinner.setSpinnerPopupWindowCallback((v, pos) -> onBankSelected(v, pos));

            binding.editAccountNumber.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    try {
                        // Shows the clear button only while there is text, and mirrors each edit
                        // into account, because the OK check reads account rather than the view.
                        binding.btnClearAccountNumber.setVisibility(TextUtils.isEmpty(s) ? View.INVISIBLE:View.VISIBLE);

                        account.Set("Key_AccountKey_sNumber", s.toString());
                    } catch (Throwable e) {
                        Logger.error(e);
                    }
                }
            });
            binding.btnClearAccountNumber.setOnClickListener(this);

            binding.editAccountOwner.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    try {
                        // Same handling for the owner name: the clear button follows emptiness and
                        // the text goes into account.
                        binding.btnClearAccountOwner.setVisibility(TextUtils.isEmpty(s) ? View.INVISIBLE:View.VISIBLE);

                        account.Set("Key_AccountKey_sOwner", s.toString());
                    } catch (Throwable e) {
                        Logger.error(e);
                    }
                }
            });
            binding.btnClearAccountOwner.setOnClickListener(this);

            view.findViewById(ResourceIds.btn_ok).setOnClickListener(this);
        } catch (Throwable e) {
            Logger.error(e);
        }
    }

    /**
     * Applies the chosen bank's entries to account with Set; these supply the id and bank name
     * that the OK check requires. It then shows the name on the bank selector. A position outside
     * banks throws and is only logged.
     */
    private void onBankSelected(View view, int position) {
        try {
            Params bank = banks.get(position);
            if(bank != null) {
                account.Set(bank);

                binding.checkBank.setText(account.GetString("Key_AccountKey_sBank"));
            }
        } catch (Throwable e) {
            Logger.error(e);
        }
    }
}
