/*
 * Renders alarm lead-time rows for a spinner, turning a number of minutes into a label and
 * checking the row at the inherited selected index.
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

import app.res.LayoutRes;
import app.res.ResourceIds;

/**
 * 알람설정 스피너에 들어갈 목록의 어뎁터
 */
public class AlarmSpinnerAdapter extends SelectableArrayAdapter<Integer> {

	public AlarmSpinnerAdapter(Context context, int resource, List<Integer> objects) {
		super(context, resource, objects);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		try {
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(LayoutRes.spinner_item_reservation_alarm, parent, false);
			}
			CheckedTextView item = convertView.findViewById(ResourceIds.text_item);
			View divider = convertView.findViewById(ResourceIds.view_bottom_divider);
			// Unboxing a null entry throws here, and the catch below logs it.
			int minBefore = getItem(position);
			// Labels by minutes: 0 or less means no alarm, 60 or more gives the one-hour label, so
			// 90 still reads one hour, and 15 reads "15분 전".
			item.setText(minBefore <= 0 ? "알림 설정 안함" : minBefore >= 60 ? "1시간 전" : String.format("%d분 전", minBefore));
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
