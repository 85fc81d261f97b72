/*
 * Paged student task list for one class. Task pages are loaded from GetClassTaskPage into a
 * BaseQuickAdapter of ClassTaskPageBean.DataListBean, with pull-to-refresh and load-more at the
 * end of the list. initView reads the class id, wires the adapter and listeners, and marks the
 * class's task messages as read. onResume, onRefresh and onLoadMoreRequested each set pageIndex
 * and then call getData, which replaces the rows for page 1 and appends rows for later pages.
 * pageIndex is the state shared by these callers; getData captures its value per request so that
 * late responses are applied to the page they asked for.
 */
package com.garrenex.mrobot2.ui.cls;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cce.lib.adapter.base.BaseRecyclerViewAdapter;
import com.cce.lib.utils.JsonUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.bean.ClassTaskPageBean;
import com.garrenex.mrobot2.common.base.BaseActivity;
import com.garrenex.mrobot2.common.net.CommonsSubscriber;
import com.garrenex.mrobot2.common.net.RequestUtil;
import com.garrenex.mrobot2.event.RxBus;
import com.garrenex.mrobot2.event.refreshClassMessageNum;
import com.garrenex.mrobot2.ui.teach.ExerciseChoseActivity;
import com.garrenex.mrobot2.ui.teach.TrainingExercisesActivity;

import java.util.List;
import java.util.Map;

public class StuClsTaskListPageActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {


    @BindView(R.id.lv_refrecyclerview1)
    RecyclerView mRecyclerView;
    @BindView(R.id.swipe)
    SwipeRefreshLayout swipe;
    /**
     * One-based number of the page to request next. It is reset to 1 on resume and refresh,
     * incremented on load-more, and decremented when a later page fails.
     */
    private int pageIndex = 1;
    protected String clsId;
    /**
     * Map-based adapter kept alongside the quick adapter; only baseQuickAdapter is attached to the
     * RecyclerView.
     */
    private TaskListAdapter adapter;

    private List<Map<String, Object>> list;
    /**
     * The adapter actually shown: created in initView, filled by getData, and driving the
     * load-more footer.
     */
    private BaseQuickAdapter<ClassTaskPageBean.DataListBean, BaseViewHolder> baseQuickAdapter;

    public static void launch1(Context cxt, String clsId) {
        Intent intent = new Intent(cxt, StuClsTaskListPageActivity.class);
        intent.putExtra("clsId", clsId);
        cxt.startActivity(intent);
        Log.i("classid", "class----1111" + clsId);
    }



    @Override
    protected int getLayoutResID() {
        return R.layout.activity_new_cls_task;
    }


