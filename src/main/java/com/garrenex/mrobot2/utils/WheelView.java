package com.garrenex.mrobot2.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Picker wheel: it shows offset*2+1 rows and the middle one is the selection. The item list is
 * padded with offset empty rows at each end, so the indexes reported to OnWheelViewListener are
 * the item index plus offset. When scrolling stops the wheel snaps to the nearest row and
 * reports it.
 */
public class WheelView extends ScrollView {

    public interface OnWheelViewListener {
        void onSelected(int selectedIndex, String item);
    }

    private static final int COLOR_SELECTED = 0xFF0288CE;
    private static final int COLOR_NORMAL = 0xFFBBBBBB;

    private final LinearLayout mContainer;
    private final List<String> mItems = new ArrayList<String>();
    private final int mItemHeight;
    private int mOffset = 1;
    /**
     * Index in the padded list.
     */
    private int mSelectedIndex;
    /**
     * Item index to scroll to at the next layout, or -1.
     */
    private int mPendingSelection = -1;
    private OnWheelViewListener mListener;

    /**
     * Waits until the scroll position stops changing, then snaps to a row and reports it.
     */
    private final Runnable mSettle = new Runnable() {
        private int mLastY = -1;

        @Override
        public void run() {
            int y = getScrollY();
            if (y != mLastY) {
                mLastY = y;
                postDelayed(this, 50);
                return;
            }
            mLastY = -1;
            int target = Math.round(y / (float) mItemHeight) * mItemHeight;
            if (target != y) {
                smoothScrollTo(0, target);
                postDelayed(this, 50);
            } else {
                report();
            }
        }
    };

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVerticalScrollBarEnabled(false);
        mItemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40,
                getResources().getDisplayMetrics());
        mContainer = new LinearLayout(context);
        mContainer.setOrientation(LinearLayout.VERTICAL);
        addView(mContainer);
    }

    public void setOffset(int offset) {
        mOffset = offset;
    }

    public void setItems(List<String> items) {
        mItems.clear();
        for (int i = 0; i < mOffset; i++) {
            mItems.add("");
        }
        mItems.addAll(items);
        for (int i = 0; i < mOffset; i++) {
            mItems.add("");
        }
        mContainer.removeAllViews();
        for (String item : mItems) {
            TextView tv = new TextView(getContext());
            tv.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mItemHeight));
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            tv.setText(item);
            mContainer.addView(tv);
        }
        mSelectedIndex = mOffset;
        refresh();
    }

    /**
     * Selects the item at this index (0 is the first item) once the wheel is laid out.
     */
    public void setSeletion(int position) {
        mPendingSelection = position;
        requestLayout();
    }

    public void setOnWheelViewListener(OnWheelViewListener listener) {
        mListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(mItemHeight * (mOffset * 2 + 1), MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (mPendingSelection >= 0) {
            // The wheel clamps the scroll, so an index past the end selects the last item.
            scrollTo(0, mPendingSelection * mItemHeight);
            mPendingSelection = -1;
            report();
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        mSelectedIndex = Math.round(t / (float) mItemHeight) + mOffset;
        refresh();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean handled = super.onTouchEvent(ev);
        if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            removeCallbacks(mSettle);
            postDelayed(mSettle, 50);
        }
        return handled;
    }

    private void refresh() {
        for (int i = 0; i < mContainer.getChildCount(); i++) {
            ((TextView) mContainer.getChildAt(i)).setTextColor(i == mSelectedIndex ? COLOR_SELECTED : COLOR_NORMAL);
        }
    }

    private void report() {
        if (mListener != null) {
            mListener.onSelected(mSelectedIndex, mItems.get(mSelectedIndex));
        }
    }
}
