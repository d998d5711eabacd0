/*
 * Shows the user's saved cards in a swipeable pager and lets them delete a card, add one, or pay
 * for a pending call request with the selected card. show() passes the request (rcp) and a
 * location list as intent extras. Each onResume runs invalidate(), which copies any newly
 * delivered extras into the fields, loads the charge figures and the card list in a background
 * task, and then redraws through updateUi(). Paying checks the charge, order eligibility and a
 * server message before merging charge and card data into rcp and placing the order. ok() returns
 * rcp and locations with RESULT_OK, while a confirmed back press returns RESULT_CANCELED.
 */
package com.lantevik.smartapp.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.databinding.DataBindingUtil;
import androidx.viewpager.widget.ViewPager;

import app.call.ui2.CardListAdapter;
import app.base.BaseActivity;
import app.binding.CardBinding;
import app.core2.AppUtils;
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
import com.lantevik.smartapp.util.LocationStore;
import com.lantevik.smartapp.util.SessionManager;

import java.util.ArrayList;

import androidx.core.content.ContextCompat;

/**
 * Registers itself for toolbar and button clicks, pager page changes and the adapter's add-card
 * callback; onCreate wires these up.
 */
public class CallCardActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener, CardListAdapter.CardCallback {

    public CardBinding binding;
    public CardListAdapter pagerAdapter;
    /**
     * Shared with pagerAdapter, which receives this same list in onCreate. It is cleared and
     * refilled in place rather than replaced. Pager positions index into it, and any position
     * outside the list shows the add-card group instead of the card group.
     */
    public final ArrayList<Params> cards = new ArrayList<>();
    /**
     * Request parameters. Replaced from the launching intent in invalidate(), enriched with charge
     * and card data just before ordering, and returned to the caller by ok().
     */
    public final Params rcp = new Params();
    public final ArrayList<Params> locations = new ArrayList<>();
    /**
     * Charge figures for the request's card number, filled by invalidate(). It also serves as the
     * lock for the background load, the payment click and the post-order step.
     */
    public final Params cardInfo = new Params();

    /**
     * Convenience overload that takes rcp and locations from a LocationStore. A null store throws
     * inside the try, and the error is only logged, so nothing is started.
     */
    public static void show(BaseActivity activity, LocationStore locationStore) {
        try {
            CallCardActivity.show(activity, locationStore.rcp, locationStore.locations);
        } catch (Throwable e) {
            Logger.error(e);
        }
    }

    public static void show(BaseActivity activity, Params tRcp, ArrayList<Params> tLocations) {
        try {
            Intent intent = new Intent(activity, CallCardActivity.class);
            intent.putExtra("Key_CallCardActivityKey_Rcp", tRcp);
            intent.putParcelableArrayListExtra("Key_CallCardActivityKey_Locations", tLocations);
            // Under the standard meaning of these flags, a running instance already in the task is
            // reused and the activities above it are cleared, rather than a second copy being
            // stacked.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // Request code 23 lets the caller recognise this screen's result: RESULT_OK from ok(),
            // or RESULT_CANCELED from cancelAndFinish().
            activity.startActivityForResultRL(intent, 23);
        } catch (Throwable e) {
            Logger.error(e);
        }
    }

    /**
     * Called when the back-press confirmation dialog is accepted. The dialog arguments are
     * ignored.
     */
    private void onLeaveConfirmed(Object[] args) {
        try {
            cancelAndFinish();
        } catch (Throwable e) {
            Logger.error(e);
        }
    }

    /**
     * Exit path used by the back-press confirmation and by the payment flow when the order is not
     * allowed.
     */
    public final synchronized void cancelAndFinish() {
        try {
            setResult(Activity.RESULT_CANCELED);
            finishActivityLR();
        } catch (Throwable e) {
            Logger.error(e);
        }
    }

