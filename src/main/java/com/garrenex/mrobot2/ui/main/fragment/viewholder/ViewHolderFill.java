/*
 * Binds a fill-in-the-blank question: the stem text, optional image, optional remote audio and
 * analysis, then one inflated row per entry of apiQuestionAnswerList, each with its own input and
 * submit icon. Submitting a row posts "QuestionAnswerId|answer" to
 * SubmitStudentExaminationQuestion. On success it writes mAnswered, MyAnswer and IsCorrect back
 * into that row's map and reports to TrainingExercisesActivity.doAnswer. Because answer state
 * lives in the item maps, a later setData on the same maps redraws rows as locked and graded using
 * the local isCorrect. The constructor must run first, as it looks up every view setData touches.
 */
package com.garrenex.mrobot2.ui.main.fragment.viewholder;

import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cce.lib.framework.CustomToast;
import com.cce.lib.utils.JsonUtil;
import com.cce.lib.utils.SystemUtils;
import com.garrenex.mrobot2.AppDroid;
import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.common.net.CommonsSubscriber;
import com.garrenex.mrobot2.common.net.RequestUtil;
import com.garrenex.mrobot2.ui.teach.TrainingExercisesActivity;
import com.garrenex.mrobot2.ui.view.StatusObservable;
import com.garrenex.mrobot2.ui.view.VoiceView;
import com.garrenex.mrobot2.utils.APKUtil;
import com.garrenex.mrobot2.utils.HImageLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * 填空题
 */

public class ViewHolderFill extends AsbViewHolder {

    ImageView ivImg;
    TextView tvQTxt;
    VoiceView voiceBtn;
    LinearLayout llLists;
    View vAnalysis;
    TextView tvAnalysis;
    TextView tvNotAnswer;
    View.OnClickListener listener;
    /**
     * Needed for audio playback; when null the voice button stays hidden even if the item has
     * Audio.
     */
    StatusObservable statusObservable;
    /**
     * QuestionType 30 together with OnlyShowQuestion "0" hides the analysis block whatever the
     * answer state; any other combination shows it once answered and non-empty.
     */
    int QuestionType = 0;
    String OnlyShowQuestion = "0";

    public ViewHolderFill(View view, View.OnClickListener listener, StatusObservable statusObservable, int QuestionType, String OnlyShowQuestion) {
        super(view);
        this.listener = listener;
        this.statusObservable = statusObservable;
        this.QuestionType = QuestionType;
        this.OnlyShowQuestion = OnlyShowQuestion;
        ivImg = (ImageView) itemView.findViewById(R.id.ivImg);
        // ImageView honours max width and height only while adjustViewBounds is true, so this must
        // come before the caps below.
        ivImg.setAdjustViewBounds(true);
        // Tablets get a fixed 600 by 400 dp box; phones cap both sides at two thirds of screen
        // width, e.g. a 1080 px wide screen gives a 720 by 720 px box.
        if (SystemUtils.isTablet(itemView.getContext())) {
            ivImg.setMaxWidth(AppDroid.dipToPixel(600));
            ivImg.setMaxHeight(AppDroid.dipToPixel(400));
        } else {
            ivImg.setMaxWidth(AppDroid.getScreenWidth() * 2 / 3);
            ivImg.setMaxHeight(AppDroid.getScreenWidth() * 2 / 3);
        }
        tvQTxt = (TextView) view.findViewById(R.id.tvQTxt);
        llLists = (LinearLayout) view.findViewById(R.id.llLists);
        vAnalysis = itemView.findViewById(R.id.vAnalysis);
        tvAnalysis = (TextView) itemView.findViewById(R.id.tvAnalysis);
        tvNotAnswer = (TextView) itemView.findViewById(R.id.tvNotAnswer);
        voiceBtn = (VoiceView) itemView.findViewById(R.id.voiceBtn);
        // Optional parts start hidden; setData reveals each one only when the item supplies its
        // data.
        voiceBtn.setVisibility(View.GONE);
        vAnalysis.setVisibility(View.GONE);
        tvNotAnswer.setVisibility(View.GONE);

    }

