/*
 * Shows the result screen for a failed stage practice, using the practice result and elapsed
 * seconds that startAction puts into the launching Intent. It draws a ten-icon accuracy bar,
 * builds a four-digit mm:ss clock from digit bitmaps, and shows how many words need improving.
 * Leaving through the back icon or the system back key posts a ClosePreViewWord event on RxBus
 * before finishing. The train-again button only finishes, and the word-count label opens
 * WordPromoteActivity with the same word list.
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

public class AdvanceFailActivity extends BaseActivity {

    private SaveStagePracticeBean saveStagePracticeBean;
    private int finishTime;
    private int time;
    private String stageId;

    @BindView(R.id.img_clock_shi_fen)
    ImageView imgClockShiFen;
    @BindView(R.id.img_clock_fen)
    ImageView imgClockFen;
    @BindView(R.id.img_clock_shi_s)
    ImageView imgClockShiS;
    @BindView(R.id.img_clock_s)
    ImageView imgClockS;
    @BindView(R.id.ll_time)
    LinearLayout llTime;
    @BindView(R.id.ll_rate)
    LinearLayout llRate;
    @BindView(R.id.tv_evaluation)
    TextView tvEvaluation;
    @BindView(R.id.tv_word_list)
    TextView tvWordList;

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_advance_fail;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        StatusBarUtil.setColor(this, Color.parseColor("#774db8"));
        // The "bean" extra must be present, because the line after next reads its word list
        // without a null check and would throw.
        saveStagePracticeBean = (SaveStagePracticeBean) getIntent().getSerializableExtra("bean");
        time = getIntent().getIntExtra("time", 0);
        stageId = getIntent().getStringExtra("stageId");
        finishTime = getIntent().getIntExtra("finishTime", 5);
        tvWordList.setText(saveStagePracticeBean.getImproveVocabularyList().size() + "个");

        // The correct percentage is treated as a fraction. For example, 0.57 becomes 57.0, and the
        // cast then integer division below turn that into 5 filled icons and 5 empty ones.
        double rate = saveStagePracticeBean.getCorrectPercentage() * 100;
        // one filled energy icon per full ten percent
        int rateNum = (int) rate / 10;
        // Exactly ten icons are appended to whatever llRate already holds. Each gets a 5-pixel
        // right margin so the bar reads as separate cells.
        for (int i = 1; i <= 10; i++) {
            ImageView imageView = new ImageView(this);
            if (i <= rateNum) {
                imageView.setImageResource(R.drawable.energy);
            } else {
                imageView.setImageResource(R.drawable.energyback);
            }
            LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams
                    (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mParams.rightMargin = 5;
            llRate.addView(imageView, mParams);
        }

        showTime();
    }

    private void showTime() {
        // Splits the elapsed seconds into four clock digits. For example, 754 gives 754/600=1,
        // (754/60)%10=2, (754/10)%6=3 and 754%10=4, which reads as 12:34. Minutes above 99 make
        // the first digit exceed 9.
        int shifen = time / 600;
        int fen = (time / 60) % 10;
        int shiS = (time / 10) % 6;
        int s = time % 10;
        imgClockShiFen.setImageBitmap(NumberImageUtils.getNumber(this, 4, shifen));
        imgClockFen.setImageBitmap(NumberImageUtils.getNumber(this, 4, fen));
        imgClockShiS.setImageBitmap(NumberImageUtils.getNumber(this, 4, shiS));
        imgClockS.setImageBitmap(NumberImageUtils.getNumber(this, 4, s));
    }

    /**
     * The extra keys here must match the ones initView reads. The bean travels as a Serializable
     * extra.
     */
    public static void startAction(Context context, SaveStagePracticeBean bean, int time, String stageId, int finishTime) {
        Intent intent = new Intent(context, AdvanceFailActivity.class);
        intent.putExtra("bean", bean);
        intent.putExtra("time", time);
        intent.putExtra("stageId", stageId);
        intent.putExtra("finishTime", finishTime);
        context.startActivity(intent);
    }

    @OnClick({R.id.img_back, R.id.train_again, R.id.tv_word_list})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                // The back icon notifies RxBus subscribers with ClosePreViewWord before closing.
                // Train-again skips that event and just returns to the previous screen.
                RxBus.getDefault().post(new ClosePreViewWord());
                finish();
                break;
            case R.id.train_again:
                finish();
                break;
            case R.id.tv_word_list:
                WordPromoteActivity.startAction(this, saveStagePracticeBean.getImproveVocabularyList());
                break;
        }
    }

    @Override
    public void onBackPressed() {
        RxBus.getDefault().post(new ClosePreViewWord());
        finish();
    }
}
