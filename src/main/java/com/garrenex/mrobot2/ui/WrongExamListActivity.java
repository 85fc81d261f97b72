/*
 * Lists one student's wrong questions for a task. startAction packs the task id, student id and
 * student name into the intent. initView reads them back, sets the title, and attaches an adapter
 * that shows the first question of each group. It then requests the group list with type "6" and
 * replaces the adapter's data when the request succeeds. Tapping a row opens ExamResultActivity
 * with the task, the student and the row's position.
 */
package com.garrenex.mrobot2.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.bean.WrongListBean;
import com.garrenex.mrobot2.common.base.BaseActivity;
import com.garrenex.mrobot2.common.net.CommonsSubscriber;
import com.garrenex.mrobot2.common.net.RequestUtil;
import com.garrenex.mrobot2.ui.teach.ExamResultActivity;

/**
 * 功能：错题列表页面
 */

public class WrongExamListActivity extends BaseActivity {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.recycle_wrong_list)
    RecyclerView recycleWrongList;

    private BaseQuickAdapter<WrongListBean.ApiQuestionGroupListBean, BaseViewHolder> adapter;
    private String myTaskId, studentId;

    /**
     * The extra keys must match the ones initView reads back.
     */
    public static void startAction(Context cxt, String MyTaskId, String StudentId, String studentName) {
        Intent intent = new Intent(cxt, WrongExamListActivity.class);
        intent.putExtra("MyTaskId", MyTaskId);
        intent.putExtra("StudentId", StudentId);
        intent.putExtra("studentName", studentName);
        cxt.startActivity(intent);
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_wrong_exam_list;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        myTaskId = getIntent().getStringExtra("MyTaskId");
        studentId = getIntent().getStringExtra("StudentId");
        // A null name shows as "null的错题", because string concatenation turns null into that text.
        tvTitle.setText(getIntent().getStringExtra("studentName") + "的错题");
        //list item 适配器
        adapter = new BaseQuickAdapter<WrongListBean.ApiQuestionGroupListBean, BaseViewHolder>(R.layout.item_error_question_2) {
            @Override
            protected void convert(BaseViewHolder helper, WrongListBean.ApiQuestionGroupListBean item) {
                // Each group must hold at least one question; an empty list throws at get(0).
                helper.setText(R.id.tv_question_content, item.getApiQuestionList().get(0).getQuestionContent());
            }
        };
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                //跳转到答题结果页面
                ExamResultActivity.launchByType6(WrongExamListActivity.this, myTaskId, studentId, position);
            }
        });
        recycleWrongList.setLayoutManager(new LinearLayoutManager(this));
        recycleWrongList.setAdapter(adapter);

        // The request is asynchronous, so the list stays empty until onSuccess runs.
        RequestUtil.createApi().ShowStudentExaminationQuestionList(myTaskId, studentId, "6")
                .compose(RequestUtil.<WrongListBean>handleResult())
                .subscribe(new CommonsSubscriber<WrongListBean>() {
                    @Override
                    protected void onSuccess(WrongListBean wrongListBean) {
                        // setNewData replaces the whole list rather than adding to it.
                        adapter.setNewData(wrongListBean.getApiQuestionGroupList());
                    }
                });

    }

    @OnClick(R.id.iv_back)
    public void onViewClicked() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the @BindView fields and the back-icon @OnClick handler to this activity's views.
        ButterKnife.bind(this);
    }
}
