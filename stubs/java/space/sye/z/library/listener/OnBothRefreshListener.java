// Stand-in for the space.sye.z refresh RecyclerView library (not served by the registry): told of a
// pull-down refresh and of reaching the end of the list.
package space.sye.z.library.listener;

public interface OnBothRefreshListener {
    void onPullDown();

    void onLoadMore();
}
