/*
 * Shows one exam item of a training session as a pager of question pages, with a numbered strip of
 * question buttons and a passage panel the user can resize by dragging. onCreate registers for the
 * activity's exam-info event, and onInitView reads the arguments, subscribes to passage switches
 * on RxBus and asks the activity to run that event for this exam_index. When the matching result
 * arrives, onEventRunEnd feeds the exam map into TrPageAdapter, which picks a view holder per
 * question type, and setTab builds the strip. Answer clicks inside a holder go through the
 * adapter's shared listener, which reports to the activity, submits to the server and marks the
 * strip entry done.
 */
package com.garrenex.mrobot2.ui.main.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.cce.lib.annotations.ViewInject;
import com.cce.lib.annotations.ViewUtils;
import com.cce.lib.ui.base.BaseFragment;
import com.cce.lib.utils.JsonUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lib.mark.core.Event;
import com.lib.mark.core.EventManager;
import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.adapter.main.LimPagerAdapter;
import com.garrenex.mrobot2.bean.PassageEvent;
import com.garrenex.mrobot2.bean.SelectBean;
import com.garrenex.mrobot2.common.net.CommonsSubscriber;
import com.garrenex.mrobot2.common.net.RequestUtil;
import com.garrenex.mrobot2.event.EventSubscriber;
import com.garrenex.mrobot2.event.RxBus;
import com.garrenex.mrobot2.httprunner.exam.SubmitStudentExaminationQuestionRunner;
import com.garrenex.mrobot2.ui.base.XBaseActivity;
import com.garrenex.mrobot2.ui.ccplay.MediaPlayActivity;
import com.garrenex.mrobot2.ui.main.fragment.viewholder.AsbViewHolder;
import com.garrenex.mrobot2.ui.main.fragment.viewholder.ViewHolderDrag;
import com.garrenex.mrobot2.ui.main.fragment.viewholder.ViewHolderFill;
import com.garrenex.mrobot2.ui.main.fragment.viewholder.ViewHolderIndex;
import com.garrenex.mrobot2.ui.main.fragment.viewholder.ViewHolderSelect;
import com.garrenex.mrobot2.ui.teach.TrainingExercisesActivity;
import com.garrenex.mrobot2.ui.view.StatusObservable;
import com.garrenex.mrobot2.ui.view.VoiceView;
import com.garrenex.mrobot2.utils.APKUtil;
import com.garrenex.mrobot2.utils.Player;
import com.garrenex.mrobot2.weight.CustomViewPager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Implements OnEventListener so the activity can hand back results of events it runs; onCreate
 * registers it for event_examinfo and onDestroy removes it.
 */
public class Training2Fragment extends BaseFragment implements EventManager.OnEventListener {

    @ViewInject(R.id.trviewpager)
    private CustomViewPager viewpager;
    private TrPageAdapter adapter;

    /**
     * Flag string from the arguments, passed on unread to the pager adapter and to the select,
     * fill and drag holders; it is "0" by default and null if the arguments lack the key.
     */
    protected String OnlyShowQuestion = "0";
    /**
     * Written by TrPageAdapter.setData from the exam's QuestionType, then handed to the select and
     * fill holders when their pages are built.
     */
    public int QuestionType = 0;

    // No page until onInitView reads exam_index: the answer for page 0 is not this page's.
    private int index = -1;

    /**
     * Taken from the exam-info event's third parameter; the top voice view and every holder
     * receive it.
     */
    public StatusObservable statusObservable;

    @ViewInject(R.id.panelHandle)
    private ImageView panelHandle;

    @ViewInject(R.id.panelContent)
    private View bgView;

