// Stand-in for the space.sye.z refresh RecyclerView library (not served by the registry): a
// SwipeRefreshLayout holding a RecyclerView; pull-down and scrolling to the end call the listener
// as the mode allows, and onRefreshCompleted stops the spinner.
package space.sye.z.library.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.ViewGroup;

import space.sye.z.library.listener.OnBothRefreshListener;
import space.sye.z.library.manager.RecyclerMode;

public class RefreshRecyclerView extends SwipeRefreshLayout {
    private final RecyclerView recyclerView;
    private RecyclerMode mode = RecyclerMode.NONE;
    private OnBothRefreshListener listener;
    private boolean loadingMore;

    public RefreshRecyclerView(Context context) {
        this(context, null);
    }

    public RefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        recyclerView = new RecyclerView(context);
        addView(recyclerView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setEnabled(false);
        setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (listener != null) {
                    listener.onPullDown();
                }
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                if (dy > 0 && !loadingMore && !isRefreshing() && listener != null
                        && (mode == RecyclerMode.BOTTOM || mode == RecyclerMode.BOTH)
                        && !rv.canScrollVertically(1)) {
                    loadingMore = true;
                    setRefreshing(true);
                    listener.onLoadMore();
                }
            }
        });
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    /** Pull-down works in TOP and BOTH, load-more in BOTTOM and BOTH. */
    public void setMode(RecyclerMode mode) {
        this.mode = mode;
        setEnabled(mode == RecyclerMode.TOP || mode == RecyclerMode.BOTH);
    }

    public void setOnBothRefreshListener(OnBothRefreshListener listener) {
        this.listener = listener;
    }

    /** Ends a pull-down or load-more: hides the spinner and allows the next load-more. */
    public void onRefreshCompleted() {
        setRefreshing(false);
        loadingMore = false;
    }
}