    /**
     * Grades a stored answer against Content. A trimmed exact match passes; otherwise a Content
     * containing "^" is split into accepted alternatives. A single answer passes if its trimmed
     * text equals one alternative, e.g. Content "cat^dog" accepts "dog". An answer containing "^"
     * passes only if every non-empty part is an alternative and it is not all carets, so "dog^cat"
     * passes and "dog^cow" fails. Alternatives are not trimmed one by one, so spaces around "^" in
     * Content must match exactly. Any null input returns false.
     */
    private boolean isCorrect(String Content, String MyAnswer) {
        if (Content != null&&MyAnswer != null) {
            if ((Content.replace("", "") + "").trim().equals((MyAnswer + "").trim())) {
                return true;
            } else if (Content.contains("^")) {
                String[] answers = Content.trim().split("\\^");
                ArrayList<String> list = new ArrayList<>(Arrays.asList(answers));

                if (MyAnswer.contains("^")) {
                    String[] myAnswers = MyAnswer.trim().split("\\^");
                    for (String my : myAnswers) {
                        if (!TextUtils.isEmpty(my) && !list.contains(my)) {
                            return false;
                        }
                    }
                    // Reached only when every non-empty part was accepted; an answer made only of
                    // carets, such as "^^", splits into no parts and is rejected here.
                    if (!TextUtils.isEmpty(MyAnswer.trim().replace("^", ""))) {
                        return true;
                    } else {
                        return false;
                    }
                } else {
                    return list.contains(MyAnswer.trim());
                }
            }
        }
        return false;
    }

    /**
     * Item currently bound; the submit handler reads StudentExaminationQuestionId from this field
     * at click time.
     */
    Map<String, Object> map;


