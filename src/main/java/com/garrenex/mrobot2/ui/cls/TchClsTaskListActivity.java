/*
 * Shows a teacher the task list of one class, fetched through the event system and drawn by an
 * inner RecyclerView adapter. onResume pushes a ClsTaskRunner for clsId, and onEventRunEnd
 * receives its result under the tch_clstask code, stores the row maps in list and attaches a new
 * adapter. A long press on a row opens a dialog that pushes TeachRevokeClassTask, whose result
 * returns to onEventRunEnd under revoke_class_task. The adapter's count and its ViewHolder's
 * getItem read the activity's list field, and binding rows rewrites clsId, so both fields are
 * state the activity and adapter share.
 */
package com.garrenex.mrobot2.ui.cls;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.garrenex.mrobot2.httprunner.cls.ClsTaskRunner;
import com.garrenex.mrobot2.httprunner.teach.TeachRevokeClassTask;
import com.garrenex.mrobot2.ui.base.XBaseActivity;

import java.util.List;
import java.util.Map;

public class TchClsTaskListActivity extends XBaseActivity implements EventManager.OnEventListener {

    /**
     * Class id read from the "clsId" extra in onCreate and sent with every task-list request;
     * onBindViewHolder overwrites it with the ClassId of each row it binds.
     */
    protected String clsId;

    /**
     * Passes the class id under the "clsId" key, the same key onCreate reads back.
     */
    public static void launch1(Context cxt, String clsId) {
        Intent it = new Intent(cxt, TchClsTaskListActivity.class);
        it.putExtra("clsId", clsId);
        cxt.startActivity(it);
        Log.i("classid", "class----1111" + clsId);
    }

    @ViewInject(R.id.lv_refrecyclerview1)
    protected RecyclerView mRecyclerView;

    private TaskListAdapter adapter;

