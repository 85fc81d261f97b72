/*
 * Shows a teacher one class task: a header with textbook, unit and class average score, and a
 * paged list of students with completion state and score. Each onResume resets paging and requests
 * the task info, and only when that succeeds does onEventRunEnd request the first student page;
 * later pages come from the pull-up listener installed in onCreate. Student pages are gathered
 * into the shared list field, which TaskListAdapter renders. The info response also fills the task
 * id, textbook id and Type that the more button needs. The options menu confirms, then revokes the
 * task and closes the screen.
 */
package com.garrenex.mrobot2.ui.cls;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cce.lib.adapter.base.BaseRecyclerViewAdapter;
import com.cce.lib.annotations.ViewInject;
import com.cce.lib.annotations.event.OnClick;
import com.cce.lib.framework.CustomToast;
import com.cce.lib.ui.base.PullrefreshBottomloadActivity;
import com.cce.lib.utils.JsonUtil;
import com.cce.lib.utils.SystemUtils;
import com.lib.mark.core.Event;
import com.garrenex.mrobot2.AppDroid;
import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.httprunner.cls.TchClsTaskInfoRunner;
import com.garrenex.mrobot2.httprunner.teach.ClassTaskStudentListRunner;
import com.garrenex.mrobot2.httprunner.teach.TeachRevokeClassTask;
import com.garrenex.mrobot2.ui.WrongExamListActivity;
import com.garrenex.mrobot2.ui.teach.ExerciseChoseActivity;
import com.garrenex.mrobot2.ui.teach.TrainingExercisesActivity;
import com.garrenex.mrobot2.utils.HImageLoader;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;

import space.sye.z.library.listener.OnBothRefreshListener;
import space.sye.z.library.manager.RecyclerMode;

public class TchClsTaskDetailActivity extends PullrefreshBottomloadActivity {

    /**
     * Read from the intent extras written by launch1 and sent with every request this screen
     * makes.
     */
    protected String clsId;
    protected String taskid;
    /**
     * One-based page index; onResume and onPullDown reset it to 1 before requesting the first page
     * again.
     */
    private int currentpage = 1;
    /**
     * Page size sent as a string with each student-list request, so each page holds at most two
     * students.
     */
    private int countnum = 2;
    /**
     * Last page number reported by the server's TotalPage; it stays 0 until the first student page
     * arrives.
     */
    private int onlinetotalpage = 0;

    private TaskListAdapter adapter;

    private ImageView btn;
    /**
     * Holds every student row loaded so far. The first response's dataList becomes this list,
     * later pages are appended, and refreshes clear it in place instead of setting it to null.
     */
    List<Map<String, Object>> list;

    @ViewInject(R.id.titleTop)
    protected TextView titleTop;
    @ViewInject(R.id.titleUnit)
    protected TextView titleUnit;
    @ViewInject(R.id.titleScore)
    protected TextView titleScore;
    @ViewInject(R.id.tv_delete)
    protected TextView tv_delete;

    @ViewInject(R.id.more)
    protected TextView more;

