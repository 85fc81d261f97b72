/*
 * Searches textbooks by the text typed in etSerch and lets the user add any result to their own
 * list. Until the first submit, a tip image shows and the results list stays hidden. Each submit
 * hides the keyboard, calls GetTextBookListByRegion with the typed key, and replaces the rows with
 * the response, or clears them on failure. A successful add posts RefreshMainWeekEvent on RxBus
 * before the row is marked as added.
 */
package com.garrenex.mrobot2.primaryschool;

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
import com.garrenex.mrobot2.R;
import com.cce.lib.framework.CustomToast;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garrenex.mrobot2.bean.BookBean;
import com.garrenex.mrobot2.common.base.BaseActivity;
import com.garrenex.mrobot2.common.net.CommonsSubscriber;
import com.garrenex.mrobot2.common.net.RequestUtil;
import com.garrenex.mrobot2.event.RefreshMainWeekEvent;
import com.garrenex.mrobot2.event.RxBus;

import java.util.List;

public class BookSerachActivity extends BaseActivity {

    @BindView(R.id.et_serch)
    EditText etSerch;
    @BindView(R.id.img_tips)
    ImageView imgTips;
    @BindView(R.id.recycle_book)
    RecyclerView recycleBook;
    private BaseQuickAdapter<BookBean, BaseViewHolder> adapter;
    /**
     * True only until the first submit, so the swap from the tip image to the results list happens
     * once.
     */
    private boolean isFrist = true;

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_book_serach;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Binds rows the same way as the book center's full list, with one difference: a
        // successful add also posts an event.
        adapter = new BaseQuickAdapter<BookBean, BaseViewHolder>(R.layout.item_book) {
            @Override
            protected void convert(BaseViewHolder helper, final BookBean item) {
                helper.setText(R.id.tv_name, item.getName());

                ImageView imageView = helper.getView(R.id.img_book);
                Glide.with(BookSerachActivity.this).load(item.getImg()).into(imageView);

                final ImageView isAdd = helper.getView(R.id.img_add);
                if (item.getTextBookIsAdd() == 1) {
                    isAdd.setImageResource(R.drawable.btn_selected);
                    // Clearing the listener stops a recycled row from keeping the add handler of
                    // an unadded book.
                    isAdd.setOnClickListener(null);
                } else {
                    isAdd.setImageResource(R.drawable.btn_add);
                    isAdd.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            RequestUtil.createApi().CreateMyTextBook(item.getTextBookId(), "1")
                                    .compose(RequestUtil.<String>handleResult()).subscribe(new CommonsSubscriber<String>() {
                                @Override
                                protected void onSuccess(String s) {
                                    // Lets any RxBus subscriber to this event learn that a book
                                    // was added.
                                    RxBus.getDefault().post(new RefreshMainWeekEvent());
                                    CustomToast.showRightToast(BookSerachActivity.this, "教材添加成功");
                                    isAdd.setImageResource(R.drawable.btn_selected);
                                    item.setTextBookIsAdd(1);
                                    notifyDataSetChanged();
                                }

                                // Passes the message to the base onFail, so these messages get the
                                // same handling as other failures.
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
        // Shows when the adapter has no rows, which covers both a search with no results and a
        // failed search.
        adapter.setEmptyView(LayoutInflater.from(this).inflate(R.layout.empty_search_view, null));
    }

    @OnClick({R.id.img_back, R.id.tv_submit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.tv_submit:
                if (isFrist) {
                    isFrist = false;
                    recycleBook.setVisibility(View.VISIBLE);
                    imgTips.setVisibility(View.GONE);
                }
                hideSoftInputView();
                // The key is sent exactly as typed. An empty key makes the same request the book
                // center uses for its full list.
                String key = etSerch.getText().toString();
                RequestUtil.createApi().GetTextBookListByRegion(key).compose(RequestUtil.<List<BookBean>>handleResult())
                        .subscribe(new CommonsSubscriber<List<BookBean>>() {
                            @Override
                            protected void onSuccess(List<BookBean> bookBeen) {
                                adapter.setNewData(bookBeen);
                            }

                            @Override
                            public void onFail(String message) {
                                // Clearing the rows first means results from an earlier search are
                                // not left on screen after a failure.
                                adapter.setNewData(null);
                                super.onFail(message);
                            }

                        });

                break;
        }
    }
}
