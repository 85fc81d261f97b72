/*
 * Lists the wrong questions of one textbook and opens the exam result for a tapped question. The
 * textbook id travels as the "TextBookId" extra that startAction puts on the intent. initView
 * builds a vertical list whose rows show each question's HTML content and its tag, then requests
 * ShowErrorQuestionList for that id. On success the whole response is kept in bean and its
 * question list is fed to the adapter. A tap therefore reads both the textbook id and the tapped
 * question's id from bean.
 */
package com.garrenex.mrobot2.ui.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.bean.ErrorQuestionListBean;
import com.garrenex.mrobot2.common.base.BaseActivity;
import com.garrenex.mrobot2.common.net.CommonsSubscriber;
import com.garrenex.mrobot2.common.net.RequestUtil;
import com.garrenex.mrobot2.ui.teach.ExamResultActivity;

public class MyErrorListActivity extends BaseActivity {
    @BindView(R.id.recycle_error_list)
    RecyclerView recycleErrorList;

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_my_error_list;
    }


    private BaseQuickAdapter<ErrorQuestionListBean.QuestionListBean, BaseViewHolder> adapter;
    /**
     * Last successful response; null until it arrives, and the source of the adapter's rows, so
     * row positions match getQuestionList() indexes.
     */
    private ErrorQuestionListBean bean;


    /**
     * Writes the id under "TextBookId", the same key initView reads back, so both must change
     * together.
     */
    public static void startAction(Context context,String TextBookId){
        Intent intent = new Intent(context,MyErrorListActivity.class);
        intent.putExtra("TextBookId",TextBookId);
        context.startActivity(intent);
    }



    @Override
    protected void initView(Bundle savedInstanceState) {
        adapter = new BaseQuickAdapter<ErrorQuestionListBean.QuestionListBean, BaseViewHolder>(R.layout.item_error_question) {

            @Override
            protected void convert(BaseViewHolder helper, ErrorQuestionListBean.QuestionListBean item) {
                // Html.fromHtml turns the markup in the question content into styled text instead
                // of showing the tags raw.
                helper.setText(R.id.tv_question_content, Html.fromHtml(item.getQuestionContent()));
                helper.setText(R.id.tv_question_tag, item.getTag());

            }
        };


        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Sends the textbook id from the response and the student exam question id of the
                // tapped row to ExamResultActivity through launchByType7.
                ExamResultActivity.launchByType7(MyErrorListActivity.this,bean.getTextBookId(), bean.getQuestionList().get(position).getStudentExaminationQuestionId());
            }
        });


        recycleErrorList.setLayoutManager(new LinearLayoutManager(this));
        recycleErrorList.setAdapter(adapter);

        // The first argument is the literal "1" and the second is the id passed in by startAction.
        RequestUtil.createApi().ShowErrorQuestionList("1", getIntent().getStringExtra("TextBookId"))
                .compose(RequestUtil.handleResult())
                .subscribe(new CommonsSubscriber<ErrorQuestionListBean>() {
                    @Override
                    protected void onSuccess(ErrorQuestionListBean listBean) {
                        bean = listBean;
                        adapter.setNewData(listBean.getQuestionList());
                    }
                });


    }


    @OnClick(R.id.iv_back)
    public void onViewClicked() {
        finish();
    }
}
