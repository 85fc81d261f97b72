/*
 * Shows the student's vocabulary list as pages of flip cards, with pull-to-refresh, load-more,
 * multi-select deletion and audio playback. getData requests the page for the current pageNo. Page
 * 1 builds a fresh WordAdapter, and later pages are appended to the shared listWordCommon. The
 * toolbar label toggles edit mode, where rows show select icons and the delete button sends the
 * selected ids and reloads page 1; setOriginal returns to the normal view. Each WordAdapter runs a
 * ticker thread whose one-second messages count down how long a flipped card keeps its back face,
 * and stopTicker must be called before an adapter is dropped.
 */
package com.garrenex.mrobot2.ui.left;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cce.lib.annotations.ViewInject;
import com.cce.lib.framework.CustomToast;
import com.cce.lib.ui.base.PullrefreshBottomloadActivity;
import com.google.gson.Gson;
import com.lib.mark.core.Event;
import com.garrenex.mrobot2.AppDroid;
import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.bean.FindWordBean;
import com.garrenex.mrobot2.common.net.CommonsSubscriber;
import com.garrenex.mrobot2.common.net.CommonsSubscriberXXW;
import com.garrenex.mrobot2.common.net.RequestBody;
import com.garrenex.mrobot2.common.net.RequestUtilsXXW;
import com.garrenex.mrobot2.ui.view.ELPlayer;
import com.garrenex.mrobot2.ui.word.WordDetailsActivity;
import com.garrenex.mrobot2.ui.word.bean.NewWordBean;
import com.garrenex.mrobot2.ui.word.ui.RefreshLayout;
import com.garrenex.mrobot2.utils.Constants;

import java.util.ArrayList;
import java.util.List;

public class NewWordActivity extends  PullrefreshBottomloadActivity {

    private static final String TAG = "NewWordActivity";
    @ViewInject(R.id.refreshlayout_new_word_id)
    RefreshLayout refreshLayout;
    @ViewInject(R.id.listv_new_word_id)
    ListView listView;
    @ViewInject(R.id.tv_word_num)
    TextView tvWordNum;          //单词数量
    @ViewInject(R.id.tv_word_delete)
    TextView tvWordDelete;      //删除按钮
    private NewWordBean newWordBean;
    private NewWordBean.NewWord newWord;
    private NewWordBean.WordKey wordKey;
    /**
     * Starts at 1. Refresh, onResume and a successful delete reset it to 1, and load-more adds one
     * before each request.
     */
    private int pageNo=1; //页码
    private int pageSize=10; //每页多少条
    private TextView tvRight;   //编辑

    private WordAdapter  newWordAdapter;
    /**
     * After a page-1 reply this is the same list object the adapter holds, so appending later
     * pages here also changes the adapter's data before notifyDataSetChanged.
     */
    List<NewWordBean.NewWord> listWordCommon;        //存放生词的链表
    private  ScaleAnimation flipOut = new ScaleAnimation(1.0f,0.0f,1.0f,1.0f, Animation.RELATIVE_TO_PARENT,0.5f,Animation.RELATIVE_TO_PARENT,0.5f);
    private  ScaleAnimation flipIn = new ScaleAnimation(0.0f,1.0f,1.0f,1.0f, Animation.RELATIVE_TO_PARENT,0.5f,Animation.RELATIVE_TO_PARENT,0.5f);