    /**
     * Redraws everything from cards and cardInfo. For example, with nDefaultCharge 12000 and
     * nFreeCharge 3000, the total line formats 12000, the tax line formats 3000 and the payment
     * line formats the sum 15000, each followed by the charge unit string.
     */
    public final synchronized void updateUi() {
        try {
            binding.tabLayout.setVisibility(cards.size() > 0 ? View.VISIBLE : View.GONE);
            pagerAdapter.notifyDataSetChanged();
            binding.textTotalCharge.setText(AppUtils.FormatNumber(cardInfo.GetInt("Key_CardKey_nDefaultCharge")) + getString(StringRes.word_charge_unit));
            binding.textTaxCharge.setText(AppUtils.FormatNumber(cardInfo.GetInt("Key_CardKey_nFreeCharge")) + getString(StringRes.word_charge_unit));
            binding.textPaymentCharge.setText(AppUtils.FormatNumber(cardInfo.GetInt("Key_CardKey_nDefaultCharge") + cardInfo.GetInt("Key_CardKey_nFreeCharge")) + getString(StringRes.word_charge_unit));
            // Rebuilds the add-card prompt with the same spans as onCreate: key_01 gets black
            // colour, style 1 and the title size, and key_02 gets black colour.
            SpannableStringBuilder text = new SpannableStringBuilder(getString(StringRes.message_warn_add_card));
            text = DeviceUtils.applyTextColor(text, getString(StringRes.message_warn_add_card_key_01), ContextCompat.getColor(this, ColorRes.black), false);
            text = DeviceUtils.applyTextStyle(text, getString(StringRes.message_warn_add_card_key_01), 1, false);
            text = DeviceUtils.applyTextSize(text, getString(StringRes.message_warn_add_card_key_01), getResources().getDimensionPixelSize(DimenRes.call_text_add_card_title_size), false);
            text = DeviceUtils.applyTextColor(text, getString(StringRes.message_warn_add_card_key_02), ContextCompat.getColor(this, ColorRes.black), false);
            binding.textAddCard.setText(text);
            // The list size may have changed without a page change, and onPageSelected would not
            // fire, so the card and add-card groups are re-evaluated here for the current page.
            updateCardVisibility(binding.viewPager.getCurrentItem());
        } catch (Throwable e) {
            Logger.error(e);
        }
    }

    /**
     * Example: with two cards, positions 0 and 1 show the card group and position 2 shows the
     * add-card group. With no cards, position 0 already falls outside the list and shows the
     * add-card group.
     */
    public final void updateCardVisibility(int position) {
        try {
            if (position >= 0 && position < cards.size()) {
                binding.groupCard.setVisibility(View.VISIBLE);
                binding.groupAddCard.setVisibility(View.GONE);
            } else {
                binding.groupCard.setVisibility(View.GONE);
                binding.groupAddCard.setVisibility(View.VISIBLE);
            }
        } catch (Throwable e) {
            Logger.error(e);
        }
    }

