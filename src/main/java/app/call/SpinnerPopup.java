/*
 * Shows a dropdown list under an anchor view, opened and closed by clicks on the anchor. The
 * ListPopupWindow is created lazily on the first show, sized to the anchor's width, which is
 * captured in the constructor or after the first layout pass. When the anchor is Checkable, its
 * checked state follows whether the popup is open. Picking an item closes the popup, records the
 * position in the adapter and reports it through ItemSelectedCallback. setItemHeightId enables a
 * height cap of 80% of the display height.
 */
package app.call;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Checkable;

import androidx.appcompat.widget.ListPopupWindow;

import app.call.ui2.SelectableArrayAdapter;
import app.res.DimenRes;
import app.res.Drawables;
import app.task.DeviceUtils;

import androidx.core.content.ContextCompat;

import app.core2.Logger;

public class SpinnerPopup {

    private final View anchor;
    private final Context context;
    private ListPopupWindow popupWindow;

    /**
     * Anchor size is cached because the anchor may not be laid out yet at construction. Values of
     * 10 pixels or less are treated as not yet measured.
     */
    private int anchorWidth;
    private int anchorHeight;
    private int maxPopupHeight;

    private final SelectableArrayAdapter adapter;

    private int itemHeightId;

    private ItemSelectedCallback callback;

    public interface ItemSelectedCallback {
        void onSelectedItem(View anchor, int position);
    }

    /**
     * Closes the popup first, then stores the selection, so the callback sees the adapter already
     * updated.
     */
    private void onItemClick(AdapterView parent, View child, int position, long id) {

        dismiss();
        adapter.setSelected(position);
        if (callback != null)
            callback.onSelectedItem(anchor, position);
    }

    private void onAnchorClick(View v) {
        try {
            if ((popupWindow != null) && popupWindow.isShowing())
                dismiss();
            else
                show();
        } catch (Throwable ex) {
            Logger.error(ex);
        }
    }

    /**
     * Also serves as the popup's dismiss listener. On that path isShowing is already false, so
     * only the anchor is unchecked.
     */
    public void dismiss() {
        try{
            if ((popupWindow != null) && popupWindow.isShowing())
                popupWindow.dismiss();
            if ((anchor instanceof Checkable) && ((Checkable) anchor).isChecked())
                ((Checkable) anchor).setChecked(false);
        } catch (Throwable ex){
            Logger.error(ex);
        }
    }

    /**
     * Re-reads the anchor size if it still looks unmeasured. The negative vertical offset pulls
     * the popup up by the dimension's size so it overlaps the anchor.
     */
    private void createPopup() {
        try {
            if ((anchorWidth <= 10) || (anchorHeight <= 10)) {
                anchorWidth = anchor.getWidth();
                anchorHeight = anchor.getHeight();
            }
            popupWindow = new ListPopupWindow(context);
            popupWindow.setAdapter(adapter);
            popupWindow.setWidth(anchorWidth);
            popupWindow.setAnchorView(anchor);
            popupWindow.setBackgroundDrawable(ContextCompat.getDrawable(context, Drawables.spinner_popup_background));
            popupWindow.setVerticalOffset(Math.abs(context.getResources().getDimensionPixelSize(DimenRes.spinner_vertical_offset)) * -1);
            popupWindow.setModal(true);
            popupWindow.setOnDismissListener(() -> {dismiss();});
            popupWindow.setOnItemClickListener((parent, childView, position, id) -> {
                onItemClick(parent, childView, position, id);
            });
            // Scrolls to the adapter's current selection, and skips this when nothing is selected
            // (negative index).
            int selIdx = adapter.getSelected();
            if (selIdx >= 0) {
                popupWindow.setSelection(selIdx);
            }

        } catch (Throwable ex) {
            Logger.error(ex);
        }

    }

    /**
     * Only a non-zero id enables height limiting in show. The cap is computed here, so without
     * this call maxPopupHeight stays 0 and the list always wraps its content.
     */
    public void setItemHeightId(int id){
        itemHeightId = id;
        try {
            int[] size = DeviceUtils.displaySize(context);
            maxPopupHeight = (int) (size[1] * 0.8);
        } catch (Throwable ex){
            Logger.error(ex);
        }
    }

    /**
     * Reuses an existing popup and just refreshes the adapter. It returns quietly if creation
     * failed.
     */
    public void show() {
        try {
            int itemHeight = 0;
            if (itemHeightId != 0) {
                itemHeight = context.getResources().getDimensionPixelSize(itemHeightId);
            }

            if (popupWindow == null)
                createPopup();
            else
                adapter.notifyDataSetChanged();

            if (popupWindow == null)
                return;

            // Example: item height 48 px and a 2000 px display give a cap of 1600. Forty items
            // need 1920, so 1600 / 48 = 33 rows, clamped to 10, giving a height of 480. With 1000
            // px items, one row fits, which is raised to 2, giving 2000 px even though that
            // exceeds the cap.
            if ((itemHeight > 0) && (maxPopupHeight > 0)) {
                int count = adapter.getCount();
                int popupSize = itemHeight * count;
                if (popupSize > maxPopupHeight) {
                    // show between 2 and 10 rows when the list does not fit
                    int allowCount = maxPopupHeight / itemHeight;
                    if (allowCount > 10)
                        allowCount = 10;
                    if (allowCount < 2)
                        allowCount = 2;
                    popupWindow.setHeight(itemHeight * allowCount);
                } else {
                    popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                }
            } else {
                popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            }

            popupWindow.show();
            // The selection is applied again after show, since the list view exists only once the
            // popup is showing.
            int position = adapter.getSelected();
            if (position >= 0) {
                popupWindow.setSelection(position);
            }

            if ((anchor instanceof Checkable) && (!((Checkable) anchor).isChecked()))
                ((Checkable) anchor).setChecked(true);
        } catch (Throwable ex) {
            Logger.error(ex);
        }
    }

    /**
     * Takes over the anchor's click listener, replacing any listener set earlier.
     */
    public SpinnerPopup(Context context, View anchor, SelectableArrayAdapter adapter) {
        this.context = context;
        this.anchor = anchor;
        this.adapter = adapter;

        popupWindow = null;

        callback = null;

        try {

            itemHeightId = 0;
            maxPopupHeight = 0;

            anchorWidth = anchor.getWidth();
            anchorHeight = anchor.getHeight();

            // If the anchor is not measured yet, a one-shot layout listener records its size after
            // the first layout and then removes itself.
            if ((anchorWidth <= 10) || (anchorHeight < 10)) {
                if (anchor.getViewTreeObserver().isAlive()) {
                    anchor.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            try {
                                anchor.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                                anchorWidth = anchor.getWidth();
                                anchorHeight = anchor.getHeight();
                            } catch (Throwable ex) {
                                Logger.error(ex);
                            }
                        }
                    });
                }
            }

            anchor.setOnClickListener(v -> {
                onAnchorClick(v);
            });

        } catch (Throwable ex) {
            Logger.error(ex);
        }
    }

    public void setSpinnerPopupWindowCallback(ItemSelectedCallback callback) {
        this.callback = callback;
    }

}