    @ViewInject(R.id.scrollView)
    private View scrollView;
    @ViewInject(R.id.rl_zuoti)
    private RelativeLayout rLZuoTi;
    @ViewInject(R.id.recycle_zuoti)
    private RecyclerView recyclerViewZuoti;
    private MyAdapter adapterItem;
    private ImageView viewVideo;
    /**
     * One entry per page, numbered from 1; an entry's select flag turns true when the answer
     * submitted while that entry was current succeeds, and the strip colours it accordingly.
     */
    private List<SelectBean> isDone;
    /**
     * Passage number from the "index" argument; PassageEvents carrying any other index are
     * ignored.
     */
    private int passage = -1;
    /**
     * Strip position last tapped, 0 until the first tap; a successful submit marks this entry in
     * isDone.
     */
    private int indexNow = 0;
    /**
     * Kept so the RxBus subscription can be dropped when the view is set up again and when the
     * fragment is destroyed.
     */
    private Subscription passageSubscription;

    @Override
    protected int getLayoutId() {
        return R.layout.fmt_training2;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((XBaseActivity) getActivity()).addAndroidEventListener(R.id.event_examinfo, this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null if onInitView ran without arguments, since the subscription is only made then.
        if (passageSubscription != null) {
            passageSubscription.unsubscribe();
        }
        ((XBaseActivity) getActivity()).removeEventListener(R.id.event_examinfo, this);
    }

    /**
     * Holder for the header area inside vFmt; each matching exam-info result fills it with the
     * whole exam map.
     */
    ViewHolderIndex mViewIndex;
    VoiceView voiceImg, voiceImg_top;

    @Override
    protected void onInitView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState, View root) {
        super.onInitView(inflater, container, savedInstanceState, root);
        try {
            // Binds the @ViewInject fields; every later step in this block relies on them.
            ViewUtils.inject(this, mRootView);
            mViewIndex = new ViewHolderIndex(mRootView.findViewById(R.id.vFmt), null, null);
            voiceImg_top = (VoiceView) mRootView.findViewById(R.id.voiceImg_top);

            if (getArguments() != null) {
                // Defaults to 0 when the key is missing; onEventRunEnd compares results against
                // this value.
                index = getArguments().getInt("exam_index", 0);
                OnlyShowQuestion = getArguments().getString("OnlyShowQuestion");
                viewVideo = (ImageView) mRootView.findViewById(R.id.viewVideo);
                viewVideo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With no video tag set, an empty string is passed as the first argument.
                        MediaPlayActivity.actionStart(getActivity(), v.getTag(R.id.tag_1) != null ? (String) v.getTag(R.id.tag_1) : "", "", "", "");
                    }
                });
                passage = getArguments().getInt("index");
                // Drops any earlier subscription so a second onInitView does not leave two
                // handlers switching the same views.
                if (passageSubscription != null) {
                    passageSubscription.unsubscribe();
                }
                // Events are delivered on the main thread because the handler changes view
                // visibility.
                passageSubscription = RxBus.getDefault().
                        toObservable(PassageEvent.class).
                        observeOn(AndroidSchedulers.mainThread()).
                        subscribeOn(Schedulers.io())
                        .subscribe(new EventSubscriber<PassageEvent>() {

                            @Override
                            public void onNextDo(PassageEvent passageEvent) {
                                // An article event shows the passage scroll view and hides the
                                // exercise area; any other event for this passage does the
                                // reverse.
                                if (passageEvent.getIndex() == passage) {
                                    if (passageEvent.isArticle()) {
                                        rLZuoTi.setVisibility(View.GONE);
                                        scrollView.setVisibility(View.VISIBLE);
                                    } else {
                                        rLZuoTi.setVisibility(View.VISIBLE);
                                        scrollView.setVisibility(View.GONE);
                                    }
                                }
                            }
                        });
                // runEvent answers at once, so it goes after the views it fills are set up.
                ((XBaseActivity) getActivity()).runEvent(R.id.evevnt_run,R.id.event_examinfo, index);
            }
            viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {

                    // Plays a short sound whenever a new page becomes current, including pages
                    // chosen from the strip.
                    Player.playRaw(getActivity(), R.raw.ui_page);

                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            // Dragging the handle resizes the content panel below it and the scroll view above it;
            // returning true claims every touch on the handle.
            panelHandle.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    WindowManager manager = getActivity().getWindowManager();
                    int screenHeight = manager.getDefaultDisplay().getHeight();
                    Rect frame = new Rect();
                    getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
                    // The top of the visible display frame gives the status bar height in pixels.
                    int statusBarHeight = frame.top;

                    int rawY = (int) event.getRawY();

                    switch (event.getAction() & MotionEvent.ACTION_MASK) {

                        case MotionEvent.ACTION_DOWN:

                            break;

                        case MotionEvent.ACTION_MOVE:
                            // Stops when the handle would no longer fit between the finger and the
                            // screen bottom.
                            if (manager.getDefaultDisplay().getHeight() - rawY - panelHandle.getHeight() < 0) {
                                break;
                            }
                            // Stops when the finger comes within 100dp of the area 45dp below the
                            // status bar, leaving space at the top.
                            if (rawY - APKUtil.dip2px(getActivity(), 45.0f) - statusBarHeight <= APKUtil.dip2px(getActivity(), 100.0f)) {
                                break;
                            }

                            // The panel fills from the handle to the bottom: on a 1920px screen
                            // with a 60px handle and rawY 1000, it is 1920 - 1000 - 60 = 860px
                            // tall.
                            bgView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, manager.getDefaultDisplay().getHeight() - rawY - panelHandle.getHeight()));

                            // This reduces to rawY minus 140dp; with rawY 1000 and 140dp coming to
                            // 280px, the scroll view becomes 720px tall.
                            scrollView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, manager.getDefaultDisplay().getHeight() - panelHandle.getHeight() - (screenHeight - rawY - panelHandle.getHeight()) - APKUtil.dip2px(getActivity(), 140.0f)));

                            break;

                        case MotionEvent.ACTION_UP:

                            break;

                    }

                    return true;

                }

            });
        }catch (Exception e){
            e.printStackTrace();
        }

        voiceImg = (VoiceView) mRootView.findViewById(R.id.voiceImg);
    }

    /**
     * Packs the answer as "QuestionAnswerId|MyAnswer" and pushes a submit runner to the activity,
     * naming this fragment as the listener, so its result also passes through onEventRunEnd.
     */
    private void submitAnswer(String StudentExaminationQuestionId, Map<String, Object> map) {
        //(StudentExaminationQuestionId,QuestionAnswerId|MyAnswer)
        String questionSubmitAnswerStr = JsonUtil.getItemString(map, "QuestionAnswerId") + "|" +
                JsonUtil.getItemString(map, "MyAnswer");
        ((XBaseActivity) getActivity()).
                pushEvent(new SubmitStudentExaminationQuestionRunner(StudentExaminationQuestionId, questionSubmitAnswerStr), this);
    }

    /**
     * Every event result is forwarded to the activity first; only a successful exam-info result
     * for this fragment's index then rebuilds the pages.
     */
    @SuppressWarnings("All")
    @Override
    public void onEventRunEnd(Event event) {
        ((XBaseActivity) getActivity()).onEventRunEnd(event);
        switch (event.getEventCode()) {
            case R.id.event_examinfo:
                if (event.isSuccess()) {
                    int dex = (int) event.getParamsAtIndex(0);
                    // Fragments sharing the activity receive each other's exam-info results; the
                    // first parameter tells which exam_index a result belongs to.
                    if (index != dex) {
                        return;
                    }
                    Map<String, Object> examInfo = (Map<String, Object>) event.getParamsAtIndex(1);
                    // Must be set before adapter.setData, which hands it to the top voice view.
                    statusObservable = (StatusObservable) event.getParamsAtIndex(2);
                    // A new adapter is built for each result, so the pages and counts always
                    // follow the latest exam map.
                    adapter = new TrPageAdapter();
                    adapter.setOnlyShowQuestion(OnlyShowQuestion);
                    mViewIndex.setData(examInfo);
                    adapter.setData(examInfo);
                    viewpager.setAdapter(adapter);

                    List<Map<String, Object>> list = (List<Map<String, Object>>) examInfo.get("apiQuestionList");
                    // Only the first question's Video field decides whether the video button is
                    // shown; the URL rides on the button's tag_1 for the click handler.
                    if (list != null && list.size() > 0) {
                        String video = JsonUtil.getItemString(list.get(0), "Video");
                        if (!TextUtils.isEmpty(video)) {
                            viewVideo.setVisibility(View.VISIBLE);
                            viewVideo.setTag(R.id.tag_1, video);
                        } else {
                            viewVideo.setVisibility(View.GONE);
                            viewVideo.setTag(R.id.tag_1, null);

                        }
                    } else {
                        viewVideo.setVisibility(View.GONE);
                        viewVideo.setTag(R.id.tag_1, null);
                    }

                    // Builds the strip from the adapter's count, so it must come after setData.
                    setTab(adapter);
                }

                break;
            default:

                break;
        }
    }

    /**
     * Requires the host to be a TrainingExercisesActivity. Each call starts a fresh all-unanswered
     * list, so done marks reset whenever exam info is reloaded.
     */
    public void setTab(TrPageAdapter exViewPagerAdapter) {
        ((TrainingExercisesActivity) getActivity()).hideSoftInputView();
        // Swipes are switched off here, which leaves the strip as the way to move between pages.
        viewpager.setPagingEnabled(false);
        int size = exViewPagerAdapter.getCount();

        isDone = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            isDone.add(new SelectBean(i + 1, false));
        }

        adapterItem = new MyAdapter(R.layout.item_exercise, isDone);
        recyclerViewZuoti.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        recyclerViewZuoti.setAdapter(adapterItem);
        // Tapping strip position 2 (labelled 3) shows page 2, makes it the entry a later submit
        // marks, and moves the arrow there.
        recyclerViewZuoti.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                viewpager.setCurrentItem(position);
                indexNow = position;
                adapterItem.setIndex(position);
                adapterItem.notifyDataSetChanged();
            }
        });


    }

    /**
     * Strip adapter: each SelectBean becomes a numbered button whose colours show whether it has
     * been answered, and an arrow marks the current position.
     */
    class MyAdapter extends BaseQuickAdapter<SelectBean, BaseViewHolder> {

        //当前选中
        private int select = 0;

        public MyAdapter(@LayoutRes int layoutResId, @Nullable List<SelectBean> data) {
            super(layoutResId, data);
        }

        public int getIndex() {
            return select;
        }

        public void setIndex(int index) {
            this.select = index;
        }

        /**
         * Labels come from the 1-based SelectBean index, while the arrow is matched against the
         * 0-based layout position held in select.
         */
        @Override
        protected void convert(BaseViewHolder helper, SelectBean item) {

            helper.setText(R.id.tv_timu, item.getIndex() + "");

            if (item.isSelect()) {
                helper.setTextColor(R.id.tv_timu, ContextCompat.getColor(getActivity(), R.color.c_975100));
                helper.setBackgroundRes(R.id.tv_timu, R.drawable.btn_anniu_active);
            } else {
                helper.setTextColor(R.id.tv_timu, ContextCompat.getColor(getActivity(), R.color.c_bf8542));
                helper.setBackgroundRes(R.id.tv_timu, R.drawable.btn_anniu);
            }

            if (helper.getLayoutPosition() == select) {
                helper.setVisible(R.id.img_jiantou, true);
            } else {
                helper.setVisible(R.id.img_jiantou, false);
            }

        }
    }


    /**
     * Pager adapter over the exam map: one page per apiQuestionList entry, each built by a holder
     * chosen from its type, with the whole exam map used for types 5 and 7.
     */
    private class TrPageAdapter extends LimPagerAdapter {
        List<Map<String, Object>> apiQuestionList;
        Map<String, Object> examInfo;
        /**
         * Page count; stays 0 until setData finds a question list, and an empty or missing list
         * leaves the pager blank.
         */
        int count = 0;
        String OnlyShowQuestion = "0";

        public void setOnlyShowQuestion(String onlyShowQuestion) {
            OnlyShowQuestion = onlyShowQuestion;
        }

        public void setData(Map<String, Object> examInfo) {
            try {
                this.examInfo = examInfo;
                // Writes the fragment's QuestionType field, which getView later passes to the
                // select and fill holders.
                QuestionType = JsonUtil.getItemInt(examInfo, "QuestionType");
                Log.e("data2", "QuestionType" + QuestionType);
                apiQuestionList = null;
                count = 0;
                if (examInfo != null) {
                    if (hasTiGan(examInfo)) {
                        count = 0;
                    }
                    if (examInfo.containsKey("apiQuestionList")) {
                        Object o = examInfo.get("QuestionStemType");
                        // The stem type may arrive as 5 or 5.0 depending on how the number was
                        // parsed, so both strings turn on the top voice view.
                        if (o.toString().equals("5.0") || o.toString().equals("5")) {
                            voiceImg_top.setVisibility(View.VISIBLE);
                        }
                        String audio = (String) examInfo.get("Audio");
                        Log.e("music", APKUtil.UrlEncode(audio));
                        // The exam-level audio URL is encoded before the top voice view loads it
                        // remotely.
                        voiceImg_top.setVoiceUri(VoiceView.MediaFrom.REMOTE, APKUtil.UrlEncode(audio), statusObservable);
                        apiQuestionList = (List<Map<String, Object>>) examInfo.get("apiQuestionList");
                        if (apiQuestionList != null) {
                            // With three questions in the list, count becomes 3 and the strip gets
                            // buttons 1 to 3.
                            count += apiQuestionList.size();
                            Log.i("count", "count" + count);
                        }
                    }
                }
                // The pager rebuilds its pages from the new count and data.
                notifyDataSetChanged();
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        public boolean hasTiGan(Map<String, Object> map) {
            // Type 30 is read from the exam map itself, not from a single question.
            return JsonUtil.getItemInt(map, "QuestionType") == 30;
        }

        public int getItemViewType(int position) {
            try {
                if (examInfo == null || apiQuestionList == null || position > apiQuestionList.size()) {
                    return 0;
                }
                Map<String, Object> ex = apiQuestionList.get(position);
                Log.i("ex", "ex" + ex);
                // A drag flag overrides the question's own type: IsDrag 1 with QuestionType 3
                // gives 200 and a drag page, while IsDrag 0 keeps 3 and gives a fill page.
                return JsonUtil.getItemInt(ex, "IsDrag") == 1 ? 200 : JsonUtil.getItemInt(ex, "QuestionType");
            }catch (Exception e){
                e.printStackTrace();
            }

            return 0;
        }

        public Map<String, Object> getValueAt(int position) {
            try {
                if (examInfo == null) return null;
                int type = getItemViewType(position);
                // Index-style pages (types 5 and 7) bind the whole exam map and reveal the top
                // voice view; other pages bind their own question map, and unknown types get null.
                if (type == 5 || type == 7) {
                    voiceImg_top.setVisibility(View.VISIBLE);
                    return examInfo;
                } else if (apiQuestionList != null && (type == 1 || type == 3 || type == 200)) {
                    return apiQuestionList.get(position);
                }
            }catch (Exception e){
                e.printStackTrace();
            }

            return null;
        }

        @Override
        public int getCount() {
            return count;
        }

        /**
         * 设置提交答案的的监听
         */
        private View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Holders must tag the clicked view with the answer map as its plain tag and the
                // question id under tag_1; without both, the click does nothing.
                if (v.getTag() != null && v.getTag(R.id.tag_1) != null) {
                    String StudentExaminationQuestionId = (String) v.getTag(R.id.tag_1);
                    Map<String, Object> answermap = (Map<String, Object>) v.getTag();

                    ((TrainingExercisesActivity) getActivity()).doAnswer(v.getTag(R.id.tag_2), JsonUtil.getItemInt(answermap, "IsCorrect") == 1 ? true : false, StudentExaminationQuestionId);
                    //答题提交
                    String questionSubmitAnswerStr = JsonUtil.getItemString(answermap, "QuestionAnswerId") + "|" +
                            JsonUtil.getItemString(answermap, "MyAnswer");

                    // The same "QuestionAnswerId|MyAnswer" string as submitAnswer is sent straight
                    // to the API here, and the result arrives in the subscriber below, not through
                    // onEventRunEnd.
                    RequestUtil.createApi().SubmitStudentExaminationQuestion(StudentExaminationQuestionId, questionSubmitAnswerStr).
                            compose(RequestUtil.<String>handleResult()).subscribe(new CommonsSubscriber<String>() {
                        @Override
                        protected void onSuccess(String data) {
                            // Marks the entry last chosen on the strip, not necessarily the page
                            // whose view was clicked.
                            isDone.get(indexNow).setSelect(true);
                            adapterItem.notifyDataSetChanged();
                        }

                        @Override
                        public void onFail(String msg) {
                            super.onFail(msg);
                            // On failure the strip stays unchanged and a toast asks the user to
                            // retry.
                            Toast.makeText(getActivity(), "请重试！", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        };

        @Override
        protected View getView(View container, int position) {

            try {
                // Each type gets its own layout and holder; the holder is stored on its root view
                // under tag_1 so setView can rebind it later.
                int viewType = getItemViewType(position);
                if (viewType == 5 || viewType == 7) {
                    Log.i("11111", "------00");
                    ViewHolderIndex vIndex = new ViewHolderIndex(LayoutInflater.from(container.getContext()).inflate(R.layout.adapter_training_index, null), statusObservable, null);
                    vIndex.setData(getValueAt(position));
                    vIndex.rootView.setTag(R.id.tag_1, vIndex);

                    return vIndex.rootView;
                } else if (viewType == 1) {
                    Log.i("11111", "------11");
                    ViewHolderSelect vSelect = new ViewHolderSelect(LayoutInflater.from(container.getContext()).inflate(R.layout.adapter_training_select2, null), statusObservable, listener, QuestionType, OnlyShowQuestion);
                    vSelect.setData(getValueAt(position));
                    Log.e("ViewHolderSelect", "" + QuestionType);
                    vSelect.rootView.setTag(R.id.tag_1, vSelect);

                    return vSelect.rootView;
                } else if (viewType == 3) {
                    Log.i("11111", "------22");
                    ViewHolderFill vFill = new ViewHolderFill(LayoutInflater.from(container.getContext()).inflate(R.layout.adapter_training_fill2, null), listener, statusObservable, QuestionType, OnlyShowQuestion);
                    vFill.setData(getValueAt(position));
                    vFill.rootView.setTag(R.id.tag_1, vFill);
                    return vFill.rootView;
                } else if (viewType == 200) {
                    Log.i("11111", "------33");
                    ViewHolderDrag vDrag = new ViewHolderDrag(LayoutInflater.from(container.getContext()).inflate(R.layout.adapter_training_drag2, null), listener, OnlyShowQuestion);
                    vDrag.setData(getValueAt(position));
                    vDrag.rootView.setTag(R.id.tag_1, vDrag);
                    return vDrag.rootView;
                }
            }catch (Exception e){
                e.printStackTrace();
            }


            // Types other than 1, 3, 5, 7 and 200, or a failure while building, yield no view for
            // the page.
            return null;
        }

        @Override
        protected void setView(View view, int position) {
            try {
                // Rebinding goes through the stored holder's AsbViewHolder.setData with fresh data
                // for the position; views without a holder tag are left as they are.
                if (view != null && view.getTag(R.id.tag_1) != null) {
                    ((AsbViewHolder) view.getTag(R.id.tag_1)).setData(getValueAt(position));
                }
            }catch (Exception e){
                e.printStackTrace();
            }

        }
    }


}
