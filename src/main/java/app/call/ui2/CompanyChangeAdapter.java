/*
 * Shows a list of company accounts in a RecyclerView, with one header row above them and no footer
 * rows, and lets the user pick one. The shared `selected` Params holds the current pick. Each row
 * compares its company with it by company id and company number to set its check mark. Tapping a
 * row copies that company into `selected`, checks the row, and asks for the previously checked row
 * to be redrawn. The `intro` flag only changes which message the header shows, so set it before
 * the header is bound.
 */
package app.call.ui2;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.core2.Logger;
import app.core2.Params;

import app.res.LayoutRes;
import app.res.ResourceIds;
import app.res.StringRes;

import app.adapter.HeaderFooterAdapter;

public class CompanyChangeAdapter extends HeaderFooterAdapter {

    public final Context context;
    public volatile boolean intro;
    /**
     * Created once and only cleared and refilled in place, so the object returned by getSelected
     * keeps showing later picks.
     */
    public final Params selected = new Params();

    public final ArrayList<Params> companies;

    public CompanyChangeAdapter(final Context context, final ArrayList<Params> list) {
        this.context = context;
        selected.clear();
        // Keeps the caller's list itself, so row counts and bindings read whatever that list holds
        // at the time.
        companies = list;
        intro = false;
    }

    public Params getSelected() {
        return selected;
    }

    public void setIntro(final boolean intro) {
        this.intro = intro;
    }

    @Override
    public int getHeaderItemCount() {
        return 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderItemViewHolder(final ViewGroup viewGroup, final int viewType) {
        return new HeaderHolder(LayoutInflater.from(context).inflate(LayoutRes.recycler_item_change_company_header, viewGroup, false));
    }

    @Override
    public void onBindHeaderItemViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        ((HeaderHolder) viewHolder).bind();
    }

    @Override
    public int getContentItemCount() {
        return companies.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateContentItemViewHolder(final ViewGroup viewGroup, final int viewType) {
        return new CompanyHolder(LayoutInflater.from(context).inflate(LayoutRes.recycler_item_change_company, viewGroup, false));
    }

    @Override
    public void onBindContentItemViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        ((CompanyHolder) viewHolder).bind(position);
    }

    @Override
    public int getFooterItemCount() {
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateFooterItemViewHolder(final ViewGroup viewGroup, final int viewType) {
        return null;
    }

    @Override
    public void onBindFooterItemViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {

    }

    public class CompanyHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public final TextView companyNameView;
        public final TextView userNameView;
        public final Checkable checkBox;
        /**
         * Stays -1 until bind runs, and onClick compares it with the old selection's index.
         */
        public volatile int position = -1;
        public volatile Params company = null;

        public CompanyHolder(final View itemView) {
            super(itemView);
            companyNameView = itemView.findViewById(ResourceIds.text_company);
            userNameView = itemView.findViewById(ResourceIds.text_user);
            checkBox = itemView.findViewById(ResourceIds.image_check);
            final View item = itemView.findViewById(ResourceIds.item);
            item.setOnClickListener(this);
        }

        /**
         * Any failure is only logged, which can leave the row's views partly updated.
         */
        public synchronized void bind(final int position) {
            try {
                this.position = position;
                company = companies.get(position);
                final String sCompanyName = company.GetString("Key_CompanyKey_sName");
                // Strips both literal words, longer one first, so the shorter word is not matched
                // inside the longer one and leaves a one-character remainder.
                final String sCustomerName = company.GetString("Key_LocationKey_sCompany").replace("고객님", "").replace("고객", "");
                companyNameView.setText(sCompanyName);
                // When nothing is left after stripping, the user line shows only the company
                // number.
                if (!TextUtils.isEmpty(sCustomerName)) {
                    userNameView.setText(context.getString(StringRes.word_format_change_company, company.GetInt("Key_LoginKey_nCNo"), sCustomerName));
                } else {
                    userNameView.setText(context.getString(StringRes.word_format_change_company_no_name, company.GetInt("Key_LoginKey_nCNo")));
                }
                // Both keys must match, so two entries with company id 5 but numbers 1 and 2 are
                // different picks.
                checkBox.setChecked(company.GetInt("Key_LoginKey_nCompanyId") == selected.GetInt("Key_LoginKey_nCompanyId") && company.GetInt("Key_LoginKey_nCNo") == selected.GetInt("Key_LoginKey_nCNo"));
            } catch (Throwable e) {
                Logger.error(e);
            }
        }

        @Override
        public void onClick(final View v) {
            try {
                if (v.getId() == ResourceIds.item) {
                    // Locate the previously selected company so its row can be refreshed
                    int selectedViewPos = -1;
                    // Searched before `selected` is overwritten, because afterwards the loop would
                    // find the tapped row instead.
                    for (int i = 0; i < companies.size(); i++) {
                        final Params company = companies.get(i);
                        if (company.GetInt("Key_LoginKey_nCompanyId") == selected.GetInt("Key_LoginKey_nCompanyId") && company.GetInt("Key_LoginKey_nCNo") == selected.GetInt("Key_LoginKey_nCNo")) {
                            selectedViewPos = i;
                            break;
                        }
                    }
                    // Cleared first so `selected` holds only what Set puts there from this
                    // company, with nothing left over from the last pick.
                    selected.clear();
                    selected.Set(company);
                    checkBox.setChecked(company.GetInt("Key_LoginKey_nCompanyId") == selected.GetInt("Key_LoginKey_nCompanyId") && company.GetInt("Key_LoginKey_nCNo") == selected.GetInt("Key_LoginKey_nCNo"));
                    // Example: old pick at index 3 and a tap on index 5 rebinds row 3, which then
                    // unchecks. No refresh is needed when nothing matched (-1) or the old pick is
                    // this row.
                    if (selectedViewPos >= 0 && selectedViewPos != position) {
                        notifyContentItemChanged(selectedViewPos);
                    }
                }
            } catch (Throwable e) {
                Logger.error(e);
            }
        }
    }

    public class HeaderHolder extends RecyclerView.ViewHolder {

        public final TextView headerText;

        public HeaderHolder(final View itemView) {
            super(itemView);
            headerText = itemView.findViewById(ResourceIds.text_message);
        }

        public synchronized void bind() {
            Logger.debug("");
            // When intro is true the start-use message is shown, otherwise the plain select
            // message.
            headerText.setText(intro ? context.getString(StringRes.message_select_start_use_company) : context.getString(StringRes.message_select_use_company));
        }
    }
}
