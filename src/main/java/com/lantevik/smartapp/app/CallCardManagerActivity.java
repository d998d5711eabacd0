/*
 * Lets the user browse the cards saved on the account, delete the one on the current page, or open
 * card registration. There is no payment and no result is returned. Each onResume calls
 * invalidate(), which fetches the card list in a background task, refills the shared cards list
 * under its own lock and redraws through updateUi(). The pager adapter shares that list, and the
 * current page decides whether the delete button or the add-card prompt is shown.
 */
package com.lantevik.smartapp.app;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.viewpager.widget.ViewPager;

import app.call.ui2.CardListAdapter;
import app.base.BaseActivity;
import app.binding.CardManagerBinding;
import app.core2.Logger;
import app.core2.Params;
import app.call.DialogHelper;
import app.task.BackgroundTask2;
import app.task.DeviceUtils;
import app.res.ColorRes;
import app.res.DimenRes;
import app.res.Drawables;
import app.res.LayoutRes;
import app.res.ResourceIds;
import app.res.StringRes;

import com.lantevik.smartapp.util.AppManager;
import com.lantevik.smartapp.util.SessionManager;

import java.util.ArrayList;

import androidx.core.content.ContextCompat;

public class CallCardManagerActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener, CardListAdapter.CardCallback {

    public CardManagerBinding binding;
    public CardListAdapter pagerAdapter;
    /**
     * Shared with pagerAdapter and refilled in place. The list also serves as the lock between the
     * background fetch and the UI update.
     */
    public final ArrayList<Params> cards = new ArrayList<>();

