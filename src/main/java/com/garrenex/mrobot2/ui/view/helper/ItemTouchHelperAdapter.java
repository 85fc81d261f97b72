/*
 * Callbacks for moving an item between positions and dismissing one.
 */
package com.garrenex.mrobot2.ui.view.helper;

public interface ItemTouchHelperAdapter {

    boolean onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position);
}
