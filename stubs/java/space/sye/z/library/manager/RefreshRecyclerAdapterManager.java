// Stand-in for the space.sye.z refresh RecyclerView library (not served by the registry): wires a
// layout manager, adapter, mode and listener into a RefreshRecyclerView.
package space.sye.z.library.manager;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import space.sye.z.library.listener.OnBothRefreshListener;
import space.sye.z.library.widget.RefreshRecyclerView;

public class RefreshRecyclerAdapterManager {
    private RefreshRecyclerView view;
    private final RecyclerView.LayoutManager layoutManager;
    private final RecyclerView.Adapter<?> adapter;
    private RecyclerMode mode = RecyclerMode.NONE;
    private OnBothRefreshListener listener;

    RefreshRecyclerAdapterManager(RefreshRecyclerView view, RecyclerView.LayoutManager layoutManager,
                                  RecyclerView.Adapter<?> adapter) {
        this.layoutManager = layoutManager;
        this.adapter = adapter;
        into(view, view.getContext());
    }

    public RefreshRecyclerAdapterManager setMode(RecyclerMode mode) {
        this.mode = mode;
        view.setMode(mode);
        return this;
    }

    public RefreshRecyclerAdapterManager setOnBothRefreshListener(OnBothRefreshListener listener) {
        this.listener = listener;
        view.setOnBothRefreshListener(listener);
        return this;
    }

    /** Applies everything set so far to the view. */
    public RefreshRecyclerAdapterManager into(RefreshRecyclerView view, Context context) {
        this.view = view;
        RecyclerView recyclerView = view.getRecyclerView();
        if (recyclerView.getLayoutManager() != layoutManager) {
            recyclerView.setLayoutManager(layoutManager);
        }
        if (recyclerView.getAdapter() != adapter) {
            recyclerView.setAdapter(adapter);
        }
        view.setMode(mode);
        view.setOnBothRefreshListener(listener);
        return this;
    }
}