    /**
     * Puts both ids under the extra keys that onCreate reads back; onCreate stops early if either
     * is empty.
     */
    public static void launch1(Context cxt, String clsId, String taskid) {
        Intent it = new Intent(cxt, TchClsTaskDetailActivity.class);
        it.putExtra("clsId", clsId);
        it.putExtra("taskid", taskid);
        cxt.startActivity(it);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_task_detil_main;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // If either id is empty, onCreate returns before installing the refresh listener, so
        // pull-down and load-more never request pages.
        clsId = getIntent().getStringExtra("clsId");
        if (TextUtils.isEmpty(clsId)) {
            return;
        }
        taskid = getIntent().getStringExtra("taskid");
        if (TextUtils.isEmpty(taskid)) {
            return;
        }

        recManager.setMode(RecyclerMode.BOTH).setOnBothRefreshListener(new OnBothRefreshListener() {
            @Override
            public void onPullDown() {
                // Clearing the list in place keeps the adapter's reference, so the next response
                // takes the append branch in onEventRunEnd and refills the same list.
                currentpage = 1;
                if (list != null) {
                    list.clear();
                }
                Log.e("mlog", "fgq==============onPullDown");
                pushEvent(new ClassTaskStudentListRunner(clsId, taskid, currentpage + "", countnum + ""));
            }

            @Override
            public void onLoadMore() {
                // The page is incremented before the check. Example: with onlinetotalpage 3 and
                // currentpage 3, it becomes 4, no request is sent, and it stays past the end until
                // a pull-down or onResume resets it.
                currentpage++;

                if (currentpage <= onlinetotalpage) {
                    pushEvent(new ClassTaskStudentListRunner(clsId, taskid, currentpage + "", countnum + ""));
                } else {
                    // No request is pushed here, so the loading indicator must be stopped
                    // directly.
                    mRefreshRecyclerView.onRefreshCompleted();

                    CustomToast.showRightToast(TchClsTaskDetailActivity.this, "数据加载完成");

                }
            }
        }).into(mRefreshRecyclerView, this);

    }

    @Override
    protected void init() {
        super.init();
        setupRecyclerView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing and resetting the page on every resume means returning to this screen reloads
        // the header and the student list from page 1.
        if (list != null) {
            list.clear();
        }
        currentpage = 1;
        // Only the task info is requested here; the student list request is chained from its
        // success branch in onEventRunEnd.
        pushEvent(new TchClsTaskInfoRunner(clsId, taskid));

    }

    @Override
    protected void setupRecyclerView() {
        adapter = new TaskListAdapter(this);
        // Phones get one column. Tablets get screen width divided by 300dp in pixels, clamped to
        // 2..3; e.g. 1200px wide with 300dp = 450px gives 2, then max(2,2)=2.
        int col = 1;
        if (SystemUtils.isTablet(this)) {
            col = Math.max(2, AppDroid.getScreenWidth()/AppDroid.dipToPixel(300));
            col = Math.min(3, col);
        }
        setupRecyclerView(new GridLayoutManager(this, col), adapter, RecyclerMode.NONE);
    }

