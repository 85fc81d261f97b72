/*
 * Callbacks a view holder receives when selected and when cleared.
 */
package com.garrenex.mrobot2.ui.view.helper;

public interface ItemTouchHelperViewHolder {
    void onItemSelected();

    void onItemClear();
}
