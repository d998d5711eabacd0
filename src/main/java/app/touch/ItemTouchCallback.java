/*
 * Translates ItemTouchHelper drag and swipe gestures into calls on an ItemTouchAdapter, acting
 * only on view holders that implement ItemTouchViewHolder. getMovementFlags grants vertical drag
 * and rightward swipe per holder, while onMove and onSwiped pass adapter positions to the adapter.
 * Selection dims the item to half opacity, onChildDraw fades it by swipe distance, and clearView
 * restores full opacity.
 */
package app.touch;

import android.graphics.Canvas;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.core2.Logger;

public class ItemTouchCallback extends ItemTouchHelper.Callback {

    public final ItemTouchAdapter adapter;
    final public boolean swipeEnabled;

    public ItemTouchCallback(final ItemTouchAdapter adapter, boolean swipeEnabled) {
        super();
        this.adapter = adapter;
        this.swipeEnabled = swipeEnabled;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // With long-press drag off, a drag begins only when code calls startDrag on the
        // ItemTouchHelper.
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return this.swipeEnabled;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Returning 0 disables both drag and swipe for holders outside the interface.
        if (!(viewHolder instanceof ItemTouchViewHolder)) {
            return 0;
        }
        try {
            // Only LinearLayoutManager and its subclasses get flags; any other manager, a null
            // manager or a thrown error falls through to 0.
            if (recyclerView.getLayoutManager() != null && recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                final int dragFlags = ((ItemTouchViewHolder) viewHolder).isDragEnabled() ?
                        ItemTouchHelper.UP | ItemTouchHelper.DOWN : 0;
                // Swipe needs both the holder's flag and this callback's swipeEnabled, and only
                // RIGHT is granted, so a leftward swipe never registers.
                final int swipeFlags = ((ItemTouchViewHolder) viewHolder).isSwipeEnabled() && swipeEnabled ? ItemTouchHelper.RIGHT : 0;
                return ItemTouchHelper.Callback.makeMovementFlags(dragFlags, swipeFlags);
            }
        } catch (Throwable e) {
            Logger.error(e);
        }
        return 0;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView,
                          RecyclerView.ViewHolder source,
                          RecyclerView.ViewHolder target) {
        try {
            if (!(source instanceof ItemTouchViewHolder)) {
                return false;
            }
            if (!(target instanceof ItemTouchViewHolder)) {
                return false;
            }

            final ItemTouchViewHolder holderSource = (ItemTouchViewHolder) source;
            final ItemTouchViewHolder holderTarget = (ItemTouchViewHolder) target;
            // Both ends must allow drag; otherwise the move is refused, and the adapter's return
            // value tells ItemTouchHelper whether the move took place.
            if (holderSource.isDragEnabled() && holderTarget.isDragEnabled()) {
                return adapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
            }
        } catch (Throwable e) {
            Logger.error(e);
        }
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder,
                         int direction) {
        adapter.onItemDismiss(viewHolder.getAdapterPosition());
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // Any drag or swipe start dims the item; the idle call is skipped, and a null holder fails
        // the instanceof check.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE &&
                viewHolder instanceof ItemTouchViewHolder) {
            viewHolder.itemView.setAlpha(0.5f);
            ((ItemTouchViewHolder) viewHolder).onItemSelected();
        }

        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        if (viewHolder instanceof ItemTouchViewHolder) {
            // Restores full opacity after the selection dimming or swipe fade, then tells the
            // holder the gesture ended.
            viewHolder.itemView.setAlpha(1f);
            ((ItemTouchViewHolder) viewHolder).onItemClear();
        }
        super.clearView(recyclerView, viewHolder);
    }

    @Override
    public void onChildDraw(Canvas canvas,
                            RecyclerView recyclerView,
                            RecyclerView.ViewHolder viewHolder,
                            float dX,
                            float dY,
                            int actionState,
                            boolean isCurrentlyActive) {
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE &&
                viewHolder instanceof ItemTouchViewHolder) {
            // Opacity falls with swipe distance: width 400 and dX 100 give 0.75, while dX -500
            // gives -0.25, which the next line clamps to 0.
            float alpha = 1 - Math.abs(dX) / viewHolder.itemView.getWidth();
            alpha = Math.max(alpha, 0);
            viewHolder.itemView.setAlpha(alpha);
            viewHolder.itemView.setTranslationX(dX);
        }
        super.onChildDraw(canvas, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }
}
