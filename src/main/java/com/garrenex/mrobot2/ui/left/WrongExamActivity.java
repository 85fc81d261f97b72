/*
 * Wrong-answer list. init pushes ShowErrorSetRunner. A successful exam_errorset event passes the
 * "data" list to FailPointAdapter; a failure shows a warning toast. Tablets get a two-column grid
 * and other devices a single-column list, both with RecyclerMode.NONE. Each row shows the question
 * total and error date-time, and a tap opens Point2InfoActivity with that date-time. Click sounds
 * play on create and destroy, and CoreService.autoMusic runs on every resume.
 */
package com.garrenex.mrobot2.ui.left;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cce.lib.adapter.base.BaseRecyclerViewAdapter;
import com.cce.lib.framework.CustomToast;
import com.cce.lib.ui.base.PullrefreshBottomloadActivity;
import com.cce.lib.utils.JsonUtil;
import com.cce.lib.utils.SystemUtils;
import com.lib.mark.core.Event;
import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.httprunner.exam.ShowErrorSetRunner;
import com.garrenex.mrobot2.service.CoreService;
import com.garrenex.mrobot2.utils.Player;

import java.util.List;
import java.util.Map;

import space.sye.z.library.manager.RecyclerMode;

/**
 * 错题集页面
 */

public class WrongExamActivity extends PullrefreshBottomloadActivity {

    FailPointAdapter adapter;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_failpoint;
    }

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        Player.playRaw(this,R.raw.ui_click_in);
    }

    @Override
    protected void onResume() {
        super.onResume();
        CoreService.autoMusic();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Player.playRaw(this,R.raw.ui_click_out);
    }

    @Override
    protected void init() {
        super.init();
        pushEvent(new ShowErrorSetRunner());
    }

    @Override
    protected void setupRecyclerView() {
        adapter = new FailPointAdapter(this);
        // The check chooses the layout manager only; both branches use the same adapter and mode.
        if (SystemUtils.isTablet(this)) {
            setupRecyclerView(new GridLayoutManager(this, 2), adapter, RecyclerMode.NONE);
        } else {
            setupRecyclerView(new LinearLayoutManager(this), adapter, RecyclerMode.NONE);
        }
    }

    @Override
    public void onEventRunEnd(Event event) {
        super.onEventRunEnd(event);
        switch (event.getEventCode()) {
            case R.id.exam_errorset:
                if (event.isSuccess()) {
                    // Return parameter 0 must be a map whose "data" key holds a list of maps. For
                    // example, {"data":[{"TotalQuestions":5,...}]} gives one row showing 5. A
                    // different shape fails the unchecked casts.
                    List<Map<String, Object>> data = (List<Map<String, Object>>) ((Map<String, Object>) event.getReturnParamsAtIndex(0)).get("data");
                    adapter.setData(data);
                } else {
                    CustomToast.showWorningToast(this, event.getMessage("查询失败"));
                }
                break;
        }
    }

    private class FailPointAdapter extends BaseRecyclerViewAdapter<Map<String, Object>> {
        public FailPointAdapter(Context context) {
            super(context);
        }

        /**
         * 创建新View，被LayoutManager所调用
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            return new ViewHolder(inflateView(viewGroup, R.layout.adapter_point2_item));
        }

        /**
         * 将数据与界面进行绑定的操作
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final ViewHolder vh = (ViewHolder) holder;
            // The row's map is stored on the holder. The click listener is made once per holder,
            // so it reads the map of whichever row the holder currently shows after recycling.
            Map<String, Object> map = (Map<String, Object>) getValueAt(position);
            vh.map = map;
            // For a null entry the texts keep the previous binding, but vh.map is null, so taps on
            // that row do nothing.
            if (map != null) {
                // Concatenating with an empty string turns the count into text, so setText does
                // not read it as a resource id.
                vh.tvNum.setText("" + JsonUtil.getItemInt(map, "TotalQuestions"));
                vh.tvName.setText(JsonUtil.getItemString(map, "ErrorDateTime"));
            }
        }


        private class ViewHolder extends RecyclerView.ViewHolder {

            public TextView tvNum;
            public TextView tvName;
            public Map<String, Object> map;

            public ViewHolder(View itemView) {
                super(itemView);
                tvNum = get(itemView, R.id.tvNum);
                tvName = get(itemView, R.id.tvName);
                get(itemView, R.id.view_item).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (map != null) {
                            Point2InfoActivity.launch(v.getContext(), JsonUtil.getItemString(map, "ErrorDateTime"));
                        }
                    }
                });
            }
        }

    }
}
