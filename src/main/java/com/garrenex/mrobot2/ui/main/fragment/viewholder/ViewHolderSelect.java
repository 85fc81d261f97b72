/*
 * Renders one multiple-choice question in a list row: the stem text, an optional image, an audio
 * button or video launcher, an analysis block and a nested list of lettered options. setData fills
 * the row from a question map and hands that same map to the inner adapter as pMap, so every
 * option row reads the shared "mAnswered" and "MyAnswer" state from it. Tapping an option of an
 * unanswered question submits it to the server. On success, pMap is updated and the options redraw
 * with correct and wrong icons.
 */
package com.garrenex.mrobot2.ui.main.fragment.viewholder;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cce.lib.utils.JsonUtil;
import com.cce.lib.utils.SystemUtils;
import com.cce.lib.widget.ListViewEx;
import com.garrenex.mrobot2.AppDroid;
import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.adapter.base.BaseListAdapter;
import com.garrenex.mrobot2.common.net.CommonsSubscriber;
import com.garrenex.mrobot2.common.net.RequestUtil;
import com.garrenex.mrobot2.ui.ccplay.MediaPlayActivity;
import com.garrenex.mrobot2.ui.teach.TrainingExercisesActivity;
import com.garrenex.mrobot2.ui.view.ELPlayer;
import com.garrenex.mrobot2.ui.view.StatusObservable;
import com.garrenex.mrobot2.ui.view.VoiceView;
import com.garrenex.mrobot2.utils.APKUtil;
import com.garrenex.mrobot2.utils.HImageLoader;

import java.util.List;
import java.util.Map;

/**
 * 选择题题干
 */

public class ViewHolderSelect extends AsbViewHolder {
    /**
     * Created once per holder and reused for every question bound to this row.
     */
    ViewHolderSelect.QuestionSelAdapter adapter;
    TextView tvQ;
    VoiceView voiceBtn;
    ImageView ivPlay;
    ImageView ivImg;
    View vAnalysis;
    ListViewEx listEx;
    TextView tvAnalysis;
    TextView tvNotAnswer;//是否作答题目状态
    View.OnClickListener listener;
    StatusObservable statusObservable;
    /**
     * Paired with OnlyShowQuestion in setData to decide whether the analysis block may ever
     * appear.
     */
    int QuestionType = 0;
    String OnlyShowQuestion = "0";

    public ViewHolderSelect(View itemView, StatusObservable statusObservable, View.OnClickListener l, int QuestionType, String OnlyShowQuestion) {
        super(itemView);
        this.listener = l;
        this.statusObservable = statusObservable;
        this.QuestionType = QuestionType;
        this.OnlyShowQuestion = OnlyShowQuestion;

        tvQ = itemView.findViewById(R.id.tvQ);
        ivPlay = itemView.findViewById(R.id.ivPlay);
        ivImg = (ImageView) itemView.findViewById(R.id.ivImg);
        // The maximum sizes below only take effect because adjustViewBounds is on. On a phone with
        // a 1080 px screen width, the image is capped at 720×720 px. Tablets use a fixed 600×400
        // dp instead.
        ivImg.setAdjustViewBounds(true);
        if (SystemUtils.isTablet(itemView.getContext())) {
            ivImg.setMaxWidth(AppDroid.dipToPixel(600));
            ivImg.setMaxHeight(AppDroid.dipToPixel(400));
        } else {
            ivImg.setMaxWidth(AppDroid.getScreenWidth() * 2 / 3);
            ivImg.setMaxHeight(AppDroid.getScreenWidth() * 2 / 3);
        }

        voiceBtn = (VoiceView) itemView.findViewById(R.id.voiceBtn);
        vAnalysis = itemView.findViewById(R.id.vAnalysis);
        tvAnalysis = (TextView) itemView.findViewById(R.id.tvAnalysis);
        tvNotAnswer = (TextView) itemView.findViewById(R.id.tvNotAnswer);
        // Every optional part starts hidden; setData reveals only what the question carries.
        vAnalysis.setVisibility(View.GONE);
        tvNotAnswer.setVisibility(View.GONE);
        ivPlay.setVisibility(View.GONE);
        voiceBtn.setVisibility(View.GONE);

        listEx = (ListViewEx) itemView.findViewById(R.id.listEx);
        adapter = new QuestionSelAdapter();
        listEx.setAdapter(adapter);

        listEx.setDividerHeight(0);
        listEx.setSelector(R.color.transparent);
        Log.e("QuestionType111111", "" + QuestionType);
    }

