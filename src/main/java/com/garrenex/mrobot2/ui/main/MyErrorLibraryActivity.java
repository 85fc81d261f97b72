/*
 * Shows the textbooks that have recorded wrong answers as a three-column grid, and opens the
 * wrong-question list for a textbook when its cell is tapped. initView first builds the adapter
 * and its click listener and attaches them to the RecyclerView, then sends the
 * ShowTextBookErrorQuestions request. The success callback stores the returned list and hands that
 * same list to the adapter, so the click handler indexes the rows that are on screen. Until the
 * response arrives the grid has no items, so no click can reach the listener.
 */
package com.garrenex.mrobot2.ui.main;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.bean.ErrorTextbooKBean;
import com.garrenex.mrobot2.common.base.BaseActivity;
import com.garrenex.mrobot2.common.net.CommonsSubscriberXXW;
import com.garrenex.mrobot2.common.net.RequestUtil;

import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class MyErrorLibraryActivity extends BaseActivity {


    @BindView(R.id.recycle_textbook)
    RecyclerView recycleTextbook;

    private BaseQuickAdapter<ErrorTextbooKBean, BaseViewHolder> adapter;
    /**
     * Set only in onSuccess, to the same list object given to the adapter, so an adapter position
     * is also a valid index here.
     */
    private List<ErrorTextbooKBean> errorTextbookList;


    @Override
    protected int getLayoutResID() {
        return R.layout.activity_my_error_library;
    }


    @Override
    protected void initView(Bundle savedInstanceState) {


        adapter = new BaseQuickAdapter<ErrorTextbooKBean, BaseViewHolder>(R.layout.item_textbook) {
            @Override
            protected void convert(BaseViewHolder helper, ErrorTextbooKBean item) {
                // Glide loads the cover from item.getImg() and rounds all four corners with radius
                // 20 and margin 0 before putting it in img_textbook.
                Glide.with(MyErrorLibraryActivity.this).load(item.getImg())
                        .bitmapTransform(new RoundedCornersTransformation(MyErrorLibraryActivity.this, 20, 0, RoundedCornersTransformation.CornerType.ALL))
                        .into((ImageView) helper.getView(R.id.img_textbook));


                helper.setText(R.id.tv_textbook_name, item.getName());
                // The count follows a fixed label, so a textbook with 5 wrong questions shows
                // "错题数：5".
                helper.setText(R.id.tv_textbook_num, "错题数：" + item.getTotalQuestions());
            }
        };

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Passes only the tapped textbook's id; MyErrorListActivity uses it to request
                // that textbook's questions.
                MyErrorListActivity.startAction(MyErrorLibraryActivity.this, errorTextbookList.get(position).getTextBookId());
            }
        });

        recycleTextbook.setLayoutManager(new GridLayoutManager(this, 3));
        recycleTextbook.setAdapter(adapter);

        // The request is sent only after the adapter is attached, so setNewData in the callback
        // always has a grid to fill.
        RequestUtil.createApi().ShowTextBookErrorQuestions()
                .compose(RequestUtil.handleResult())
                .subscribe(new CommonsSubscriberXXW<List<ErrorTextbooKBean>>() {
                    @Override
                    protected void onSuccess(List<ErrorTextbooKBean> errorTextbooKBeen) {
                        errorTextbookList = errorTextbooKBeen;
                        adapter.setNewData(errorTextbooKBeen);
                    }
                });

    }


    @OnClick(R.id.iv_back)
    public void onViewClicked() {
        finish();
    }
}
