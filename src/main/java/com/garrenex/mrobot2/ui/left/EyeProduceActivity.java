/*
 * Shows a fixed two-minute countdown and closes itself when it ends; the back button is disabled,
 * so the timer is the only way out. Each time the screen resumes, it tells AppDroid to stop its
 * eye timer, and the countdown is cancelled when the screen is destroyed.
 */
package com.garrenex.mrobot2.ui.left;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.widget.TextView;

import butterknife.BindView;

import com.garrenex.mrobot2.AppDroid;
import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.common.base.BaseActivity;

public class EyeProduceActivity extends BaseActivity {


    @BindView(R.id.tv_count)
    TextView tvCount;

    private CountDownTimer countDownTimer;

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_eye_produce;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // 120 000 ms total with a tick every 1000 ms. A tick at 119 400 ms remaining shows "119s",
        // because integer division drops the fraction.
        countDownTimer = new CountDownTimer(120*1000,1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        tvCount.setText(millisUntilFinished / 1000 + "s");
                    }

                    @Override
                    public void onFinish() {
                        finish();
                    }
                };
                countDownTimer.start();
    }

    @Override
    public void onBackPressed() {
       //禁止后退
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppDroid.getInstance().stopEyeTime();
    }

    @Override
    protected void onDestroy() {
        // Cancelling here stops onTick from writing to the views and onFinish from calling
        // finish() after the screen is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }
}
