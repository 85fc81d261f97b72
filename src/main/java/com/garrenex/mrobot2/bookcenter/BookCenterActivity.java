/*
 * Shows two switchable book lists: the full catalogue and the user's own books. Catalogue rows
 * offer an add button that calls CreateMyTextBook and marks the row added once the server
 * confirms. Own-book rows offer a delete button that calls DeleteMyTextBook, and they can be
 * dragged into a new order that SaveMyTextBookSort stores when a drag ends. After each of these
 * three server calls succeeds, a RefreshMainWeekEvent is posted on RxBus. The tab handler fetches
 * the list it shows again on every switch, so each tab always shows fresh server data.
 */
package com.garrenex.mrobot2.bookcenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.cce.lib.framework.CustomToast;
import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback;
import com.chad.library.adapter.base.listener.OnItemDragListener;
import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.bean.BookBean;
import com.garrenex.mrobot2.bean.MineBookBean;
import com.garrenex.mrobot2.common.base.BaseActivity;
import com.garrenex.mrobot2.common.net.CommonsSubscriber;
import com.garrenex.mrobot2.common.net.RequestUtil;
import com.garrenex.mrobot2.event.RefreshMainWeekEvent;
import com.garrenex.mrobot2.event.RxBus;

import java.util.List;

public class BookCenterActivity extends BaseActivity {