    /**
     * Row maps from the last successful task-list result, null until one arrives;
     * TaskListAdapter.getCount and ViewHolder.getItem read this field rather than the adapter's
     * own data.
     */
    private List<Map<String, Object>> list;
    private boolean isDelete = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tasklist_main);
        this.clsId = getIntent().getStringExtra("clsId");
        if (TextUtils.isEmpty(this.clsId)) {

        }

    }

    @Override
    protected void init() {
        // The adapter built in setupRecyclerView is not attached to the RecyclerView; rows appear
        // only once a task-list result installs an adapter.
        super.init();
        setupRecyclerView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from the detail screen reloads the list.
        pushEvent(new ClsTaskRunner(clsId));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    protected void setupRecyclerView() {
        adapter = new TaskListAdapter(this);
        // Tablets get a two-column grid and phones a single column; only the layout manager
        // differs.
        if (SystemUtils.isTablet(this)) {
            mRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        } else {
            mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        }
    }

    @OnClick({
            R.id.ibtn_back,
            R.id.ibtn_new_task,
            R.id.ibtn_refresh})
    public void onUiClick(View view) {
        int id = view.getId();
        switch (id) {

        }
    }



    @Override
    public void onEventRunEnd(Event event) {
        super.onEventRunEnd(event);
        int code = event.getEventCode();
        switch (code) {
            // After a successful delete with more than one row counted, the whole list is fetched
            // again; otherwise the remaining row is removed locally and the adapter cleared with
            // no new request. For example, a count of 3 refetches and a count of 1 clears.
            case R.id.revoke_class_task:
                if (event.isSuccess()) {
                    // getCount returns list.size(), the row count of the last fetch, not the rows
                    // currently shown.
                    if (adapter != null && adapter.getCount() > 1) {
                        pushEvent(new ClsTaskRunner(clsId));
                    } else {
                        adapter.removeItem(0);
                        adapter.clear();
                    }
                    CustomToast.showRightToast(this, event.getMessage("已成功刪除"));
                } else {
                    CustomToast.showWorningToast(this, event.getMessage("删除失败"));
                }
                break;
            case R.id.tch_clstask:
                if (event.isSuccess()) {
                    // The first return parameter is a map whose "data" entry holds the rows as a
                    // list of maps.
                    Map<String, Object> map = (Map<String, Object>) event.getReturnParamsAtIndex(0);
                    Log.i("TchClaTask", "map---11-----" + map);
                     list = (List<Map<String, Object>>) map.get("data");
                    for (Map<String, Object> m : list) {
                        String classId = (String) m.get("ClassId");
                        String classTaskId = (String) m.get("ClassTaskId");

                        Log.e("返回参数", "班级id" + classId + "班级任务ID===" + classTaskId);
                    }

                    Log.i("TchClaTask", "list-----22---" + list);
                    // Both branches set 450 dp, so the list height is the same for any row count.
                    if (list.size() <= 2) {
                        mRecyclerView.getLayoutParams().height = SystemUtils.dipToPixel(this,450);
                    } else {
                        mRecyclerView.getLayoutParams().height = SystemUtils.dipToPixel(this,450);
                    }

                    // A new adapter is built for each result rather than refreshing the existing
                    // one.
                    adapter = new TaskListAdapter(this);
                    adapter.setData(list);
                    mRecyclerView.setAdapter(adapter);
                } else {
                    // On failure an adapter with null data is attached, so rows from an earlier
                    // load are no longer shown.
                    adapter = new TaskListAdapter(this);
                    adapter.setData(null);
                    mRecyclerView.setAdapter(adapter);
                    CustomToast.showWorningToast(this, event.getMessage("获取任务失败"));
                }
                break;
        }
    }

    private class TaskListAdapter extends BaseRecyclerViewAdapter<Map<String, Object>> {
        /**
         * JSON text of the last non-null list passed to setData.
         */
        private String TeachingTaskInfos;

        /**
         * ClassTaskId of the row bound most recently.
         */
        String Taskid;
        public TaskListAdapter(Context context) {
            super(context);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(inflateView(parent, R.layout.adapter_clstask_item));
        }

        @Override
        public void setData(List<? extends Map<String, Object>> list) {
            super.setData(list);

            if (list != null) {
                TeachingTaskInfos = JsonUtil.objectToJson(list);

            }
        }

        public int getCount() {
            return list.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ViewHolder vh = (ViewHolder) holder;
            final Map<String, Object> map = getValueAt(position);
            Log.i("TchClaTask", "list---33map111222222-----" + map);
            vh.map = map;
            String no, Title, description;
            if (map != null) {
                no = JsonUtil.getItemString(map, "No");
                Title = JsonUtil.getItemString(map, "Title");
                vh.tvTitle.setText(no + " " + Title);
                String showScore;
                // AvgScore is read as a string only to test whether it is present; when it is, it
                // is read again as an int for the label, so an AvgScore of 85 shows the number 85
                // inside the score text.
                Object AvgScores = JsonUtil.getItemString(map, "AvgScore");
                if (AvgScores == null) {
                    showScore = "（平均得分：0)";
                } else {
                    showScore = "（平均得分：" + JsonUtil.getItemInt(map, "AvgScore") + ")";
                }

                description = JsonUtil.getItemString(map, "Description");
                if (!TextUtils.isEmpty(description)) {
                    vh.bodytext.setVisibility(View.VISIBLE);
                    vh.bodytext.setText(description);
                } else {
                    vh.bodytext.setVisibility(View.GONE);
                }

                // The score label is shown only when HasQustion is true, even if AvgScore is
                // present.
                if (JsonUtil.getItemBoolean(map, "HasQustion") == true) {
                    vh.tvscor.setVisibility(View.VISIBLE);
                    vh.tvscor.setText(showScore);
                } else {
                    vh.tvscor.setVisibility(View.GONE);
                }
                Object stimes = JsonUtil.getItemString(map, "CreatedDateTime");
                vh.tv_Time.setText("创建时间：" + stimes);
                vh.tvwancheng.setText(JsonUtil.getItemInt(map, "UnfinishedCount") + "人未完成");
                Taskid = JsonUtil.getItemString(map, "ClassTaskId");
                Log.e("map的值", Taskid);
                // Each bind replaces the activity's clsId, so the ClassId of the row bound last is
                // what later refreshes send.
                clsId = JsonUtil.getItemString(map, "ClassId");
            }

            //长按弹出删除确认框
            vh.mLinearLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // A long press builds a confirmation dialog from the dialog_view layout.
                    View view=LayoutInflater.from(TchClsTaskListActivity.this).inflate(R.layout.dialog_view,null);
                    TextView tv_title=view.findViewById(R.id.tv_dialog_name);
                    TextView tv_content=view.findViewById(R.id.tv_dialog_content);
                    tv_title.setText("提示！");
                    tv_content.setText("确定要删除该任务？");

                    AlertDialog.Builder builder=new AlertDialog.Builder(TchClsTaskListActivity.this);
                    builder.setView(view);
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Confirming sends the bound row's ClassId and the ClassTaskId looked
                            // up again by position; the result comes back to onEventRunEnd under
                            // revoke_class_task.
                            pushEvent(new TeachRevokeClassTask(
                                    JsonUtil.getItemString(map, "ClassId"),
                                    (String) getValueAt(position).get("ClassTaskId")));
                        }
                    });
                    builder.setNegativeButton("取消",null);
                    AlertDialog dialog=builder.create();
                    dialog.show();
                    // Returning true consumes the long press, so the item's click listener does
                    // not also fire.
                    return true;
                }
            });
        }

        /**
         * Holds one row's views and its bound map; clicks on the view_item container land in
         * onClick.
         */
        private class ViewHolder extends RecyclerView.ViewHolder
                implements View.OnClickListener {
            Map<String,Object>map;
            TextView tvTitle;
            TextView tvscor;
            TextView bodytext;
            TextView tv_Time;
            TextView tvwancheng;
            LinearLayout mLinearLayout;

            public ViewHolder(View itemView) {
                super(itemView);
                tvTitle = get(itemView, R.id.tvTitle );
                tvscor = (TextView)get(itemView, R.id.tvscor);
                bodytext = (TextView)get(itemView, R.id.bodytext);
                tvwancheng=get(itemView, R.id.tvwancheng);
                tv_Time = (TextView)get(itemView, R.id.tv_Time);
                mLinearLayout=get(itemView,R.id.view_item);
                get(itemView, R.id.view_item).setOnClickListener(this);

            }

            /**
             * Returns the list entry at pos, or null when pos is at or past getCount.
             */
            Map<String, Object> getItem(int pos) {
                return pos < getCount() ? list.get(pos) : null;
            }

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.view_item:

                        // Acts only when a map was bound. If the clicked view carries an Integer
                        // tag, the row at that position is opened through onTaskInfoClick first,
                        // then the bound map is opened with its own ClassId and ClassTaskId.
                        if (map != null) {
                                if (v.getTag() != null) {
                                    Map<String, Object> map =
                                            getItem((Integer) v.getTag());
                                    if (map != null) {
                                        onTaskInfoClick(map);
                                    }
                                }
                                TchClsTaskDetailActivity.launch1(v.getContext(),
                                        JsonUtil.getItemString(map, "ClassId"),
                                        JsonUtil.getItemString(map, "ClassTaskId"));
                        }
                }
            }

            /**
             * Uses the activity's clsId rather than the row's ClassId together with the row's
             * ClassTaskId.
             */
            protected void onTaskInfoClick(Map<String, Object> map) {
                TchClsTaskDetailActivity.launch1(itemView.getContext(),
                        clsId,
                        JsonUtil.getItemString(map, "ClassTaskId"));
            }
        }
    }

}