    @Override
    protected int getLayoutResId() {            //调用布局文件
        return R.layout.activity_new_word;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Posting defers the call until the view is attached and laid out, so the spinner shows on
        // first display. The first data request comes from onResume, not from here.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
            }
        });

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Waits one second, then leaves edit mode, clears selections and countdowns, and
                // reloads page 1. The spinner is hidden right after the request is sent, and again
                // in onSuccess.
                refreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Log.i("TAG","refresh");
                        setOriginal();
                        pageNo=1;
                        getData();
                        refreshLayout.setRefreshing(false);
                    }
                }, 1000);
            }
        });

        refreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                Log.i(TAG,"load");
                // Waits 1.5 seconds, then asks for the next page. The notify and setLoading here
                // run before the reply arrives; the new rows are added later in onSuccess.
                refreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pageNo++;
                        getData();
                        newWordAdapter.notifyDataSetChanged();
                        refreshLayout.setLoading(false);
                    }
                }, 1500);
            }
        });
    }

    /**
     * 请求数据
     */
    private void getData(){
        // The page number and size are sent as strings. The reply is handled asynchronously in
        // onSuccess, which decides between replacing and appending.
        RequestBody requestBody = new RequestBody();
        requestBody.setTstudentId(Constants.getUserId());
        requestBody.setAppId(AppDroid.getAPPID());
        requestBody.setPageNo(pageNo+"");     //页码
        requestBody.setPageSize(pageSize+"");   //每页多少条
        // Captures the page this request is for, because pageNo can change before the reply
        // arrives. For example, if load-more sends page 3 and onResume resets pageNo to 1 first,
        // the reply is still appended as page 3 and does not replace the list.
        final int requestPageNo = pageNo;
        RequestUtilsXXW.createApi().findNewVocabulary(requestBody)
                .compose(RequestUtilsXXW.handleResult())
                .subscribe(new CommonsSubscriber<FindWordBean>() {
                    @Override
                    protected void onSuccess(FindWordBean findWordBean) {
                        refreshLayout.setRefreshing(false);
                        List<NewWordBean.NewWord>  listWord = findWordBean.getContent();
                        // A non-empty page turns load-more on. An empty or null page turns it off
                        // and hides the count.
                        if (listWord != null && listWord.size() > 0) {
                            refreshLayout.openLoad(true);   // 判断有数据，可以上拉加载
                            // Page 1 replaces both the list and the adapter, so cards start at
                            // their front face with no selection.
                            if(requestPageNo<=1){
                                listWordCommon = new ArrayList<>();
                                listWordCommon = listWord;
                                // Stops the old adapter's ticker thread and queued ticks before
                                // the adapter is replaced, so it no longer posts countdown
                                // messages.
                                if(newWordAdapter != null){
                                    newWordAdapter.stopTicker();
                                }
                                newWordAdapter = new WordAdapter(NewWordActivity.this,listWordCommon);
                                listView.setAdapter(newWordAdapter);
                                refreshLayout.setRefreshing(false);
                            }else if(requestPageNo>1){
                                // Later pages are added to the end of the shared list. This needs
                                // a page-1 reply to have set listWordCommon first.
                                for(NewWordBean.NewWord newWord:listWord){
                                    listWordCommon.add(newWord);
                                }
                                newWordAdapter.notifyDataSetChanged();
                                refreshLayout.setLoading(false);
                            }
                            tvWordNum.setVisibility(View.VISIBLE);
                            // Uses the server's total count, not the number of rows loaded so far.
                            tvWordNum.setText("共"+findWordBean.getTotalCount()+"个生词");
                        } else {
                            // An empty first page means the book is empty. An empty later page
                            // means the end of the list.
                            if(requestPageNo<=1){
                                CustomToast.showWorningToast(NewWordActivity.this,"暂无生词本，快去添加吧");
                            }else if(requestPageNo>1){
                                CustomToast.showWorningToast(NewWordActivity.this,"无更多数据");
                            }
                            refreshLayout.openLoad(false); // 无数据，上拉显示没有数据
                            tvWordNum.setVisibility(View.GONE);
                        }
                    }
                });
    }

    @Override
    protected void setupToolbar(Toolbar toolbar) {
        super.setupToolbar(toolbar);
        // The label is inflated as a standalone view and added to the toolbar with right gravity
        // and a 25 px right margin.
        tvRight = (TextView) LayoutInflater.from(this).inflate(R.layout.view_textview,null);
        Toolbar.LayoutParams params = new Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT,Toolbar.LayoutParams.WRAP_CONTENT, Gravity.RIGHT);
        tvRight.setText("编辑");
        tvRight.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View view) {
                // Edit state is read from the label text: "编辑" means not editing. Entering edit
                // mode needs an adapter, so before the first page arrives the click does nothing.
                if(tvRight.getText().toString().equals("编辑")){
                    if(newWordAdapter != null){
                        newWordAdapter.setEditView(true);
                        newWordAdapter.notifyDataSetChanged();
                        tvWordDelete.setVisibility(View.VISIBLE);
                        tvRight.setText("取消");
                    }
                }else {
                    // Any other label, which is "取消" while editing, leaves edit mode through
                    // setOriginal.
                    setOriginal();
                }
            }
        });
        params.rightMargin = 25;
        tvRight.setLayoutParams(params);
        toolbar.addView(tvRight);
        tvWordDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final List<NewWordBean.NewWord>  deleteList = new ArrayList<>();
                // Collects the words whose select flag was set by the row icons in edit mode.
                for(NewWordBean.NewWord newWord:listWordCommon){
                    if(newWord.isSelect()){
                        deleteList.add(newWord);
                    }
                }
                final int deleteSize = deleteList.size();
                // With nothing selected, the click is ignored and no dialog is shown.
                if(deleteSize > 0){  //有选中删除
                    View dialog = LayoutInflater.from(NewWordActivity.this).inflate(R.layout.dialog_view, null);
                    TextView title = (TextView) dialog.findViewById(R.id.tv_dialog_name);
                    TextView content = (TextView) dialog.findViewById(R.id.tv_dialog_content);
                    title.setText("删除生词");
                    content.setText("确定删除"+deleteSize+"个生词么？");
                    AlertDialog.Builder logoutBuilder = new AlertDialog.Builder(NewWordActivity.this);
                    logoutBuilder.setView(dialog).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Joins the ids with a trailing comma. For example, ids 12 and 15 give
                            // "12,15,", and the substring below trims it to "12,15".
                            StringBuilder delet = new StringBuilder();
                            for(NewWordBean.NewWord bean:deleteList){
                                delet.append(bean.getVocabularyId()+",");
                            }
                            dialogInterface.dismiss();
                            RequestBody requestBody = new RequestBody();
                            requestBody.setTstudentId(Constants.getUserId());
                            requestBody.setAppId(AppDroid.getAPPID());
                            String delstr = delet.toString();
                            // Since deleteSize is above zero, the string has at least one id and
                            // ends in a comma, so dropping the last character is enough.
                            requestBody.setVocabularyIds(delstr.substring(0,delstr.length()-1));
                            RequestUtilsXXW.createApi().delNewVocabulary(requestBody)
                                    .compose(RequestUtilsXXW.handleResult())
                                    .subscribe(new CommonsSubscriberXXW<String>() {
                                        @Override
                                        protected void onSuccess(String s) {
                                            // After the server confirms, reloads page 1 so the
                                            // deleted words leave the list, then leaves edit mode.
                                            pageNo=1;
                                            getData();
                                            CustomToast.showRightToast(NewWordActivity.this,"删除成功");
                                            setOriginal();
                                        }
                                    });
                        }
                    });
                    logoutBuilder.create().show();

                }
            }
        });
    }

    /**
     * Leaves edit mode: hides select icons and the delete button, restores the "编辑" label, and
     * clears every word's selection and countdown. Called on refresh, on a delete's success and
     * before opening word details.
     */
    public void setOriginal(){
        // Does nothing before the first adapter exists, so the label and delete button stay as
        // they are.
        if(newWordAdapter != null){
            newWordAdapter.setEditView(false);    //取消编辑，隐藏删除按钮
            newWordAdapter.notifyDataSetChanged();
            tvWordDelete.setVisibility(View.GONE);
            tvRight.setText("编辑");
            if (listWordCommon != null) {
                for(NewWordBean.NewWord newWord:listWordCommon){
                    newWord.setSelect(false);
                    // A countdown of 0 makes getView show the card's front face and keeps the
                    // ticker from counting that word.
                    newWord.setCountdown(0);
                }
                newWordAdapter.notifyDataSetChanged();
            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        pageNo=1;
        getData();
    }

    @Override
    protected void onDestroy() {
        // Stops the adapter's ticker so its thread and queued messages end with the screen.
        super.onDestroy();
        if(newWordAdapter != null){
            newWordAdapter.stopTicker();
        }
    }
    @Override
    protected void init() {
        super.init();
    }

    /**
     * Left empty; this screen lists words in a ListView.
     */
    @Override
    protected void setupRecyclerView() {

    }


    /**
     * Handles the word_new_find_all event with the same replace-or-append rules as getData. The
     * difference is that it parses the raw JSON itself with Gson and uses pageNo as it is when the
     * event arrives.
     */
    @Override
    public void onEventRunEnd(Event event) {
        super.onEventRunEnd(event);
        switch (event.getEventCode()) {
            case R.id.word_new_find_all://查询所有的生词
                if (event.isSuccess()) {
                    String result = (String) event.getReturnParamsAtIndex(0);
                    if (!TextUtils.isEmpty(result)) {
                        refreshLayout.setRefreshing(false);
                        // 解析json字符串，获取服务器响应
                        Gson gson = new Gson();
                        newWordBean = gson.fromJson(result, NewWordBean.class);
                        if (newWordBean != null) {
                            // Only the return number "0000" counts as success. Any other code
                            // shows the server's returnInfo as a toast, and an empty result or
                            // null bean shows "查询失败".
                            if ("0000".equals(newWordBean.getReturnNo())) {
                                List<NewWordBean.NewWord>  listWord = newWordBean.getContent();
                                if (listWord != null && listWord.size() > 0) {
                                    refreshLayout.openLoad(true);   // 判断有数据，可以上拉加载
                                    if(pageNo<=1){
                                        listWordCommon = new ArrayList<>();
                                        listWordCommon = listWord;
                                        if(newWordAdapter != null){
                                            newWordAdapter.stopTicker();
                                        }
                                        newWordAdapter = new WordAdapter(this,listWordCommon);
                                        listView.setAdapter(newWordAdapter);
                                        refreshLayout.setRefreshing(false);
                                    }else if(pageNo>1){
                                        for(NewWordBean.NewWord newWord:listWord){
                                            listWordCommon.add(newWord);
                                        }
                                        newWordAdapter.notifyDataSetChanged();
                                        refreshLayout.setLoading(false);
                                    }

                                } else {
                                    if(pageNo<=1){
                                        CustomToast.showWorningToast(this,"暂无生词本，快去添加吧");
                                    }else if(pageNo>1){
                                        CustomToast.showWorningToast(this,"无更多数据");
                                    }
                                    refreshLayout.openLoad(false); // 无数据，上拉显示没有数据
                                }

                            } else {
                                CustomToast.showWorningToast(this,""+newWordBean.getReturnInfo());
                            }
                        } else {
                            CustomToast.showWorningToast(this,"查询失败");
                        }
                    } else {
                        CustomToast.showWorningToast(this,"查询失败");
                    }

                }

                break;

        }
    }

    /**
     * Binds each word to a row with a front face (the word) and a back face (its translation).
     * Rows flip on tap and flip back on their own after a countdown. The list it shows is the
     * activity's listWordCommon, not a copy.
     */
    class  WordAdapter extends BaseAdapter{

        private LayoutInflater layoutInflater;
        private Context mContext;
        private List<NewWordBean.NewWord> mList;
        /**
         * While true, rows show select icons, always show the front face and ignore taps on the
         * card.
         */
        private boolean isEditView;
        private TimeThread timeThread;

        public WordAdapter(Context mContext, List<NewWordBean.NewWord> mList) {
            this.mContext = mContext;
            this.mList = mList;
            this.layoutInflater = LayoutInflater.from(mContext);

            // mHandler is set by its field initializer, which runs before this constructor body,
            // so the thread's first tick already has a handler to post to.
            timeThread = new TimeThread();
            timeThread.start();

        }

        public boolean isEditView() {
            return isEditView;
        }

        public void setEditView(boolean editView) {
            isEditView = editView;
        }

        /**
         * The interrupt ends the thread's sleep loop, and removing queued what=1 messages stops
         * any ticks already posted from changing countdowns.
         */
        private void stopTicker() {
            timeThread.interrupt();
            mHandler.removeMessages(1);
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Rows have no stable ids, so the position serves as the id.
            return position;
        }

        // 每秒将各单词的倒计时减一并刷新列表
        private Handler mHandler = new  Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                // Only what=1 ticks are handled. Counts stop at 0, and the notify re-runs getView,
                // which starts the flip back when a count reaches 1.
                switch (msg.what){
                    case 1:
                        for(NewWordBean.NewWord newWord:mList){
                            if(newWord.getCountdown() != 0){
                                newWord.setCountdown(newWord.getCountdown()-1);
                            }
                        }
                        notifyDataSetChanged();

                        break;
                }
            }
        };

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            final ViewHolder  holder;
            // Recycled rows reuse their ViewHolder; new rows inflate item_word and cache their
            // child views in the tag.
            if (convertView == null) {
                holder = new  ViewHolder();
                convertView = layoutInflater.inflate(R.layout.item_word, null);
                holder.textWord = (TextView) convertView.findViewById(R.id.txtv_new_word_id);
                holder.linearLayoutFront = (LinearLayout) convertView.findViewById(R.id.ll_item_front);
                holder.linearLayoutBack = (LinearLayout) convertView.findViewById(R.id.ll_item_back);
                holder.imgWordSelect = (ImageView) convertView.findViewById(R.id.img_word_select);
                holder.itemWord = (FrameLayout) convertView.findViewById(R.id.llayout_new_word_item_id);
                holder.imgDetail = (ImageView) convertView.findViewById(R.id.img_word_detail);
                holder.tvTranslate = (TextView) convertView.findViewById(R.id.tv_word_translate);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Every listener below is bound again on each call, because a recycled row may now
            // show a different word.
            final  NewWordBean.NewWord newWord = mList.get(position);


            if (newWord != null) {

                holder.textWord.setText(""+newWord.getVocabularyName());
                holder.tvTranslate.setText(""+newWord.getAnalysis());

                if(isEditView){
                    holder.imgWordSelect.setVisibility(View.VISIBLE);
                    // The icon reflects the word's select flag, which setOriginal clears when
                    // leaving edit mode.
                    if(newWord.isSelect()){
                        holder.imgWordSelect.setImageResource(R.drawable.icon_xuanzhong);
                    }else {
                        holder.imgWordSelect.setImageResource(R.drawable.icon_weixuan);
                    }

                    holder.imgWordSelect.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Flips the select flag and icon in place without a notify. The delete
                            // button later reads these flags from listWordCommon.
                            if(newWord.isSelect()){
                                newWord.setSelect(false);
                                holder.imgWordSelect.setImageResource(R.drawable.icon_weixuan);
                            }else {
                                newWord.setSelect(true);
                                holder.imgWordSelect.setImageResource(R.drawable.icon_xuanzhong);
                            }
                        }
                    });
                }else {
                    holder.imgWordSelect.setVisibility(View.GONE);
                }
                holder.imgDetail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Leaves edit mode and clears countdowns first, then opens
                        // WordDetailsActivity with the word as the Serializable extra "word".
                        setOriginal();
                        Intent intent = new Intent(view.getContext(), WordDetailsActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("word",newWord);
                        intent.putExtras(bundle);
                        mContext.startActivity(intent);
                    }
                });
                // New animations are made on every bind, so the listener set below refers to this
                // row's holder and word, not to a word the row showed earlier.
                final  ScaleAnimation flipOut = new ScaleAnimation(1.0f,0.0f,1.0f,1.0f, Animation.RELATIVE_TO_PARENT,0.5f,Animation.RELATIVE_TO_PARENT,0.5f);
                final  ScaleAnimation flipIn = new ScaleAnimation(0.0f,1.0f,1.0f,1.0f, Animation.RELATIVE_TO_PARENT,0.5f,Animation.RELATIVE_TO_PARENT,0.5f);
                flipOut.setDuration(300);
                flipIn.setDuration(300);

                // Countdown decides the face. 0 shows the front; 2 to 6 show the back; 1 starts
                // the flip back and sets 0 at once, so the next tick leaves it alone. After a flip
                // sets 6, five ticks (5, 4, 3, 2, 1) pass before the card turns back.
                if(!isEditView){
                    if(newWord.getCountdown() == 1){
                        holder.linearLayoutBack.startAnimation(flipOut);
                        newWord.setCountdown(0);
                        newWord.setUnClickAble(false);
                    }else if(newWord.getCountdown() == 0){
                        holder.linearLayoutFront.setVisibility(View.VISIBLE);
                        holder.linearLayoutBack.setVisibility(View.GONE);
                        newWord.setUnClickAble(false);
                    }else {
                        holder.linearLayoutFront.setVisibility(View.GONE);
                        holder.linearLayoutBack.setVisibility(View.VISIBLE);
                    }
                    // Keeps the tap lock only while the count is still 6, so a freshly flipped
                    // card can be tapped again from the first tick on.
                    if(newWord.getCountdown() != 6){
                        newWord.setUnClickAble(false);
                    }
                }else {
                    holder.linearLayoutFront.setVisibility(View.VISIBLE);
                    holder.linearLayoutBack.setVisibility(View.GONE);
                }


                holder.itemWord.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Ignores taps in edit mode, or while the word is locked from a running
                        // flip or its first second on the back.
                        if(newWord.isUnClickAble()||isEditView){
                            return;
                        }
                        // From the front, this starts the flip to the back. From the back, it
                        // flips back early and zeroes the countdown so the ticker stops counting
                        // this word.
                        if(holder.linearLayoutFront.getVisibility() == View.VISIBLE){
                            holder.linearLayoutFront.startAnimation(flipOut);
                        }else {
                            holder.linearLayoutBack.startAnimation(flipOut);
                            newWord.setCountdown(0);
                        }
                        // Locks the word until a later getView sees a count other than 6.
                        newWord.setUnClickAble(true);
                    }
                });

                flipOut.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // The direction is chosen by which face is visible when the shrink ends:
                        // front visible means turning to the back.
                        if(holder.linearLayoutFront.getVisibility() == View.VISIBLE){
                            holder.linearLayoutFront.setAnimation(null);
                            holder.linearLayoutFront.setVisibility(View.GONE);
                            holder.linearLayoutBack.setVisibility(View.VISIBLE);
                            holder.linearLayoutBack.startAnimation(flipIn);
                            // Setting 6 starts the back-face timer that the handler counts down,
                            // and the word's audio plays as the back appears.
                            newWord.setCountdown(6);
                            play(newWord.getAudio());

                        }else {
                            // Back to front: the back's animation is cleared, the front is shown
                            // and grows in, and the count is kept at 0.
                            holder.linearLayoutBack.setAnimation(null);
                            holder.linearLayoutFront.setVisibility(View.VISIBLE);
                            holder.linearLayoutBack.setVisibility(View.GONE);
                            holder.linearLayoutFront.startAnimation(flipIn);
                            newWord.setCountdown(0);
                        }

                    }
                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });

            }

            return convertView;
        }

        private void play(String audio) {
            // An empty audio value stops whatever is playing and plays nothing. Otherwise any
            // current playback is stopped before the new audio starts.
            if(TextUtils.isEmpty(audio)){
                ELPlayer.getInstance().stop();
                return;
            }
            if(ELPlayer.getInstance().isPlaying()){
                ELPlayer.getInstance().stop();
            }
            ELPlayer.getInstance().play(audio);
        }

        /**
         * Posts a tick every 1000 ms until it is interrupted. It holds no state of its own;
         * all changes happen in the handler.
         */
        class TimeThread extends Thread{
            @Override
            public void run() {
                // An interrupt during sleep ends the thread through the catch. An interrupt
                // between sleeps leaves the flag set, so the next sleep throws at once and the
                // thread still ends.
                do{
                    try {
                        Thread.sleep(1000);
                        Message msg = new Message();
                        msg.what = 1;
                        mHandler.sendMessage(msg);
                    } catch (InterruptedException e) {
                        return;
                    }
                }while(true);

            }
        }

        /**
         * Caches a row's child views so a recycled row skips the findViewById lookups.
         */
        class ViewHolder{
            TextView textWord;
            TextView tvTranslate;
            LinearLayout linearLayoutFront;
            LinearLayout linearLayoutBack;
            FrameLayout itemWord;
            ImageView imgWordSelect;
            ImageView imgDetail;

        }
    }
}