    public void setData(Map<String, Object> data) {
        String img = JsonUtil.getItemString(data, "Img");
        Log.e("setData", data.toString());
        // An empty "Img" value hides the image view, so the load on the following line has nothing
        // visible to fill.
        ivImg.setVisibility(TextUtils.isEmpty(img) ? View.GONE : View.VISIBLE);
        Log.d("QuestionContent", JsonUtil.getItemString(data, "QuestionContent"));
        String QuestionContent = JsonUtil.getItemString(data, "QuestionContent");
        Log.e("ViewHolderSelcet", QuestionContent);


        HImageLoader.displayImage(img, ivImg, R.color.gray);

        if (data != null) {
            tvQ.setText(QuestionContent);

            final String audio = JsonUtil.getItemString(data, "Audio");
            final String videoUrl = JsonUtil.getItemString(data, "Video");

            // Audio wins over video when both are present. Either one needs statusObservable;
            // without it, both controls stay hidden.
            if (statusObservable != null && !TextUtils.isEmpty(audio)) {
                voiceBtn.setVisibility(View.VISIBLE);
                ivPlay.setVisibility(View.GONE);
                voiceBtn.setVoiceUri(VoiceView.MediaFrom.REMOTE, APKUtil.UrlEncode(audio), statusObservable);
            } else if (statusObservable != null && !TextUtils.isEmpty(videoUrl)) {
                voiceBtn.setVisibility(View.GONE);
                ivPlay.setVisibility(View.VISIBLE);
                ivPlay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Resets the shared playback status and stops the player before leaving,
                        // so audio from this or another row does not keep playing under the video
                        // screen.
                        statusObservable.reset();
                        ELPlayer.getInstance().stop();
                        MediaPlayActivity.actionStart(v.getContext(), videoUrl, "", "", "");
                    }
                });
            } else {
                voiceBtn.setVisibility(View.GONE);
                ivPlay.setVisibility(View.GONE);
            }

            String Analysis = JsonUtil.getItemString(data, "Analysis");
            Log.i("Analysis", "Analysis" + Analysis);
            // Type 30 with OnlyShowQuestion "0" never shows the analysis, even after answering.
            // Any other combination shows it only once the question is answered and the analysis
            // text is not empty.
            if (QuestionType == 30 && (OnlyShowQuestion.equals("0"))) {
                vAnalysis.setVisibility(View.GONE);
            } else {
                if (JsonUtil.getItemBoolean(data, "mAnswered") && !TextUtils.isEmpty(Analysis)) {
                    vAnalysis.setVisibility(View.VISIBLE);
                    tvAnalysis.setText(Analysis);
                } else {
                    vAnalysis.setVisibility(View.GONE);
                }
            }

            // Flags a question marked answered but with no recorded choice, meaning it was closed
            // without a selection.
            if (JsonUtil.getItemBoolean(data, "mAnswered") && TextUtils.isEmpty(JsonUtil.getItemString(data, "MyAnswer"))) {
                tvNotAnswer.setVisibility(View.VISIBLE);
            } else {
                tvNotAnswer.setVisibility(View.GONE);
            }
            List<Map<String, Object>> apiQuestionAnswerList = (List<Map<String, Object>>) data.get("apiQuestionAnswerList");
            Log.i("AnswerList", "AnswerList" + apiQuestionAnswerList);
            // pMap must be assigned before setData, because setData triggers option rows that read
            // the answered state and chosen id from pMap.
            listEx.setAdapter(adapter);
            adapter.pMap = data;
            adapter.setData(apiQuestionAnswerList);
        }
    }

    private class QuestionSelAdapter extends BaseListAdapter<Map<String, Object>> {
        /**
         * The parent question map, shared with setData's caller; onSuccess writes "mAnswered" and
         * "MyAnswer" back into it.
         */
        private Map<String, Object> pMap;

        @Override
        protected int getLayoutId() {
            return R.layout.adapter_question_select_item;
        }

        @Override
        public void setData(List<Map<String, Object>> data) {
            // Clears the old options first, so a recycled row never shows the previous question's
            // choices.
            this.clear();
            super.setData(data);
        }

        @Override
        protected AbsViewHolder setViewHolder(View rootView) {
            return new ViewHolder(rootView);
        }

        private class ViewHolder extends AbsViewHolder implements View.OnClickListener {
            Map<String, Object> map;
            View vItem;

            TextView tvIndex, tvTxt;
            ImageView ivTxt;

            ViewHolder(View rootView) {
                vItem = rootView.findViewById(R.id.view_item);
                vItem.setOnClickListener(this);

                tvIndex = (TextView) rootView.findViewById(R.id.tvIndex);
                tvTxt = (TextView) rootView.findViewById(R.id.tvTxt);
                ivTxt = (ImageView) rootView.findViewById(R.id.ivTxt);
            }

            @Override
            public void setValue(int position, Map<String, Object> info) {
                this.map = info;
                boolean isTrue;
                Log.i("item", "item" + info);
                if (map != null) {

                    vItem.setBackgroundResource(R.drawable.ic_choose_n);
                    tvIndex.setBackgroundResource(R.drawable.icon_choose_bg);

                    if (!JsonUtil.getItemBoolean(pMap, "mAnswered")) {//未回答
                        tvIndex.setText(getIndex(position));
                        Log.i("position", "position" + position);

                    } else {//已回答
                        // Each option carries its own correctness flag, so the correct answer can
                        // be marked even if the student chose another option.
                        isTrue = JsonUtil.getItemInt(map, "IsCorrect") == 1;
                         /*IsCorrect:1    对 ,IsCorrect:0    错 */
                        if (isTrue) {
                            tvIndex.setText("");
                            tvIndex.setBackgroundResource(R.drawable.icon_correct);
                        }

                        // Compares the option id with the stored answer after trimming and
                        // lowercasing both. Appending "" turns the stored answer into a string
                        // before the comparison. The chosen option gets the selected background
                        // and a correct or error icon in place of its letter.
                        if (JsonUtil.getItemString(map, "QuestionAnswerId").trim().toLowerCase().equals ((JsonUtil.getItemString(pMap, "MyAnswer") + "").trim().toLowerCase())) {
                            vItem.setBackgroundResource(R.drawable.ic_choose_s);
                            tvIndex.setText("");
                            tvIndex.setBackgroundResource(isTrue ? R.drawable.icon_correct : R.drawable.icon_error);
                        } else {
                            // After answering, a correct option that was not chosen keeps the
                            // blank text and correct icon set above. Only wrong options that were
                            // not chosen get their letter back.
                            if (!isTrue)
                                tvIndex.setText(getIndex(position));

                        }
                    }

                    tvTxt.setText(JsonUtil.getItemString(info, "Content"));
                    Log.e("ViewHolderSelect", info.toString());
                    String Stringimage = JsonUtil.getItemString(info, "Img");
                    Log.i("Stringimage", "img" + JsonUtil.getItemString(map, "Img"));
                    // An option with an image shows the picture instead of its text. There is no
                    // branch here that restores the text view for a text-only option.
                    if (!TextUtils.isEmpty(Stringimage)) {
                        HImageLoader.displayImage(Stringimage, ivTxt, null);
                        ivTxt.setVisibility(View.VISIBLE);
                        tvTxt.setVisibility(View.GONE);
                    }

                }
            }

            @Override
            public void onClick(final View v) {
                //点击itemView
                switch (v.getId()) {
                    case R.id.view_item:

                        // Taps only do something while the question is unanswered, so each
                        // question is submitted at most once through this path.
                        if (!JsonUtil.getItemBoolean(pMap, "mAnswered")) {//未回答
                            //提交答案
                            final String StudentExaminationQuestionId = JsonUtil.getItemString(pMap, "StudentExaminationQuestionId");
                            // The submitted value is the option's "QuestionAnswerId" and its
                            // "MyAnswer" field joined by "|". Both values come from the option
                            // map, not from pMap.
                            final String questionSubmitAnswerStr = JsonUtil.getItemString(map, "QuestionAnswerId") + "|" + JsonUtil.getItemString(map, "MyAnswer");
                            RequestUtil.createApi().SubmitStudentExaminationQuestion(StudentExaminationQuestionId, questionSubmitAnswerStr)
                                    .compose(RequestUtil.<String>handleResult())
                                    .subscribe(new CommonsSubscriber<String>() {
                                        @Override
                                        protected void onSuccess(String result) {
                                            // Marking pMap answered and redrawing the adapter
                                            // switches every option row into its answered look,
                                            // with icons instead of letters.
                                            pMap.put("mAnswered", true);
                                            pMap.put("MyAnswer", JsonUtil.getItemString(map, "QuestionAnswerId"));
                                            QuestionSelAdapter.this.notifyDataSetChanged();

                                            ((TrainingExercisesActivity) v.getContext()).doAnswer(tvIndex, JsonUtil.getItemInt(map, "IsCorrect") == 1, StudentExaminationQuestionId);
                                        }

                                        @Override
                                        public void onFail(String msg) {
                                            super.onFail(msg);
                                            // On failure, pMap is left unchanged, so the question
                                            // stays unanswered and the student can tap again.
                                            Toast.makeText(v.getContext(), "请重试！", Toast.LENGTH_SHORT).show();
                                        }
                                    });
                        }
                        break;
                    default:
                        break;
                }
            }

        }

        private String getIndex(int index) {
            // Maps positions 0–10 to the letters A–K; for example, position 3 gives "D". Position
            // 11 and above gets an empty label.
            return index == 0 ? "A" :
                    index == 1 ? "B" :
                            index == 2 ? "C" :
                                    index == 3 ? "D" :
                                            index == 4 ? "E" :
                                                    index == 5 ? "F" :
                                                            index == 6 ? "G" :
                                                                    index == 7 ? "H" :
                                                                            index == 8 ? "I" :
                                                                                    index == 9 ? "J" :
                                                                                            index == 10 ? "K" : "";
        }
    }
}
