/*
 * Shows call-board entries as an accordion list in which at most one row is open at a time,
 * followed by a single footer that holds a progress spinner. The field selectedPosition is the
 * only selection state. Each item holder reads it in bind to set its checked and expanded state,
 * and writes it in onClick, then asks the adapter to rebind the row that was open before so that
 * row collapses. setRefresh shows or hides the footer spinner by rebinding the footer. No header
 * rows are produced.
 */
package app.call.ui2;

import app.adapter.HeaderFooterAdapter;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lantevik.smartapp.widget.expandable.ExpandableLayout;

import app.core2.Logger;
import app.core2.Params;

import java.util.ArrayList;

import app.res.LayoutRes;
import app.res.ResourceIds;

public class CallBoardAdapter2 extends HeaderFooterAdapter
{
	private final Context context;
	/**
	 * The backing list is kept by reference, and the item count and every bind read it directly,
	 * so callers that change it must notify the adapter themselves.
	 */
	private final ArrayList<Params> items;
	private boolean refreshing;
	/**
	 * Content index of the expanded row, or -1 when every row is collapsed; because it is a single
	 * int, opening one row closes any other.
	 */
	private int selectedPosition;

	public CallBoardAdapter2(Context context, ArrayList<Params> items)
	{
		this.context = context;
		this.items = items;
		this.refreshing = false;
		this.selectedPosition = -1;
	}

	@Override
	public RecyclerView.ViewHolder onCreateContentItemViewHolder(ViewGroup parent, int viewType)
	{
		return new CallBoardItemHolder(LayoutInflater.from(context).inflate(LayoutRes.recycler_item_call_board_body, parent, false));
	}

	@Override
	public RecyclerView.ViewHolder onCreateFooterItemViewHolder(ViewGroup parent, int viewType)
	{
		return new CallBoardFooterHolder(LayoutInflater.from(context).inflate(LayoutRes.recycler_item_call_board_body_footer, parent, false));
	}

	@Override
	public RecyclerView.ViewHolder onCreateHeaderItemViewHolder(ViewGroup parent, int viewType)
	{
		// getHeaderItemCount reports zero header rows, so this factory returns no holder.
		return null;
	}

	@Override
	public void onBindContentItemViewHolder(RecyclerView.ViewHolder holder, int position)
	{
		try {
			((CallBoardItemHolder) holder).bind(position);
		}
		catch (Throwable ignored) {
			Logger.error(ignored);
		}
	}

	@Override
	public void onBindFooterItemViewHolder(RecyclerView.ViewHolder holder, int position)
	{
		try {
			((CallBoardFooterHolder) holder).bind();
		}
		catch (Throwable ignored) {
			Logger.error(ignored);
		}
	}

	@Override
	public void onBindHeaderItemViewHolder(RecyclerView.ViewHolder holder, int position)
	{

	}

	@Override
	public int getContentItemCount()
	{
		return items.size();
	}

	@Override
	public int getFooterItemCount()
	{
		// Exactly one footer row always exists, even for an empty list, so the spinner has a place
		// to appear.
		return 1;
	}

	@Override
	public int getHeaderItemCount()
	{
		return 0;
	}

	public void setRefresh(boolean value)
	{
		// Rebinding only on an actual change avoids redundant footer refreshes when the same state
		// is set repeatedly.
		if (refreshing != value) {
			refreshing = value;

			notifyFooterItemChanged(0);
		}
	}

	public class CallBoardFooterHolder extends RecyclerView.ViewHolder
	{
		private final ProgressBar progressBar;

		public CallBoardFooterHolder(@NonNull View itemView)
		{
			super(itemView);

			this.progressBar = itemView.findViewById(ResourceIds.progress_spinner);
		}

		public synchronized void bind()
		{
			try {
				progressBar.setVisibility(refreshing ? View.VISIBLE : View.GONE);
			}
			catch (Throwable ignored) {
				Logger.error(ignored);
			}
		}
	}

	public class CallBoardItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener
	{
		private final Checkable checkBox;
		private final TextView titleText;
		private final TextView dateText;
		private final ExpandableLayout bodyLayout;
		private final TextView bodyText;

		/**
		 * Set on each bind so that onClick knows which content index this recycled holder
		 * currently shows.
		 */
		private int position;
		private Params item;

		public CallBoardItemHolder(@NonNull View itemView)
		{
			super(itemView);

			this.checkBox = itemView.findViewById(ResourceIds.check_title);
			this.titleText = itemView.findViewById(ResourceIds.text_title);
			this.dateText = itemView.findViewById(ResourceIds.text_date);
			this.bodyLayout = itemView.findViewById(ResourceIds.layout_body);
			this.bodyText = itemView.findViewById(ResourceIds.text_body);

			itemView.findViewById(ResourceIds.check_title).setOnClickListener(this);
		}

		public synchronized void bind(int position)
		{
			try {
				this.position = position;
				this.item = items.get(position);

				titleText.setText(item.GetString("Key_CallBoardKey_sItemTitle"));
				// Dashes become dots, so a stored value like 1-2-3 shows as 1.2.3.
				dateText.setText(item.GetString("Key_CallBoardKey_sItemDate").replace("-", "."));
				bodyText.setText(item.GetString("Key_CallBoardKey_sItemBody"));

				// The checked state is derived from selectedPosition rather than stored per view,
				// so a recycled holder never keeps another row's open state.
				checkBox.setChecked(position == selectedPosition);

				bodyLayout.setExpanded(checkBox.isChecked(), true);
			}
			catch (Throwable ignored) {
				Logger.error(ignored);
			}
		}

		@Override
		public void onClick(View v)
		{
			try {
				int beforePosition = selectedPosition;

				// Tapping a closed row opens it. The new index is stored first and the old row is
				// rebound; its bind now sees a different selectedPosition and collapses. Example:
				// row 2 is open and row 5 is tapped, so selectedPosition becomes 5 and row 2 is
				// rebound.
				if (!checkBox.isChecked()) {
					selectedPosition = position;

					if (beforePosition != position) {
						// The range check skips the rebind when nothing was open (-1) or when the
						// old index no longer fits a list that has since shrunk.
						if (beforePosition >= 0 && beforePosition < items.size()) {
							notifyContentItemChanged(beforePosition);
						}
					}

					// This row is updated in place instead of being rebound, so the expand runs
					// directly on its current views.
					checkBox.setChecked(true);

					bodyLayout.setExpanded(true, true);
				}
				else {
					// Tapping the open row closes it; here beforePosition normally equals
					// position, so no other row needs a rebind.
					selectedPosition = -1;

					if (beforePosition != position) {
						if (beforePosition >= 0 && beforePosition < items.size()) {
							notifyContentItemChanged(beforePosition);
						}
					}

					checkBox.setChecked(false);

					bodyLayout.setExpanded(false, true);
				}
			}
			catch (Throwable ignored) {
				Logger.error(ignored);
			}
		}
	}
}