    @Override
    protected void initView(Bundle savedInstanceState) {
        clsId = getIntent().getStringExtra("clsId");
        // An empty class id stops setup here, before the adapter, listeners and read-state update
        // are created.
        if (TextUtils.isEmpty(clsId))
            return;
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Each row shows the state label only when State is non-zero, shows the task number and
        // title joined by a space, and shows the finished badge from isIsFinish.
        baseQuickAdapter = new BaseQuickAdapter<ClassTaskPageBean.DataListBean, BaseViewHolder>(R.layout.adapter_clstask_stu_item) {
            @Override
            protected void convert(BaseViewHolder helper, final ClassTaskPageBean.DataListBean item) {
                helper.setVisible(R.id.tv_state, item.getState() == 0 ? false : true)
                        .setText(R.id.tvTitle, item.getNo() + " " + item.getTitle())
                        .setText(R.id.tv_state, item.getStateName())
                        .setText(R.id.tvscor, "发布时间：" + item.getCreatedDateTime())
                        .setText(R.id.tvMark, "备注：" + item.getDescription())
                        .setVisible(R.id.img_finished, item.isIsFinish());
                // A new listener is set on every bind and captures the current item, so a recycled
                // row always opens the task it now shows.
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Type 1 goes to TrainingExercisesActivity with the type as the string
                        // "1"; every other type goes to ExerciseChoseActivity with a null second
                        // argument.
                        if (item.getType() == 1) {
                            TrainingExercisesActivity.launchBy17(StuClsTaskListPageActivity.this,
                                    item.getTeachingTaskId(),
                                    item.getClassTextBookIdOrMyTextBookId(),
                                    String.valueOf(item.getType()));
                        } else {
                            ExerciseChoseActivity.launchBy2(StuClsTaskListPageActivity.this,
                                    item.getTeachingTaskId(),
                                    null,
                                    item.getClassTextBookIdOrMyTextBookId());
                        }

                    }
                });
            }
        };
        mRecyclerView.setAdapter(baseQuickAdapter);
        // Binding the listener to the RecyclerView lets the adapter call onLoadMoreRequested when
        // the user scrolls to the last row.
        baseQuickAdapter.setOnLoadMoreListener(this, mRecyclerView);
        swipe.setOnRefreshListener(this);
        // On success this posts refreshClassMessageNum so that other screens can update their
        // unread counts for the class.
        RequestUtil.createApi()
                .UpdateReadState(clsId, "Task")
                .compose(RequestUtil.<String>handleResult())
                .subscribe(new CommonsSubscriber<String>() {
                    @Override
                    protected void onSuccess(String s) {
                        RxBus.getDefault().post(new refreshClassMessageNum());
                    }
                });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Shows the spinner and reloads from page 1 on every resume, so any rows appended earlier
        // are replaced.
        swipe.setRefreshing(true);
        pageIndex = 1;
        getData();
    }


    private void getData() {
        // pageIndex can change before the response arrives, for example when a refresh resets it
        // to 1 while page 3 is loading. Decisions below therefore use the captured requestPage.
        final int requestPage = pageIndex;
        RequestUtil.createApi().GetClassTaskPage(clsId, requestPage).compose(RequestUtil.<ClassTaskPageBean>handleResult())
                .subscribe(new CommonsSubscriber<ClassTaskPageBean>() {
                    @Override
                    protected void onSuccess(ClassTaskPageBean classTaskPageBean) {

                        swipe.setRefreshing(false);
                        // Page 1 replaces everything, which clears the rows after a refresh; later
                        // pages are appended to the end.
                        if (requestPage == 1) {
                            baseQuickAdapter.setNewData(classTaskPageBean.getDataList());
                        } else {
                            baseQuickAdapter.addData(classTaskPageBean.getDataList());
                        }
                        // Stops paging once the loaded row count reaches the server's TotalRecord.
                        // For example, with 25 records and 10 rows per page, page 2 leaves 20
                        // rows, so loadMoreComplete allows another request. Page 3 brings the
                        // count to 25, so loadMoreEnd shows the end footer and no further loads
                        // are requested.
                        if (baseQuickAdapter.getData().size() >= classTaskPageBean.getTotalRecord()) {
                            baseQuickAdapter.loadMoreEnd();
                        } else {
                            baseQuickAdapter.loadMoreComplete();
                        }
                    }

                    @Override
                    public void onFail(String message) {
                        super.onFail(message);
                        swipe.setRefreshing(false);
                        // A failed page 1 only stops the spinner. A failed later page moves
                        // pageIndex back so the next load-more retries the same page, but only if
                        // no other call has changed pageIndex since. loadMoreFail then shows the
                        // adapter's retry state.
                        if (requestPage > 1) {
                            if (pageIndex == requestPage) {
                                pageIndex--;
                            }
                            baseQuickAdapter.loadMoreFail();
                        }
                    }
                });
    }

    /**
     * The back icon closes the screen.
     */
    @OnClick(R.id.iv_back)
    public void onViewClicked() {
        finish();
    }

    @Override
    public void onRefresh() {
        // Reloads page 1 after a one-second delay on the main thread. The swipe spinner stays
        // visible until getData's success or failure callback clears it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                pageIndex = 1;
                getData();
            }
        }, 1000);
    }

    @Override
    public void onLoadMoreRequested() {
        // Waits one second, then advances to the next page and fetches it. The increment happens
        // inside the delayed task, so pageIndex stays unchanged until the request is actually
        // sent.
        mRecyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                pageIndex++;
                getData();
            }
        }, 1000);

    }


    /**
     * Binds raw task maps to the same row layout used by the quick adapter. setData also stores a
     * JSON string of the list in TeachingTaskInfos.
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
         * Counts the activity's list field rather than the adapter's own data; getItem uses the
         * same field for its bounds check.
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
                // State 0 hides the state label and uses params1, whose top margin is 25 base
                // units, instead of params with 6. For example, with base_dip at 3px the title's
                // top margin is 75px with no label and 18px with one, and 30px on each side.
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
                // Replaced on every bind, so it keeps only the ClassTaskId of the last row bound.
                Taskid = JsonUtil.getItemString(map, "ClassTaskId");

                // Both branches set the badge visibility, so a recycled row cannot carry over
                // another task's finished state.
                if (JsonUtil.getItemBoolean(map, "IsFinish")) {
                    vh.ivFimish.setVisibility(View.VISIBLE);
                } else {
                    vh.ivFimish.setVisibility(View.GONE);
                }

            }
        }

        /**
         * Keeps one row's views and the map assigned during binding; the view_item container
         * forwards its clicks to onClick.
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
             * Positions at or beyond getCount yield null rather than an exception.
             */
            Map<String, Object> getItem(int pos) {
                return pos < getCount() ? list.get(pos) : null;
            }

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.view_item:
                        if (map != null) {
                            // Type 1 opens the training-exercises screen with the type passed as
                            // the string "1"; any other type opens the exercise-choice screen.
                            int Type = JsonUtil.getItemInt(map, "Type");
                            Object tag = v.getTag();
                            // A non-null tag is cast to an Integer position, and that item is
                            // opened through onTaskInfoClick before the Type-based launch that
                            // follows.
                            if (tag != null) {
                                Map<String, Object> item = getItem((int) tag);
                                if (item != null) {
                                    onTaskInfoClick(item);
                                }
                            }
                            if (Type == 1) {
                                TrainingExercisesActivity.launchBy17(StuClsTaskListPageActivity.this,
                                        JsonUtil.getItemString(map, "TeachingTaskId"),
                                        JsonUtil.getItemString(map, "ClassTextBookIdOrMyTextBookId"),
                                        String.valueOf(Type));
                            } else {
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
             * Launches the exercise-choice screen from the row's own context, using the map's
             * TeachingTaskId and textbook id.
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
