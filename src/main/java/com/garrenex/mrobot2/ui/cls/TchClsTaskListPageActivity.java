/*
 * Shows a class's tasks one page at a time, loaded through RequestUtil's API into a
 * BaseQuickAdapter with pull-to-refresh and load-more. initView builds the adapter and listeners
 * only when a clsId extra is present. onResume, onRefresh and onLoadMoreRequested each set
 * pageIndex and then call getData, which replaces the rows for page 1, appends them for later
 * pages, and ends load-more once the shown rows reach the server's total. Long-pressing a row
 * offers deletion through RevokeClassTask, and on success the row is removed locally.
 */
package com.garrenex.mrobot2.ui.cls;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.bean.TchClassTaskBean;
import com.garrenex.mrobot2.common.base.BaseActivity;
import com.garrenex.mrobot2.common.net.CommonsSubscriber;
import com.garrenex.mrobot2.common.net.RequestUtil;

public class TchClsTaskListPageActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {
    @BindView(R.id.lv_refrecyclerview1)
    RecyclerView mRecyclerView;
    @BindView(R.id.swipe)
    SwipeRefreshLayout swipe;

    protected String clsId;
    private BaseQuickAdapter<TchClassTaskBean.DataListBean, BaseViewHolder> baseQuickAdapter;
    /**
     * Page that getData requests next, starting at 1; reset to 1 on resume and refresh, raised on
     * load-more and stepped back when that page fails.
     */
    private int pageIndex = 1;

    /**
     * Passes the class id under the "clsId" key, which initView reads back.
     */
    public static void launch1(Context cxt, String clsId) {
        Intent it = new Intent(cxt, TchClsTaskListPageActivity.class);
        it.putExtra("clsId", clsId);
        cxt.startActivity(it);
        Log.i("classid", "class----1111" + clsId);
    }


    @Override
    protected int getLayoutResID() {
        return R.layout.activity_new_cls_task;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        this.clsId = getIntent().getStringExtra("clsId");
        // Without a class id nothing is set up, and onResume then returns early because
        // baseQuickAdapter stays null.
        if (!TextUtils.isEmpty(this.clsId)) {
            mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
            baseQuickAdapter = new BaseQuickAdapter<TchClassTaskBean.DataListBean, BaseViewHolder>(R.layout.adapter_clstask_item) {
                @Override
                protected void convert(BaseViewHolder helper, final TchClassTaskBean.DataListBean item) {
                    helper.setText(R.id.tvTitle, item.getNo() + " " + item.getTitle());
                    String scoreStr;
                    if (item.getAvgScore()==0){
                        scoreStr = "（平均得分：0)";
                    }else{
                        scoreStr = "（平均得分：" + item.getAvgScore()+ ")";
                    }
                    // The score text is always set, but it is visible only when the task has
                    // questions.
                    helper.setVisible(R.id.tvscor,item.isHasQustion());
                    helper.setText(R.id.tvscor,scoreStr+"");
                    if (!TextUtils.isEmpty(item.getDescription())){
                        helper.setText(R.id.bodytext, item.getDescription());
                        helper.setVisible(R.id.bodytext,true);
                    }else{
                        helper.setVisible(R.id.bodytext,false);
                    }
                    helper.setText(R.id.tv_Time,"创建时间：" + item.getCreatedDateTime());
                    helper.setText(R.id.tvwancheng,item.getUnfinishedCount()+"人未完成");
                    // Listeners are attached again on every convert so that each one captures the
                    // item now bound to this recycled row.
                    helper.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            TchClsTaskDetailActivity.launch1(TchClsTaskListPageActivity.this,
                                    item.getClassId(),
                                    item.getClassTaskId());
                        }
                    });
                    //长按弹出删除确认框
                    helper.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            View view= LayoutInflater.from(TchClsTaskListPageActivity.this).inflate(R.layout.dialog_view,null);
                            TextView tv_title=view.findViewById(R.id.tv_dialog_name);
                            TextView tv_content=view.findViewById(R.id.tv_dialog_content);
                            tv_title.setText("提示！");
                            tv_content.setText("确定要删除该任务？");

                            AlertDialog.Builder builder=new AlertDialog.Builder(TchClsTaskListPageActivity.this);
                            builder.setView(view);
                            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    RequestUtil.createApi().RevokeClassTask(item.getClassId(), item.getClassTaskId())
                                            .compose(RequestUtil.<String>handleResult())
                                            .subscribe(new CommonsSubscriber<String>() {
                                                @Override
                                                protected void onSuccess(String s) {

                                                    // The item is removed from the adapter's data and
                                                    // the list redrawn with no refetch, so TotalRecord
                                                    // from the last response is not updated.
                                                    baseQuickAdapter.getData().remove(item);
                                                    baseQuickAdapter.notifyDataSetChanged();
                                                }
                                            });
                                }
                            });
                            builder.setNegativeButton("取消",null);
                            AlertDialog dialog=builder.create();
                            dialog.show();
                            return true;
                        }
                    });
                }
            };
            mRecyclerView.setAdapter(baseQuickAdapter);
            // Load-more fires when the list is scrolled to its end and calls onLoadMoreRequested.
            baseQuickAdapter.setOnLoadMoreListener(TchClsTaskListPageActivity.this, mRecyclerView);
            swipe.setOnRefreshListener(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (baseQuickAdapter == null) {
            return;
        }
        // Shows the spinner and reloads from page 1 whenever the screen resumes.
        swipe.setRefreshing(true);
        pageIndex = 1;
        getData();

    }

    private void getData() {
        // The requested page is captured so the callback decides between replacing and appending
        // by the page it asked for, even if pageIndex changes before the reply.
        final int page = pageIndex;
        RequestUtil.createApi().ClassTaskListPage(clsId,page)
                .compose(
                        RequestUtil.<TchClassTaskBean>handleResult()
                )
                .subscribe(new CommonsSubscriber<TchClassTaskBean>() {
                    @Override
                    protected void onSuccess(TchClassTaskBean taskBean) {
                        swipe.setRefreshing(false);
                        if (page == 1) {
                            baseQuickAdapter.setNewData(taskBean.getDataList());
                        }else{
                            baseQuickAdapter.addData(taskBean.getDataList());
                        }


                        // For example, with TotalRecord 25 and 20 rows shown, load-more stays
                        // open; once 25 rows are shown it ends and no further pages are requested.
                        if (baseQuickAdapter.getData().size()>=taskBean.getTotalRecord()){
                            baseQuickAdapter.loadMoreEnd();
                        }else {
                            baseQuickAdapter.loadMoreComplete();
                        }
                    }

                    @Override
                    public void onFail(String message) {
                        super.onFail(message);
                        // A failure stops the spinner. Rows already shown stay, and a failed later
                        // page steps pageIndex back so it can be requested again.
                        swipe.setRefreshing(false);
                        if (page > 1) {
                            // The step back happens only if no other request has moved pageIndex
                            // since this one was sent.
                            if (pageIndex == page) {
                                pageIndex--;
                            }
                            baseQuickAdapter.loadMoreFail();
                        }
                    }
                });
    }

    @Override
    public void onRefresh() {
        // Refresh waits one second before reloading page 1; the swipe spinner stays until
        // getData's callback stops it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                pageIndex = 1;
                getData();
            }
        },1000);

    }

    @Override
    public void onLoadMoreRequested() {
        // Load-more waits one second, then moves to the next page and requests it.
        mRecyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                pageIndex++;
                getData();
            }
        },1000);
    }


    /**
     * The back control closes this screen.
     */
    @OnClick(R.id.rl_back)
    public void onViewClicked() {
        finish();
    }
}
