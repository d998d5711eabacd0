/*
 * Renders each album row of a spinner from the gallery album layout, reusing the recycled view
 * when one is passed in. The row whose position equals the inherited selected index is drawn bold
 * and, when the root view is checkable, checked. Every other row is plain and unchecked. A failure
 * while binding is logged, and the view is returned as it stands.
 */
package app.call.ui2;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.CheckedTextView;

import app.res.LayoutRes;
import app.res.ResourceIds;
import gallery.AlbumInfo;
import app.core2.Logger;

import java.util.List;

public class AlbumSpinnerAdapter extends SelectableArrayAdapter<AlbumInfo> {

    private final int resourceId;

    public AlbumSpinnerAdapter(Context context, int resource, List<AlbumInfo> objects) {
        super(context, resource, objects);
        this.resourceId = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        try
        {
            if (view == null) {
                view = LayoutInflater.from(this.getContext()).inflate(LayoutRes.spinner_item_gallery_album, parent, false);
            }

            CheckedTextView text = view.findViewById(ResourceIds.text_item);
            View divider = view.findViewById(ResourceIds.view_bottom_divider);
            AlbumInfo item = this.getItem(position);
            // Recomputed on every call, so a recycled view that was bold for an earlier row is
            // reset to normal here.
            boolean checked = (this.selected == position);

            text.setText(item.toString());
            text.setTypeface(null, (checked ? Typeface.BOLD : Typeface.NORMAL));
            // The divider is removed only under the last row. With 5 albums, position 4 hides it
            // and positions 0 to 3 show it.
            divider.setVisibility((position == (this.getCount()- 1) ? View.GONE : View.VISIBLE));

            if (view instanceof Checkable) {
                Checkable check = (Checkable)view;
                check.setChecked(checked);
            }
        }
        catch (Throwable throwable) {
            Logger.error(throwable);
        }
        return view;
    }
}
