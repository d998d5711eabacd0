/*
 * Renders each bank-account row of a spinner list, taking the bank name from a Params entry and
 * checking the row whose index equals the inherited selected field.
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
import app.core2.Params;

import app.res.LayoutRes;
import app.res.ResourceIds;

/**
 * 은행계좌 스피너 안에 들어갈 목록의 어뎁터
 */
public class AccountSpinnerAdapter extends SelectableArrayAdapter<Params> {

	public AccountSpinnerAdapter(Context context, int resource, List<Params> objects) {
		super(context, resource, objects);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		try {
			// Inflates a fixed row layout, not the resource passed to the constructor, and reuses
			// a recycled row as it is.
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(LayoutRes.spinner_item_rcp_duration, parent, false);
			}
			CheckedTextView item = convertView.findViewById(ResourceIds.text_item);
			View divider = convertView.findViewById(ResourceIds.view_bottom_divider);

			Params data = getItem(position);
			item.setText(data.GetString("Key_AccountKey_sBank"));

			// Only the last row hides its bottom divider; with three rows, positions 0 and 1 show
			// it and position 2 hides it.
			divider.setVisibility(position == getCount() - 1 ? View.GONE : View.VISIBLE);
			if (convertView instanceof Checkable) {
				((Checkable) convertView).setChecked(this.selected == position);
			}
		} catch (Throwable e) {
			// Any failure, such as a missing view or key, is logged and the row is returned filled
			// only as far as it got.
			Logger.error(e);
		}
		return convertView;
	}
}
