package com.garrenex.mrobot2.ui.word.ui;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Pull-to-refresh around a ListView that also loads more: when loading is open and the list is
 * scrolled to its last row by the user, OnLoadListener.onLoad runs once and a "loading" footer
 * shows until setLoading(false).
 */
public class RefreshLayout extends SwipeRefreshLayout {

    public interface OnLoadListener {
        void onLoad();
    }

    private ListView mListView;
    private TextView mFooter;
    private OnLoadListener mOnLoadListener;
    private boolean mLoadOpen;
    private boolean mLoading;

    public RefreshLayout(Context context) {
        super(context);
    }

    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnLoadListener(OnLoadListener listener) {
        mOnLoadListener = listener;
    }

    /**
     * Whether reaching the last row asks for more (there is more to load).
     */
    public void openLoad(boolean open) {
        mLoadOpen = open;
    }

    public void setLoading(boolean loading) {
        mLoading = loading;
        if (mListView != null) {
            mListView.removeFooterView(mFooter);
            if (loading) {
                mListView.addFooterView(mFooter, null, false);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mListView == null) {
            for (int i = 0; i < getChildCount(); i++) {
                if (getChildAt(i) instanceof ListView) {
                    attach((ListView) getChildAt(i));
                    break;
                }
            }
        }
    }

    private void attach(ListView listView) {
        mListView = listView;
        mFooter = new TextView(getContext());
        mFooter.setText("正在加载...");
        mFooter.setGravity(Gravity.CENTER);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        mFooter.setPadding(pad, pad, pad, pad);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            private int mState = SCROLL_STATE_IDLE;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                mState = scrollState;
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Only a scroll by the user asks for more, not the layout of a new page.
                if (mState != SCROLL_STATE_IDLE && mLoadOpen && !mLoading && !isRefreshing()
                        && mOnLoadListener != null && totalItemCount > 0
                        && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    setLoading(true);
                    mOnLoadListener.onLoad();
                }
            }
        });
    }
}
