/*
 * Shows a student's task list for one class and opens an exercise screen when a task row is
 * tapped. onCreate reads the class id from the launching intent and, if it is non-empty, marks the
 * class's task messages as read, posting refreshClassMessageNum when that call succeeds. Each
 * onResume pushes a StuClsTaskRunner for the id. Its result arrives in onEventRunEnd, which wraps
 * the returned "data" list in a new TaskListAdapter and attaches it to the RecyclerView. The
 * adapter binds each task map to a row and picks the target screen from the map's Type.
 */
package com.garrenex.mrobot2.ui.cls;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cce.lib.adapter.base.BaseRecyclerViewAdapter;
import com.cce.lib.annotations.ViewInject;
import com.cce.lib.annotations.event.OnClick;
import com.cce.lib.framework.CustomToast;
import com.cce.lib.utils.JsonUtil;
import com.cce.lib.utils.SystemUtils;
import com.lib.mark.core.Event;
import com.lib.mark.core.EventManager;
import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.common.net.CommonsSubscriber;
import com.garrenex.mrobot2.common.net.RequestUtil;
import com.garrenex.mrobot2.event.RxBus;
import com.garrenex.mrobot2.event.refreshClassMessageNum;
import com.garrenex.mrobot2.httprunner.cls.StuClsTaskRunner;
import com.garrenex.mrobot2.ui.base.XBaseActivity;
import com.garrenex.mrobot2.ui.teach.ExerciseChoseActivity;
import com.garrenex.mrobot2.ui.teach.TrainingExercisesActivity;

import java.util.List;
import java.util.Map;

public class StuClsTaskListActivity extends XBaseActivity implements EventManager.OnEventListener {
    @ViewInject(R.id.lv_refrecyclerview1)
    protected RecyclerView mRecyclerView;
    /**
     * Read from the "clsId" intent extra in onCreate and passed unchanged to every
     * StuClsTaskRunner; it is null when the activity is started without that extra.
     */
    protected String clsId;
    private TaskListAdapter adapter;

    /**
     * Shared between the activity and the adapter: set from the runner result in onEventRunEnd,
     * then read by the adapter's getCount and getItem.
     */
    private List<Map<String, Object>> list;

    /**
     * Puts the class id under the "clsId" key, which is the key onCreate reads back.
     */
    public static void launch1(Context cxt, String clsId) {
        Intent intent = new Intent(cxt, StuClsTaskListActivity.class);
        intent.putExtra("clsId", clsId);
        cxt.startActivity(intent);
        Log.i("classid", "class----1111" + clsId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tasklist_stu);

        clsId = getIntent().getStringExtra("clsId");
        // With an empty id only the read-state update is skipped; onResume still pushes the task
        // request.
        if (!TextUtils.isEmpty(clsId)) {
            RequestUtil.createApi()
                    .UpdateReadState(clsId,"Task")
                    .compose(RequestUtil.<String>handleResult())
                    .subscribe(new CommonsSubscriber<String>() {
                        @Override
                        protected void onSuccess(String s) {
                            // Posted only on success, so a failed update leaves other screens'
                            // unread counts as they were.
                            RxBus.getDefault().post(new refreshClassMessageNum());
                        }
                    });
        }
    }

    @Override
    protected void init() {
        super.init();
        setupRecyclerView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Running the request on every resume reloads the list after returning from an exercise
        // screen, so finish badges and states are current.
        pushEvent(new StuClsTaskRunner(clsId));
    }

