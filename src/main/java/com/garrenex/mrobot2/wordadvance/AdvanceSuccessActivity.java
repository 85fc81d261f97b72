/*
 * Shows the result of a finished advance stage: the number of improved words, a ten-segment
 * accuracy bar, the elapsed time as four clock digits, and up to three stars. All of it is read
 * from intent extras set by startAction, with the SaveStagePracticeBean supplying the word list,
 * accuracy and reward. initView renders the bar, then showTime and showStar fill the fixed image
 * views. Leaving through the system back key, the back button or the next button posts
 * ClosePreViewWord so AdvancePreviewActivity closes too, while training again finishes only this
 * screen.
 */
package com.garrenex.mrobot2.wordadvance;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jaeger.library.StatusBarUtil;
import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.bean.SaveStagePracticeBean;
import com.garrenex.mrobot2.common.base.BaseActivity;
import com.garrenex.mrobot2.event.ClosePreViewWord;
import com.garrenex.mrobot2.event.RxBus;

public class AdvanceSuccessActivity extends BaseActivity {

    @BindView(R.id.tv_evaluation)
    TextView tvEvaluation;
    @BindView(R.id.tv_word_list)
    TextView tvWordList;
    @BindView(R.id.ll_rate)
    LinearLayout llRate;
    @BindView(R.id.ll_time)
    LinearLayout llTime;
    @BindView(R.id.img_star_3)
    ImageView imgStar3;
    @BindView(R.id.img_star_2)
    ImageView imgStar2;
    @BindView(R.id.img_star_1)
    ImageView imgStar1;
    @BindView(R.id.img_clock_shi_fen)
    ImageView imgClockShiFen;
    @BindView(R.id.img_clock_fen)
    ImageView imgClockFen;
    @BindView(R.id.img_clock_shi_s)
    ImageView imgClockShiS;
    @BindView(R.id.img_clock_s)
    ImageView imgClockS;
    /**
     * Result of the practice; its improved word list, correct percentage and reward drive the word
     * count, the bar and the stars.
     */
    private SaveStagePracticeBean saveStagePracticeBean;
    /**
     * Elapsed time, which showTime splits as seconds.
     */
    private int time;
    private String stageId;
    private String nextStageId;
    private int finishTime;

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_advance_success;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        StatusBarUtil.setColor(this, Color.parseColor("#8580fa"));
        saveStagePracticeBean = (SaveStagePracticeBean) getIntent().getSerializableExtra("bean");
        time = getIntent().getIntExtra("time", 0);
        stageId = getIntent().getStringExtra("stageId");
        nextStageId = getIntent().getStringExtra("nextStageId");
        // Missing extras fall back to 0 for time and 5 for finishTime; the stage ids are null if
        // absent.
        finishTime = getIntent().getIntExtra("finishTime", 5);
        tvWordList.setText(saveStagePracticeBean.getImproveVocabularyList().size() + "个");
        // correctPercentage is treated as a fraction: it is scaled to a whole percent, truncated,
        // then divided by 10 to count filled segments. For 0.75 this gives 75, so 7 segments are
        // filled and 3 are empty.
        int rateStr = (int) (100.0 * saveStagePracticeBean.getCorrectPercentage());
        int rateNum = rateStr / 10;
        // Adds ten segment images, filling the first rateNum of them, with a 5-pixel right margin
        // between them; a rate of 100 fills all ten.
        for (int i = 1; i <=10; i++) {
            ImageView imageView = new ImageView(this);
            if (i <= rateNum) {
                imageView.setImageResource(R.drawable.energy);
            } else {
                imageView.setImageResource(R.drawable.energyback);
            }
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.rightMargin = 5;
            llRate.addView(imageView, layoutParams);
        }
        showTime();
        showStar();
    }

    /**
     * Maps reward 0 to 3 onto the three star images and sets the evaluation text for rewards 1 to
     * 3. Reward 0 leaves the text as it is in the layout, and any other value changes neither the
     * stars nor the text.
     */
    private void showStar() {
        int starNum = saveStagePracticeBean.getReward();
        switch (starNum) {
            case 0:
                imgStar1.setImageResource(R.drawable.staroff);
                imgStar2.setImageResource(R.drawable.staroff);
                imgStar3.setImageResource(R.drawable.staroff);
                break;
            case 1:
                imgStar1.setImageResource(R.drawable.staron);
                imgStar2.setImageResource(R.drawable.staroff);
                imgStar3.setImageResource(R.drawable.staroff);
                tvEvaluation.setText("恭喜！已超过80%的对手");
                break;

            case 2:
                imgStar1.setImageResource(R.drawable.staron);
                imgStar2.setImageResource(R.drawable.staron);
                imgStar3.setImageResource(R.drawable.staroff);
                tvEvaluation.setText("恭喜！已超过90%的对手");
                break;
            case 3:
                imgStar1.setImageResource(R.drawable.staron);
                imgStar2.setImageResource(R.drawable.staron);
                imgStar3.setImageResource(R.drawable.staron);
                tvEvaluation.setText("恭喜！已超过99%的对手");
                break;
        }
    }

    /**
     * Splits time into an mm:ss clock of four digits: tens of minutes, units of minutes, tens of
     * seconds and units of seconds. For 754 seconds, 754/600 = 1, 754/60 % 10 = 2, 754/10 % 6 = 3
     * and 754 % 10 = 4, which shows as 12:34.
     */
    private void showTime() {
        int shifen = time / (60 * 10);
        int fen = time / 60 % 10;
        // Taking the tens modulo 6 keeps the tens-of-seconds digit in 0 to 5, because every full
        // 60 seconds is already counted in the minutes.
        int shiS = time / 10 % 6;
        int s = time % 10;
        imgClockShiFen.setImageBitmap(NumberImageUtils.getNumber(this, 4, shifen));
        imgClockFen.setImageBitmap(NumberImageUtils.getNumber(this, 4, fen));
        imgClockShiS.setImageBitmap(NumberImageUtils.getNumber(this, 4, shiS));
        imgClockS.setImageBitmap(NumberImageUtils.getNumber(this, 4, s));
    }

    /**
     * Packs the result and stage data as extras under the keys initView reads back.
     */
    public static void startAction(Context context, SaveStagePracticeBean saveStagePracticeBean, int time, String stageId, String nextId, int finishTime) {
        Intent intent = new Intent(context, AdvanceSuccessActivity.class);
        intent.putExtra("bean", saveStagePracticeBean);
        intent.putExtra("time", time);
        intent.putExtra("stageId", stageId);
        intent.putExtra("nextStageId", nextId);
        intent.putExtra("finishTime", finishTime);
        context.startActivity(intent);
    }

    /**
     * Back and next both post ClosePreViewWord before finishing, so the preview listening for it
     * closes as well. Train again finishes only this screen and posts nothing, and tapping the
     * word count opens WordPromoteActivity with the improved words.
     */
    @OnClick({R.id.img_back, R.id.tv_word_list, R.id.img_train_again, R.id.img_advance_next})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                RxBus.getDefault().post(new ClosePreViewWord());
                finish();
                break;
            case R.id.tv_word_list:
                WordPromoteActivity.startAction(this, saveStagePracticeBean.getImproveVocabularyList());
                break;
            case R.id.img_train_again:
                finish();
                break;
            case R.id.img_advance_next:
                RxBus.getDefault().post(new ClosePreViewWord());
                finish();
                break;
        }
    }

    /**
     * Replaces the default back handling so the system back key behaves like the back button: it
     * posts ClosePreViewWord and then finishes.
     */
    @Override
    public void onBackPressed() {
        RxBus.getDefault().post(new ClosePreViewWord());
        finish();
    }
}
