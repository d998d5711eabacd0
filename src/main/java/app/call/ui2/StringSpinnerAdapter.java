/*
 * Renders plain strings as checkable spinner rows, inflating the layout passed to the constructor
 * and checking the row whose index equals the inherited selected field.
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

import app.res.ResourceIds;

public class StringSpinnerAdapter extends SelectableArrayAdapter<String> {

	private final int layoutRes;

	public StringSpinnerAdapter(Context context, int resource, List<String> objects) {
		super(context, resource, objects);
		this.layoutRes = resource;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		try {
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(layoutRes, parent, false);
			}
			// The layout must contain the text_item CheckedTextView and view_bottom_divider, or
			// the lookup fails and the error is logged.
			CheckedTextView item = convertView.findViewById(ResourceIds.text_item);
			View divider = convertView.findViewById(ResourceIds.view_bottom_divider);
			item.setText(getItem(position));
			// Only the last row hides its divider.
			divider.setVisibility(position == getCount() - 1 ? View.GONE : View.VISIBLE);
			if (convertView instanceof Checkable) {
				((Checkable) convertView).setChecked(this.selected == position);
			}
		} catch (Throwable e) {
			Logger.error(e);
		}
		return convertView;
	}
}
