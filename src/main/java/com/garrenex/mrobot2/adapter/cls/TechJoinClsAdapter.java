/*
 * Lists classes a teacher can join, filling the class name, class number and creator name from
 * each row map. Each holder keeps the map from its latest bind. Its join button sends that map to
 * AndroidEventManager under the teach_joincls id.
 */
package com.garrenex.mrobot2.adapter.cls;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cce.lib.adapter.base.BaseRecyclerViewAdapter;
import com.cce.lib.utils.JsonUtil;
import com.lib.mark.core.AndroidEventManager;
import com.garrenex.mrobot2.R;

import java.util.Map;

public class TechJoinClsAdapter extends BaseRecyclerViewAdapter<Map<String, Object>> {
    private String TAG = "TechJoinClsAdapter";
    public TechJoinClsAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflateView(parent, R.layout.adapter_techjoincls));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder,
                                 int position) {
        ViewHolder vh = (ViewHolder) holder;
        Map<String, Object> map = getValueAt(position);
        Log.e(TAG,"============================");
        // The listener below reads this field when tapped, so after recycling it sends the row now
        // shown.
        vh.map = map;
        if (map != null) {
            vh.tvName.setText(JsonUtil.getItemString(map, "ClassName"));
            vh.tvClsNum.setText(JsonUtil.getItemString(map, "ClassNum"));
            vh.tvClsTeacher.setText(JsonUtil.getItemString(map, "CreateName"));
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
            // The listener is created once per holder. map is null until the first bind, and each
            // tap reads whatever row was bound last.
            tvJoinCls.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AndroidEventManager.getInstance().runEvent(R.id.evevnt_run,
                            R.id.teach_joincls, map);
                }
            });
        }
    }

}
