/*
 * Shows one reading passage parsed from the exam_info JSON argument: its title, collapsible text,
 * optional picture, audio and video, and a ViewPager with one page per QuestionList entry.
 * ExViewPagerAdapter builds each page as a choice question (Type 1, ViewHolderSelect with
 * QuestionSelAdapter) or a fill-in question (Type 3, ViewHolderFill with QuestionFillAdapter). The
 * page adapters send each answer to the server as "QuestionAnswerId|MyAnswer" through
 * SubmitStudentExaminationQuestion. Answer state is kept in the shared question and answer maps
 * under mAnswered, MyAnswer, IsCorrect and MyAnswerCompleted, so a rebound row redraws what was
 * already answered. Submitting the whole exam goes through the host XBaseActivity's event queue,
 * and on success it opens the result screen and closes the host.
 */
package com.garrenex.mrobot2.ui.teach.fragment;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.cce.lib.annotations.ViewInject;
import com.cce.lib.annotations.ViewUtils;
import com.cce.lib.framework.CustomToast;
import com.cce.lib.ui.base.BaseFragment;
import com.cce.lib.utils.JsonUtil;
import com.cce.lib.widget.ListViewEx;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.lib.mark.core.Event;
import com.lib.mark.core.EventManager;
import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.adapter.base.BaseListAdapter;
import com.garrenex.mrobot2.adapter.main.LimPagerAdapter;
import com.garrenex.mrobot2.bean.PassageEvent;
import com.garrenex.mrobot2.bean.SelectBean;
import com.garrenex.mrobot2.common.net.CommonsSubscriber;
import com.garrenex.mrobot2.common.net.RequestUtil;
import com.garrenex.mrobot2.event.EventSubscriber;
import com.garrenex.mrobot2.event.RxBus;
import com.garrenex.mrobot2.httprunner.exam.SubmitStudentExaminationRunner;
import com.garrenex.mrobot2.ui.base.LookPhotoActivity;
import com.garrenex.mrobot2.ui.base.XBaseActivity;
import com.garrenex.mrobot2.ui.ccplay.MediaPlayActivity;
import com.garrenex.mrobot2.ui.main.fragment.viewholder.AsbViewHolder;
import com.garrenex.mrobot2.ui.teach.ExerciseChoseActivity;
import com.garrenex.mrobot2.ui.teach.TrainingExercisesActivity;
import com.garrenex.mrobot2.ui.teach.TrainingResultActivity;
import com.garrenex.mrobot2.ui.view.ELPlayer;
import com.garrenex.mrobot2.ui.view.StatusObservable;
import com.garrenex.mrobot2.ui.view.VoiceView;
import com.garrenex.mrobot2.utils.APKUtil;
import com.garrenex.mrobot2.utils.HImageLoader;
import com.garrenex.mrobot2.utils.Player;
import com.garrenex.mrobot2.weight.CustomViewPager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Implements EventManager.OnEventListener so submitExam can hand this fragment to pushEventEx and
 * get the exam_submit result back in onEventRunEnd.
 */
public  class Exercise5Fragment extends BaseFragment implements EventManager.OnEventListener  {
    /**
     * True while the passage text is expanded; false means the toggle has capped tvInfo at 5
     * lines.
     */
    boolean isOpen = false;
    /**
     * Passed unchanged as the last argument of TrainingResultActivity.launchBy5 after a successful
     * submit.
     */
    String mark="mark";
    @ViewInject(R.id.img_content)
    private ImageView img_content;//题目图片
    /**
     * Copied from examInfo whenever a question page binds; onEventRunEnd reads it from examInfo
     * itself if no page has bound yet.
     */
    private String StudentExaminationId;
    @ViewInject(R.id.panelContent)
    private View bgView;
    @ViewInject(R.id.scrollView)
    private View scrollView;
    @ViewInject(R.id.panelHandle)
    private ImageView panelHandle;
    /**
     * Holds one page per question; setExerciseItem switches paging off and lets the answer card
     * move between pages.
     */
    @ViewInject(R.id.viewpager)
    private CustomViewPager viewpager;
    @ViewInject(R.id.tvName)
    private TextView tvName;//题干
    @ViewInject(R.id.tvInfo)
    private TextView tvInfo;//题目
    @ViewInject(R.id.tv_show_all)
    private TextView tvShowAll;//全文
    @ViewInject(R.id.tv_submit_1)
    private TextView submitOne;//进入训练布局
    @ViewInject(R.id.tv_submit_2)
    private TextView submitTwo;//提交布局
    @ViewInject(R.id.seeVideo)
    private ImageView btVideo;//视频
    @ViewInject(R.id.voiceBtn)
    private VoiceView voiceBtn;//音频
    @ViewInject(R.id.ivImg)
    private ImageView ivImg;
    @ViewInject(R.id.recycle_zuoti)
    private RecyclerView recyclerViewZuoti;//做题部分
    @ViewInject(R.id.rl_zuoti)
    private RelativeLayout rLZuoTi;//做题部分
    @ViewInject(R.id.rl_yuanwen)
    private RelativeLayout rLYuanWen;//原文部分
    /**
     * Answer-card adapter; it stays null unless setExerciseItem runs, which is why the answer
     * handlers check it before use.
     */
    private MyAdapter adapter;
    /**
     * Parsed exam_info argument; it stays null when the argument is empty, and then submitExam
     * does nothing.
     */
    Map<String, Object> examInfo;
    /**
     * Playback status shared by the passage VoiceView and every choice page's VoiceView; it is
     * reset before a question video starts and when the fragment is destroyed.
     */
    public StatusObservable statusObservable;
    LocalBroadcastManager broadcastManager;
    IntentFilter intentFilter;
    BroadcastReceiver mReceiver;
    /**
     * One SelectBean per question, numbered from 1 in pager order; setSelect(true) marks that
     * question as answered on the card.
     */
    private List<SelectBean> isDone;
    private String reslut;
    /**
     * Counts fill-in blanks answered since the last completed question. Each fill-in page's
     * adapter keeps its own count in a field of the same name.
     */
    private int i = 0;
    private String StudentExaminationQuestionId = "";
    /**
     * Overwritten with the "index" argument in onInitView; Bundle.getInt returns 0 when that key
     * is missing.
     */
    private int passage = -1;//文章编号
    /**
     * Position of the answer-card entry tapped last, starting at 0; the answer handlers mark
     * isDone at this position, so it has to match the visible page.
     */
    private int index = 0;
    /**
     * Kept so onDestroyView can end the RxBus subscription made in onInitView.
     */
    private Subscription passageSubscription;

