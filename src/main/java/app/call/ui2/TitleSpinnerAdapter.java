/*
 * Renders DateRange values as checkable spinner rows, labelled by each value's title(), using the
 * layout given to either constructor.
 */
package app.call.ui2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.CheckedTextView;

import java.util.List;

import app.core2.Logger;

import app.rallator.AppConstants.DateRange;

import app.res.ResourceIds;

public class TitleSpinnerAdapter extends SelectableArrayAdapter<DateRange> {

	private final int layoutRes;

	/**
	 * Array form of the constructor; both forms store the same layout resource for getView.
	 */
	public TitleSpinnerAdapter(Context context, int layoutRes, DateRange[] objects) {
		super(context, layoutRes, objects);
		this.layoutRes = layoutRes;
	}

	public TitleSpinnerAdapter(Context context, int resource, List<DateRange> objects) {
		super(context, resource, objects);
		this.layoutRes = resource;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		try {
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(layoutRes, parent, false);
			}
			CheckedTextView item = convertView.findViewById(ResourceIds.text_item);
			View divider = convertView.findViewById(ResourceIds.view_bottom_divider);
			// A null entry throws here, and the catch logs it.
			item.setText(getItem(position).title());
			divider.setVisibility(position == getCount() - 1 ? View.GONE : View.VISIBLE);
			// Only a row view that implements Checkable gets its checked state; any other root is
			// left as it is.
			if (convertView instanceof Checkable) {
				((Checkable) convertView).setChecked(this.selected == position);
			}
		} catch (Throwable e) {
			Logger.error(e);
		}
		return convertView;
	}
}
