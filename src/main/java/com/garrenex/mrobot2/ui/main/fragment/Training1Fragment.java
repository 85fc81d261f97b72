/*
 * Shows one page of exam questions in a RecyclerView. When its view is built, the fragment reads
 * its page index from the arguments and asks the host XBaseActivity to run the exam-info event for
 * that index. The result comes back through onEventRunEnd, which passes the page's map and
 * StatusObservable to the inner adapter and shows or hides the video button. The adapter turns the
 * map into rows: a stem row when QuestionType is 30, then one row per entry of apiQuestionList.
 * Answer clicks in those rows go to the adapter's listener, which submits the answer and reports
 * the outcome to the host TrainingExercisesActivity.
 */
package com.garrenex.mrobot2.ui.main.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.cce.lib.adapter.base.BaseRecyclerViewAdapter;
import com.cce.lib.ui.base.BaseFragment;
import com.cce.lib.utils.JsonUtil;
import com.lib.mark.core.Event;
import com.lib.mark.core.EventManager;
import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.bean.ViewHolderSelectEvent;
import com.garrenex.mrobot2.common.net.CommonsSubscriber;
import com.garrenex.mrobot2.common.net.RequestUtil;
import com.garrenex.mrobot2.event.RxBus;
import com.garrenex.mrobot2.httprunner.exam.SubmitStudentExaminationQuestionRunner;
import com.garrenex.mrobot2.ui.ViewHolder.ViewHolderListenAndWrite;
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

import java.util.List;
import java.util.Map;

/**
 * 试题 fragment
 */
public class Training1Fragment extends BaseFragment implements EventManager.OnEventListener {

    /**
     * Replaced by the "OnlyShowQuestion" argument in onInitView. If the bundle lacks that key,
     * getString gives null, and null is what reaches the adapter and its holders.
     */
    protected String OnlyShowQuestion = "0";
    private TrainingAdapter adapter;
    private RecyclerView mRecyclerView;
    // No page until onInitView reads exam_index: the answer for page 0 is not this page's.
    private int index = -1;
    VoiceView voiceImg;
    /**
     * Comes from the third parameter of the exam-info event. Holders receive it when they are
     * created, not when they are bound.
     */
    public     StatusObservable statusObservable;
    /**
     * Passed as-is to the select and fill holders. It starts at 0 and nothing shown here assigns
     * it.
     */
    protected  int              QuestionType=0;
    @Override
    protected int getLayoutId() {
        return R.layout.fmt_training;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The host must be an XBaseActivity. Registering here, before the view exists, lets this
        // fragment receive the event_examinfo results that onInitView requests.
        super.onCreate(savedInstanceState);
        ((XBaseActivity) getActivity()).addAndroidEventListener(R.id.event_examinfo, this);
    }

    @Override
    public void onDestroy() {
        // Unregisters the listener added in onCreate, so the activity stops delivering exam info
        // to a destroyed fragment.
        super.onDestroy();
        ((XBaseActivity) getActivity()).removeEventListener(R.id.event_examinfo, this);
    }

