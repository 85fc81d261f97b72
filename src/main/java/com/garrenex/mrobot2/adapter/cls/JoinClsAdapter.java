/*
 * Lists classes a student can join, showing the name, number and teacher from each row map. Each
 * holder's join button sends its current map to AndroidEventManager under the student_joincls id.
 * The row acted on is therefore whichever map onBindViewHolder stored last.
 */
package com.garrenex.mrobot2.adapter.cls;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cce.lib.adapter.base.BaseRecyclerViewAdapter;
import com.cce.lib.utils.JsonUtil;
import com.lib.mark.core.AndroidEventManager;
import com.garrenex.mrobot2.R;

import java.util.Map;

public class JoinClsAdapter extends BaseRecyclerViewAdapter<Map<String, Object>> {

    public JoinClsAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflateView(parent, R.layout.adapter_joincls));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder,
                                 int position) {
        ViewHolder vh = (ViewHolder) holder;
        Map<String, Object> map = getValueAt(position);
        // Storing the map on the holder lets the click listener, created once per holder, send the
        // row it currently shows after the holder is recycled.
        vh.map = map;
        if (map != null) {
            vh.tvName.setText(JsonUtil.getItemString(map, "Name"));
            vh.tvClsNum.setText(JsonUtil.getItemString(map, "No"));
            vh.tvClsTeacher.setText(JsonUtil.getItemString(map, "TeacherName"));
        }
    }

    private static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;
        TextView tvClsNum;
        TextView tvClsTeacher;
        TextView tvJoinCls;
        View view;
        Map<String, Object> map;

        public ViewHolder(View itemView) {
            super(itemView);
            view = itemView;
            tvName = get(itemView, R.id.tvName);
            tvClsNum = get(itemView, R.id.tvClsNum);
            tvClsTeacher = get(itemView, R.id.tvClsTeacher);
            tvJoinCls = get(itemView, R.id.tvJoinCls);
            // The listener reads map at tap time, not at construction, when map is still null.
            tvJoinCls.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AndroidEventManager.getInstance().runEvent(R.id.evevnt_run,
                            R.id.student_joincls, map);
                }
            });
        }
    }

}
