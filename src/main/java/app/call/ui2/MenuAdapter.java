/*
 * Maps each MenuItem value in the list to a localized label from string resources and renders it
 * in the row layout given to the constructor, hiding the bottom divider on the last row.
 */
package app.call.ui2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import app.core2.Logger;

import app.res.ResourceIds;
import app.res.StringRes;

/**
 * 메뉴 목록의 어뎁터
 */
public class MenuAdapter extends ArrayAdapter<MenuAdapter.MenuItem> {

	/**
	 * Kept so getView can inflate the same layout the constructor received.
	 */
	private final int layoutRes;

	public MenuAdapter(Context context, int resource, List<MenuAdapter.MenuItem> objects) {
		super(context, resource, objects);
		this.layoutRes = resource;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		try {
			Context context = getContext();
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(layoutRes, parent, false);
			}
			TextView item = convertView.findViewById(ResourceIds.text_name);
			MenuItem data = getItem(position);
			// A null item makes this switch throw, which the catch below logs.
			switch (data) {
				case CashReceipt:
					item.setText(context.getString(StringRes.word_cash_receipt));
					break;
				case CardReceipt:
					item.setText(context.getString(StringRes.word_card_receipt));
					break;
				case Report:
					item.setText(context.getString(StringRes.word_report));
					break;
				case ReRcp:
					item.setText(context.getString(StringRes.word_re_rcp));
					break;
				case Delete:
					item.setText(context.getString(StringRes.word_delete));
					break;
				case CancelRcp:
					item.setText(context.getString(StringRes.word_cancel_rcp));
					break;
				// Every current constant has its own case; this branch blanks the label for any
				// other value.
				default:
					item.setText("");
					break;
			}
			convertView.findViewById(ResourceIds.view_bottom_divider).setVisibility(position == getCount() - 1 ? View.GONE : View.VISIBLE);
		} catch (Throwable e) {
			Logger.error(e);
		}
		return convertView;
	}

	/**
	 * Menu actions that can appear in the list; rows follow the order of the list passed in, not
	 * the order here.
	 */
	public enum MenuItem {
		CashReceipt,
		CardReceipt,
		Report,
		ReRcp,
		Delete,
		CancelRcp
	}
}
