/*
 * Shows teacher rows with a labelled name, a phone number and a join-status image, and forwards
 * taps on that image to a registered listener. onBindViewHolder chooses the image from JoinStatus
 * and attaches the adapter as click listener only for statuses other than 0, 1 and 4. onClick then
 * passes the view plus the map stored in the image's tag, once setOnItemClickListener has supplied
 * a listener.
 */
package com.garrenex.mrobot2.adapter.cls;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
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

import java.util.Map;

public class ClsTechMemberAdapter extends BaseRecyclerViewAdapter<Map<String, Object>>
        implements View.OnClickListener {

    private OnRecyclerViewItemClickListener mOnItemClickListener = null;

    public ClsTechMemberAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflateView(parent, R.layout.adapter_teachitem));
    }

    //将点击事件通过监听器传出去
    @Override
    public void onClick(View v) {
        // Does nothing until setOnItemClickListener has run; the map comes from the tapped view's
        // tag, which is set during binding.
        if (mOnItemClickListener != null) {
            //注意这里使用getTag方法获取数据
            mOnItemClickListener.onItemClick(v, (Map) v.getTag());
        }
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder,
                                 int position) {
        ViewHolder vh = (ViewHolder) holder;
        final Map<String, Object> map = getValueAt(position);
        Log.i("mmmmmmmm", String.valueOf(map));
        vh.tvState.setTag(map);
        if (map != null) {
            vh.layout_content.setTag(R.id.tag_1, map);
            // The fixed suffix " ( 老师 )" is appended to every teacher name.
            vh.tvName.setText(JsonUtil.getItemString(map, "UserName") + " ( 老师 )");
            vh.tvTelNumber.setText(JsonUtil.getItemString(map, "UserTel"));
            String jionStaus = JsonUtil.getItemString(map, "JoinStatus");
            // Statuses 0 and 4 share the apply image and 1 shows the joined image; these three are
            // made unclickable so that a listener left on a recycled image cannot fire. Any other
            // value shows the invite button and makes this adapter its listener.
            if (jionStaus.equals("0")) {
                Log.e("clsTeachAdapter", "" + jionStaus);
                vh.ivInvited.setImageResource(R.drawable.apply);
                vh.ivInvited.setClickable(false);
            } else if (jionStaus.equals("1")) {
                vh.ivInvited.setImageResource(R.drawable.jion);
                vh.ivInvited.setClickable(false);
            } else if (jionStaus.equals("4")) {
                vh.ivInvited.setImageResource(R.drawable.apply);
                vh.ivInvited.setClickable(false);
            } else {
                vh.ivInvited.setImageResource(R.drawable.button_yaoqing);
                vh.ivInvited.setOnClickListener(this);
            }
        }

        // The tag is set after the null check so that it always matches this position, even when
        // the map is null.
        vh.ivInvited.setTag(map);

    }


    protected class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;
        TextView tvTelNumber;
        TextView tvState;
        ImageView ivInvited;
        public LinearLayout layout_content;

        public ViewHolder(View itemView) {
            super(itemView);
            tvName = get(itemView, R.id.tvName);
            tvTelNumber = get(itemView, R.id.tvTelNumber);
            tvState = get(itemView, R.id.tvState);
            ivInvited = get(itemView, R.id.iv_stateInvited);
            layout_content = get(itemView, R.id.layout_content);
            // The content width is the screen width less SystemUtils.dipToPixel(context, 26).
            layout_content.getLayoutParams().width = AppDroid.getScreenWidth() - SystemUtils.dipToPixel(itemView.getContext(), 26);
        }
    }

    /**
     * view is the tapped image, and map is its tag, which holds the bound row's map.
     */
    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, Map map);
    }
}
