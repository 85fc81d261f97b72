// Stand-in for the space.sye.z refresh RecyclerView library (not served by the registry): which
// refresh gestures a RefreshRecyclerView answers (pull-down at the top, load-more at the bottom).
package space.sye.z.library.manager;

public enum RecyclerMode {
    NONE, TOP, BOTTOM, BOTH
}
