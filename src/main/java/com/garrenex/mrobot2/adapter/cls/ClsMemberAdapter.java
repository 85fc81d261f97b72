/*
 * Fills member rows with an avatar, a name, a creation time and a state label from row maps. The
 * ViewHolder sets the width of the content block and makes the adapter the state label's click
 * listener. onBindViewHolder fills each row and picks the label's visibility from ClassTaskState,
 * calling the setState hook when that key is missing.
 */
package com.garrenex.mrobot2.adapter.cls;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cce.lib.adapter.base.BaseRecyclerViewAdapter;
import com.cce.lib.utils.JsonUtil;
import com.cce.lib.utils.SystemUtils;
import com.garrenex.mrobot2.AppDroid;
import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.utils.HImageLoader;

import java.util.Map;

public class ClsMemberAdapter extends BaseRecyclerViewAdapter<Map<String, Object>>
        implements View.OnClickListener {

    public ClsMemberAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflateView(parent, R.layout.adapter_mateitem));
    }

    /**
     * Runs only for maps without ClassTaskState, after the label has been set to GONE; it does
     * nothing here, so a subclass can override it.
     */
    protected void setState(TextView tvState) {
    }

    /**
     * Receives taps on tvState, whose tag holds the row's map; this class ignores them.
     */
    @Override
    public void onClick(View v) {
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder,
                                 int position) {
        ViewHolder vh = (ViewHolder) holder;
        Map<String, Object> map = getValueAt(position);
        // The tag is set before the null check, so a null row clears any map left on a recycled
        // holder.
        vh.tvState.setTag(map);
        if (map != null) {
            HImageLoader.displayImage(JsonUtil.getItemString(map, "Avatar"), vh.ivHead, R.drawable.defaulthead);
            vh.layout_content.setTag(R.id.tag_1, map);
            vh.tvName.setText(JsonUtil.getItemString(map, "StudentName"));
            vh.tvTime.setText(JsonUtil.getItemString(map, "CreatedDateTime"));
            if (map.containsKey("ClassTaskState")) {
                int state = JsonUtil.getItemInt(map, "ClassTaskState");
                // A state of 0 uses INVISIBLE, which keeps the label's space, and any other value
                // shows the label. When the key is missing, the branch below uses GONE and frees
                // the space.
                vh.tvState.setVisibility(state == 0 ? View.INVISIBLE : View.VISIBLE);
            } else {
                vh.tvState.setVisibility(View.GONE);
                setState(vh.tvState);
            }
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout layout_content;
        ImageView ivHead;
        TextView tvName;
        TextView tvTime;
        TextView tvState;
        TextView tv_delete;


        public ViewHolder(View itemView) {
            super(itemView);
            ivHead = get(itemView, R.id.ivHead);
            tvName = get(itemView, R.id.tvName);
            tvTime = get(itemView, R.id.tvTime);
            tvState = get(itemView, R.id.tvState);
            tv_delete = get(itemView, R.id.tv_delete);
            layout_content = get(itemView, R.id.layout_content);
            // The width is the screen width less SystemUtils.dipToPixel(context, 26). For example,
            // a 1080-pixel screen and a result of 78 give 1002.
            layout_content.getLayoutParams().width = AppDroid.getScreenWidth() - SystemUtils.dipToPixel(itemView.getContext(), 26);
            tvState.setOnClickListener(ClsMemberAdapter.this);
        }
    }


}