    @Override
    protected void onInitView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState, View root) {

        super.onInitView(inflater, container, savedInstanceState, root);
        mRecyclerView = (RecyclerView) mRootView.findViewById(R.id.lv_refrecyclerview);

        voiceImg = (VoiceView) mRootView.findViewById(R.id.voiceImgMain);

        // runEvent answers at once, so the list and the video button are set up before it.
        setupRecyclerView();
        // Without arguments the page requests nothing and the video button is never looked up.
        if (getArguments() != null) {
            index = getArguments().getInt("exam_index", 0);
            OnlyShowQuestion = getArguments().getString("OnlyShowQuestion");
            viewVideo = (ImageView) mRootView.findViewById(R.id.viewVideo);
            viewVideo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An untagged button plays an empty path. onEventRunEnd sets this tag only
                    // when the first question has a video.
                    String Video = v.getTag(R.id.tag_1) != null ? (String) v.getTag(R.id.tag_1) : "";
                    MediaPlayActivity.actionStart(getActivity(), Video, "", "", "");
                }
            });
            ((XBaseActivity) getActivity()).runEvent(R.id.evevnt_run, R.id.event_examinfo, index);
        }


    }

    protected void setupRecyclerView() {
        // The adapter starts with count 0, so the list stays empty until exam info arrives.
        adapter = new TrainingAdapter(getActivity());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(adapter);
    }


    private ImageView viewVideo;

    private void submitAnswer(String StudentExaminationQuestionId, Map<String, Object> map) {

        // Joins the answer id and the chosen answer with a bar. For example, QuestionAnswerId "12"
        // and MyAnswer "B" give "12|B". The runner is pushed through the host activity, with this
        // fragment as its listener.
        String questionSubmitAnswerStr = JsonUtil.getItemString(map, "QuestionAnswerId") + "|" + JsonUtil.getItemString(map, "MyAnswer");
        ((XBaseActivity) getActivity()).pushEvent(new SubmitStudentExaminationQuestionRunner(
                StudentExaminationQuestionId, questionSubmitAnswerStr), this);
    }


    @Override
    public void onEventRunEnd(Event event) {
        ((XBaseActivity) getActivity()).onEventRunEnd(event);
        switch (event.getEventCode()) {
            case R.id.event_examinfo:
                if (event.isSuccess()) {

                    int index = (int) event.getParamsAtIndex(0);
                    // The event may carry another page's index. Only the fragment whose exam_index
                    // matches takes the data.
                    if (this.index == index) {
                        Map<String, Object> map = (Map<String, Object>) event.getParamsAtIndex(1);
                        // Both this value and OnlyShowQuestion must be set before adapter.setData.
                        // setData triggers a relayout, and the holders it creates copy both values
                        // in their constructors.
                        statusObservable = (StatusObservable)  event.getParamsAtIndex(2);
                        adapter.SetOnlyShowQuestion(OnlyShowQuestion);
                        adapter.setData(map);
                        List<Map<String, Object>> apiQuestionList = (List<Map<String, Object>>) map.get("apiQuestionList");
                        boolean isNeedShowVideo = false;
                        // Only the first question's Video field decides whether the page offers a
                        // video.
                        if (apiQuestionList != null && apiQuestionList.size() > 0) {
                            Map<String, Object> question = apiQuestionList.get(0);
                            String Video = JsonUtil.getItemString(question, "Video");
                            if (!TextUtils.isEmpty(Video)) {
                                viewVideo.setVisibility(View.VISIBLE);
                                viewVideo.setTag(R.id.tag_1, Video);
                                isNeedShowVideo = true;
                            }
                        }
                        // The button is hidden and its tag cleared when there is no video, so a
                        // page reused with new data does not keep the previous video.
                        if (!isNeedShowVideo) {
                            viewVideo.setVisibility(View.GONE);
                            viewVideo.setTag(R.id.tag_1, null);

                        }
                    }
                    }
                    break;
                }
            }



    private class TrainingAdapter extends BaseRecyclerViewAdapter<Map<String, Object>> {

        public TrainingAdapter(Context context) {
            super(context);
        }

        /**
         * Number of rows. It is 1 for the stem when QuestionType is 30, plus the size of
         * apiQuestionList. For example, type 30 with three questions gives 4, and any other type
         * with three questions gives 3.
         */
        int count = 0;
        String OnlyShowQuestion = "0";

        public void SetOnlyShowQuestion(String _OnlyShowQuestion) {
            this.OnlyShowQuestion = _OnlyShowQuestion;
        }

        /**
         * Resets both the list and the count before reading the map, so a null map or one without
         * apiQuestionList leaves an empty list.
         */
        public void setData(Map<String, Object> data) {
            this.examInfo = data;
            this.apiQuestionList = null;
            count = 0;
            if (data != null) {
                if (hasTiGan(data)) count++;
                if (data.containsKey("apiQuestionList")) {
                    apiQuestionList = (List<Map<String, Object>>) data.get("apiQuestionList");
                    if (apiQuestionList != null) count += apiQuestionList.size();
                }
            }
            notifyDataSetChanged();
            Log.i("data", "data" + data);
        }

        Map<String, Object> examInfo;
        List<Map<String, Object>> apiQuestionList;

        private boolean hasTiGan(Map<String, Object> map) {
            // QuestionType 30 marks an exam whose first row is a shared stem. That stem shifts
            // every question row down by one.
            return JsonUtil.getItemInt(map, "QuestionType") == 30;
        }

        @Override
        public int getItemViewType(int position) {
            int viewType = 0;
            // With no data yet, every position gets type 0, which onCreateViewHolder turns into a
            // placeholder.
            if (examInfo == null) return 0;
            int QuestionType = JsonUtil.getItemInt(examInfo, "QuestionType");
            // For stem exams, row 0 takes its type from QuestionStemType. For example, 5 or 7
            // selects the index holder.
            if (position == 0 && QuestionType == 30) {
                viewType = JsonUtil.getItemInt(examInfo, "QuestionStemType");
            } else if (apiQuestionList != null && position <= apiQuestionList.size()) {
                Map<String, Object> question;
                // Row r maps to apiQuestionList index r-1 when there is a stem, and to index r
                // otherwise. With a stem, row 1 reads question 0.
                if (QuestionType == 30)
                    question = apiQuestionList.get(position - 1);
                else
                    question = apiQuestionList.get(position);
                JsonUtil.getItemInt(question, "QuestionType");

                // The drag flag takes priority over the question's own type and maps to the
                // private type 200.
                if (JsonUtil.getItemInt(question, "IsDrag") == 1) {
                    viewType = 200;
                } else {
                    viewType = JsonUtil.getItemInt(question, "QuestionType");
                }
            }
            return viewType;
        }

        @Override
        public Map<String, Object> getValueAt(int position) {
            // The value depends on the view type, so the same position-to-index offset as
            // getItemViewType is applied here.
            if(examInfo == null) return null;
            Map<String, Object> value = null;
            int viewType = this.getItemViewType(position);
            switch (viewType) {
                case 1://选择题
                case 3:// 填空题
                case 200://拖动题
                case 9:// 听写题
                    if (apiQuestionList != null)
                        value = apiQuestionList.get(hasTiGan(examInfo) ? position - 1 : position);
                    break;
                case 5://短文提干
                case 7://对话提干
                    // Stem rows are bound to the whole exam map rather than to a single question.
                    value = examInfo;
                    break;
            }
            return value;
        }

        @Override
        public int getItemCount() {
            return count;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // View types other than 1, 3, 5, 7, 9 and 200 get an empty placeholder holder here,
            // and onBindViewHolder skips it.
            AsbViewHolder holder = null;
            switch (viewType) {
                case 5://短文提干
                case 7://对话提干
                	Log.i("11111","------1");
                   holder = new ViewHolderIndex(inflateView(parent, R.layout.adapter_training_index),statusObservable,voiceImg);
                    break;
                case 1://选择题
                    // OnlyShowQuestion here is the adapter's copy, set through
                    // SetOnlyShowQuestion. QuestionType is the fragment's field.
                    holder = new ViewHolderSelect(inflateView(parent, R.layout.adapter_training_select), statusObservable,listener,QuestionType,OnlyShowQuestion);
                    break;
                case 3:// 填空题
                    holder = new ViewHolderFill(inflateView(parent, R.layout.adapter_training_fill), listener,statusObservable,QuestionType,OnlyShowQuestion);
                    break;
                case 200://拖动题
                    holder = new ViewHolderDrag(inflateView(parent, R.layout.adapter_training_drag), listener,OnlyShowQuestion);
                    break;
                case 9:// 听写题
                    holder = new ViewHolderListenAndWrite(inflateView(parent, R.layout.adapter_dication_item_wrong), statusObservable,listener);
                    break;
            }
            if (holder == null)
                return new RecyclerView.ViewHolder(new View(parent.getContext())) {};
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Placeholder holders are not AsbViewHolder, so this check is what makes them skip
            // binding.
            if (holder instanceof AsbViewHolder) {
                ((AsbViewHolder) holder).setData(getValueAt(position));
            }
        }

        private View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click is ignored unless the view carries both the answer map as its plain tag
                // and the question id under tag_1. Holders must set both before the click.
                if (v.getTag() == null || v.getTag(R.id.tag_1) == null) return;
                String StudentExaminationQuestionId = (String) v.getTag(R.id.tag_1);
                Log.e("提交试题时的答案", StudentExaminationQuestionId);
                Map<String, Object> map = (Map<String, Object>) v.getTag();
                // Uses the same "QuestionAnswerId|MyAnswer" format as submitAnswer, but it calls
                // the API directly instead of going through the activity's runner.
                String questionSubmitAnswerStr = JsonUtil.getItemString(map, "QuestionAnswerId") + "|" + JsonUtil.getItemString(map, "MyAnswer");
                RequestUtil.createApi().SubmitStudentExaminationQuestion(
                        StudentExaminationQuestionId, questionSubmitAnswerStr)
                        .compose(RequestUtil.handleResult())
                        .subscribe(new CommonsSubscriber<String>() {
                            @Override
                            protected void onSuccess(String aLong) {
                                // The host must be a TrainingExercisesActivity. Correctness is
                                // read from IsCorrect in the map that was tagged at click time,
                                // and tag_2 is passed through unchanged. The activity check skips
                                // the callback when the fragment is detached before the response
                                // arrives.
                                if (Training1Fragment.this.getActivity() != null)
                                    ((TrainingExercisesActivity) Training1Fragment.this.getActivity()).doAnswer(v.getTag(R.id.tag_2), JsonUtil.getItemInt(map, "IsCorrect") == 1, StudentExaminationQuestionId);
                                // The select event is posted after every successful submit, even
                                // when the fragment is no longer attached.
                                RxBus.getDefault().post(new ViewHolderSelectEvent());
                            }

                            @Override
                            public void onFail(String message) {
                                super.onFail(message);
                                // The user is asked to retry only while the fragment still has an
                                // activity to show the toast in.
                                if (Training1Fragment.this.getActivity() != null)
                                    Toast.makeText(Training1Fragment.this.getActivity(), "请重试！", Toast.LENGTH_SHORT).show();
                            }
                        });
            }
        };

    }

}
