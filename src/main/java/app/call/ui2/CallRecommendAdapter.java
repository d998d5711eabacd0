/*
 * Lists referral history rows in a header/footer RecyclerView adapter, binding each Params entry's
 * phone, point and date fields into a holder. When the list is empty the header count becomes one
 * and that slot shows an empty-list message instead, and the footer count is always zero. The
 * adapter keeps the caller's list object itself, so counts follow whatever that list holds when
 * the view asks.
 */
package app.call.ui2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView.ViewHolder;

import java.util.ArrayList;

import app.adapter.HeaderFooterAdapter;
import app.core2.AppUtils;
import app.core2.Logger;
import app.core2.Params;

import app.res.LayoutRes;
import app.res.ResourceIds;
import app.res.StringRes;

/**
 * 추천인 내역 목록의 어뎁터
 */
public class CallRecommendAdapter extends HeaderFooterAdapter {
	/** Context */
	private final Context context;
	/** items */
	private final ArrayList<Params> items;

	public CallRecommendAdapter(Context context, ArrayList<Params> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public ViewHolder onCreateContentItemViewHolder(ViewGroup parent, int viewType) {
		return new CallRecommendHolder(LayoutInflater.from(context).inflate(LayoutRes.recycler_item_call_recommend, parent, false));
	}

	@Override
	public void onBindContentItemViewHolder(ViewHolder holder, int position) {
		((CallRecommendHolder) holder).bind(items.get(position));
	}

	@Override
	public int getContentItemCount() {
		return items.size();
	}

	class CallRecommendHolder extends ViewHolder {
		/** 전화번호 **/
		private final TextView phoneView;
		/** 포인트 **/
		private final TextView pointView;
		/** 날짜 **/
		private final TextView dateView;

		public CallRecommendHolder(View itemView) {
			super(itemView);
			phoneView = itemView.findViewById(ResourceIds.text_phone_number);
			pointView = itemView.findViewById(ResourceIds.text_point);
			dateView = itemView.findViewById(ResourceIds.text_date);
		}

		/**
		 * Formats the phone and point strings through AppUtils before display, while the date
		 * string is shown as stored; a failure is logged, and views not yet set keep what a
		 * recycled holder showed before.
		 */
		synchronized void bind(Params data) {
			try {
				phoneView.setText(AppUtils.FormatPhoneNumber(data.GetString("Key_CallRecommendKey_sLogPhone")));
				pointView.setText(AppUtils.FormatNumber(data.GetString("Key_CallRecommendKey_sLogMileage")));
				dateView.setText(data.GetString("Key_CallRecommendKey_sLogDate"));
			} catch (Throwable e) {
				Logger.error(e);
			}
		}
	}

	@Override
	public int getHeaderItemCount() {
		// Returns 1 only when there are no items: 0 items give one empty-message header, and 5
		// items give none.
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
		// Pairs with a footer count of 0, so no footer holder is built here.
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
			// Reads the message from string resources on each bind.
			messageView.setText(context.getString(StringRes.message_empty_recommend_list));
		}
	}
}
