/*
 * Shows a plain RecyclerView list of (label, number) pairs, with no header or footer slots. Each
 * row joins the label and the number into one line and passes the number to DeviceUtils for bold
 * style and color, hiding the divider under the last row.
 */
package app.call.ui2;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView.Adapter;
import androidx.recyclerview.widget.RecyclerView.ViewHolder;

import java.util.ArrayList;

import app.core2.AppUtils;
import app.core2.Logger;

import app.res.ColorRes;
import app.res.LayoutRes;
import app.res.ResourceIds;

import app.task.DeviceUtils;

import android.util.Pair;

public class TodayOrderAdapter extends Adapter<ViewHolder> {
	private final Context context;
	private final ArrayList<Pair<String, Integer>> items;

	public TodayOrderAdapter(Context context, ArrayList<Pair<String, Integer>> items) {
		this.context = context;
		this.items = items;
	}

	@NonNull
	@Override
	public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		return new TodayOrderHolder(LayoutInflater.from(context).inflate(LayoutRes.recycler_item_main_today_order, parent, false));
	}

	@Override
	public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
		((TodayOrderHolder) holder).bind(position);
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	class TodayOrderHolder extends ViewHolder {
		/** 내용 */
		private final TextView orderView;
		/** 분리선 */
		private final View dividerView;

		public TodayOrderHolder(View itemView) {
			super(itemView);
			orderView = itemView.findViewById(ResourceIds.text_today_order);
			dividerView = itemView.findViewById(ResourceIds.divider_today_order);
		}

		/**
		 * Binds by position rather than by item, reading the shared items list directly.
		 */
		synchronized void bind(int position) {
			try {
				Pair<String, Integer> data = items.get(position);
				// The number text is kept separately so that the style calls below can be given
				// it; for example, ("주문", 12) yields a line joined from "주문" and "12", with "12"
				// passed for bold and c_fff823.
				String text = Integer.toString(data.second);
				SpannableStringBuilder sb = new SpannableStringBuilder(AppUtils.formatJoinString(" ", data.first, text));
				sb = DeviceUtils.applyTextStyle(sb, text, Typeface.BOLD, false);
				sb = DeviceUtils.applyTextColor(sb, text, ContextCompat.getColor(context, ColorRes.c_fff823), false);
				orderView.setText(sb);
				// Hides the divider only on the final row, measured against the list size at bind
				// time.
				dividerView.setVisibility(position == items.size() - 1 ? View.GONE : View.VISIBLE);
			} catch (Throwable e) {
				Logger.error(e);
			}
		}
	}
}
