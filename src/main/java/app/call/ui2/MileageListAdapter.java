/*
 * Lists point history rows in a header/footer RecyclerView adapter, each Params entry giving a
 * state, phone digits, a date, a change amount and a balance. The holder colors the row by the
 * sign of the change, rewrites the date into a two-line form and formats both amounts through
 * AppUtils. An empty list swaps in a single header row with an empty-list message, and the footer
 * count is always zero.
 */
package app.call.ui2;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView.ViewHolder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import app.adapter.HeaderFooterAdapter;
import app.core2.AppUtils;
import app.core2.Logger;
import app.core2.Params;

import app.rallator.AppConstants.DateFormats;

import app.res.ColorRes;
import app.res.LayoutRes;
import app.res.ResourceIds;
import app.res.StringRes;

/**
 * 포인트 내역 목록의 어뎁터
 */
public class MileageListAdapter extends HeaderFooterAdapter {
	/**
	 * Shared by every instance and holder; the pattern puts year.month.day on one line and the
	 * default-locale day name in parentheses on the next.
	 */
	private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd\n(E)", Locale.getDefault());
	/** Context */
	private final Context context;
	/** items */
	private final ArrayList<Params> items;

	public MileageListAdapter(Context context, ArrayList<Params> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getContentItemCount() {
		return items.size();
	}

	@Override
	public ViewHolder onCreateContentItemViewHolder(ViewGroup parent, int viewType) {
		return new MileageViewHolder(LayoutInflater.from(context).inflate(LayoutRes.recycler_item_call_mileage, parent, false));
	}

	@Override
	public void onBindContentItemViewHolder(ViewHolder holder, int position) {
		((MileageViewHolder) holder).bind(items.get(position));
	}

	class MileageViewHolder extends ViewHolder {
		/** 분류 **/
		private final TextView divisionView;
		/** 날짜 **/
		private final TextView dateView;
		/** 변동 포인트 **/
		private final TextView mileageView;
		/** 잔여 포인트 **/
		private final TextView remainView;

		public MileageViewHolder(View itemView) {
			super(itemView);
			divisionView = itemView.findViewById(ResourceIds.text_division);
			dateView = itemView.findViewById(ResourceIds.text_date);
			mileageView = itemView.findViewById(ResourceIds.text_mileage);
			remainView = itemView.findViewById(ResourceIds.text_remain);
		}

		synchronized void bind(Params data) {
			try {
				String date = data.GetString("Key_MileageKey_sDate");
				String state = data.GetString("Key_MileageKey_sState");
				String telFour = data.GetString("Key_MileageKey_sTelFour");
				int span = data.GetInt("Key_MileageKey_nSpan");
				int balance = data.GetInt("Key_MileageKey_nBalance");
				// A negative change uses c_ff5454 for both the division and the amount text, and
				// zero or positive uses c_222222; for example, span -500 takes the first color.
				@ColorInt int color = ContextCompat.getColor(context, span < 0 ? ColorRes.c_ff5454 : ColorRes.c_222222);
				divisionView.setTextColor(color);
				mileageView.setTextColor(color);
				// Puts the state and the phone digits on separate lines.
				divisionView.setText(AppUtils.formatJoinString("\n", state, telFour));
				// An empty date shows "-" and is never parsed; a non-empty one is parsed with
				// DateFormats.DashDate and rewritten by dateFormat, and a parse failure is caught
				// and logged.
				if(TextUtils.isEmpty(date))
					dateView.setText("-");
				else
					dateView.setText(dateFormat.format(DateFormats.DashDate.parse(date)));
				mileageView.setText(AppUtils.FormatNumber(span));
				remainView.setText(AppUtils.FormatNumber(balance));
			} catch (Throwable e) {
				Logger.error(e);
			}
		}
	}

	@Override
	public int getHeaderItemCount() {
		// One header row only when there are no items, and it holds the empty message.
		return items.size() > 0 ? 0 : 1;
	}

	@Override
	public ViewHolder onCreateHeaderItemViewHolder(ViewGroup parent, int viewType) {
		return new EmptyViewHolder(LayoutInflater.from(context).inflate(LayoutRes.recycler_item_default_empty, parent, false));
	}

	@Override
	public void onBindHeaderItemViewHolder(ViewHolder holder, int position) {
		((EmptyViewHolder) holder).bind();
	}

	@Override
	public int getFooterItemCount() {
		return 0;
	}

	@Override
	public ViewHolder onCreateFooterItemViewHolder(ViewGroup parent, int viewType) {
		return null;
	}

	@Override
	public void onBindFooterItemViewHolder(ViewHolder holder, int position) {

	}

	class EmptyViewHolder extends ViewHolder {
		/** 빈 메세지 **/
		private final TextView messageView;

		public EmptyViewHolder(View itemView) {
			super(itemView);
			messageView = itemView.findViewById(ResourceIds.text_empty_message);
		}

		synchronized void bind() {
			messageView.setText(context.getString(StringRes.message_empty_mileage_list));
		}
	}
}
