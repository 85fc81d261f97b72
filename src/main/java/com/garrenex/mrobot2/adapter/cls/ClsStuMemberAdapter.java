/*
 * Shows student rows with a name, a phone number and a join-status image, and passes taps on that
 * image out to a registered listener. onBindViewHolder reads the row map, picks the image from
 * JoinStatus and, for statuses other than 0, 1 and 4, makes the adapter the image's click
 * listener. onClick then reads the map back from the image's tag and hands it, with the view, to
 * OnRecyclerViewItemClickListener. Taps do nothing until setOnItemClickListener has been called.
 */
package com.garrenex.mrobot2.adapter.cls;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cce.lib.adapter.base.BaseRecyclerViewAdapter;
import com.cce.lib.utils.JsonUtil;
import com.cce.lib.utils.SystemUtils;
import com.garrenex.mrobot2.AppDroid;
import com.garrenex.mrobot2.R;

import java.util.Map;

public class ClsStuMemberAdapter extends BaseRecyclerViewAdapter<Map<String, Object>> implements View.OnClickListener {
    private OnRecyclerViewItemClickListener mOnItemClickListener = null;

    public ClsStuMemberAdapter(Context context) {
        super(context);
    }

    //将点击事件通过监听器传出去
    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            //注意这里使用getTag方法获取数据
            mOnItemClickListener.onItemClick(v, (Map) v.getTag());
        }
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflateView(parent, R.layout.adapter_studentitem));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Log.d("MemberActivity", "-----------------------------5");
        Log.e("MemberActivity", holder.toString() + "position==" + position);
        ViewHolder vh = (ViewHolder) holder;
        final Map<String, Object> map = getValueAt(position);
        vh.map = map;

        vh.iv_stateInvited.setTag(map);
        if (map != null) {
            Log.d("MemberActivity", "-----------------------------6");
            vh.layout_content.setTag(R.id.tag_1, map);
            vh.tvName.setText(JsonUtil.getItemString(map, "UserName"));
            vh.tvPhone.setText(JsonUtil.getItemString(map, "UserTel"));
            String jionStaus = JsonUtil.getItemString(map, "JoinStatus");
            // Statuses 0 and 4 both show the apply image and 1 shows the joined image, and all
            // three are made unclickable. Any other string, such as 2, shows the invite button and
            // attaches this adapter as its listener.
            if (jionStaus.equals("0")) {
                Log.e("clsTeachAdapter", "" + jionStaus);
                vh.iv_stateInvited.setImageResource(R.drawable.apply);
                // A recycled image may still carry this adapter as listener from an earlier invite
                // row; setClickable(false) keeps touches on it from reaching onClick.
                vh.iv_stateInvited.setClickable(false);
            } else if (jionStaus.equals("1")) {
                vh.iv_stateInvited.setImageResource(R.drawable.jion);
                vh.iv_stateInvited.setClickable(false);
            } else if (jionStaus.equals("4")) {
                vh.iv_stateInvited.setImageResource(R.drawable.apply);
                vh.iv_stateInvited.setClickable(false);
            } else {
                vh.iv_stateInvited.setImageResource(R.drawable.button_yaoqing);
                vh.iv_stateInvited.setOnClickListener(this);
            }
            Log.d("MemberActivity", "-----------------------------6.1");

        }
        Log.d("MemberActivity", "-----------------------------7");
        // The tag is set again after the branches, so even a null row overwrites the map left by a
        // recycled holder; onClick reads this tag.
        vh.iv_stateInvited.setTag(getValueAt(position));
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        Map<String, Object> map;
        public LinearLayout layout_content;
        TextView tvName;
        TextView tvPhone;
        TextView tvState;
        ImageView iv_stateInvited;
        RelativeLayout rl_content;

        public ViewHolder(View itemView) {
            super(itemView);
            Log.d("MemberActivity", "-----------------------------9.1");
            tvName = get(itemView, R.id.tvName);
            tvPhone = get(itemView, R.id.tvPhone);
            tvState = get(itemView, R.id.tvState);
            rl_content = get(itemView, R.id.rl_content);
            iv_stateInvited = get(itemView, R.id.iv_stateInvited);
            layout_content = get(itemView, R.id.layout_content);
            // The content width is the screen width less SystemUtils.dipToPixel(context, 26).
            layout_content.getLayoutParams().width = AppDroid.getScreenWidth() - SystemUtils.dipToPixel(itemView.getContext(), 26);
            Log.d("MemberActivity", "-----------------------------10.1");
        }
    }

    /**
     * Callback for invite taps: view is the tapped image and map is the row map taken from its
     * tag.
     */
    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, Map map);
    }


}
