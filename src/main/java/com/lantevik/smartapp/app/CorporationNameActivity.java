/*
 * Takes a corporation name from the user and saves it through CorporationViewModel. LiveData from
 * the view model drives the progress dialog and the save outcome. onCreate binds the layout, then
 * setupToolbar creates the view model, and only after that does observeViewModel subscribe to it,
 * so that order must be kept. onResume starts the call-service session, choosing the service by
 * build mode.
 */
package com.lantevik.smartapp.app;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProvider;

import app.base.BaseActivity;
import app.binding.ActivityCorporationNameBinding;
import com.lantevik.smartapp.util.SessionManager;
import app.core2.Logger;
import android.util.Pair;
import app.res.Drawables;
import app.res.LayoutRes;
import app.res.ResourceIds;
import app.res.StringRes;
import app.rallator.AppConstants;
import app.call.DialogHelper;
import viewmodel.CorporationViewModel;
import viewmodel.ViewModelFactory;

public class CorporationNameActivity extends BaseActivity implements View.OnClickListener {

    public ActivityCorporationNameBinding binding = null;
    public CorporationViewModel viewModel = null;
    public Intent pendingIntent = null;

    private void setLoading(Boolean loading) {
        if (loading) {
            DialogHelper.showProgress(this);
        } else {
            DialogHelper.dismissProgress();
        }
    }

    /**
     * The view model's message is shown in both cases. On success, this screen finishes and
     * CallActivity opens with nAction 1 and nSub 0.
     */
    private void onSaveResult(Pair<Boolean, String> result) {
        DialogHelper.showToast(this, result.second, Toast.LENGTH_LONG);

        if (result.first) {
            Bundle bundle = new Bundle();
            bundle.putInt("Key_ActionKey_nAction", 1);
            bundle.putInt("Key_ActionKey_nSub", 0);
            finish();
            CallActivity.show(this, bundle);
        } else {
            // 실패 시 재입력 가능하도록 포커스 복귀
            binding.editCorporationName.requestFocus();
        }
    }

    /**
     * The same flags as the other screens reuse an instance already on the stack; the launch goes
     * through startActivityRL, and failures are only logged.
     */
    public static void show(BaseActivity activity, Bundle bundle) {
        try {
            Intent intent = new Intent(activity, CorporationNameActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            if (bundle != null) {
                intent.putExtras(bundle);
            }
            activity.startActivityRL(intent);
        } catch (Throwable e) {
            Logger.e(e);
        }
    }

    /**
     * Leaves only the title visible: the left group is hidden although its back icon is set, and
     * the right side is emptied and hidden. If anything here throws, viewModel stays null.
     */
    public final void setupToolbar() {
        try {
            initToolbar(binding.toolbar);
            toolbar.iconL().setImageResource(Drawables.btn_top_back);
            toolbar.groupL().setVisibility(View.GONE);
            toolbar.title().setText(getString(StringRes.word_corporation_name));
            toolbar.title().setVisibility(View.VISIBLE);
            toolbar.layoutR().removeAllViews();
            toolbar.layoutR().setVisibility(View.GONE);
            toolbar.groupR().setVisibility(View.GONE);
            viewModel = new ViewModelProvider(this, new ViewModelFactory()).get(CorporationViewModel.class);
            binding.btnOk.setOnClickListener(this);
        } catch (Throwable e) {
            Logger.e(e);
        }
    }

    /**
     * The observers are tied to this activity's lifecycle, so results arrive only while it is
     * active.
     */
    public final void observeViewModel() {
        viewModel.isLoading().observe(this, this::setLoading);
        viewModel.callbackSaveCorporationName().observe(this, this::onSaveResult);
        // 상호명 최대 100자 제한
        binding.editCorporationName.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(100)
        });
    }

    /**
     * Only empty text is rejected; any non-empty text, even spaces alone, is sent to the view
     * model.
     */
    @Override
    public void onClick(View v) {
        try {
            if (v.getId() == ResourceIds.btn_ok) {
                String name = binding.editCorporationName.getText().toString();
                if (TextUtils.isEmpty(name)) {
                    DialogHelper.showToast(this, getString(StringRes.message_not_corporation_name), Toast.LENGTH_LONG);
                } else {
                    viewModel.onSaveCorporationName(name);
                }
            }
        } catch (Throwable e) {
            Logger.e(e);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, LayoutRes.activity_corporation_name);
        setupToolbar();
        observeViewModel();
    }

    /**
     * The session is initialized and a service started on every resume; an intent from popIntent
     * is kept in pendingIntent.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            Intent intent = popIntent();
            if (intent != null) {
                pendingIntent = intent;
            }
            SessionManager.getInstance().initialize(getApplicationContext());
            if (!SessionManager.getInstance().isBuildMode()) {
                SessionManager.getInstance().start(AppConstants.RallaTor);
            } else {
                SessionManager.getInstance().start(AppConstants.RallaTorNew);
            }
        } catch (Throwable e) {
            Logger.e(e);
        }
    }
}
