/*
 * Linear layout manager whose smooth scrolls end with the target item aligned to the start
 * vertically, instead of scrolling the least distance. smoothScrollToPosition builds a
 * PositionScroller on each call. The scroller asks the outer manager for the scroll direction, so
 * orientation and reverse layout are respected.
 */
package com.lantevik.smartapp.widget;

import android.content.Context;
import android.graphics.PointF;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class LinearLayoutManagerWithSmoothScroller extends LinearLayoutManager {

    public LinearLayoutManagerWithSmoothScroller(Context context) {
        // Defaults to a vertical, non-reversed list.
        super(context, RecyclerView.VERTICAL, false);
    }

    public LinearLayoutManagerWithSmoothScroller(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        // A new scroller is made per call; startSmoothScroll stops any smooth scroll already
        // running.
        PositionScroller positionScroller = new PositionScroller(recyclerView.getContext());
        positionScroller.setTargetPosition(position);
        startSmoothScroll(positionScroller);
    }

    public class PositionScroller extends LinearSmoothScroller {
        public PositionScroller(Context context) {
            super(context);
        }

        @Override
        public PointF computeScrollVectorForPosition(int targetPosition) {
            // An inner class, so it can reach the owning manager for the direction of travel.
            return LinearLayoutManagerWithSmoothScroller.this.computeScrollVectorForPosition(targetPosition);
        }

        // Snap preference: align the target to the start
        @Override
        public int getVerticalSnapPreference() {
            // Only vertical movement changes; horizontal snapping keeps the LinearSmoothScroller
            // default.
            return SNAP_TO_START;
        }
    }

}
