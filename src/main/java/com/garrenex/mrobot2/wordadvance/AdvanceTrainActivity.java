/*
 * Runs a timed word-practice stage: it loads a random question set for the stage, shows one
 * question at a time in a fragment, counts elapsed seconds on a clock built from digit images, and
 * tracks a life counter. getData stores the questions in wordQuestionsList, then nextQuestion
 * shows the first question and initLife sets the lives; only after that does the once-per-second
 * ticker start. Each later nextQuestion call records a result, advances currentQuestion and, on a
 * wrong answer, spends a life. When the questions or the lives run out, showResult pads the
 * results, posts them with the elapsed time, and opens a success or fail screen depending on the
 * reward.
 */
package com.garrenex.mrobot2.wordadvance;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jaeger.library.StatusBarUtil;
import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.bean.RefreshPathView;
import com.garrenex.mrobot2.bean.SaveStagePracticeBean;
import com.garrenex.mrobot2.bean.WordQuestionsBean;
import com.garrenex.mrobot2.bean.WordResultBean;
import com.garrenex.mrobot2.common.base.BaseActivity;
import com.garrenex.mrobot2.common.net.CommonsSubscriberXXW;
import com.garrenex.mrobot2.common.net.RequestBody;
import com.garrenex.mrobot2.common.net.RequestUtilsXXW;
import com.garrenex.mrobot2.event.RxBus;
import com.garrenex.mrobot2.utils.Constants;
import com.garrenex.mrobot2.weight.CivaProgressBar;
import com.garrenex.mrobot2.weight.CommonDialogWithBtn;

import java.util.ArrayList;
import java.util.List;

public class AdvanceTrainActivity extends BaseActivity {

