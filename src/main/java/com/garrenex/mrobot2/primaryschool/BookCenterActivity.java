/*
 * Shows two textbook lists on one screen, switched by a two-tab header: the books returned for an
 * empty search key, and the user's own saved books. Adding from the first list calls the create
 * API and marks the row as added. Deleting from the second list calls the delete API and removes
 * the row from myBookList. Dragging reorders the user's list, and each drag end sends the whole
 * new order to the server. initView builds the user's list first through initMyBook and then the
 * full list; each list fills in only when its own request succeeds.
 */
package com.garrenex.mrobot2.primaryschool;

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
import com.garrenex.mrobot2.bean.BookBean;
import com.garrenex.mrobot2.bean.MineBookBean;
import com.garrenex.mrobot2.common.base.BaseActivity;
import com.garrenex.mrobot2.common.net.CommonsSubscriber;
import com.garrenex.mrobot2.common.net.RequestUtil;

import java.util.List;

public class BookCenterActivity extends BaseActivity {


    @BindView(R.id.img_back)
    ImageView imgBack;
    @BindView(R.id.img_search)
    ImageView imgSearch;
    @BindView(R.id.ll_book_tite)
    LinearLayout llBookTite;
    @BindView(R.id.recycle_book)
    RecyclerView recycleBook;
    @BindView(R.id.recycle_book_mine)
    RecyclerView recycleMineBook;
    private BaseQuickAdapter<BookBean, BaseViewHolder> bookAdapter;
    private BaseItemDraggableAdapter<MineBookBean, BaseViewHolder> myAdapter;
    /**
     * Set by the tab clicks: true while the full list is showing, false while the user's list is
     * showing.
     */
    private boolean isAll = true;
    /**
     * Holds the list that MyTextBookList returned and that was passed to myAdapter.setNewData. It
     * is null until that request succeeds, and the delete handler removes entries from it.
     */
    private List<MineBookBean> myBookList;

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_book_center;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The two lists share no state, so this order only decides which of the two requests is
        // sent first.
        initMyBook();
        // Each row shows the name and cover. The add button is a static check mark when
        // getTextBookIsAdd() is 1; otherwise it is a plus sign that sends an add request.
        bookAdapter = new BaseQuickAdapter<BookBean, BaseViewHolder>(R.layout.item_book) {
            @Override
            protected void convert(BaseViewHolder helper, final BookBean item) {
                helper.setText(R.id.tv_name, item.getName());

                ImageView imageView = helper.getView(R.id.img_book);
                Glide.with(BookCenterActivity.this).load(item.getImg()).into(imageView);

                final ImageView isAdd = helper.getView(R.id.img_add);
                if (item.getTextBookIsAdd() == 1) {
                    isAdd.setImageResource(R.drawable.btn_selected);
                    // Row views are recycled, so the listener must be cleared here. Otherwise a
                    // view that last showed an unadded book would keep that book's add handler.
                    isAdd.setOnClickListener(null);
                } else {
                    isAdd.setImageResource(R.drawable.btn_add);
                    isAdd.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Sends the textbook id to the create API. The row changes only when
                            // the request succeeds, so a failed add leaves the plus button active
                            // for another try.
                            RequestUtil.createApi().CreateMyTextBook(item.getTextBookId(), "1")
                                    .compose(RequestUtil.<String>handleResult()).subscribe(new CommonsSubscriber<String>() {
                                @Override
                                protected void onSuccess(String s) {
                                    CustomToast.showRightToast(BookCenterActivity.this, "教材添加成功");
                                    // On success the book's add flag is set and the rows are
                                    // bound again, so it shows as added with no handler.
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
        // Sends an empty key. The search screen makes the same call with the text the user typed.
        RequestUtil.createApi().GetTextBookListByRegion("").compose(RequestUtil.<List<BookBean>>handleResult())
                .subscribe(new CommonsSubscriber<List<BookBean>>() {
                    @Override
                    protected void onSuccess(List<BookBean> bookBeen) {
                        bookAdapter.setNewData(bookBeen);
                    }
                });

        recycleBook.setLayoutManager(new LinearLayoutManager(this));
        recycleBook.setAdapter(bookAdapter);

    }

    /**
     * Builds the user's list: a draggable adapter that starts with null data and is filled when
     * MyTextBookList succeeds.
     */
    private void initMyBook() {
        myAdapter = new BaseItemDraggableAdapter<MineBookBean, BaseViewHolder>(R.layout.item_book_mine, null) {
            @Override
            protected void convert(BaseViewHolder helper, final MineBookBean item) {
                helper.setText(R.id.tv_name, item.getTextBookName());
                ImageView imageView = helper.getView(R.id.img_book);
                Glide.with(BookCenterActivity.this).load(item.getImg()).into(imageView);

                ImageView imageDelete = helper.getView(R.id.img_delete);
                imageDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Deletes by getTextBookItemId, the id of the user's entry, not the
                        // textbook id used when adding. The row is removed on screen only after
                        // the server confirms.
                        RequestUtil.createApi().DeleteMyTextBook(item.getTextBookItemId())
                                .compose(RequestUtil.<String>handleResult()).subscribe(new CommonsSubscriber<String>() {
                            @Override
                            protected void onSuccess(String s) {
                                myBookList.remove(item);
                                myAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                });
            }
        };
        RequestUtil.createApi().MyTextBookList().compose(RequestUtil.<List<MineBookBean>>handleResult())
                .subscribe(new CommonsSubscriber<List<MineBookBean>>() {
                    @Override
                    protected void onSuccess(List<MineBookBean> mineBookBeen) {
                        myAdapter.setNewData(mineBookBeen);
                        myBookList = mineBookBeen;
                    }
                });
        recycleMineBook.setLayoutManager(new LinearLayoutManager(this));
        recycleMineBook.setAdapter(myAdapter);
        // Vibrates for 200 ms when a drag starts and saves the full order when it ends. Nothing is
        // done while the item moves.
        OnItemDragListener onItemDragListener = new OnItemDragListener() {
            @Override
            public void onItemDragStart(RecyclerView.ViewHolder viewHolder, int pos) {
                Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                vibrator.vibrate(200);
            }

            @Override
            public void onItemDragMoving(RecyclerView.ViewHolder source, int from, RecyclerView.ViewHolder target, int to) {
            }

            @Override
            public void onItemDragEnd(RecyclerView.ViewHolder viewHolder, int pos) {
                // Sort order is sent as "itemId_index" entries joined by "|"
                StringBuilder sortIndex = new StringBuilder();
                // Read at drag end, so the order sent is the one the adapter holds after the move.
                List<MineBookBean> list = myAdapter.getData();
                int size = list == null ? 0 : list.size();
                // For example, entries with item ids 7 and 3 in that order give "7_0|3_1". A null
                // or empty list sends the request with nothing in the string.
                for (int i = 0; i < size; i++) {
                    if (i > 0) sortIndex.append("|");
                    sortIndex.append(list.get(i).getTextBookItemId())
                            .append("_")
                            .append(i);
                }
                RequestUtil.createApi().SaveMyTextBookSort(sortIndex.toString())
                        .compose(RequestUtil.<String>handleResult())
                        .subscribe(new CommonsSubscriber<String>() {
                            @Override
                            protected void onSuccess(String s) {
                                showToast("保存顺序成功");
                            }

                        });
            }

        };
        // The callback is given myAdapter so a drag can move items in its data. The helper is
        // attached to the user's list, which is the only list here that can be dragged.
        ItemDragAndSwipeCallback itemDragAndSwipeCallback = new ItemDragAndSwipeCallback(myAdapter);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(itemDragAndSwipeCallback);
        itemTouchHelper.attachToRecyclerView(recycleMineBook);
        // Makes the R.id.img_add view in each row the handle that starts a drag. The true flag is
        // the library's drag-on-long-press option.
        myAdapter.enableDragItem(itemTouchHelper, R.id.img_add, true);
        myAdapter.setOnItemDragListener(onItemDragListener);
    }



    @OnClick({R.id.tv_all_book, R.id.img_search, R.id.tv_my_book, R.id.img_back})
    public void onViewClicked(View view) {
        // The tab cases only swap the header background and which list is visible. Both lists stay
        // loaded, so switching tabs sends no request.
        switch (view.getId()) {
            case R.id.tv_all_book:
                llBookTite.setBackgroundResource(R.drawable.tab_two);
                isAll = true;
                recycleMineBook.setVisibility(View.GONE);
                recycleBook.setVisibility(View.VISIBLE);
                break;
            case R.id.img_back:
                finish();
                break;
            case R.id.img_search:
                startActivity(new Intent(this, BookSerachActivity.class));
                break;
            case R.id.tv_my_book:
                llBookTite.setBackgroundResource(R.drawable.tab_two_mine);
                recycleMineBook.setVisibility(View.VISIBLE);
                recycleBook.setVisibility(View.GONE);
                isAll = false;
                break;
        }
    }
}