    /**
     * Started without a request code, since this screen does not return a result. An instance
     * already in the task is reused rather than stacked.
     */
    public static void show(BaseActivity activity) {
        try {
            Intent intent = new Intent(activity, CallCardManagerActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            activity.startActivityRL(intent);
        } catch (Throwable e) {
            Logger.error(e);
        }
    }

    /**
     * Refreshes the tabs and pages from cards, then rebuilds the add-card prompt. Here key_01 gets
     * colour c_222222 and style 1, key_02 gets the same colour, and no size span is applied.
     */
    public final synchronized void updateUi() {
        try {
            binding.tabLayout.setVisibility(cards.size() > 0 ? View.VISIBLE : View.GONE);
            pagerAdapter.notifyDataSetChanged();
            SpannableStringBuilder text = new SpannableStringBuilder(getString(StringRes.message_warn_add_card));
            text = DeviceUtils.applyTextColor(text, getString(StringRes.message_warn_add_card_key_01), ContextCompat.getColor(this, ColorRes.c_222222), false);
            text = DeviceUtils.applyTextStyle(text, getString(StringRes.message_warn_add_card_key_01), 1, false);
            text = DeviceUtils.applyTextColor(text, getString(StringRes.message_warn_add_card_key_02), ContextCompat.getColor(this, ColorRes.c_222222), false);
            binding.textAddCard.setText(text);
            // Re-checks visibility for the current page, because a list change does not trigger
            // onPageSelected.
            updateCardVisibility(binding.viewPager.getCurrentItem());
        } catch (Throwable e) {
            Logger.error(e);
        }
    }

    /**
     * Hides the delete button on any page outside the list. This keeps onClick's cards.get index
     * within bounds once updateUi has run. Example: with one card, page 0 shows delete and page 1
     * shows the add-card group.
     */
    public final void updateCardVisibility(int position) {
        try {
            if (position >= 0 && position < cards.size()) {
                findViewById(ResourceIds.btn_delete_card).setVisibility(View.VISIBLE);
                binding.groupAddCard.setVisibility(View.GONE);
            } else {
                findViewById(ResourceIds.btn_delete_card).setVisibility(View.GONE);
                binding.groupAddCard.setVisibility(View.VISIBLE);
            }
        } catch (Throwable e) {
            Logger.error(e);
        }
    }

    /**
     * Unlike the payment screen, this reads no intent extras and only reloads the card list.
     */
    public final void invalidate() {
        try {
            new BackgroundTask2<Void, ArrayList<Params>>(disposable()) {
                @Override
                public ArrayList<Params> doInBackground(Void... params) {
                    synchronized (cards) {
                        try {
                            // Any failure returns null, which leaves the list empty and shows the
                            // add-card prompt.
                            return AppManager.getInstance().getCard();
                        } catch (Throwable e) {
                            Logger.error(e);
                        }
                        return null;
                    }
                }

                @Override
                public void onPreExecute() {
                    DialogHelper.showProgress(CallCardManagerActivity.this);
                }

                @Override
                public void onPostExecute(ArrayList<Params> results) {
                    synchronized (cards) {
                        DialogHelper.dismissProgress();
                        // Cleared before the results are added, so cards deleted elsewhere
                        // disappear from the pager.
                        cards.clear();
                        if (results != null && results.size() > 0) {
                            cards.addAll(results);
                        }
                        updateUi();
                    }
                }
            }.execute();
        } catch (Throwable e) {
            Logger.error(e);
        }
    }

    @Override
    public void onBackPressed() {
        try {
            // Leaves immediately, without the confirmation the payment screen asks for.
            finishActivityLR();
        } catch (Throwable e) {
            Logger.error(e);
        }
    }

    @Override
    public void onClick(View view) {
        try {
            if (view == toolbar.btnL()) {
                onBackPressed();
            } else if (view.getId() == ResourceIds.btn_delete_card) {
                // Removes the card on the current page and reloads the list once the deletion
                // finishes.
                AppManager.getInstance().deleteCard(this, cards.get(binding.viewPager.getCurrentItem()), new Runnable() {
                    @Override
                    public void run() {
                        invalidate();
                    }
                });
            }
        } catch (Throwable e) {
            Logger.error(e);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        updateCardVisibility(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onAddCard() {
        try {
            // Opens registration with the current list and request code 14. The resume that
            // follows reloads the list.
            CardRegisterActivity.show(this, cards, 14);
        } catch (Throwable e) {
            Logger.error(e);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SessionManager.getInstance().onLogEvent(this, "CALL", "ETC", getClass().getName() + ".onCreate", "", "", 0, "", 0, "");
        cards.clear();
        binding = DataBindingUtil.setContentView(this, LayoutRes.activity_card_manager);
        try {
            initToolbar(findViewById(ResourceIds.toolbar));
            toolbar.view().setVisibility(View.VISIBLE);
            toolbar.iconL().setImageResource(Drawables.btn_top_back);
            toolbar.groupL().setVisibility(View.VISIBLE);
            toolbar.title().setText(getString(StringRes.word_manage_register_card));
            toolbar.title().setVisibility(View.VISIBLE);
            toolbar.layoutR().removeAllViews();
            toolbar.layoutR().setVisibility(View.GONE);
            toolbar.groupR().setVisibility(View.GONE);
            pagerAdapter = new CardListAdapter(this, cards);
            int cardPadding = getResources().getDimensionPixelSize(DimenRes.card_padding);
            int cardPageMargin = getResources().getDimensionPixelSize(DimenRes.card_page_margin);
            binding.viewPager.setClipToPadding(false);
            binding.viewPager.setPadding(cardPadding, 0, cardPadding, 0);
            binding.viewPager.setPageMargin(cardPageMargin);
            binding.viewPager.setAdapter(pagerAdapter);
            binding.tabLayout.setupWithViewPager(binding.viewPager);
            binding.tabLayout.setVisibility(cards.size() > 0 ? View.VISIBLE : View.GONE);
            // The add-card group stays hidden until invalidate() has loaded the list and updateUi
            // decides which group to show.
            binding.groupAddCard.setVisibility(View.GONE);
            SpannableStringBuilder text = new SpannableStringBuilder(getString(StringRes.message_warn_add_card));
            text = DeviceUtils.applyTextColor(text, getString(StringRes.message_warn_add_card_key_01), ContextCompat.getColor(this, ColorRes.c_222222), false);
            text = DeviceUtils.applyTextStyle(text, getString(StringRes.message_warn_add_card_key_01), 1, false);
            text = DeviceUtils.applyTextColor(text, getString(StringRes.message_warn_add_card_key_02), ContextCompat.getColor(this, ColorRes.c_222222), false);
            binding.textAddCard.setText(text);
            binding.groupAddCard.setVisibility(View.GONE);
            toolbar.btnL().setOnClickListener(this);
            binding.viewPager.addOnPageChangeListener(this);
            pagerAdapter.setCallback(this);
            findViewById(ResourceIds.btn_delete_card).setOnClickListener(this);
        } catch (Throwable e) {
            Logger.error(e);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the list each time the screen comes back, including after registration returns.
        invalidate();
    }
}