    @OnClick({R.id.more})
    public void onUiClick(View v) {

        switch (v.getId()) {
            case R.id.more:
                // Type and TeachingTaskId come from the task info response; before it arrives Type
                // is 0, so the else branch is taken with null ids.
                if (Type == 1) {
                    TrainingExercisesActivity.launchBy17(this, TeachingTaskId, ClassTextBookIdOrMyTextBookId, String.valueOf(Type));
                }else {
                    ExerciseChoseActivity.launchBy2(v.getContext(), TeachingTaskId, null, ClassTextBookIdOrMyTextBookId);
                }

                break;
            default:
                break;
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Reuses the shared main menu layout and swaps its item's icon for the delete icon.
        menu.findItem(R.id.main_menu).setIcon(R.drawable.font_del);
        return super.onCreateOptionsMenu(menu);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.main_menu:
                View view = LayoutInflater.from(TchClsTaskDetailActivity.this).inflate(R.layout.dialog_view, null);
                TextView title = (TextView) view.findViewById(R.id.tv_dialog_name);
                TextView content = (TextView) view.findViewById(R.id.tv_dialog_content);
                title.setText("提示");
                content.setText("确定要删除该任务？");
                AlertDialog.Builder logoutBuilder = new AlertDialog.Builder(TchClsTaskDetailActivity.this);
                logoutBuilder.setView(view)
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                                dialogInterface.dismiss();
                            }
                        })
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                                // The revoke request is pushed and the activity finishes right
                                // away, without waiting for the result handled under
                                // revoke_class_task.
                                pushEvent(new TeachRevokeClassTask(clsId, taskid));
                                finish();
                            }
                        });
                logoutBuilder.create().show();

                break;

            default:
                break;
        }

        return true;
    }

    /**
     * Filled from the task info response and passed on by onUiClick to the exercise screens.
     */
    private String ClassTextBookIdOrMyTextBookId;
    private String TeachingTaskId;
    private int Type;
    /**
     * Read by TaskListAdapter.onBindViewHolder to choose between the score view and the plain
     * completed label.
     */
    private boolean hasQustion;

    @Override
    public void onEventRunEnd(Event event) {
        super.onEventRunEnd(event);
        switch (event.getEventCode()) {
            case R.id.revoke_class_task:
                if (event.isSuccess()) {
                    CustomToast.showRightToast(this, event.getMessage("删除任务成功"));

                } else {
                    CustomToast.showWorningToast(this, event.getMessage("删除任务失败"));
                }
                break;

            case R.id.tch_taskinfo:
                if (event.isSuccess()) {
                    // The first student page is requested only after the header succeeds, so
                    // hasQustion is set before any row is bound.
                    pushEvent(new ClassTaskStudentListRunner(clsId, taskid, currentpage + "", countnum + ""));
                    Map<String, Object> map = (Map<String, Object>) event.getReturnParamsAtIndex(0);
                    Log.i("TchClaDetail", "map---11-----" + map);
                    Map<String, Object> dataval = (Map<String, Object>) map.get("data");
                    hasQustion = JsonUtil.getItemBoolean(dataval, "HasQustion");

                    titleTop.setText(JsonUtil.getItemString(dataval, "TextBookName"));
                    titleUnit.setText(JsonUtil.getItemString(dataval, "TextBookUnitName"));
                    // The average score line is hidden below when the task has no questions.
                    titleScore.setText("班级平均分" + JsonUtil.getItemString(dataval, "AvgScoreFormat") + "分");

                    ClassTextBookIdOrMyTextBookId = JsonUtil.getItemString(dataval, "ClassTextBookIdOrMyTextBookId");
                    TeachingTaskId = JsonUtil.getItemString(dataval, "TeachingTaskId");
                    Type = JsonUtil.getItemInt(dataval, "Type");
                    boolean isHasQustion = JsonUtil.getItemBoolean(dataval, "HasQustion");
                    if (isHasQustion) {
                        titleScore.setVisibility(View.VISIBLE);
                    }else {
                        titleScore.setVisibility(View.GONE);
                    }

                } else {
                    CustomToast.showWorningToast(this, event.getMessage("获取任务失败"));
                }
                break;

            case R.id.teacher_classtaskstudentlist:
                if (event.isSuccess()) {
                    Map<String, Object> map = (Map<String, Object>) event.getReturnParamsAtIndex(0);
                    Map<String, Object> data = (Map<String, Object>) map.get("data");
                    // TotalPage arrives as a Double and is formatted with no decimals before
                    // parsing; e.g. 3.0 becomes "3" and then 3.
                    Double dd = (Double) data.get("TotalPage");
                    // 保留0位小数，把数字转化成整数
                    DecimalFormat df = new DecimalFormat("0");
                    // 返回的是String类型的
                    String Fdata = df.format(dd);
                    onlinetotalpage = Integer.parseInt(Fdata);
                    // Null only before the first successful page; then the returned dataList
                    // object itself becomes the list.
                    if (list == null) {
                        list = (List<Map<String, Object>>) data.get("dataList");
                    } else {
                        List<Map<String, Object>> listmore = (List<Map<String, Object>>) data.get("dataList");
                        for (Map<String, Object> stringObjectMap : listmore) {
                            list.add(stringObjectMap);
                        }
                        // Only the append path stops the refresh indicator and notifies; the
                        // first-load path relies on setData below.
                        mRefreshRecyclerView.onRefreshCompleted();
                        adapter.notifyDataSetChanged();
                    }
                    // An empty result leaves the adapter's previous data untouched, because
                    // setData is skipped when the list has no rows.
                    if (list != null) {
                        if (list.size() > 0) {
                            adapter.setData(list);
                        }

                    }
                } else {
                    // On failure the adapter is emptied, but list keeps its rows, so a later page
                    // still appends to them.
                    adapter.setData(null);
                    CustomToast.showWorningToast(this, event.getMessage("获取失败"));
                }
                break;
        }
    }

    private class TaskListAdapter extends BaseRecyclerViewAdapter<Map<String, Object>> {

        /**
         * Temporary values overwritten on every bind, shared by all rows rather than stored per
         * row.
         */
        private int ClassTaskState;
        private String CompleteDateTime;
        private String score;

        public TaskListAdapter(Context context) {
            super(context);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(inflateView(parent, R.layout.ln_item_teacher_task_detail));
        }

        @Override
        public void setData(List<? extends Map<String, Object>> data) {
            super.setData(data);
            if (data != null) {
                JsonUtil.objectToJson(data);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ViewHolder vh = (ViewHolder) holder;

            final Map<String, Object> map = getValueAt(position);

            vh.map = map;
            if (map != null) {
                vh.tvName.setText(JsonUtil.getItemString(map, "StudentName"));

                HImageLoader.displayImage(JsonUtil.getItemString(map, "Avatar"), vh.ivHead, R.drawable.defaulthead);
                ClassTaskState = JsonUtil.getItemInt(map, "ClassTaskState");
                CompleteDateTime = JsonUtil.getItemString(map, "CompleteDateTime");
                // Score is read as an int and turned into a string, so it is never empty; e.g. 85
                // becomes "85" and shows as "85分".
                score = "" + JsonUtil.getItemInt(map, "Score");
                // Rows are recycled, so the wrong-answer button is hidden first and shown again
                // only for completed rows below full marks.
                vh.ivSeeWrong.setVisibility(View.GONE);

                if (1 == ClassTaskState) {

                    //如果有题目
                    if (hasQustion) {
                        // Completed task with questions: the detail line shows the completion time
                        // instead of a label.
                        if (!TextUtils.isEmpty(score)) {
                            vh.taskDetail.setText(CompleteDateTime);
                            vh.taskScore.setVisibility(View.VISIBLE);
                            vh.taskScore.setText(score + "分");
                        }

                        // Any score other than exactly "100" shows the wrong-answer button, which
                        // opens that student's wrong questions by MyTaskId and StudentId.
                        if (!"100".equals(score)) {
                            // 显示错题
                            vh.ivSeeWrong.setVisibility(View.VISIBLE);
                            vh.ivSeeWrong.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    WrongExamListActivity.startAction(TchClsTaskDetailActivity.this,
                                            JsonUtil.getItemString(map, "MyTaskId"),
                                            JsonUtil.getItemString(map, "StudentId"),
                                            JsonUtil.getItemString(map, "StudentName"));

                                }
                            });
                        }
                    }else {
                        vh.taskScore.setVisibility(View.GONE);
                        vh.taskDetail.setText("已完成");
                        vh.ivSeeWrong.setVisibility(View.GONE);
                    }

                } else {
                    // Any ClassTaskState other than 1 shows the not-completed label and no score;
                    // the wrong-answer button stays hidden from the reset above.
                    vh.taskScore.setVisibility(View.GONE);
                    vh.taskDetail.setText("未完成");
                }
            }
        }

        private class ViewHolder extends RecyclerView.ViewHolder {
            /**
             * Set to the bound row's map on each bind, so it tracks whichever row the holder shows
             * now.
             */
            Map<String, Object> map;
            TextView taskDetail, tvName, taskScore;
            ImageView ivHead, ivSeeWrong;

            public ViewHolder(View itemView) {
                super(itemView);

                taskDetail = (TextView) get(itemView, R.id.taskDetail);
                tvName = (TextView) get(itemView, R.id.tvName);
                ivHead = (ImageView) get(itemView, R.id.ivHead);
                taskScore = (TextView) get(itemView,R.id.taskScore);
                ivSeeWrong = (ImageView) get(itemView, R.id.see_timu);
            }
        }
    }

}
