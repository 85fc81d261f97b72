/*
 * Shows one class task as a titled card that lists its students. launch puts the class id and task
 * id into the intent, and onCreate reads them back, then either closes the screen or sets the
 * layout. init pushes a TchClsTaskInfoRunner with both ids. onEventRunEnd takes the result under
 * R.id.tch_taskinfo and hands its "data" map to setupRecyclerView, which rebuilds the contents of
 * llViews. The inner ClsMemberAdapter keeps the shared adapter's binding and only changes the row
 * layout.
 */
package com.garrenex.mrobot2.ui.cls;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cce.lib.annotations.ViewInject;
import com.cce.lib.framework.CustomToast;
import com.cce.lib.utils.JsonUtil;
import com.lib.mark.core.Event;
import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.httprunner.cls.TchClsTaskInfoRunner;
import com.garrenex.mrobot2.service.CoreService;
import com.garrenex.mrobot2.ui.base.XBaseActivity;
import com.garrenex.mrobot2.utils.Player;

import java.util.List;
import java.util.Map;

public class TaskViewActivity extends XBaseActivity {

    private String ClassId;
    private String ClassTaskId;
    @ViewInject(R.id.llViews)
    LinearLayout llViews;

    /**
     * The extra keys "ClassId" and "ClassTaskId" must match the keys onCreate reads; otherwise the
     * screen sees empty ids and closes at once.
     */
    public static void launch(Context cxt, String ClassId, String ClassTaskId) {

        Intent intent = new Intent(cxt, TaskViewActivity.class);
        intent.putExtra("ClassId", ClassId);
        intent.putExtra("ClassTaskId", ClassTaskId);
        cxt.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both ids are read first, so the fields are set before the base onCreate and the later
        // init request use them.
        ClassId = getIntent().getStringExtra("ClassId");
        ClassTaskId = getIntent().getStringExtra("ClassTaskId");

        // A null or empty id still calls the base onCreate, as Android requires, then shows a
        // warning and finishes without setting a layout.
        if (TextUtils.isEmpty(ClassId) || TextUtils.isEmpty(ClassTaskId)) {
            super.onCreate(savedInstanceState);
            CustomToast.showWorningToast(this, "班级任务Id错误");
            finish();
        } else {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_taskview);
            Player.playRaw(this, R.raw.ui_click_in);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        CoreService.autoMusic();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Player.playRaw(this, R.raw.ui_click_out);
    }

    @Override
    protected void init() {
        super.init();
        pushEvent(new TchClsTaskInfoRunner(ClassId, ClassTaskId));
    }

    private void setupRecyclerView(Map<String, Object> data) {

        // Clearing first means a second result replaces the card instead of adding another one;
        // with null data the container is simply left empty.
        llViews.removeAllViews();
        if(data!=null) {
            View v = LayoutInflater.from(TaskViewActivity.this).inflate(R.layout.adapter_taskview, null);
            llViews.addView(v);

            TextView tvTitle = (TextView) v.findViewById(R.id.tvTitle);
            RecyclerView lv_list= (RecyclerView) v.findViewById(R.id.lv_list);
            ClsMemberAdapter adapter=new ClsMemberAdapter(this);
            lv_list.setLayoutManager(new LinearLayoutManager(this));
            lv_list.setAdapter(adapter);

            // The title comes from the task map's "Title" entry, and the rows come from its
            // "StudentList" entry.
            tvTitle.setText(JsonUtil.getItemString(data,"Title"));

            lv_list.setAdapter(adapter);
            adapter.setData((List<Map<String, Object>>) data.get("StudentList"));
        }
    }

    @Override
    public void onEventRunEnd(Event event) {
        super.onEventRunEnd(event);

        switch (event.getEventCode()) {
            case R.id.tch_taskinfo: {
                if (event.isSuccess()) {

                    // The first returned parameter is the response map, and its "data" entry holds
                    // the task map; if that entry is null, nothing is shown.
                    Map<String, Object> res1 = ((Map<String, Object>) event.getReturnParamsAtIndex(0));
                    Map<String, Object> data = (Map<String, Object>) res1.get("data");
                    setupRecyclerView(data);

                } else {
                    // On failure the card is cleared, and the event's message, or the fallback
                    // text, is shown as a warning.
                    setupRecyclerView(null);
                    CustomToast.showWorningToast(this, event.getMessage("任务内容获取失败"));
                }
                break;
            }
        }
    }


    /**
     * Extends the shared member adapter only so that rows are inflated from adapter_mateitem2.
     */
    private class ClsMemberAdapter extends com.garrenex.mrobot2.adapter.cls.ClsMemberAdapter {
        public ClsMemberAdapter(Context context) {
            super(context);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(inflateView(parent, R.layout.adapter_mateitem2));

        }
    }


}
