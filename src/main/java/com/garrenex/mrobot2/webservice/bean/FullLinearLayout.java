package com.garrenex.mrobot2.webservice.bean;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

/**
 * Vertical list laid out at full height inside a scrolling page: it never scrolls by itself, and
 * rows are spaced by the given number of dp.
 */
public class FullLinearLayout extends LinearLayoutManager {

    private final RecyclerView.ItemDecoration mSpacing;

    public FullLinearLayout(Context context, final int spacingDp) {
        super(context);
        final int spacing = (int) (spacingDp * context.getResources().getDisplayMetrics().density + 0.5f);
        mSpacing = new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.bottom = spacing;
            }
        };
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        view.addItemDecoration(mSpacing);
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        // Also runs when another layout manager replaces this one.
        view.removeItemDecoration(mSpacing);
    }
}