    public final synchronized void invalidate() {
        try {
            // When popIntent returns no intent, rcp and locations keep their previous contents, so
            // a plain resume reloads data for the same request.
            Intent intent = popIntent();
            if (intent != null) {
                synchronized (rcp) {
                    Params tRcp = intent.getParcelableExtra("Key_CallCardActivityKey_Rcp");
                    if (tRcp != null) {
                        // Cleared before Set so that keys from an earlier request do not survive
                        // into the new one.
                        rcp.clear();
                        rcp.Set(tRcp);
                    }
                }
                synchronized (locations) {
                    ArrayList<Params> tLocations = intent.getParcelableArrayListExtra("Key_CallCardActivityKey_Locations");
                    if (tLocations != null) {
                        locations.clear();
                        locations.addAll(tLocations);
                    }
                }
            }
            // The charge lookup and card fetch run in doInBackground under the cardInfo lock.
            // onPostExecute takes the same lock to swap in the list and redraw.
            new BackgroundTask2<Void, ArrayList<Params>>(disposable()) {
                @Override
                public ArrayList<Params> doInBackground(Void... params) {
                    synchronized (cardInfo) {
                        try {
                            AppManager.getInstance().fail();
                            int nCard = rcp.GetInt("Key_CallRcpKey_nCard");
                            // A card number of 0 or below means there is no card to price, so
                            // cardInfo is emptied. If the lookup returns null, the previous
                            // figures are kept.
                            if (nCard > 0) {
                                Params param = SessionManager.getInstance().d2md_select_card_pay_charge_info(nCard);
                                if (param != null) {
                                    cardInfo.clear();
                                    cardInfo.Set(param);
                                }
                            } else {
                                cardInfo.clear();
                            }
                            // If anything throws, null is returned and onPostExecute empties the
                            // card list, so the screen falls back to the add-card prompt.
                            return AppManager.getInstance().getCard();
                        } catch (Throwable e) {
                            Logger.error(e);
                        }
                        return null;
                    }
                }

                @Override
                public void onPreExecute() {
                    DialogHelper.showProgress(CallCardActivity.this);
                }

                @Override
                public void onPostExecute(ArrayList<Params> results) {
                    synchronized (cardInfo) {
                        try {
                            DialogHelper.dismissProgress();
                            cards.clear();
                            if (results != null && results.size() > 0) {
                                cards.addAll(results);
                            }
                            updateUi();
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

    /**
     * Finishes with RESULT_OK and the current rcp and locations. The list goes through putExtra,
     * which resolves to the Serializable overload, whereas show() uses
     * putParcelableArrayListExtra.
     */
    public synchronized void ok() {
        try {
            Intent resultIntent = new Intent();
            resultIntent.putExtra("Key_CallCardActivityKey_Rcp", rcp);
            resultIntent.putExtra("Key_CallCardActivityKey_Locations", locations);
            setResult(Activity.RESULT_OK, resultIntent);
            finishActivityLR();
        } catch (Throwable e) {
            Logger.error(e);
        }
    }

    @Override
    public void onBackPressed() {
        try {
            // Asks for confirmation before leaving. Accepting routes to onLeaveConfirmed, which
            // cancels and finishes.
            DialogHelper.showMessage(this, getString(StringRes.message_leave_card_payment), getString(StringRes.yes), getString(StringRes.no), true, true, this::onLeaveConfirmed, null);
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
                // Deletes the card on the current page and reloads through invalidate() when the
                // deletion completes. This reads cards at the pager index, so it depends on a card
                // page being shown.
                AppManager.getInstance().deleteCard(this, cards.get(binding.viewPager.getCurrentItem()), new Runnable() {
                    @Override
                    public void run() {
                        invalidate();
                    }
                });
            } else if (view.getId() == ResourceIds.btn_payment) {
                // Disabled to block repeated taps while the order runs. Each exit path below
                // re-enables it, unless ok() finishes the screen first.
                binding.btnPayment.setEnabled(false);
                synchronized (cardInfo) {
                    // Captured before the asynchronous check, so swiping during the check does not
                    // change which card is paid with.
                    Params card = cards.get(binding.viewPager.getCurrentItem());
                    // A default charge of 0 means there is nothing to pay, so the click is
                    // ignored.
                    if (cardInfo.GetInt("Key_CardKey_nDefaultCharge") == 0) {
                        binding.btnPayment.setEnabled(true);
                        return;
                    }
                    if (!AppManager.getInstance().isEnableOrder(this, rcp, locations)) {
                        cancelAndFinish();
                        binding.btnPayment.setEnabled(true);
                        return;
                    }
                    new BackgroundTask2<Void, String>(disposable()) {
                        @Override
                        public String doInBackground(Void... params) {
                            // A non-empty message from the server stops the payment and is shown
                            // as a toast. An empty or null message lets the order proceed.
                            return SessionManager.getInstance().d2md_check_order_today();
                        }

                        @Override
                        public void onPreExecute() {
                            DialogHelper.showProgress(CallCardActivity.this);
                        }

                        @Override
                        public void onPostExecute(String msg) {
                            synchronized (cardInfo) {
                                try {
                                    DialogHelper.dismissProgress();
                                    if (!TextUtils.isEmpty(msg)) {
                                        DialogHelper.showToast(CallCardActivity.this, msg, Toast.LENGTH_SHORT);
                                        binding.btnPayment.setEnabled(true);
                                        return;
                                    }
                                    // Merged in this order, first cardInfo and then the selected
                                    // card, into rcp, which is then sent with the order.
                                    rcp.Set(cardInfo);
                                    rcp.Set(card);
                                    AppManager.getInstance().order(CallCardActivity.this, rcp, locations, () -> {
                                        finishPayment();
                                    });
                                } catch (Throwable e) {
                                    Logger.error(e);
                                    binding.btnPayment.setEnabled(true);
                                }
                            }
                        }

                        // Runs after the order call completes. A non-zero nTNo in rcp marks the
                        // order as placed and returns the result; otherwise the user stays on the
                        // screen with the button usable again.
                        private void finishPayment() {
                            try {
                                if (rcp.GetInt("Key_CallRcpKey_nTNo") != 0) {
                                    ok();
                                }
                                binding.btnPayment.setEnabled(true);
                            } catch (Throwable e) {
                                Logger.error(e);
                                binding.btnPayment.setEnabled(true);
                            }
                        }
                    }.execute();

                }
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
        // Keeps the card and add-card groups matched to the page the user swipes to.
        updateCardVisibility(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onAddCard() {
        try {
            // Opens card registration with the current list and request code 14. onResume reloads
            // the list on return.
            CardRegisterActivity.show(this, cards, 14);
        } catch (Throwable e) {
            Logger.error(e);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Records an event for this screen's creation.
        SessionManager.getInstance().onLogEvent(this, "CALL", "ETC", getClass().getName() + ".onCreate", "", "", 0, "", 0, "");
        // Starts with empty state. Nothing is loaded here; onResume calls invalidate() after
        // onCreate.
        cards.clear();
        rcp.clear();
        locations.clear();
        cardInfo.clear();
        binding = DataBindingUtil.setContentView(this, LayoutRes.activity_card);
        try {
            initToolbar(binding.toolbar);
            toolbar.view().setVisibility(View.VISIBLE);
            toolbar.iconL().setImageResource(Drawables.btn_top_back);
            toolbar.groupL().setVisibility(View.VISIBLE);
            toolbar.title().setText(getString(StringRes.word_card_info));
            toolbar.title().setVisibility(View.VISIBLE);
            toolbar.layoutR().removeAllViews();
            toolbar.layoutR().setVisibility(View.GONE);
            toolbar.groupR().setVisibility(View.GONE);
            // The adapter shares the cards list, so refilling it and calling notifyDataSetChanged
            // is enough to refresh the pages.
            pagerAdapter = new CardListAdapter(this, cards);
            int cardPadding = getResources().getDimensionPixelSize(DimenRes.card_padding);
            int cardPageMargin = getResources().getDimensionPixelSize(DimenRes.card_page_margin);
            // With padding and no child clipping, the neighbouring cards show at the left and
            // right edges, separated by the page margin.
            binding.viewPager.setClipToPadding(false);
            binding.viewPager.setPadding(cardPadding, 0, cardPadding, 0);
            binding.viewPager.setPageMargin(cardPageMargin);
            binding.viewPager.setAdapter(pagerAdapter);
            binding.tabLayout.setupWithViewPager(binding.viewPager);
            // The list is still empty at this point, so the tabs start hidden until updateUi runs.
            binding.tabLayout.setVisibility(cards.size() > 0 ? View.VISIBLE : View.GONE);
            SpannableStringBuilder text = new SpannableStringBuilder(getString(StringRes.message_warn_add_card));
            text = DeviceUtils.applyTextColor(text, getString(StringRes.message_warn_add_card_key_01), ContextCompat.getColor(this, ColorRes.black), false);
            text = DeviceUtils.applyTextStyle(text, getString(StringRes.message_warn_add_card_key_01), 1, false);
            text = DeviceUtils.applyTextSize(text, getString(StringRes.message_warn_add_card_key_01), getResources().getDimensionPixelSize(DimenRes.call_text_add_card_title_size), false);
            text = DeviceUtils.applyTextColor(text, getString(StringRes.message_warn_add_card_key_02), ContextCompat.getColor(this, ColorRes.black), false);
            binding.textAddCard.setText(text);
            toolbar.btnL().setOnClickListener(this);
            binding.viewPager.addOnPageChangeListener(this);
            pagerAdapter.setCallback(this);
            findViewById(ResourceIds.btn_delete_card).setOnClickListener(this);
            findViewById(ResourceIds.btn_payment).setOnClickListener(this);
        } catch (Throwable e) {
            Logger.error(e);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads every time the screen returns to the front, for example after card registration
        // or a deletion.
        invalidate();
    }
}
