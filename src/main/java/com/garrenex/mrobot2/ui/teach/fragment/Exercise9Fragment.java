/*
 * A listening dictation exercise. The "exam_info" JSON map is parsed, its "QuestionList" is fed to
 * the adapter, and each row shows a number, an audio button and an answer field. Typed text is
 * written back into the row's map under "myAnswer", so answers survive view recycling and are read
 * at submit time. An audio tap pushes an AudioRunner, and the get_audio result starts play(0),
 * which walks the returned paths in order. Submitting takes two steps: the encoded answers go
 * first, and only if that succeeds is the whole examination submitted and the result screen
 * launched with the returned "data".
 */
package com.garrenex.mrobot2.ui.teach.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cce.lib.adapter.base.BaseRecyclerViewAdapter;
import com.cce.lib.annotations.ViewInject;
import com.cce.lib.annotations.ViewUtils;
import com.cce.lib.annotations.event.OnClick;
import com.cce.lib.framework.CustomToast;
import com.cce.lib.ui.base.BottomLoadFragment;
import com.cce.lib.utils.JsonUtil;
import com.cce.lib.utils.SystemUtils;
import com.lib.mark.core.Event;
import com.lib.mark.core.EventManager;
import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.httprunner.base.AudioRunner;
import com.garrenex.mrobot2.httprunner.exam.SubmitStudentExaminationQuestionRunner;
import com.garrenex.mrobot2.httprunner.exam.SubmitStudentExaminationRunner;
import com.garrenex.mrobot2.ui.base.XBaseActivity;
import com.garrenex.mrobot2.ui.main.fragment.viewholder.AsbViewHolder;
import com.garrenex.mrobot2.ui.teach.DictationResultActivity;
import com.garrenex.mrobot2.ui.view.ELPlayer;
import com.garrenex.mrobot2.ui.view.StatusObservable;
import com.garrenex.mrobot2.ui.view.VoiceView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import space.sye.z.library.manager.RecyclerMode;

/**
 * 听词汇界面
*/
public class Exercise9Fragment extends BottomLoadFragment implements EventManager.OnEventListener, View.OnClickListener {
    /**
     * Binds each question map to a row holding its number, its audio button and the learner's
     * typed answer.
     */
    private class VocabularyAdapter extends BaseRecyclerViewAdapter<Map<String, Object>> {
		public VocabularyAdapter(Context cxt) {
            super(cxt);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			Log.i("Exercise9Fragment","-------------4");
            return new ViewHolder(inflateView(parent, R.layout.adapter_fmt9_item));
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            final ViewHolder vh = (ViewHolder) holder;
            Map<String, Object> map = getValueAt(position);
            // Must be assigned before setData, because et.setText there fires afterTextChanged,
            // which writes into vh.map; set afterwards, it would write the restored text into the
            // previously bound item's map.
            vh.map = map;
            vh.setData(map, position);
        }


        /**
         * The map field points at the item currently bound, and the text watcher writes into it.
         */
        private class ViewHolder extends AsbViewHolder {
            Map<String, Object> map;
            @ViewInject(R.id.tvNum)
            private TextView tvNum;
            @ViewInject(R.id.ivAudo)
            private ImageView ivAudo;
            @ViewInject(R.id.et)
            private EditText et;

