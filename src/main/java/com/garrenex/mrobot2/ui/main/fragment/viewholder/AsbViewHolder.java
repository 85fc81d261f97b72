/*
 * Base RecyclerView holder that keeps the item view as rootView and offers subclasses a setData
 * hook, empty here.
 */
package com.garrenex.mrobot2.ui.main.fragment.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.Map;

public class AsbViewHolder extends RecyclerView.ViewHolder {
    public View rootView;
    public AsbViewHolder(View itemView) {
        super(itemView);
        rootView=itemView;
    }
    public void setData(Map<String,Object> map){

    }
}