    @BindView(R.id.img_clock_shi_fen)
    ImageView imgClockShiFen;
    @BindView(R.id.img_clock_fen)
    ImageView imgClockFen;
    @BindView(R.id.img_clock_shi_s)
    ImageView imgClockShiS;
    @BindView(R.id.img_clock_s)
    ImageView imgClockS;
    @BindView(R.id.ll_life_num)
    LinearLayout llLifeNum;
    @BindView(R.id.tv_progress)
    TextView tvProgress;
    @BindView(R.id.bar_progress)
    CivaProgressBar barProgress;
    @BindView(R.id.img_fenhao)
    ImageView imgFenhao;
    /**
     * Read from the launching intent and sent with both the question request and the result
     * upload.
     */
    private String stageId;
    /**
     * lifeNum is the number of lives left, drawn into llLifeNum; finishTime is a limit in seconds
     * that timeCount is compared against, and it is 5 when the intent carries no "time" extra.
     */
    private int lifeNum,finishTime;
    /**
     * showResult pads this list from index size() onward, so entry i is taken to belong to
     * question i by position.
     */
    private List<WordResultBean> resultBeanList;
    private List<WordQuestionsBean> wordQuestionsList;
    /**
     * Index of the next question to show; once a question is on screen it also equals the number
     * shown so far, which the progress text displays.
     */
    private int currentQuestion = 0;
    private Handler handler = new Handler();
    /**
     * Seconds elapsed since the questions arrived, incremented by the ticker started in getData.
     */
    private int timeCount = 0;

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_advance_train;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        StatusBarUtil.setTransparent(this);
        stageId = getIntent().getStringExtra("stageId");
        finishTime = getIntent().getIntExtra("time",5);
        resultBeanList = new ArrayList<>();
        // setClock runs once here so the clock reads 00:00 before the questions load; the ticker
        // itself starts only after they arrive.
        getData();
        setClock();
    }

    /**
     * finishTime travels as the "time" extra that initView reads back.
     */
    public static void startAction(Context context, String stageId, int finishTime) {
        Intent intent = new Intent(context, AdvanceTrainActivity.class);
        intent.putExtra("stageId", stageId);
        intent.putExtra("time",finishTime);
        context.startActivity(intent);
    }

    private void getData() {
        RequestBody requestBody = new RequestBody();
        requestBody.setStuTeaId(Constants.getUserId());
        requestBody.setStageId(stageId);
        RequestUtilsXXW.createApi().findRandomQuestions(requestBody)
                .compose(RequestUtilsXXW.<List<WordQuestionsBean>>handleResult())
                .subscribe(new CommonsSubscriberXXW<List<WordQuestionsBean>>() {
                    @Override
                    protected void onSuccess(List<WordQuestionsBean> wordQuestionsBeen) {
                        try {
                            wordQuestionsList = wordQuestionsBeen;
                            // nextQuestion has to run after the list is stored, and initLife after
                            // that, because both read wordQuestionsList; passing null here means
                            // no result is recorded for the first call.
                            nextQuestion(true, null);
                            initLife();
                            // tick the clock once per second
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    timeCount++;
                                    setClock();
                                    // Reposting this same Runnable keeps the tick going every
                                    // second until onDestroy clears the handler.
                                    handler.postDelayed(this, 1000);
                                }
                            }, 1000);
                        } catch (Exception e) {
                        }
                    }
                });
    }

    // shows elapsed seconds as mm:ss, in red once the time limit is exceeded
    private void setClock() {
        // Splits timeCount into mm:ss digits. For example, 754 s gives 754/600=1, 754/60%10=2,
        // 754/10%6=3 and 754%10=4, which reads 12:34.
        int shifen = timeCount / 600;
        int fen = timeCount / 60 % 10;
        int shiS = timeCount / 10 % 6;
        int s = timeCount % 10;
        // The test is strictly greater, so at timeCount == finishTime the clock is still drawn
        // normally; past the limit it switches to strip type 5 and the red colon.
        if (timeCount > finishTime){
            imgFenhao.setImageResource(R.drawable.colonred);
            imgClockShiFen.setImageBitmap(NumberImageUtils.getNumber(this,5,shifen));
            imgClockFen.setImageBitmap(NumberImageUtils.getNumber(this,5,fen));
            imgClockShiS.setImageBitmap(NumberImageUtils.getNumber(this,5,shiS));
            imgClockS.setImageBitmap(NumberImageUtils.getNumber(this,5,s));
        }else {
            imgFenhao.setImageResource(R.drawable.colon);
            // Within the limit the digits come from strip type 2, the same strip the life counter
            // uses.
            imgClockShiFen.setImageBitmap(NumberImageUtils.getNumber(this,2,shifen));
            imgClockFen.setImageBitmap(NumberImageUtils.getNumber(this,2,fen));
            imgClockShiS.setImageBitmap(NumberImageUtils.getNumber(this,2,shiS));
            imgClockS.setImageBitmap(NumberImageUtils.getNumber(this,2,s));
        }
    }

    /**
     * Lives scale with the set size: up to 10 questions gives 4, 11–40 gives 6, and more gives 11.
     * The subLifeNum call right after takes one off, so a 25-question set starts by showing 5.
     */
    private void initLife() {
        int num = wordQuestionsList.size();
        if (num <= 10) {
            lifeNum = 4;
        } else if (num > 10 && num <= 40) {
            lifeNum = 6;
        } else {
            lifeNum = 11;
        }
        subLifeNum();
    }

    /**
     * Decrements lifeNum and redraws it as one or two digit images, removing the old ones first.
     * For example, 10 draws 1 then 0, while 9 draws only 9.
     */
    private void subLifeNum() {
        llLifeNum.removeAllViews();
        lifeNum--;
        if (lifeNum > 9) {
            ImageView shi = new ImageView(this);
            shi.setImageBitmap(NumberImageUtils.getNumber(this,NumberImageUtils.TOP,lifeNum/10));
            llLifeNum.addView(shi);
        }
        ImageView ge = new ImageView(this);
        ge.setImageBitmap(NumberImageUtils.getNumber(this,NumberImageUtils.TOP,lifeNum%10));
        llLifeNum.addView(ge);
    }

    /**
     * Any non-null result is appended first. While questions remain, a right answer shows the next
     * one; a wrong answer spends a life and either ends the stage at zero lives or also moves on
     * to the next question. When no question is left, the stage ends. Any exception thrown here is
     * swallowed.
     */
    public void nextQuestion(boolean isRight, WordResultBean resultBean) {
        try {
            if (resultBean != null)
                resultBeanList.add(resultBean);
            if (currentQuestion < wordQuestionsList.size()) {
                if (isRight) {
                    WordTrainFragment wordTrainFragment = WordTrainFragment.newInstance(wordQuestionsList.get(currentQuestion));
                    getSupportFragmentManager().beginTransaction().replace(R.id.fragment_word_train, wordTrainFragment).commitAllowingStateLoss();
                    currentQuestion++;
                    // After the increment this shows the count of questions shown so far; for
                    // example, the third question displays 3/20.
                    tvProgress.setText(currentQuestion + "/" + wordQuestionsList.size());
                    barProgress.setProgress(wordQuestionsList.size(), currentQuestion);
                } else {
                    subLifeNum();
                    if (lifeNum <= 0) {
                        showResult();
                    } else {
                        WordTrainFragment wordTrainFragment = WordTrainFragment.newInstance(wordQuestionsList.get(currentQuestion));
                        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_word_train, wordTrainFragment).commitAllowingStateLoss();
                        currentQuestion++;
                        tvProgress.setText(currentQuestion + "/" + wordQuestionsList.size());
                        barProgress.setProgress(wordQuestionsList.size(), currentQuestion);
                    }
                }
            } else {
                showResult();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Fills in results for questions that were never answered, then uploads the whole set, with
     * takeTime as the elapsed seconds in text.
     */
    private void showResult() {
        // unanswered questions count as wrong
        if (resultBeanList.size() < wordQuestionsList.size()) {
            // For example, 20 questions with 8 results adds false entries for questions 8 through
            // 19, so the upload holds one entry per question.
            for (int i = resultBeanList.size(); i < wordQuestionsList.size(); i++) {
                resultBeanList.add(new WordResultBean(wordQuestionsList.get(i).getQuestionId(), false));
            }
        }

        RequestBody requestBody = new RequestBody();
        requestBody.setStuTeaId(Constants.getUserId());
        requestBody.setStageId(stageId);
        requestBody.setTakeTime(timeCount+"");
        requestBody.setQuestions(resultBeanList);
        RequestUtilsXXW.createApi().saveStagePractice(requestBody).compose(RequestUtilsXXW.<SaveStagePracticeBean>handleResult()).
                subscribe(new CommonsSubscriberXXW<SaveStagePracticeBean>() {
                    @Override
                    protected void onSuccess(SaveStagePracticeBean saveStagePracticeBean) {
                        // A positive reward counts as passing: the success screen gets the next
                        // stage id and a RefreshPathView event is posted. Otherwise the fail
                        // screen opens. This screen finishes either way.
                        if (saveStagePracticeBean.getReward()>0){
                            AdvanceSuccessActivity.startAction(AdvanceTrainActivity.this, saveStagePracticeBean,timeCount, stageId,saveStagePracticeBean.getNextStageId(),finishTime);
                            RxBus.getDefault().post(new RefreshPathView());
                        }else {
                            AdvanceFailActivity.startAction(AdvanceTrainActivity.this,saveStagePracticeBean,timeCount,stageId,finishTime);
                        }
                        finish();
                    }
                });
    }

    @OnClick(R.id.img_back)
    public void onViewClicked() {
        closeAdvance();
    }

    /**
     * Both the back icon and the system back key go through this confirmation. Only confirming
     * finishes the activity; dismissing it leaves the stage and its clock running.
     */
    public void closeAdvance() {
        CommonDialogWithBtn dialog = new CommonDialogWithBtn(this, "退出闯关", "闯关尚未完成，是否要退出闯关？") {
            @Override
            public void submit() {
                finish();
            }
        };
        dialog.show();
    }

    @Override
    public void onBackPressed() {
        closeAdvance();
    }

    @Override
    protected void onDestroy() {
        // Stops the self-reposting ticker so setClock is not called after the activity is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
