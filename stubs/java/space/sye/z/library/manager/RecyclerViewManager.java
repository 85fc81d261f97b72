// Stand-in for the space.sye.z refresh RecyclerView library (not served by the registry): entry
// point that sets up a RefreshRecyclerView at once and returns its manager.
package space.sye.z.library.manager;

import android.support.v7.widget.RecyclerView;

import space.sye.z.library.listener.OnBothRefreshListener;
import space.sye.z.library.widget.RefreshRecyclerView;

public class RecyclerViewManager {

    public static RefreshRecyclerAdapterManager with(RefreshRecyclerView view, RecyclerView.LayoutManager layoutManager,
                                                     RecyclerView.Adapter<?> adapter, RecyclerMode mode,
                                                     OnBothRefreshListener listener) {
        return new RefreshRecyclerAdapterManager(view, layoutManager, adapter)
                .setMode(mode).setOnBothRefreshListener(listener);
    }
}