    @BindView(R.id.img_back)
    ImageView imgBack;
    @BindView(R.id.img_search)
    ImageView imgSearch;
    @BindView(R.id.recycle_book)
    RecyclerView recycleBook;
    /**
     * Adapter for the catalogue in recycleBook; getAllBook replaces its rows in full with each
     * response.
     */
    private BaseQuickAdapter<BookBean, BaseViewHolder> bookAdapter;
    /**
     * Adapter for the user's own books in recycleMineBook; initMyBook sets up its drag-to-reorder
     * support.
     */
    private BaseItemDraggableAdapter<MineBookBean, BaseViewHolder> myAdapter;
    /**
     * True after the catalogue tab is chosen and false after the own-book tab; it starts true to
     * match the catalogue shown first.
     */
    private boolean isAll = true;
    @BindView(R.id.ll_book_tite)
    LinearLayout llBookTite;
    @BindView(R.id.recycle_book_mine)
    RecyclerView recycleMineBook;
    //我的教材列表；
    private List<MineBookBean> myBookList;

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_book_center;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Builds, requests and attaches the own-book list before the catalogue adapter exists, so
        // both lists load in parallel.
        initMyBook();
        // The add button's icon and handler are set again on every bind, because recycled row
        // views keep the state of the row they showed before.
        bookAdapter = new BaseQuickAdapter<BookBean, BaseViewHolder>(R.layout.item_book) {
            @Override
            protected void convert(BaseViewHolder helper, BookBean item) {
                helper.setText(R.id.tv_name, item.getName());
                ImageView imageView = helper.getView(R.id.img_book);
                Glide.with(BookCenterActivity.this).load(item.getImg()).into(imageView);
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
                            // The row changes only inside onSuccess, so a failed request leaves
                            // the add button active for another try.
                            RequestUtil.createApi()
                                    .CreateMyTextBook(item.getTextBookId(), "1")
                                    .compose(RequestUtil.handleResult())
                                    .subscribe(new CommonsSubscriber<String>() {
                                        @Override
                                        protected void onSuccess(String s) {
                                            CustomToast.showRightToast(BookCenterActivity.this, "教材添加成功");
                                            // The bean's add flag is set and the rows are bound
                                            // again, so the book shows as added with no handler.
                                            isAdd.setImageResource(R.drawable.btn_selected);
                                            item.setTextBookIsAdd(1);
                                            notifyDataSetChanged();
                                            // Lets RxBus subscribers know that the user's book set
                                            // has changed.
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
        // The request starts before the adapter is attached, but bookAdapter is already assigned,
        // so the response can arrive at any time.
        getAllBook();
        recycleBook.setLayoutManager(new LinearLayoutManager(this));
        recycleBook.setAdapter(bookAdapter);
    }

    /**
     * Fetches the catalogue and replaces all rows with the result; initView calls it at start and
     * the catalogue tab calls it on every click.
     */
    private void getAllBook() {
        RequestUtil.createApi()
                .GetTextBookListByRegion("")
                .compose(RequestUtil.handleResult())
                .subscribe(new CommonsSubscriber<List<BookBean>>() {
                    @Override
                    protected void onSuccess(List<BookBean> bookBeen) {
                        bookAdapter.setNewData(bookBeen);
                    }
                });
    }

    //----------------------------书籍管理-----------------------//
    private void initMyBook() {
        // With null initial data the list stays empty until getMyBook returns.
        myAdapter = new BaseItemDraggableAdapter<MineBookBean, BaseViewHolder>(R.layout.item_book_mine, null) {
            @Override
            protected void convert(BaseViewHolder helper, MineBookBean item) {
                helper.setText(R.id.tv_name, item.getTextBookName());
                ImageView imageView = helper.getView(R.id.img_book);
                Glide.with(BookCenterActivity.this).load(item.getImg()).into(imageView);
                ImageView imageDelete = helper.getView(R.id.img_delete);
                // The handler captures this row's item, so the delete request and the later
                // removal both act on the book shown in that row.
                imageDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        RequestUtil.createApi()
                                .DeleteMyTextBook(item.getTextBookItemId())
                                .compose(RequestUtil.handleResult())
                                .subscribe(new CommonsSubscriber<String>() {
                                    @Override
                                    protected void onSuccess(String s) {
                                        // myBookList holds the list last passed to
                                        // myAdapter.setNewData, so the book is removed from that
                                        // list by object identity before the adapter redraws.
                                        myBookList.remove(item);
                                        myAdapter.notifyDataSetChanged();
                                        RxBus.getDefault().post(new RefreshMainWeekEvent());
                                    }
                                });
                    }
                });
            }
        };
        getMyBook();
        recycleMineBook.setLayoutManager(new LinearLayoutManager(this));
        recycleMineBook.setAdapter(myAdapter);

        final OnItemDragListener onItemDragListener = new OnItemDragListener() {
            @Override
            public void onItemDragStart(RecyclerView.ViewHolder viewHolder, int pos) {
                // Vibrates for 200 ms when a drag begins.
                Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                vibrator.vibrate(200);
            }

            @Override
            public void onItemDragMoving(RecyclerView.ViewHolder source, int from, RecyclerView.ViewHolder target, int to) {

            }

            @Override
            public void onItemDragEnd(RecyclerView.ViewHolder viewHolder, int pos) {
                // Builds one entry per row as itemId_position, joined by "|", in the order the
                // adapter holds after the drop; for example, rows with item ids 7, 3 and 9 give
                // "7_0|3_1|9_2". A null or empty list gives an empty string, which is still sent.
                StringBuilder sortIndex = new StringBuilder();
                List<MineBookBean> list = myAdapter.getData();
                int size = list == null ? 0 : list.size();
                for (int i = 0; i < size; i++) {
                    if (i > 0) sortIndex.append("|");
                    sortIndex.append(list.get(i).getTextBookItemId()).append("_").append(i);
                }
                // The full order is saved on every drag end, even when the row was dropped back
                // where it started.
                RequestUtil.createApi().SaveMyTextBookSort(sortIndex.toString())
                        .compose(RequestUtil.handleResult())
                        .subscribe(new CommonsSubscriber<String>() {
                            @Override
                            protected void onSuccess(String s) {
                                showToast("保存顺序成功");
                                RxBus.getDefault().post(new RefreshMainWeekEvent());
                            }
                        });
            }
        };
        // The callback applies moves through myAdapter, and the ItemTouchHelper attached to
        // recycleMineBook supplies the touch handling.
        ItemDragAndSwipeCallback itemDragAndSwipeCallback = new ItemDragAndSwipeCallback(myAdapter);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(itemDragAndSwipeCallback);
        itemTouchHelper.attachToRecyclerView(recycleMineBook);
        // Drags start from each row's img_add view, and the third argument lets a long press start
        // the drag.
        myAdapter.enableDragItem(itemTouchHelper, R.id.img_add, true);
        // Registers the listener defined above, which gives the vibration on start and saves the
        // order on end.
        myAdapter.setOnItemDragListener(onItemDragListener);
    }

    private void getMyBook() {
        RequestUtil.createApi()
                .MyTextBookList()
                .compose(RequestUtil.handleResult())
                .subscribe(new CommonsSubscriber<List<MineBookBean>>() {
                    @Override
                    protected void onSuccess(List<MineBookBean> mineBookBeen) {
                        // The same list object is stored in myBookList, which the delete handler
                        // later removes from.
                        myAdapter.setNewData(mineBookBeen);
                        BookCenterActivity.this.myBookList = mineBookBeen;
                    }
                });

    }

    /**
     * Handles the back and search buttons and the two tab labels.
     */
    @OnClick({R.id.img_back, R.id.img_search, R.id.tv_all_book, R.id.tv_my_book})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.img_search:
                startActivity(new Intent(this, BookSerachActivity.class));
                break;
            // Reloads the catalogue, shows its list and the search icon, and hides the own-book
            // list.
            case R.id.tv_all_book:
                getAllBook();
                llBookTite.setBackgroundResource(R.drawable.tab_two);
                isAll = true;
                recycleMineBook.setVisibility(View.GONE);
                recycleBook.setVisibility(View.VISIBLE);
                imgSearch.setVisibility(View.VISIBLE);
                break;
            // Reloads the user's books, shows their list, and hides the catalogue and the search
            // icon, since search only looks in the catalogue.
            case R.id.tv_my_book:
                getMyBook();
                llBookTite.setBackgroundResource(R.drawable.tab_two_mine);
                recycleMineBook.setVisibility(View.VISIBLE);
                recycleBook.setVisibility(View.GONE);
                isAll = false;
                imgSearch.setVisibility(View.GONE);
                break;
        }
    }

}
