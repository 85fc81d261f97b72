/*
 * Shows the student's new-word list in pages of ten fetched from the server, with pull-to-refresh,
 * load-more, and an edit mode for deleting several words at once. getData sends pageNo and
 * pageSize and applies the reply to the page it asked for: page 1 replaces the list and later
 * pages are appended. Each row is a flip card. Tapping it turns the card to the back, plays the
 * word's audio and starts a countdown. A once-per-second ticker in the adapter lowers that
 * countdown until the row flips itself back. setOriginal leaves edit mode and resets every row's
 * selection and flip state; it runs after a delete and before a word's details open.
 */
package com.garrenex.mrobot2.ui.left;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.LayoutRes;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cce.lib.framework.CustomToast;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garrenex.mrobot2.AppDroid;
import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.bean.FindWordBean;
import com.garrenex.mrobot2.common.base.BaseActivity;
import com.garrenex.mrobot2.common.net.CommonsSubscriber;
import com.garrenex.mrobot2.common.net.CommonsSubscriberXXW;
import com.garrenex.mrobot2.common.net.RequestBody;
import com.garrenex.mrobot2.common.net.RequestUtilsXXW;
import com.garrenex.mrobot2.ui.view.ELPlayer;
import com.garrenex.mrobot2.ui.word.WordDetailsActivity;
import com.garrenex.mrobot2.ui.word.bean.NewWordBean;
import com.garrenex.mrobot2.utils.Constants;

import eu.davidea.flipview.FlipView;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as both the load-more and the refresh listener, so both gestures end in getData with pageNo
 * already set by the caller.
 */
public class NewWordActivity2 extends BaseActivity implements BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {

    @BindView(R.id.recycle_word)
    RecyclerView recycleWord;
    @BindView(R.id.swipe)
    SwipeRefreshLayout swipe;
    @BindView(R.id.tv_edit)
    TextView tvRight;
    @BindView(R.id.tv_word_delete)
    TextView tvWordDelete;
    @BindView(R.id.tv_word_num)
    TextView tvWordNum;
    private NewWordAdapter adapter;
    /**
     * The 1-based page the next getData call asks for. onResume, refresh and a successful delete
     * set it back to 1, load-more raises it, and a failed later page lowers it again.
     */
    private int pageNo = 1;
    private int pageSize = 10;
    @Override
    protected int getLayoutResID() {
        return R.layout.activity_new_word2;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The adapter's constructor already starts the ticker thread before isRun is set. That
        // thread sleeps a second first, and its do-while loop always makes at least one pass.
        adapter = new NewWordAdapter(R.layout.item_word_2);
        isRun = true;
        recycleWord.setLayoutManager(new LinearLayoutManager(this));
        recycleWord.setAdapter(adapter);
        getData();
        swipe.setRefreshing(true);
        swipe.setOnRefreshListener(this);
        adapter.setOnLoadMoreListener(this, recycleWord);
    }