    /**
     * Tablets get a two-column grid and phones a single column. Rows appear only once
     * onEventRunEnd attaches an adapter that holds data.
     */
    protected void setupRecyclerView() {
        adapter = new TaskListAdapter(this);
        if (SystemUtils.isTablet(this))
            mRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        else
            mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @OnClick({R.id.ivStuClsTask, R.id.tvStuClsTask, R.id.tvStuClsTitle})
    public void onUiClick(View view) {
        view.getId();
    }

    @Override
    public void onEventRunEnd(Event event) {
        super.onEventRunEnd(event);
        // Only the task-list event code is handled; other events fall through after the base class
        // has seen them.
        switch (event.getEventCode()) {
            case R.id.student_clstask:
                if (event.isSuccess()) {

                    // Expects the first return parameter to be a map whose "data" entry is a list
                    // of task maps. The casts are unchecked, so a result with another shape throws
                    // ClassCastException here or at the get call.
                    Map<String, Object> map = (Map<String, Object>) event.getReturnParamsAtIndex(0);
                    Log.i("TchClaTask", "map---11-----" + map);
                    list = (List<Map<String, Object>>) map.get("data");

                    Log.i("TchClaTask", "list-----22---" + list);
                    for (Map<String, Object> datalist : list) {
                        Log.i("TchClaTask", "list---33-----" + datalist);

                    }
                    if (list.size() <= 2) {
                        mRecyclerView.getLayoutParams().height = SystemUtils.dipToPixel(this, 450);
                    } else {
                        mRecyclerView.getLayoutParams().height = SystemUtils.dipToPixel(this, 450);
                    }
                    // A fresh adapter is built for each result, so the RecyclerView drops its old
                    // rows and rebinds every position.
                    adapter = new TaskListAdapter(this);
                    adapter.setData(list);
                    mRecyclerView.setAdapter(adapter);


                } else {
                    // On failure, shows the event's message, or the default text when the event
                    // has none.
                    CustomToast.showWorningToast(this, event.getMessage("获取任务失败"));
                }
                break;
        }
    }


    /**
     * Adapter over raw task maps. setData also keeps a JSON string of the whole list in
     * TeachingTaskInfos.
     */
    private class TaskListAdapter extends BaseRecyclerViewAdapter<Map<String, Object>> {

        private String TeachingTaskInfos;
        String Taskid;

        public TaskListAdapter(Context context) {
            super(context);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(inflateView(parent, R.layout.adapter_clstask_stu_item));
        }

        @Override
        public void setData(List<? extends Map<String, Object>> data) {
            super.setData(data);
            if (data != null)
                TeachingTaskInfos = JsonUtil.objectToJson(data);
        }

        /**
         * Counts the activity's list field, not the adapter's own data. Here both are the same
         * list because onEventRunEnd passes list to setData.
         */
        public int getCount() {
            return list.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ViewHolder vh = (ViewHolder) holder;
            final Map<String, Object> map = getValueAt(position);
            Log.i("TchClaTask", "list---33map111222222-----" + map);
            vh.map = map;
            if (map != null) {
                // A State of 0 hides the state label and gives the title a larger top margin (25
                // base units instead of 6), so the title sits lower when there is no label above
                // it. For example, with base_dip at 2px the title gets a 50px top margin for State
                // 0 and 12px otherwise, with 20px on the left and right in both cases.
                int state = JsonUtil.getItemInt(map, "State");

                vh.tv_state.setVisibility(state == 0 || state == 0.0 ? View.GONE : View.VISIBLE);
                int lefWidth = getResources().getDimensionPixelSize(R.dimen.base_dip) * 10;
                int top = getResources().getDimensionPixelSize(R.dimen.base_dip) * 25;
                int topLay = getResources().getDimensionPixelSize(R.dimen.base_dip) * 6;
                int rightWidth = getResources().getDimensionPixelSize(R.dimen.base_dip) * 10;
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.topMargin = topLay;
                params.leftMargin = lefWidth;
                params.rightMargin = rightWidth;
                params1.topMargin = top;
                params1.leftMargin = lefWidth;
                params1.rightMargin = rightWidth;
                if (state == 0 || state == 0.0) {
                    vh.tvTitle.setLayoutParams(params1);
                } else {
                    vh.tvTitle.setLayoutParams(params);
                }


                vh.tv_state.setText(JsonUtil.getItemString(map, "StateName"));
                vh.tvTitle.setText(JsonUtil.getItemString(map, "No") + " " + JsonUtil.getItemString(map, "Title"));
                vh.tvscor.setText("发布时间：" + JsonUtil.getItemString(map, "CreatedDateTime"));
                vh.tvMark.setText("备注：" + JsonUtil.getItemString(map, "Description"));
                // Overwritten on every bind, so it holds the ClassTaskId of the most recently
                // bound row.
                Taskid = JsonUtil.getItemString(map, "ClassTaskId");

                // The finished badge follows IsFinish and is set explicitly in both branches, so a
                // recycled row never keeps a stale badge.
                if (JsonUtil.getItemBoolean(map, "IsFinish")) {
                    vh.ivFimish.setVisibility(View.VISIBLE);
                } else {
                    vh.ivFimish.setVisibility(View.GONE);
                }

            }
        }

        /**
         * Holds one row's views plus the task map assigned in onBindViewHolder; clicks anywhere on
         * the view_item container go to onClick.
         */
        private class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            Map<String, Object> map;
            TextView tvTitle, bodytext, tvwancheng, tvMark, tvscor, tv_state;
            ImageView ivFimish;

            public ViewHolder(View itemView) {
                super(itemView);
                tvTitle = get(itemView, R.id.tvTitle);
                tv_state = get(itemView, R.id.tv_state);
                tvscor = get(itemView, R.id.tvscor);
                tvMark = get(itemView, R.id.tvMark);
                bodytext = get(itemView, R.id.bodytext);
                tvwancheng = get(itemView, R.id.tvwancheng);
                ivFimish = get(itemView, R.id.img_finished);
                get(itemView, R.id.view_item).setOnClickListener(this);
            }

            /**
             * Returns null for positions at or past getCount instead of throwing.
             */
            Map<String, Object> getItem(int pos) {
                return pos < getCount() ? list.get(pos) : null;
            }

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.view_item:
                        if (map != null) {
                            // Type 1 opens TrainingExercisesActivity with the type passed as the
                            // string "1". Any other value opens ExerciseChoseActivity with a null
                            // second argument.
                            int Type = JsonUtil.getItemInt(map,"Type");
                            Object tag = v.getTag();
                            // If the clicked view carries a tag, it must be an Integer position;
                            // that item is opened through onTaskInfoClick before the Type-based
                            // launch below runs.
                            if (tag != null) {
                                Map<String, Object> item = getItem((int) tag);
                                if (item != null) {
                                    onTaskInfoClick(item);
                                }
                            }
                            if (Type == 1){
                                TrainingExercisesActivity.launchBy17(StuClsTaskListActivity.this,
                                        JsonUtil.getItemString(map, "TeachingTaskId"),
                                        JsonUtil.getItemString(map, "ClassTextBookIdOrMyTextBookId"),
                                        String.valueOf(Type));
                            }else {
                                ExerciseChoseActivity.launchBy2(v.getContext(),
                                        JsonUtil.getItemString(map, "TeachingTaskId"),
                                        null,
                                        JsonUtil.getItemString(map, "ClassTextBookIdOrMyTextBookId"));
                            }
                        }
                        break;
                }
            }

            /**
             * Opens the exercise-choice screen for the given map using its TeachingTaskId and
             * textbook id.
             */
            protected void onTaskInfoClick(Map<String, Object> map) {
                ExerciseChoseActivity.launchBy2(itemView.getContext(),
                        JsonUtil.getItemString(map, "TeachingTaskId"),
                        null,
                        JsonUtil.getItemString(map, "ClassTextBookIdOrMyTextBookId"));
            }

        }


    }
}
