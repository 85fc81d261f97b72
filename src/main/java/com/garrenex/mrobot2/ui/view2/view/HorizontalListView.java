/*
 * Lays adapter item views left to right, shifted left by mScrollX, and feeds every touch to a
 * GestureDetector that changes mScrollX or fires item clicks. A data change or a new adapter
 * removes all children; the next onMeasure then builds one view per adapter item and measures
 * them. onLayout sums their widths to set mMaxScrollX, clamps mScrollX to it and places the
 * children. So scrolling or a data change only needs requestLayout.
 */
package com.garrenex.mrobot2.ui.view2.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * One row of adapter items side by side, dragged sideways with the finger. A tap on an item goes
 * to the OnItemClickListener. Every item view is kept, so it suits short lists such as months.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter mAdapter;
    /**
     * How far the row is scrolled to the left, in px, and the most it may be.
     */
    private int mScrollX, mMaxScrollX;
    private final GestureDetector mGesture;

    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // The views are made again from the adapter; the scroll position is kept.
            removeAllViewsInLayout();
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            onChanged();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event makes onTouchEvent return true for it, so the rest of
                // the gesture (moves and the up) keeps coming to this view.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceX is the last x minus the new x, so a finger moving left scrolls further
                // right into the row; e.g. mScrollX 100, mMaxScrollX 300, distanceX 250 gives 350,
                // clamped to 300.
                mScrollX = Math.max(0, Math.min(mMaxScrollX, mScrollX + (int) distanceX));
                requestLayout();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Children are added in adapter order, one per item, so the child index is the
                // adapter position; only x is tested because all items share one row.
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    if (e.getX() >= child.getLeft() && e.getX() < child.getRight()) {
                        performItemClick(child, i, mAdapter.getItemId(i));
                        break;
                    }
                }
                return true;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The old adapter's observer is dropped so its later changes no longer clear this view.
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
        }
        // A new adapter starts at the left edge.
        mScrollX = 0;
        mObserver.onChanged();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The observer empties the children, so any data change or new adapter makes the counts
        // differ and the items are built again here, during measure.
        if (mAdapter != null && getChildCount() != mAdapter.getCount()) {
            removeAllViewsInLayout();
            for (int i = 0; i < mAdapter.getCount(); i++) {
                // With no convert view the adapter makes a new view for each item.
                View child = mAdapter.getView(i, null, this);
                LayoutParams lp = child.getLayoutParams();
                addViewInLayout(child, -1, lp != null ? lp
                        : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT), true);
            }
        }
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // Items may be as tall as this view's height at most, or any height when the parent gives
        // no limit.
        int childHeightSpec = heightMode == MeasureSpec.UNSPECIFIED ? heightMeasureSpec
                : MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.AT_MOST);
        int maxHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getLayoutParams().width;
            // A positive layout width is used exactly; match_parent and wrap_content (both
            // negative) let the item take its own content width.
            child.measure(w > 0 ? MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), childHeightSpec);
            maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
        }
        // With an exact height the height set by super.onMeasure stays.
        if (heightMode != MeasureSpec.EXACTLY) {
            // wrap_content: as tall as the tallest item.
            setMeasuredDimension(getMeasuredWidth(), resolveSize(maxHeight, heightMeasureSpec));
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Total width of the row; e.g. five items of 200 px in a 600 px wide view give 1000 and a
        // max scroll of 400.
        int total = 0;
        for (int i = 0; i < getChildCount(); i++) {
            total += getChildAt(i).getMeasuredWidth();
        }
        // Fewer or narrower items after a data change may leave less to scroll.
        mMaxScrollX = Math.max(0, total - getWidth());
        mScrollX = Math.min(mScrollX, mMaxScrollX);
        int x = -mScrollX;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Each item is centred vertically in this view.
            int childTop = (getHeight() - child.getMeasuredHeight()) / 2;
            child.layout(x, childTop, x + child.getMeasuredWidth(), childTop + child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Taps and drags are all handled here; the items themselves get no touches.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event, down included, reaches the detector here because onInterceptTouchEvent
        // takes them all from the children.
        return mGesture.onTouchEvent(event);
    }
}