    @Override
    public void setData(Map<String, Object> item) {
        map = item;
        Log.i("ViewHolder","11------"+map);
        final String Img = JsonUtil.getItemString(map, "Img");
        ivImg.setVisibility(TextUtils.isEmpty(Img) ? View.GONE : View.VISIBLE);
        HImageLoader.displayImage(Img, ivImg, R.color.gray);
        // Rows are rebuilt on every bind because holders are recycled; without clearing, rows of
        // the previous item would stay on screen.
        llLists.removeAllViews();
        if (map != null) {
            tvQTxt.setText(JsonUtil.getItemString(map, "QuestionContent"));
            boolean mAnswered = JsonUtil.getItemBoolean(map, "mAnswered");
            String Analysis = JsonUtil.getItemString(map, "Analysis");
            if (QuestionType == 30 && OnlyShowQuestion.equals("0")) {
                vAnalysis.setVisibility(View.GONE);
            } else {
                if (mAnswered && !TextUtils.isEmpty(Analysis)) {
                    vAnalysis.setVisibility(View.VISIBLE);
                    tvAnalysis.setText(Analysis);
                } else {
                    vAnalysis.setVisibility(View.GONE);
                }
            }


            String Audio = JsonUtil.getItemString(map, "Audio");

            // The audio URL goes through APKUtil.UrlEncode before being handed to the player as a
            // REMOTE source.
            if (statusObservable != null && !TextUtils.isEmpty(Audio)) {
                voiceBtn.setVisibility(View.VISIBLE);
                voiceBtn.setVoiceUri(VoiceView.MediaFrom.REMOTE, APKUtil.UrlEncode(Audio), statusObservable);
            } else {
                voiceBtn.setVisibility(View.GONE);
            }


            // Entries are written to during submission, so the list must hold writable maps; their
            // flags then persist across rebinds.
            final List<Map<String, Object>> list = (List<Map<String, Object>>) map.get("apiQuestionAnswerList");
            if (list != null && list.size() > 0) {
                // Rows are numbered from 1 in list order.
                int index = 1;
                // Concatenates the stored answers of answered rows; it stays empty when none had
                // text, which drives tvNotAnswer below.
                StringBuilder isAnswer = new StringBuilder();
                for (final Map<String, Object> aitem : list) {
                    View v = LayoutInflater.from(llLists.getContext()).inflate(R.layout.adapter_training_fill_item, null);
                    final View vCorrectAsw = v.findViewById(R.id.vCorrectAsw);
                    final EditText et = (EditText) v.findViewById(R.id.et);
                    final TextView tvNum = (TextView) v.findViewById(R.id.tvNum);
                    final TextView tvCorrect = (TextView) v.findViewById(R.id.tvCorrect);
                    tvNum.setText(index + "");
                    index++;
                    final ImageView ivAnswer=(ImageView) v.findViewById(R.id.ivAnswer);

                    ivAnswer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View vv) {
                            // Each row checks its own mAnswered flag, so a row already answered
                            // ignores further taps.
                            boolean mAnswered = JsonUtil.getItemBoolean(aitem, "mAnswered");
                            if (!mAnswered) {
                                final String answer = et.getText().toString().trim();
                                if (TextUtils.isEmpty(answer.trim())) {
                                    CustomToast.showWorningToast(v.getContext(), "请输入你的答案");
                                } else {
                                    final String StudentExaminationQuestionId = JsonUtil.getItemString(map, "StudentExaminationQuestionId");
                                    String QuestionAnswerId = JsonUtil.getItemString(aitem, "QuestionAnswerId");
                                    // Payload is the row id and the trimmed text joined by "|",
                                    // e.g. id 12 and "dog" give "12|dog".
                                    String questionSubmitAnswerStr = QuestionAnswerId + "|" + answer;
                                    // Disabled until the request returns so a second tap cannot
                                    // submit twice; onFail enables it again.
                                    ivAnswer.setEnabled(false);
                                    RequestUtil.createApi().SubmitStudentExaminationQuestion(StudentExaminationQuestionId, questionSubmitAnswerStr)
                                            .compose(RequestUtil.<String>handleResult())
                                            .subscribe(new CommonsSubscriber<String>() {
                                                @Override
                                                protected void onSuccess(String s) {
                                                    // Writing into aitem keeps the graded state if this
                                                    // row is rebound later.
                                                    aitem.put("mAnswered", true);
                                                    aitem.put("MyAnswer", answer);
                                                    vCorrectAsw.setVisibility(View.VISIBLE);
                                                    String MyAnswer = JsonUtil.getItemString(aitem, "MyAnswer");
                                                    String Content = JsonUtil.getItemString(aitem, "Content");

                                                    // Both strings pass through APKUtil.replaceQuotes
                                                    // before display, and grading here uses
                                                    // APKUtil.isCorrect rather than the local isCorrect.
                                                    Content = APKUtil.replaceQuotes(Content);
                                                    MyAnswer = APKUtil.replaceQuotes(MyAnswer);
                                                    tvCorrect.setText(Content);
                                                    et.setText(MyAnswer);
                                                    et.setEnabled(false);
                                                    et.setFocusable(false);
                                                    // The result is stored as IsCorrect 1 or 0, then
                                                    // read back as a boolean for
                                                    // TrainingExercisesActivity.doAnswer; the row's
                                                    // context must be that activity or the cast throws.
                                                    if (APKUtil.isCorrect(Content,MyAnswer)) {
                                                        tvCorrect.setTextColor(tvCorrect.getResources().getColor(R.color.green));
                                                        ivAnswer.setImageResource(R.drawable.icon_correct);
                                                        aitem.put("IsCorrect", 1);
                                                    } else {
                                                        tvCorrect.setTextColor(tvCorrect.getResources().getColor(R.color.red));
                                                        ivAnswer.setImageResource(R.drawable.icon_error);
                                                        aitem.put("IsCorrect", 0);
                                                    }

                                                    ((TrainingExercisesActivity) v.getContext()).doAnswer(et, JsonUtil.getItemInt(aitem, "IsCorrect") == 1, StudentExaminationQuestionId);
                                                }
                                                @Override
                                                public void onFail(String message) {
                                                    super.onFail(message);
                                                    ivAnswer.setEnabled(true);
                                                    Toast.makeText(v.getContext(),"请重试！",Toast.LENGTH_SHORT).show();

                                                }

                                            });
                                }
                            }
                        }
                    });

                    // A question-level mAnswered marks every row answered, so rows render locked
                    // even when a row lacks its own flag; a false question flag never clears row
                    // flags.
                    if (mAnswered) {
                        aitem.put("mAnswered", mAnswered);
                    }
                    if (JsonUtil.getItemBoolean(aitem, "mAnswered")) {
                        vCorrectAsw.setVisibility(View.VISIBLE);
                        String MyAnswer = JsonUtil.getItemString(aitem, "MyAnswer");
                        isAnswer.append(MyAnswer);
                        String Content = JsonUtil.getItemString(aitem, "Content");
                        tvCorrect.setText(Content);
                        et.setText(MyAnswer);
                        et.setEnabled(false);
                        et.setFocusable(false);
                        // On rebind the local isCorrect grades the raw stored strings, without
                        // replaceQuotes.
                        if (isCorrect(Content,MyAnswer)) {
                            tvCorrect.setTextColor(tvCorrect.getResources().getColor(R.color.green));
                            ivAnswer.setImageResource(R.drawable.icon_correct);
                        } else {
                            tvCorrect.setTextColor(tvCorrect.getResources().getColor(R.color.red));
                            ivAnswer.setImageResource(R.drawable.icon_error);
                        }
                    } else {
                        // Unanswered rows stay editable, show the submit icon and keep the correct
                        // answer hidden.
                        vCorrectAsw.setVisibility(View.GONE);
                        et.setText("");
                        et.setEnabled(true);
                        et.setFocusable(true);
                        ivAnswer.setImageResource(R.drawable.icon_ok2);
                    }

                    llLists.addView(v);
                }

                // The not-answered notice shows only when the question is marked answered but no
                // row has stored text, e.g. every row has mAnswered with an empty MyAnswer.
                if (JsonUtil.getItemBoolean(map, "mAnswered") && TextUtils.isEmpty(isAnswer.toString())) {
                    tvNotAnswer.setVisibility(View.VISIBLE);
                } else {
                    tvNotAnswer.setVisibility(View.GONE);
                }
            }
        }
    }
}
