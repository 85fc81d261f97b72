/*
 * Shows a list of maps as rows of name text, each with a radio-style icon that is drawn checked
 * only for the row whose position equals item. Each bind records the row's position in its holder.
 * A tap on the row hands that position, the type given at construction and the row's map to the
 * listener. The adapter never changes item on tap, so the checked row moves only if the caller
 * changes item and rebinds or makes a new adapter.
 */
package com.garrenex.mrobot2.adapter.guide;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cce.lib.adapter.base.BaseRecyclerViewAdapter;
import com.cce.lib.utils.JsonUtil;
import com.garrenex.mrobot2.R;

import java.util.Map;

public class DialogAdapter extends BaseRecyclerViewAdapter<Map<String, Object>> {

    /**
     * Passed back unchanged with every click, so one listener can handle taps from several lists.
     */
    public int type = 1;
    /**
     * Position of the checked row; the default -1 matches no position, so no row starts checked.
     */
    public int item = -1;


    public DialogAdapter(Context cnt,int type,int item, onItemClickListener listener) {
        super(cnt);
        this.type = type;
        this.item = item;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflateView(parent, R.layout.dialog_register_listview_item));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder holder1 = (ViewHolder) holder;
        // Saved on every bind because a recycled holder now shows a different row; the click
        // handler reads this value to report the right row.
        holder1.pos = position;
        TextView tv = get(holder1.view, R.id.dialog_listview_item_tv);
        ImageView iv = get(holder1.view, R.id.iv_dialog_select);
        // Example: with item 2, only the third row gets the pressed radio image.
        if(item==position){
            iv.setImageResource(R.drawable.radiochecked_press);
        }else{
            iv.setImageResource(R.drawable.radiocheck_normal);
        }
        Map<String, Object> map = getValueAt(position);
        if (map != null) {
            tv.setText(JsonUtil.getItemString(map, "Name"));
        }
    }

    private class ViewHolder extends RecyclerView.ViewHolder{

        View view;
        int pos;
        public ViewHolder(View itemView) {
            super(itemView);
            this.view = itemView;
            this.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener!=null){
                        listener.onItemClickListener(pos,type,getValueAt(pos));
                    }
                }
            });
        }
    }


    private onItemClickListener listener;

    public interface onItemClickListener {
        void onItemClickListener(int position, int type, Map<String, Object> item);
    }
}