            ViewHolder(View view) {
                super(view);
                ViewUtils.inject(this, view);
                // Registered once per holder in the constructor instead of on each bind, so
                // recycled views never stack several watchers.
                et.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        Log.e("ViewHolder", "s=" + s + "start=" + start + ",总计count" + count + ";after" + after);
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        Log.e("ViewHolder1", "s1=" + s + "start1=" + start + ",总计count1" + count + ";before" + before);

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Stores the full current text, not just the change, so "myAnswer" always
                        // mirrors what the field shows.
                        String content = et.getText().toString();
                        map.put("myAnswer",content);
                    }
                });
                // The fragment handles clicks for every row's audio button and reads the URL from
                // the tag set in setData.
                ivAudo.setOnClickListener(Exercise9Fragment.this);

            }

            public void setData(Map<String, Object> map, int position) {
                if (map != null) {
                    // The displayed number is 1-based, so position 0 shows "1.".
                    tvNum.setText(position + 1 + ".");
                    // Restores any answer typed earlier, because the holder may previously have
                    // shown another row's text.
                    et.setText(JsonUtil.getItemString(map, "myAnswer"));

                    String Audio = JsonUtil.getItemString(map, "Audio");
                    ivAudo.setTag(R.id.tag_1, Audio);
                }
            }
        }
    }

    VocabularyAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.frm_exercise9;
    }

    /**
     * Tablets get a two-column grid and other devices a single vertical list.
     */
    @Override
    protected void setupRecyclerView() {
        adapter = new VocabularyAdapter(getActivity());
		Log.i("Exercise9Fragment","-------------1");
        if (SystemUtils.isTablet(getActivity())) {
            setupRecyclerView(new GridLayoutManager(getActivity(), 2), adapter, RecyclerMode.NONE);
        } else {
            setupRecyclerView(new LinearLayoutManager(getActivity()), adapter, RecyclerMode.NONE);
        }
    }

    /**
     * Keeps the parsed map and its StudentExaminationId for the second submission step. Any parse
     * or cast failure is caught and reported with a load-failure toast.
     */
    @Override
    protected void onInitView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState, View root) {
        super.onInitView(inflater, container, savedInstanceState, root);
        ViewUtils.inject(this, mRootView);
		Log.i("Exercise9Fragment","-------------2");
        try {
            String exam_info = getArguments().getString("exam_info");
			Log.i("Exercise9Fragment","exam_info-------------"+exam_info);
            if (!TextUtils.isEmpty(exam_info)) {
                examInfo = (Map<String, Object>)JsonUtil.jsonToMap(exam_info);
                studentExaminationId = JsonUtil.getItemString(examInfo, "StudentExaminationId");
                List<Map<String, Object>> list = (List<Map<String, Object>>) examInfo.get("QuestionList");
				statusObservable=new StatusObservable();
                adapter.setData(list);
            }
        } catch (Exception e) {
            e.printStackTrace();
            CustomToast.showWorningToast(getActivity(), "试题加载失败");
        }
    }

    /**
     * Builds one answer string covering every row and submits it with the
     * StudentExaminationQuestionId of the first row.
     */
    @OnClick({R.id.tvSubmitAnswers})

    public void onViewClick(View v) {
        switch (v.getId()) {

            case R.id.tvSubmitAnswers:
                List<Map<String, Object>> list = adapter.getData();
                Log.e("Exercise9Fragment","list的长度"+list.size()+list.toString());
                if (list != null && list.size() > 0) {
                    String studentExaminationQuestionId = JsonUtil.getItemString(list.get(0), "StudentExaminationQuestionId");
                    // Each row is encoded as "questionId_answerId|myAnswer," with answerId left
                    // empty when there is no AnswerList. For example, rows (11, answer 5, "cat")
                    // and (12, no answers, "dog") give "11_5|cat,12_|dog," before the trim.
                    StringBuilder qStr = new StringBuilder();
                    for(Map<String, Object> map : list){
                        qStr.append(JsonUtil.getItemString(map, "StudentExaminationQuestionId"));
                        qStr.append("_");
                        List<Map<String, Object>> answerList = (List<Map<String, Object>>)map.get("AnswerList");
                        if(answerList != null && answerList.size()>0){
                            qStr.append(JsonUtil.getItemString(answerList.get(0), "QuestionAnswerId"));
                        }
                        qStr.append("|");
                        qStr.append(JsonUtil.getItemString(map, "myAnswer"));
                        qStr.append(",");
                    }
                    // Drops the trailing comma left by the last row.
                    if(qStr.length() > 1){
                        qStr.deleteCharAt(qStr.length()-1);
                    }
                    ((XBaseActivity) getActivity()).pushEvent(new SubmitStudentExaminationQuestionRunner(studentExaminationQuestionId, qStr.toString()), this);
                }
                break;
        }

    }

    /**
     * Forwards the event to the host activity, then advances the submit chain or starts audio
     * playback depending on the event code.
     */
    @Override
    public void onEventRunEnd(Event event) {
        ((XBaseActivity) getActivity()).onEventRunEnd(event);
        switch (event.getEventCode()) {
            // The first step has finished; only a successful answer upload triggers submission of
            // the whole examination.
            case R.id.exam_submit_item:
                if (event.isSuccess()) {
                    ((XBaseActivity) getActivity()).pushEvent(new SubmitStudentExaminationRunner(studentExaminationId), this);

                } else {
                    CustomToast.showWorningToast(getActivity(), "试题提交失败");
                }
                break;
            // The final step; the "data" value of the returned map is handed to
            // DictationResultActivity.
            case R.id.exam_submit:
                if (event.isSuccess()) {
                    Map<String, Object> map = (Map<String, Object>) event.getReturnParamsAtIndex(0);
                    DictationResultActivity.launch(getActivity(), JsonUtil.getItemString(map, "data"));
                    CustomToast.showRightToast(getActivity(), "试卷提交成功");

                } else {
                    CustomToast.showWorningToast(getActivity(), "试卷提交失败");
                }
                break;
            case R.id.get_audio:
                if (event.isSuccess()) {
                    // Kept in a field so that play can step through the paths across listener
                    // callbacks.
                    paths = (List<String>) event.getReturnParamsAtIndex(0);
                    if (paths.size() > 0) {
                        play(0);
                    }
                } else {
                    CustomToast.showWorningToast(getActivity(), "无效音频");
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivAudo:
                ArrayList<String> list = new ArrayList<>();
                // A row with no audio tag sends no request.
                if (v.getTag(R.id.tag_1) != null) {
                    list.add((String) v.getTag(R.id.tag_1));
                }
                if (list.size() > 0) {
                    ((XBaseActivity) getActivity()).pushEventEx(true, null, new AudioRunner(list), this);
                }
                break;
        }
    }

    @ViewInject(R.id.voiceBtn)
    private VoiceView voiceBtn;
    @ViewInject(R.id.tvSubmitAnswers)
    private TextView tvSubmitAnswers;
    @ViewInject(R.id.voice_pro)
    private RelativeLayout voice_pro;
    Map<String, Object> examInfo;
    private String studentExaminationId;
    LinearLayout llLists;
    /**
     * Paths from the latest get_audio result, played in order starting at index 0.
     */
    List<String> paths;
    public StatusObservable statusObservable;
    /**
     * Plays paths[index], and both completion and error move to the next index, so a failing file
     * is skipped. With two paths, play(0) then play(1) run, and play(2) is past the end and stops
     * the player.
     */
    private void play(final int index) {
        if(paths == null || paths.size() == 0 || index >= paths.size()){
            ELPlayer.getInstance().stop();
        }else {
            ELPlayer.getInstance().play(paths.get(index), new ELPlayer.EPlayerListener() {

                @Override
                public void onStop() {
                }

                @Override
                public void onPlaying() {

                }

                @Override
                public void onPause() {

                }

                @Override
                public void onError() {
                    Exercise9Fragment.this.play(index + 1);
                }

                @Override
                public void onCompleted() {
                    Exercise9Fragment.this.play(index + 1);
                }
            });
        }
    }
}
