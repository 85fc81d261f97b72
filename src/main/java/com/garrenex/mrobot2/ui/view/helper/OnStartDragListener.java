/*
 * Receives the RecyclerView view holder whose drag should now start.
 */
package com.garrenex.mrobot2.ui.view.helper;

import android.support.v7.widget.RecyclerView;

public interface OnStartDragListener {

    void onStartDrag(RecyclerView.ViewHolder viewHolder);
}