    @OnClick({R.id.tv_edit, R.id.img_back, R.id.tv_word_delete})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_edit:
                // The right-hand button's label doubles as the mode flag. The edit label switches
                // rows into selection mode and shows the delete button; any other label leaves
                // edit mode through setOriginal.
                if (tvRight.getText().toString().equals("编辑")) {
                        if (adapter != null) {
                            adapter.setEditView(true);
                            adapter.notifyDataSetChanged();
                            tvWordDelete.setVisibility(View.VISIBLE);
                            tvRight.setText("取消");
                        }
                } else {
                    setOriginal();
                }
                break;
            case R.id.img_back:
                finish();
                break;
            case R.id.tv_word_delete:
                // Collects the selected rows from the adapter's current data; when none are
                // selected the click does nothing.
                final List<NewWordBean.NewWord> deleteList = new ArrayList<>();
                for (NewWordBean.NewWord newWord : adapter.getData()) {
                    if (newWord.isSelect()) {
                        deleteList.add(newWord);
                    }
                }
                int deleteSize = deleteList.size();
                if (deleteSize > 0) {
                    View dialog = LayoutInflater.from(this).inflate(R.layout.dialog_view, null);
                    TextView title = (TextView) dialog.findViewById(R.id.tv_dialog_name);
                    TextView content = (TextView) dialog.findViewById(R.id.tv_dialog_content);
                    title.setText("删除生词");
                    content.setText("确定删除" + deleteSize + "个生词么？");
                    AlertDialog.Builder logoutBuilder = new AlertDialog.Builder(this);
                    logoutBuilder.setView(dialog)
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                }
                            }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Joins vocabulary ids with commas, so two words with ids 7 and 9 give
                            // "7,9,". The substring below drops the trailing comma and sends
                            // "7,9". deleteList is never empty here, so there is always a comma to
                            // strip.
                            StringBuilder deleteStr = new StringBuilder();
                            for (NewWordBean.NewWord bean : deleteList) {
                                deleteStr.append(bean.getVocabularyId() + ",");
                            }
                            dialogInterface.dismiss();
                            RequestBody requestBody = new RequestBody();
                            requestBody.setTstudentId(Constants.getUserId());
                            requestBody.setAppId(AppDroid.getAPPID());
                            String delstr = deleteStr.toString();
                            requestBody.setVocabularyIds(delstr.substring(0, delstr.length() - 1));
                            RequestUtilsXXW.createApi().delNewVocabulary(requestBody).compose(RequestUtilsXXW.handleResult())
                                    .subscribe(new CommonsSubscriberXXW<String>() {
                                        @Override
                                        protected void onSuccess(String s) {
                                            // Reloads from page 1 so the deleted rows disappear
                                            // and the total count is refreshed, then leaves edit
                                            // mode.
                                            pageNo = 1;
                                            getData();
                                            CustomToast.showRightToast(NewWordActivity2.this,"删除成功");
                                            setOriginal();
                                        }
                                    });

                        }
                    });
                    logoutBuilder.create().show();
                }
                break;
        }
    }

    /**
     * Returns the screen to browse mode: hides the selection marks and the delete button and
     * restores the edit label. It also clears every row's selection, countdown and back flag, so
     * each card is drawn front side up with no pending auto-flip.
     */
    public void setOriginal() {
        if (adapter != null) {
            adapter.setEditView(false);
            adapter.notifyDataSetChanged();
            tvWordDelete.setVisibility(View.GONE);
            tvRight.setText("编辑");
            if(adapter.getData()!=null) {
                for (NewWordBean.NewWord newWord : adapter.getData()) {
                    newWord.setSelect(false);
                    newWord.setCountdown(0);
                    newWord.setBack(false);
                }
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Fetches page pageNo for the current user. The page number is copied into requestPageNo so
     * the reply is handled as the page it asked for, even if pageNo moves while the request is in
     * flight.
     */
    private void getData() {
        RequestBody requestBody = new RequestBody();
        requestBody.setTstudentId(Constants.getUserId());
        requestBody.setAppId(AppDroid.getAPPID());
        requestBody.setPageNo(pageNo + "");
        requestBody.setPageSize(pageSize + "");
        final int requestPageNo = pageNo;
        RequestUtilsXXW.createApi().findNewVocabulary(requestBody).compose(RequestUtilsXXW.handleResult())
                .subscribe(new CommonsSubscriber<FindWordBean>() {
                    @Override
                    protected void onSuccess(FindWordBean findWordBean) {
                        swipe.setRefreshing(false);
                        List<NewWordBean.NewWord> listWord = findWordBean.getContent();
                        // Page 1 replaces the whole list. An empty result hides the edit button
                        // and the count and shows a hint toast instead.
                        if (requestPageNo == 1) {
                            adapter.setNewData(listWord);
                            if (adapter.getData().size() > 0) {
                                tvRight.setVisibility(View.VISIBLE);
                                tvWordNum.setVisibility(View.VISIBLE);
                                tvWordNum.setText("共"+findWordBean.getTotalCount()+"个生词");
                            } else {
                                tvRight.setVisibility(View.GONE);
                                tvWordNum.setVisibility(View.GONE);
                                CustomToast.showWorningToast(NewWordActivity2.this, "暂无生词本，快去添加吧");
                            }
                        } else {
                            // When the list already holds getTotalCount() items, the footer is
                            // marked ended and this page's items are not added. For example, with
                            // 25 in total and 25 shown, the footer shows the end.
                            if (adapter.getData().size() == findWordBean.getTotalCount()) {
                                adapter.loadMoreEnd();
                            } else {
                                adapter.addData(listWord);
                                adapter.loadMoreComplete();
                            }
                        }
                    }

                    @Override
                    public void onFail(String message) {
                        super.onFail(message);
                        // A failed later page marks the footer failed and steps pageNo back, so a
                        // retry asks for the same page.
                        if (requestPageNo > 1) {
                            // Steps back only when no newer request has moved pageNo since this
                            // one was sent.
                            if (pageNo == requestPageNo) {
                                pageNo--;
                            }
                            adapter.loadMoreFail();
                        }
                    }
                });
    }

    /**
     * Binds each NewWord to a row and owns the one-second ticker that drives the auto flip-back.
     * Row state (select, back, countdown) lives on the beans, so it survives view recycling and
     * each rebind reads it back.
     */
    class NewWordAdapter extends BaseQuickAdapter<NewWordBean.NewWord, BaseViewHolder> {


        /**
         * True while rows show selection marks. In this mode taps on the card are ignored and
         * convert leaves the flip state alone.
         */
        private boolean isEditView;

        public NewWordAdapter(@LayoutRes int layoutResId) {
            super(layoutResId);
            // The ticker posts through mHandler. Field initializers run before this constructor
            // body, so mHandler already exists when the thread sends.
            new TimeThread().start();
        }

        public void setEditView(boolean editView) {
            isEditView = editView;
        }


        @Override
        protected void convert(BaseViewHolder helper, NewWordBean.NewWord item) {
            helper.setText(R.id.txtv_new_word_id, item.getVocabularyName());
            helper.setText(R.id.tv_word_translate, item.getAnalysis());
            // Only the string "1" shows the improve mark; null or any other value hides it.
            if("1".equals(item.getIsImprove())) {
                helper.setVisible(R.id.img_isImprove,true);
            }else{
                helper.setVisible(R.id.img_isImprove,false);
            }
            if (isEditView) {
                helper.setVisible(R.id.img_word_select,true);
                if (item.isSelect()) {
                    helper.setImageResource(R.id.img_word_select, R.drawable.icon_xuanzhong);
                } else {
                    helper.setImageResource(R.id.img_word_select, R.drawable.icon_weixuan);
                }
                // Toggles the bean's flag and swaps the icon on this holder directly, without a
                // notify, so the rest of the list is not redrawn.
                helper.getView(R.id.img_word_select).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (item.isSelect()) {
                            item.setSelect(false);
                            helper.setImageResource(R.id.img_word_select, R.drawable.icon_weixuan);
                        } else {
                            item.setSelect(true);
                            helper.setImageResource(R.id.img_word_select, R.drawable.icon_xuanzhong);
                        }

                    }
                });
            } else {
                helper.setVisible(R.id.img_word_select, false);
            }
            helper.getView(R.id.img_word_detail).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Leaves edit mode and clears pending flips before the details screen opens.
                    // The bean itself goes into the extras under "word".
                    setOriginal();
                    Intent intent = new Intent(view.getContext(), WordDetailsActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("word", item);
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                }
            });
            final FlipView flipView = (FlipView) helper.getView(R.id.llayout_new_word_item_id);
            // The ticker rebinds every row each second, so the card is set to match the bean every
            // time. Steady states use silent flips, and one animated flip runs when the countdown
            // has reached 1.
            if (!isEditView) {
                if (!item.isBack()) {
                    flipView.flipSilently(false);
                } else {
                    // A countdown of 1 is the last tick before 0. Starting from the tap value of
                    // 6, five ticks later the card turns to the front and back is cleared.
                    if (item.getCountdown() == 1) {
                        flipView.flip(false);
                        item.setBack(false);
                    } else {
                        flipView.flipSilently(true);
                    }
                }
            }
            flipView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!isEditView) {
                        // A zero countdown means the card is on its front. Turning it shows the
                        // back, plays the audio 300 ms later and starts a countdown of 6 that the
                        // ticker lowers once a second. Tapping a card that is on its back turns it
                        // to the front and cancels the countdown.
                        if (item.getCountdown() == 0) {
                            //之前是正面，即将翻成反面
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    play(item.getAudio());
                                }
                            }, 300);
                            flipView.flip(true);
                            item.setCountdown(6);
                            item.setBack(true);
                        } else {
                            //之前是反面，即将翻成正面
                            flipView.flip(false);
                            item.setBack(false);
                            item.setCountdown(0);
                        }
                    }

                }
            });
        }

        /**
         * An empty or null audio path only stops the player. Otherwise any sound already playing
         * is stopped first, so only one word plays at a time.
         */
        private void play(String audio) {
            if (TextUtils.isEmpty(audio)) {
                ELPlayer.getInstance().stop();
            } else {
                if (ELPlayer.getInstance().isPlaying())
                    ELPlayer.getInstance().stop();
                ELPlayer.getInstance().play(audio);
            }
        }


        /**
         * Sends message 1 to mHandler once a second from a background thread. isRun is checked
         * after each sleep, so the loop ends once onDestroy sets it false.
         */
        class TimeThread extends Thread {
            @Override
            public void run() {
                do {
                    try {
                        Thread.sleep(1000);
                        Message msg = new Message();
                        msg.what = 1;  //消息(一个整型值)
                        mHandler.sendMessage(msg);// 每隔1秒发送一个msg给mHandler
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } while (isRun);
            }
        }

        /**
         * Created on the main thread along with the adapter, so the countdown update and
         * notifyDataSetChanged run there. Each tick lowers every nonzero countdown by one, never
         * below zero, then rebinds all rows so convert can flip the cards whose countdown hit 1.
         */
        private Handler mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1:
                        List<NewWordBean.NewWord> allList = adapter.getData();
                        for (NewWordBean.NewWord word : allList) {
                            if (word.getCountdown() != 0) {
                                word.setCountdown(word.getCountdown() - 1);
                            }
                        }
                        notifyDataSetChanged();
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * Keeps the ticker thread looping; it is set true in initView and false in onDestroy.
     */
    private boolean isRun;


    @Override
    public void onRefresh() {
        //下拉刷新
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                pageNo = 1;
                getData();
            }
        }, 1000);

    }

    @Override
    public void onLoadMoreRequested() {
        //上拉加载
        pageNo++;
        getData();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the ticker once its current sleep ends.
        isRun = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads page 1 every time the screen comes back to the foreground, with the spinner
        // shown until the reply succeeds.
        swipe.setRefreshing(true);
        pageNo = 1;
        getData();
    }
}