    @Override
    protected int getLayoutId() {
        return R.layout.frm_exercise5;
    }

    @Override
    protected void onInitView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState, View root) {
        super.onInitView(inflater, container, savedInstanceState, root);
        // Binds every @ViewInject field from the inflated root; all view access below depends on
        // this running first.
        ViewUtils.inject(this, mRootView);
        // Any exception in the setup below, such as a missing argument, is caught at the end and
        // printed, and the rest of the screen is left unset.
        try {
            passage = getArguments().getInt("index");
            //获取文章编号
            passageSubscription = RxBus.getDefault().toObservable(PassageEvent.class)
                    .observeOn(AndroidSchedulers.mainThread())//回调线程
                    .subscribeOn(Schedulers.io())//指定线程发射事件
                    .subscribe(new EventSubscriber<PassageEvent>() {
                        // The handler ignores each PassageEvent; the subscription exists only to
                        // be released in onDestroyView.
                        @Override
                        public void onNextDo(PassageEvent u) {
                        }
                    });

            // Installs the two-stage enter/submit button first. When IsExistQuestion is true
            // further down, submitOne gets a new click listener that replaces this one, while its
            // text stays as set here.
            setSubmit();

            // Title, text, media and question pages are all built only when this JSON string is
            // non-empty.
            String exam_info = getArguments().getString("exam_info");
            Log.e("ExerciseFragment",exam_info.toString());
            if (!TextUtils.isEmpty(exam_info)) {
                examInfo = (Map<String, Object>) JsonUtil.jsonToMap(exam_info);

                tvName.setText(JsonUtil.getItemString(examInfo, "Name"));
                tvInfo.setText(JsonUtil.getItemString(examInfo, "Content"));
                // Created once per passage and handed to every VoiceView, so onDestroy and video
                // launches can reset playback in one place.
                statusObservable = new StatusObservable();


                // The line count is known only after tvInfo has been laid out, so the check runs
                // in a posted Runnable.
                tvInfo.post(new Runnable() {
                    @Override
                    public void run() {
                        int txtPart = tvInfo.getLineCount();
                        Log.e("txtPart", "run: "+txtPart );
                        // The toggle appears only for text longer than 5 lines. For example, with
                        // 8 lines the button shows 全文, a tap lifts the cap and shows 收起, and a
                        // second tap caps the text at 5 lines again.
                        if (txtPart > 5) {
                            tvShowAll.setVisibility(View.VISIBLE);
                            tvShowAll.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (isOpen) {
                                        tvInfo.setMaxLines(5);
                                        isOpen = false;
                                        tvShowAll.setText("全文");
                                    } else {
                                        tvInfo.setMaxLines(Integer.MAX_VALUE);
                                        isOpen = true;
                                        tvShowAll.setText("收起");
                                    }
                                }
                            });
                        }


                    }
                });
                // Hidden first and shown below only when Audio is present, so a passage without
                // audio shows no voice button.
                voiceBtn.setVisibility(View.GONE);
                String Img = JsonUtil.getItemString(examInfo, "Img");
                // Without a picture URL the image view is hidden; otherwise Glide loads the
                // picture, and a tap opens it in LookPhotoActivity.
                if(TextUtils.isEmpty(Img)){
                    img_content.setVisibility(View.GONE);
                }else{
                    img_content.setVisibility(View.VISIBLE);
                    Glide.with(getActivity()).load(Img).into(img_content);
                    img_content.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            LookPhotoActivity.launch(v.getContext(), Img,null);
                        }
                    });
                }
                String Audio = JsonUtil.getItemString(examInfo, "Audio");
                String Video = JsonUtil.getItemString(examInfo, "Video");
                if (!TextUtils.isEmpty(Audio)) {
                    voiceBtn.setVisibility(View.VISIBLE);
                    voiceBtn.setVoiceUri(VoiceView.MediaFrom.REMOTE, APKUtil.UrlEncode(Audio), statusObservable);
                }

                // Nothing here hides btVideo, so without a Video URL it keeps whatever visibility
                // the layout gives it.
                if (!TextUtils.isEmpty(Video)) {
                    btVideo.setVisibility(View.VISIBLE);
                    btVideo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MediaPlayActivity.actionStart(getContext(), Video, "", "", "");
                        }
                    });
                }


                // Each entry is one question map; a missing list makes getCount return 0, so the
                // pager stays empty.
                List<Map<String, Object>> QuestionList = (List<Map<String, Object>>) examInfo.get("QuestionList");
                ExViewPagerAdapter adapter = new ExViewPagerAdapter(QuestionList);
                viewpager.setAdapter(adapter);


                int i = adapter.getCount() - 1;
                int ops = viewpager.getCurrentItem();
                boolean isExistQuestion = JsonUtil.getItemBoolean(examInfo, "IsExistQuestion");
                // When the passage has linked exercises, submitOne opens training instead. The
                // isSuoYiXue argument chooses launchBy13 with FreiarbeitId; otherwise launchBy5 is
                // called with the teaching-task ids.
                if (isExistQuestion) {
                    submitOne.setVisibility(View.VISIBLE);
                    submitOne.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            boolean suoYiXue = getArguments().getBoolean("isSuoYiXue");
                            if (suoYiXue) {
                                TrainingExercisesActivity.launchBy13(getActivity(), JsonUtil.getItemString(examInfo, "FreiarbeitId"));
                                Log.e("isTask", "isTask: 随意学");
                            } else {
                                //任务习题练习
                                TrainingExercisesActivity.launchBy5(getActivity(), JsonUtil.getItemString(examInfo, "TeachingTaskId"), JsonUtil.getItemString(examInfo, "TeachingTaskItemId"), JsonUtil.getItemString(examInfo, "ClassTextBookIdOrMyTextBookId"));
                                Log.e("isTask", "isTask: 任务");
                            }

                        }
                    });
                }
            }


            // Every page change, whether from a swipe or from setCurrentItem, plays the ui_page
            // sound.
            viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {
                }

                @Override
                public void onPageSelected(int position) {
                    Player.playRaw(getActivity(), R.raw.ui_page);
                }

                @Override
                public void onPageScrollStateChanged(int i) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        // Releases the RxBus subscription together with the view, so events that arrive after the
        // view is gone no longer reach this fragment.
        super.onDestroyView();
        if (passageSubscription != null) {
            passageSubscription.unsubscribe();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // statusObservable exists only if exam_info was parsed; in that case every voice button is
        // reset and the shared ELPlayer is stopped.
        if (statusObservable != null) {
            statusObservable.reset();
            ELPlayer.getInstance().stop();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops shared playback whenever the fragment leaves the screen, so audio does not keep
        // running behind another activity.
        if (ELPlayer.getInstance().isPlaying()) {
            ELPlayer.getInstance().stop();
        }
    }

    /**
     * Sends the whole exam for grading by queueing a SubmitStudentExaminationRunner on the host,
     * which must be an XBaseActivity; the result comes back in onEventRunEnd.
     */
    private void submitExam() {
        if (examInfo != null) {
            Log.i("map123", "提交卷子接口--------");
            XBaseActivity host = (XBaseActivity)getActivity();
            host.pushEventEx(false, null, new SubmitStudentExaminationRunner(JsonUtil.getItemString(examInfo, "StudentExaminationId")), Exercise5Fragment.this);
        }
    }

    /**
     * 所有回调统一处理函数
     */
    @Override
    public void onEventRunEnd(Event event) {
        // The host handles each event first, and then this fragment reacts to exam_submit; other
        // event codes get only the host's handling.
        XBaseActivity host = (XBaseActivity)getActivity();
        host.onEventRunEnd(event);
        switch (event.getEventCode()) {
            case R.id.exam_submit:
                if (event.isSuccess()) {
                    Log.i("map123", "提交卷子接口事件响应成功--------");
                    CustomToast.showRightToast(getContext(), event.getMessage("提交成功"));
                    // Falls back to examInfo when no question page has bound yet, so the result
                    // screen still receives the exam id.
                    if(TextUtils.isEmpty(StudentExaminationId)){
                        StudentExaminationId=JsonUtil.getItemString(examInfo, "StudentExaminationId");
                    }
                    // Opens the result screen and finishes the host, which removes the exam screen
                    // from the back stack.
                    TrainingResultActivity.launchBy5(getActivity(), StudentExaminationId,mark);
                    getActivity().finish();
                }
                break;
        }
    }

    /**
     * Two-stage button. The first tap asks the host ExerciseChoseActivity for the next passage and
     * turns the button into 提交; later taps submit the exam. The host has to be an
     * ExerciseChoseActivity, or the cast in the first tap throws.
     */
    private void setSubmit() {
        submitOne.setText("进入训练");
        submitOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //进入答题页面
                ((ExerciseChoseActivity)getActivity()).setNewPassage();

                // The listener is swapped inside the first click, so setNewPassage runs only once
                // per setSubmit call.
                submitOne.setText("提交");
                submitOne.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        submitExam();
                    }
                });
            }
        });
    }

    private void setExerciseItem(ExViewPagerAdapter exViewPagerAdapter) {
        // Paging is switched off, and the card click handler below moves the pager with
        // setCurrentItem while it stores the same position in index.
        viewpager.setPagingEnabled(false);
        int size = exViewPagerAdapter.getCount();

        // With no questions there is nothing to answer or submit, so the button is hidden.
        if (size == 0) {
            submitOne.setVisibility(View.GONE);
        } else {
            submitOne.setVisibility(View.VISIBLE);
        }
        isDone = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            // Card labels start at 1: for 3 questions the list holds (1,false), (2,false) and
            // (3,false).
            SelectBean selectBean = new SelectBean(i + 1, false);
            isDone.add(selectBean);
        }

        /**
         *
         * 放答题卡 状态
         *
         */

        adapter = new MyAdapter(R.layout.item_exercise, isDone);
        recyclerViewZuoti.setLayoutManager(new LinearLayoutManager(
                getActivity(), LinearLayoutManager.HORIZONTAL, false));


        recyclerViewZuoti.setAdapter(adapter);
        recyclerViewZuoti.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Moves the pager, records the position for the answer handlers, and moves the
                // arrow to the tapped entry; notifyDataSetChanged is needed because the previous
                // entry's arrow must be hidden as well.
                viewpager.setCurrentItem(position);
                index = position;

                Exercise5Fragment.this.adapter.setIndex(position);
                Exercise5Fragment.this.adapter.notifyDataSetChanged();
            }
        });

    }

    /**
     * Answer-card adapter: it draws each question number, styled as answered when its SelectBean
     * is selected, and shows an arrow under the entry at select.
     */
    class MyAdapter extends BaseQuickAdapter<SelectBean, BaseViewHolder> {
        private int select=0;

        public MyAdapter(@LayoutRes int layoutResId, @Nullable List<SelectBean> data) {
            super(layoutResId, data);
        }

        public int getIndex() {
            return select;
        }

        public void setIndex(int index) {
            select = index;
        }

        @Override
        protected void convert(BaseViewHolder helper, SelectBean item) {
            helper.setText(R.id.tv_timu, item.getIndex() + "");
            // isSelect, set by an answer handler, switches the entry to the active colour and
            // background.
            if (item.isSelect()) {
                helper.setTextColor(R.id.tv_timu, ContextCompat.getColor(getActivity(), R.color.c_975100));
                helper.setBackgroundRes(R.id.tv_timu, R.drawable.btn_anniu_active);

            } else {

                helper.setTextColor(R.id.tv_timu, ContextCompat.getColor(getActivity(), R.color.c_bf8542));
                helper.setBackgroundRes(R.id.tv_timu, R.drawable.btn_anniu);
            }

            // Only the entry whose layout position equals select shows the arrow; the card click
            // handler calls notifyDataSetChanged so every entry checks this again.
            if (helper.getLayoutPosition() == select) {
                helper.setVisible(R.id.img_jiantou, true);
            } else {
                helper.setVisible(R.id.img_jiantou, false);

            }


        }
    }

    /**
     * Builds one question page per QuestionList entry; getView inflates a new view on each call
     * and does not use convertView.
     */
    private class ExViewPagerAdapter extends LimPagerAdapter {

        List<Map<String, Object>> QuestionList;

        public ExViewPagerAdapter(List<Map<String, Object>> QuestionList) {
            this.QuestionList = QuestionList;
        }

        @Override
        public int getCount() {
            return QuestionList == null ? 0 : QuestionList.size();
        }

        private Map<String, Object> getItem(int position) {
            // A position past the end gives null, and getView then returns a null page.
            return position < getCount() ? QuestionList.get(position) : null;
        }

        @Override
        protected View getView(View convertView, int position) {
            Map<String, Object> pMap = getItem(position);
            Log.e("Exercise5Fragment","Exercise5Fragment=="+pMap.toString());
            if (pMap != null) {
                // Stores in the question map whether this is the last page (c_pos); with 4
                // questions, only position 3 gets true. The map is shared, so the flag stays on
                // it.
                pMap.put("c_pos", position == getCount() - 1);
                int qType = JsonUtil.getItemInt(pMap, "Type");
                // Type 1 builds a choice page and Type 3 a fill-in page; any other type returns
                // null.
                if (qType == 1) {
                    ViewHolderSelect vSelect = new ViewHolderSelect(LayoutInflater.from(getActivity()).inflate(R.layout.question_select, null));
                    vSelect.setData(pMap);
                    return vSelect.rootView;
                } else if (qType == 3) {
                    Log.e("getView", (getCount() - 1) + "");
                    ViewHolderFill vFill = new ViewHolderFill(LayoutInflater.from(getActivity()).inflate(R.layout.adapter_question_fill, null));
                    vFill.setData(pMap);
                    return vFill.rootView;
                }
            }
            return null;
        }

        @Override
        protected void setView(View view, int pos) {
            Log.i("position123", "position--------" + pos);
        }
    }

    /**
     * Fill-in question page: it shows the stem, an optional picture and the analysis text, and
     * lists the blanks through a QuestionFillAdapter that shares this question's map and analysis
     * views.
     */
    private class ViewHolderFill extends AsbViewHolder implements EventManager.OnEventListener {
        public ViewHolderFill(View rootView) {
            super(rootView);
        }

        @Override
        public void setData(Map<String, Object> m1) {
            super.setData(m1);
            Log.e("ViewHolderFill",m1.toString());
            // Each bound page refreshes the fragment-wide exam id from examInfo, which the result
            // screen uses later.
            StudentExaminationId=JsonUtil.getItemString(examInfo, "StudentExaminationId");
            Log.e("StudentExaminationId","StudentExaminationId=="+StudentExaminationId);
            /**
             * 填空题
             */
            TextView tvQTxt = (TextView) rootView.findViewById(R.id.tvQTxt);
            tvQTxt.setText(JsonUtil.getItemString(m1, "Content"));
            String Img = JsonUtil.getItemString(m1, "Img");
            // A picture is loaded only when the question has an Img URL; otherwise nothing is
            // loaded into iv_ypImage.
            if (!TextUtils.isEmpty(Img)) {
                ImageView iv_ypImage = (ImageView) rootView.findViewById(R.id.iv_ypImage);
                HImageLoader.displayImage(Img, iv_ypImage, null);
            }
            TextView text_jx = (TextView) rootView.findViewById(R.id.text_jx1);
            RelativeLayout rl_jixi = (RelativeLayout) rootView.findViewById(R.id.rl_jixi);
            String analysis = JsonUtil.getItemString(m1, "Analysis");
            // The adapter reveals rl_jixi and this text once every blank has been answered;
            // nothing here makes them visible.
            text_jx.setText(JsonUtil.getItemString(m1, "Analysis"));

            Log.i("Analysis", "map66666" + m1);

            ListViewEx listEx = (ListViewEx) rootView.findViewById(R.id.listEx);
            QuestionFillAdapter qAdapter = new QuestionFillAdapter();
            List<Map<String, Object>> AnswerList = (List<Map<String, Object>>) m1.get("AnswerList");
            Log.e("AnswerList", AnswerList.size() + "");
            // The adapter reads the question map for StudentExaminationQuestionId, and it uses the
            // analysis views and text to reveal them when the question is complete. All of these
            // are set before setData, so every row bound from it can use them.
            qAdapter.pMap = m1;
            qAdapter.text_jx2 = text_jx;
            qAdapter.Analysis = analysis;
            qAdapter.rl_jixi2 = rl_jixi;
            listEx.setAdapter(qAdapter);
            // AnswerList holds one map per blank; that map's Content is the expected answer each
            // row checks against.
            qAdapter.setData(AnswerList);
            //点击问答题具体内容
            listEx.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                }
            });



        }
        /**
         * Same exam submission as the fragment's submitExam, but with this page as the listener,
         * so the result arrives in this page's onEventRunEnd.
         */
        private void submitExam() {
            if (examInfo != null) {
                Log.i("map123", "提交卷子接口--------");
                XBaseActivity host = (XBaseActivity)getActivity();
                host.pushEventEx(false, null, new SubmitStudentExaminationRunner(JsonUtil.getItemString(examInfo, "StudentExaminationId")), this);
            }
        }

        /**
         * 所有回调统一处理函数
         */
        @Override
        public void onEventRunEnd(Event event) {
            // Forwards the event to the host first. On exam_submit success it opens the result
            // screen with the StudentExaminationId that setData filled in, then finishes the host.
            XBaseActivity host = (XBaseActivity)getActivity();
            host.onEventRunEnd(event);
            switch (event.getEventCode()) {
                case R.id.exam_submit:
                    if (event.isSuccess()) {
                        Log.i("map123", "提交卷子接口事件响应成功--------");
                        CustomToast.showRightToast(getContext(), event.getMessage("提交成功"));
                        TrainingResultActivity.launchBy5(getActivity(), StudentExaminationId,mark);
                        getActivity().finish();
                    }
                    break;
            }
        }

    }

    /**
     * Choice question page: it shows the stem, an optional picture, audio or video, the analysis
     * text, and the options through a QuestionSelAdapter.
     */
    private class ViewHolderSelect extends AsbViewHolder {
        public ViewHolderSelect(View rootView) {
            super(rootView);
        }

        @Override
        public void setData(Map<String, Object> m1) {
            super.setData(m1);
            /**
             * 选择题
             */
            Log.e("Exercise5Fragment",m1.toString());
            String imgUrl = JsonUtil.getItemString(m1, "Img");
            ImageView iv_yupian = (ImageView) rootView.findViewById(R.id.iv_yupian);
            if (!TextUtils.isEmpty(imgUrl)) {
                HImageLoader.displayImage(imgUrl, iv_yupian, null);
            }
            TextView tvQ = (TextView) rootView.findViewById(R.id.tvQ);
            tvQ.setText(JsonUtil.getItemString(m1, "Content"));

            ImageView iv_play = (ImageView) rootView.findViewById(R.id.ivPlay);
            RelativeLayout rl_jx = (RelativeLayout) rootView.findViewById(R.id.rl_jx);
            VoiceView voiceBtn = (VoiceView) rootView.findViewById(R.id.voiceBtn);
            // The play and voice controls start hidden, and at most one of them is shown below.
            iv_play.setVisibility(View.GONE);
            voiceBtn.setVisibility(View.GONE);
            StudentExaminationId=JsonUtil.getItemString(examInfo, "StudentExaminationId");
            TextView text_jx = (TextView) rootView.findViewById(R.id.text_jx);
            String analysis = JsonUtil.getItemString(m1, "Analysis");
            text_jx.setText(JsonUtil.getItemString(m1, "Analysis"));
            String Audio = JsonUtil.getItemString(m1, "Audio");
            String Video = JsonUtil.getItemString(m1, "Video");
            // Audio wins over video: a question with both shows only the voice button.
            if (!TextUtils.isEmpty(Audio)) {
                voiceBtn.setVisibility(View.VISIBLE);
                voiceBtn.setVoiceUri(VoiceView.MediaFrom.REMOTE, APKUtil.UrlEncode(Audio), statusObservable);
            } else if (!TextUtils.isEmpty(Video)) {
                iv_play.setVisibility(View.VISIBLE);

                iv_play.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Resets the shared voice status and stops ELPlayer before opening the
                        // video, so the audio does not play over it.
                        statusObservable.reset();
                        ELPlayer.getInstance().stop();
                        MediaPlayActivity.actionStart(getActivity(), Video, "", "", "");
                    }
                });
            }


            ListViewEx listEx = (ListViewEx) rootView.findViewById(R.id.listEx);
            List<Map<String, Object>> AnswerList = (List<Map<String, Object>>) m1.get("AnswerList");
            Log.i("AnswerList", "AnswerList----------" + AnswerList);
            QuestionSelAdapter qAdapter = new QuestionSelAdapter();
            qAdapter.pMap = m1;
            qAdapter.text_jx2 = text_jx;
            qAdapter.rl_jixi2 = rl_jx;
            qAdapter.Analysis = analysis;
            // Each AnswerList entry is one option; pMap is shared by all rows, so a tap on any
            // option marks the whole question as answered.
            qAdapter.setData(AnswerList);
            listEx.setAdapter(qAdapter);


        }
    }

    /**
     * Option list for one choice question; the rows read the question map (pMap) to tell answered
     * from unanswered and redraw themselves from it.
     */
    private class QuestionSelAdapter extends BaseListAdapter<Map<String, Object>> {

        public Map<String, Object> pMap;
        public TextView text_jx2;
        public RelativeLayout rl_jixi2;
        private String Analysis = "";

        @Override
        protected int getLayoutId() {
            return R.layout.adapter_question_select_item;
        }

        @Override
        public void setData(List<Map<String, Object>> mData) {
            clear();
            super.setData(mData);
        }

        @Override
        protected AbsViewHolder setViewHolder(View convertView) {
            return new ViewHolder(convertView);
        }

        private String getIndex(int pos) {
            // Maps option positions 0 to 10 to the letters A to K, so position 2 gives C; from
            // position 11 on, the label is empty.
            return pos == 0 ? "A" : pos == 1 ? "B" : pos == 2 ? "C" : pos == 3 ? "D" : pos == 4 ? "E" :
                    pos == 5 ? "F" : pos == 6 ? "G" : pos == 7 ? "H" : pos == 8 ? "I" : pos == 9 ? "J" :
                            pos == 10 ? "K" : "";
        }

        /**
         * One option row. The click handler records the choice in pMap and sends it; setValue
         * redraws the row from pMap. After a successful send, notifyDataSetChanged therefore turns
         * every row into its graded form.
         */
        private class ViewHolder extends AbsViewHolder implements View.OnClickListener, EventManager.OnEventListener {
            View.OnClickListener listener;
            View vItem;
            TextView tvIndex;
            TextView tvTxt;
            ImageView ivTxt;
            Map<String, Object> map;

            ViewHolder(View convertView) {
                super();
                vItem = convertView.findViewById(R.id.view_item);
                tvIndex = (TextView) convertView.findViewById(R.id.tvIndex);
                tvTxt = (TextView) convertView.findViewById(R.id.tvTxt);
                ivTxt = (ImageView) convertView.findViewById(R.id.ivTxt);
                // The whole row is the tap target.
                vItem.setOnClickListener(this);
            }

            @Override
            public void setValue(int position, Map<String, Object> myMap) {
                // map is kept for the click handler, which reads the option's id and correctness
                // from it.
                map = myMap;
                Log.i("item", "item" + myMap);

                if (map != null) {
                    vItem.setBackgroundResource(R.drawable.ic_choose_n);
                    tvIndex.setBackgroundResource(R.drawable.icon_choose_bg);
                    // Before an answer, every row shows its letter on the plain background.
                    boolean bo = JsonUtil.getItemBoolean(pMap, "mAnswered");
                    if (!bo) {
                        tvIndex.setText(getIndex(position));
                    } else {
                        // After an answer, the correct option loses its letter and shows the
                        // correct icon. The chosen option, found by comparing QuestionAnswerId
                        // with MyAnswer after trimming and lower-casing, gets the selected
                        // background and a correct or error icon. Any other wrong option keeps its
                        // letter. With A correct and C chosen, A shows the correct icon, C the
                        // error icon, and B its letter.
                        boolean isCorrect = JsonUtil.getItemInt(map, "IsCorrect") == 1;
                        if (isCorrect) {
                            tvIndex.setText("");
                            tvIndex.setBackgroundResource(R.drawable.icon_correct);
                        }
                        String asw = JsonUtil.getItemString(map, "QuestionAnswerId");
                        String myAsw = JsonUtil.getItemString(pMap, "MyAnswer");
                        asw = asw.trim().toLowerCase();
                        myAsw = ("" + myAsw).trim().toLowerCase();
                        if (asw.equals(myAsw)) {
                            vItem.setBackgroundResource(R.drawable.ic_choose_s);
                            tvIndex.setText("");
                            tvIndex.setBackgroundResource(isCorrect ? R.drawable.icon_correct : R.drawable.icon_error);
                        } else {
                            if (!isCorrect) {
                                tvIndex.setText(getIndex(position));
                            }
                        }
                        // Once the question is answered, every rebind shows the analysis if there
                        // is analysis text, so it stays visible after scrolling.
                        if (text_jx2 != null && !TextUtils.isEmpty(Analysis)) {
                            rl_jixi2.setVisibility(View.VISIBLE);
                            text_jx2.setVisibility(View.VISIBLE);

                        }
                    }

                    tvTxt.setText(JsonUtil.getItemString(myMap, "Content"));
                }
                // An option with a picture shows the image in place of its text.
                String url = JsonUtil.getItemString(map, "Img");
                if (!TextUtils.isEmpty(url)) {
                    HImageLoader.displayImage(url, ivTxt, R.color.gray);
                    ivTxt.setVisibility(View.VISIBLE);
                    tvTxt.setVisibility(View.GONE);
                }

            }

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.view_item:
                        // Only the first tap on a question takes effect. mAnswered and MyAnswer
                        // are set before the request; a failed request clears mAnswered so the
                        // question can be answered again.
                        boolean isAnswered = JsonUtil.getItemBoolean(pMap, "mAnswered");
                        if (!isAnswered) {
                            pMap.put("mAnswered", true);
                            // MyAnswer holds the chosen option's QuestionAnswerId, which setValue
                            // compares with each row's id.
                            pMap.put("MyAnswer", JsonUtil.getItemString(map, "QuestionAnswerId"));
                            // When a listener is set, the row passes the option map, the question
                            // id and the index view to it as view tags and sends nothing itself;
                            // otherwise the row submits directly.
                            if (listener != null) {
                                v.setTag(map);
                                v.setTag(R.id.tag_1, JsonUtil.getItemString(pMap, "StudentExaminationQuestionId"));
                                Log.i("tag", "tag_1----" + JsonUtil.getItemString(pMap, "StudentExaminationQuestionId"));
                                v.setTag(R.id.tag_2, tvIndex);
                                Log.i("tag", "tag_2-----" + tvIndex);
                                listener.onClick(v);
                            } else {
                                String StudentExaminationQuestionId = JsonUtil.getItemString(pMap, "StudentExaminationQuestionId");
                                String QuestionAnswerId = JsonUtil.getItemString(map, "QuestionAnswerId");
                                String MyAnswer = JsonUtil.getItemString(map, "MyAnswer");
                                // The answer is sent as QuestionAnswerId, a pipe, and the option
                                // map's MyAnswer value.
                                String questionSubmitAnswerStr = QuestionAnswerId + "|" + MyAnswer;
                                RequestUtil.createApi().SubmitStudentExaminationQuestion(StudentExaminationQuestionId, questionSubmitAnswerStr)
                                        .compose(RequestUtil.handleResult()).subscribe(new CommonsSubscriber<String>() {


                                    @Override
                                    protected void onSuccess(String resultsBean) {
                                        // On success the analysis appears if there is any, and
                                        // notifyDataSetChanged redraws all rows, which now read
                                        // mAnswered as true and show the graded icons.
                                        if (text_jx2 != null && !TextUtils.isEmpty(Analysis)) {
                                            rl_jixi2.setVisibility(View.VISIBLE);
                                            text_jx2.setVisibility(View.VISIBLE);

                                        }
                                        notifyDataSetChanged();
                                        /**
                                         *判断对错
                                         *
                                         */

                                        if (JsonUtil.getItemInt(map, "IsCorrect") == 1) {
                                            // The sound follows the tapped option's IsCorrect
                                            // flag: 1 plays ui_yes, and any other value plays
                                            // ui_no.
                                            Player.playRaw(getActivity(), R.raw.ui_yes);
                                        } else {
                                            Player.playRaw(getActivity(), R.raw.ui_no);
                                        }

                                        Log.i("map123", "答案被选择了--------");
                                    }

                                    @Override
                                    public void onFail(String errorMsg) {
                                        super.onFail(errorMsg);
                                        // MyAnswer is left as set here; the next accepted tap
                                        // overwrites it.
                                        pMap.put("mAnswered", false);
                                        Toast.makeText(getActivity(), "请重试！", Toast.LENGTH_SHORT).show();
                                    }


                                });
                            }
                        }
                        // the answer card is only built by setExerciseItem
                        if (Exercise5Fragment.this.isDone != null && Exercise5Fragment.this.adapter != null) {
                            // Marks the card entry at index, which is not necessarily this page's
                            // own position; this runs on every tap, including taps on a question
                            // that is already answered.
                            Exercise5Fragment.this.isDone.get(Exercise5Fragment.this.index).setSelect(true);
                            Exercise5Fragment.this.adapter.notifyDataSetChanged();
                        }
                        break;
                }
            }

            /**
             * Forwards the event to the host; on exam_submit_item success this row only logs.
             */
            @Override
            public void onEventRunEnd(Event event) {
                XBaseActivity host = (XBaseActivity) getActivity();
                host.onEventRunEnd(event);
                switch (event.getEventCode()) {
                    case R.id.exam_submit_item:
                        if (event.isSuccess()) {
                            Log.i("map123", "答案提交接口回调成功--------");
                            try {
                                Log.i("map123", "map----0");
                                Log.i("Exercis123", "map" + map);

                            } catch (Exception e) {
                                Log.i("e", "e--------" + e);
                            }
                        }
                        break;
                }
            }
        }
    }


    /**
     * Blank list for one fill-in question: each row grades its own blank, and the adapter-level
     * counter decides when the whole question counts as complete.
     */
    private class QuestionFillAdapter extends BaseListAdapter<Map<String, Object>> {
        /** Blanks of this question answered since it was last completed. */
        private int i = 0;
        List<Map<String, Object>> QuestionList;
        /**
         * The question map, read for StudentExaminationQuestionId whenever a blank is sent.
         */
        public Map<String, Object> pMap;
        public TextView text_jx2;
        public RelativeLayout rl_jixi2;
        private String Analysis = "";

        @Override
        protected int getLayoutId() {
            return R.layout.adapter_training_fill_item;
        }

        @Override
        protected AbsViewHolder setViewHolder(View convertView) {
            return new ViewHolder(convertView);
        }

        private class ViewHolder extends AbsViewHolder {
            /**
             * The blank's own map; its mAnswered, MyAnswer, IsCorrect and MyAnswerCompleted keys
             * carry the row's state across rebinds.
             */
            Map<String, Object> map;

            View vCorrectAsw;
            TextView tvCorrect;
            ImageView ivAnswer;
            EditText et;
            TextView tvNum;

            ViewHolder(View convertView) {
                super();
                vCorrectAsw = convertView.findViewById(R.id.vCorrectAsw);
                tvCorrect = (TextView) convertView.findViewById(R.id.tvCorrect);
                tvNum = (TextView) convertView.findViewById(R.id.tvNum);
                et = (EditText) convertView.findViewById(R.id.et);
                ivAnswer = (ImageView) convertView.findViewById(R.id.ivAnswer);
                // The check button next to a blank; it does nothing once that blank is answered.
                ivAnswer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        boolean isAnswered = JsonUtil.getItemBoolean(map, "mAnswered");
                        if (!isAnswered) {
                            String myAnswer = et.getText().toString();
                            // Empty or whitespace-only input is refused with a warning toast, and
                            // nothing is sent.
                            if (TextUtils.isEmpty(myAnswer.trim())) {
                                CustomToast.showWorningToast(v.getContext(), "请输入你的答案");
                            } else {
                                // Counted before the request. A failed request takes the count
                                // back and unlocks the blank.
                                i++;
                                map.put("mAnswered", true);
                                // Quotes are replaced before the answer is stored, so the saved
                                // answer has the same form that setValue and the grading use.
                                String myAnswerDecode = APKUtil.replaceQuotes(myAnswer);
                                map.put("MyAnswer", myAnswerDecode);
                                // Shown before the request; the failure handler hides it again.
                                vCorrectAsw.setVisibility(View.VISIBLE);
                                String MyAnswer = JsonUtil.getItemString(map, "MyAnswer");
                                // Content is the blank's expected answer; both it and the typed
                                // answer pass through replaceQuotes before they are compared in
                                // onSuccess.
                                String Content = APKUtil.replaceQuotes(JsonUtil.getItemString(map, "Content"));
                                String StudentExaminationQuestionId = JsonUtil.getItemString(pMap, "StudentExaminationQuestionId");
                                String QuestionAnswerId = JsonUtil.getItemString(map, "QuestionAnswerId");
                                String MyAnswer1 = JsonUtil.getItemString(map, "MyAnswer");
                                // The blank's QuestionAnswerId and the saved answer are joined
                                // with a pipe and sent under the question's
                                // StudentExaminationQuestionId.
                                String questionSubmitAnswerStr = QuestionAnswerId + "|" + MyAnswer1;
                                RequestUtil.createApi().SubmitStudentExaminationQuestion(StudentExaminationQuestionId, questionSubmitAnswerStr)
                                        .compose(RequestUtil.handleResult()).subscribe(new CommonsSubscriber<String>() {


                                    @Override
                                    protected void onSuccess(String resultsBean) {
                                        // On success the row shows the expected answer, puts the
                                        // saved answer back into the EditText and locks it, then
                                        // grades the blank with APKUtil.isCorrect.
                                        tvCorrect.setText(Content);
                                        et.setText(MyAnswer);
                                        et.setEnabled(false);
                                        et.setFocusable(false);
                                        boolean isCorrect = APKUtil.isCorrect(Content, MyAnswer);
                                        if (isCorrect) {
                                            tvCorrect.setTextColor(tvCorrect.getResources().getColor(R.color.green));

                                            ivAnswer.setImageResource(R.drawable.icon_correct);
                                            // IsCorrect is stored so the sound choice below and
                                            // later rebinds can read it.
                                            map.put("IsCorrect", 1);
                                        } else {
                                            tvCorrect.setTextColor(tvCorrect.getResources().getColor(R.color.red));
                                            ivAnswer.setImageResource(R.drawable.icon_error);
                                            map.put("IsCorrect", 0);
                                        }
                                        Log.e("PMap", pMap.toString());
                                        // The analysis appears once this question's counter
                                        // reaches the blank count. For 3 blanks it appears on the
                                        // third success, and the counter then resets to 0.
                                        if (text_jx2 != null && i == getCount()) {
                                            if (!TextUtils.isEmpty(Analysis)) {
                                                rl_jixi2.setVisibility(View.VISIBLE);
                                                text_jx2.setVisibility(View.VISIBLE);
                                            }
                                            i = 0;
                                            // Only the blank that completes the question is
                                            // flagged 1; setValue reopens the analysis for rows
                                            // with this flag.
                                            map.put("MyAnswerCompleted", "1");
                                        } else {
                                            map.put("MyAnswerCompleted", "0");
                                        }
                                        if (JsonUtil.getItemInt(map, "IsCorrect") == 1) {
                                            Player.playRaw(getActivity(), R.raw.ui_yes);
                                        } else {
                                            Player.playRaw(getActivity(), R.raw.ui_no);
                                        }

                                        Log.e("Exercise5Fragment","pMap="+pMap.toString());

                                        // the answer card is only built by setExerciseItem
                                        if (Exercise5Fragment.this.isDone != null && Exercise5Fragment.this.adapter != null) {
                                            // As with choice questions, the card entry at index is
                                            // marked after each successful blank.
                                            Exercise5Fragment.this.isDone.get(Exercise5Fragment.this.index).setSelect(true);
                                            Exercise5Fragment.this.adapter.notifyDataSetChanged();
                                        }
                                    }

                                    @Override
                                    public void onFail(String errorMsg) {
                                        super.onFail(errorMsg);
                                        i--;
                                        map.put("mAnswered", false);
                                        vCorrectAsw.setVisibility(View.GONE);
                                        Toast.makeText(getActivity(), "请重试！", Toast.LENGTH_SHORT).show();
                                    }


                                });
                            }
                        }
                    }
                });
            }

            /**
             * Redraws a row from its blank map: an answered blank is locked and graded, and an
             * unanswered one is reset to empty editable input, so a reused row does not show
             * another blank's answer.
             */
            @Override
            public void setValue(int position, Map<String, Object> myMap) {
                map = myMap;
                // Blank numbers start at 1: position 0 is labelled 1.
                tvNum.setText((position + 1) + "");
                if (map != null) {
                    boolean isAnswered = JsonUtil.getItemBoolean(map, "mAnswered");
                    if (isAnswered) {
                        vCorrectAsw.setVisibility(View.VISIBLE);
                        et.setEnabled(false);
                        et.setFocusable(false);
                        String MyAnswer = JsonUtil.getItemString(myMap, "MyAnswer");
                        et.setText(MyAnswer);
                        String Answer = JsonUtil.getItemString(myMap, "Content");
                        String img = JsonUtil.getItemString(myMap, "img");
                        Log.i("Answer", "Answer-----" + img);

                        // Both sides go through replaceQuotes and are trimmed before the equality
                        // check, so " cat" and "cat " count as a match.
                        MyAnswer = APKUtil.replaceQuotes(MyAnswer);

                        String Content = APKUtil.replaceQuotes(Answer);
                        Log.e("QuestionFillAdapter", "MyAnswer: " + MyAnswer);
                        Log.e("QuestionFillAdapter", "Content: " + Content);
                        Log.e("QuestionFillAdapter", ":3");
                        tvCorrect.setText(Content);
                        if (("" + Content).trim().equals(("" + MyAnswer).trim())) {
                            tvCorrect.setTextColor(tvCorrect.getResources().getColor(R.color.green));
                            ivAnswer.setImageResource(R.drawable.icon_correct);
                        } else {
                            tvCorrect.setTextColor(tvCorrect.getResources().getColor(R.color.red));
                            ivAnswer.setImageResource(R.drawable.icon_error);
                        }
                        //题目完成
                        if (map.get("MyAnswerCompleted") == "1") {
                            // Only the blank flagged MyAnswerCompleted reopens the analysis on
                            // rebind, and only if there is analysis text.
                            if (text_jx2 != null && !TextUtils.isEmpty(Analysis)) {
                                rl_jixi2.setVisibility(View.VISIBLE);
                                text_jx2.setVisibility(View.VISIBLE);

                            }
                        }
                    } else {
                        // An unanswered row is made editable and cleared, with the plain check
                        // icon and no correct answer shown.
                        et.setEnabled(true);
                        et.setFocusable(true);
                        et.setText("");
                        ivAnswer.setImageResource(R.drawable.icon_ok2);
                        vCorrectAsw.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

}
