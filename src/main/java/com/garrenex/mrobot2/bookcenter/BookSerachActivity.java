/*
 * Searches the book catalogue by a typed keyword and lets the user add a found book to their own
 * list. Result rows bind as in the book center: the add button calls CreateMyTextBook and, after
 * success, marks the row added and posts a RefreshMainWeekEvent. Each submit sends the text in
 * etSerch to GetTextBookListByRegion and replaces all results with the response. A failed search
 * clears the results so that the empty view shows.
 */
package com.garrenex.mrobot2.bookcenter;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.cce.lib.framework.CustomToast;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.bean.BookBean;
import com.garrenex.mrobot2.common.base.BaseActivity;
import com.garrenex.mrobot2.common.net.CommonsSubscriber;
import com.garrenex.mrobot2.common.net.RequestUtil;
import com.garrenex.mrobot2.event.RefreshMainWeekEvent;
import com.garrenex.mrobot2.event.RxBus;

import java.util.List;

/**
 * 搜索教材
 */
public class BookSerachActivity extends BaseActivity {
    @BindView(R.id.et_serch)
    EditText etSerch;
    @BindView(R.id.img_tips)
    ImageView imgTips;
    /**
     * Holds the results of the latest search only; each response replaces its rows in full.
     */
    private BaseQuickAdapter<BookBean, BaseViewHolder> adapter;
    /**
     * True until the first submit; until then the tips image stays in place of the result list.
     */
    private boolean isFrist = true;

    @BindView(R.id.recycle_book)
    RecyclerView recycleBook;

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_book_serach;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Binding is set again on every bind, because recycled row views keep the add-button state
        // of the row they showed before.
        adapter = new BaseQuickAdapter<BookBean, BaseViewHolder>(R.layout.item_book) {
            @Override
            protected void convert(BaseViewHolder helper, BookBean item) {
                helper.setText(R.id.tv_name, item.getName());
                ImageView imageView = helper.getView(R.id.img_book);
                Glide.with(BookSerachActivity.this).load(item.getImg()).into(imageView);
                ImageView isAdd = helper.getView(R.id.img_add);
                // A value of 1 shows the selected icon and clears any click handler.
                if (item.getTextBookIsAdd() == 1) {
                    isAdd.setImageResource(R.drawable.btn_selected);
                    isAdd.setOnClickListener(null);
                } else {
                    isAdd.setImageResource(R.drawable.btn_add);
                    isAdd.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The row changes only inside onSuccess, so a failed add leaves the
                            // button active for another try.
                            RequestUtil.createApi()
                                    .CreateMyTextBook(item.getTextBookId(), "1")
                                    .compose(RequestUtil.handleResult())
                                    .subscribe(new CommonsSubscriber<String>() {
                                        @Override
                                        protected void onSuccess(String s) {
                                            CustomToast.showRightToast(BookSerachActivity.this, "教材添加成功");
                                            // The item's add flag is set and the rows are bound
                                            // again, so the book shows as added with no handler.
                                            isAdd.setImageResource(R.drawable.btn_selected);
                                            item.setTextBookIsAdd(1);
                                            notifyDataSetChanged();
                                            // Lets RxBus subscribers, such as screens that show
                                            // the user's books, know that the set has changed.
                                            RxBus.getDefault().post(new RefreshMainWeekEvent());
                                        }

                                        @Override
                                        public void tips(String message) {
                                            super.onFail(message);
                                        }
                                    });
                        }
                    });
                }
            }
        };
        recycleBook.setLayoutManager(new LinearLayoutManager(this));
        recycleBook.setAdapter(adapter);
        // The empty view shows whenever the adapter holds no rows, including after a failed search
        // clears them.
        adapter.setEmptyView(LayoutInflater.from(this).inflate(R.layout.empty_search_view,null));
    }

    @OnClick({R.id.img_back, R.id.tv_submit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.tv_submit: {
                // Only the first submit swaps the tips image for the result list; later submits
                // skip this block.
                if (isFrist) {
                    isFrist = false;
                    recycleBook.setVisibility(View.VISIBLE);
                    imgTips.setVisibility(View.GONE);
                }
                // Hides the keyboard so that it does not cover the results that come in.
                hideSoftInputView();
                // The text is sent exactly as typed, with no trimming; an empty box still sends a
                // request.
                String key = etSerch.getText().toString();
                RequestUtil.createApi()
                        .GetTextBookListByRegion(key)
                        .compose(RequestUtil.handleResult())
                        .subscribe(new CommonsSubscriber<List<BookBean>>() {
                            @Override
                            protected void onSuccess(List<BookBean> bookBeen) {
                                adapter.setNewData(bookBeen);
                            }

                            @Override
                            public void onFail(String message) {
                                // Clearing the rows stops the results of an earlier search from
                                // staying on screen after a failure, and lets the empty view show.
                                adapter.setNewData(null);
                                super.onFail(message);
                            }
                        });
                break;
            }
        }
    }
}
