/*
 * Scan screen built on CaptureActivity. launch starts it for a result under request code 30,
 * onCreate clears mAutoMusic after the base setup, and every setContentView call loads
 * activity_sweepcode in place of the requested layout.
 */
package com.garrenex.mrobot2.ui.left;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.garrenex.mrobot2.R;
import com.wsh.base.lib.zxing.CaptureActivity;

/**
 * 扫码界面
 */
public class SweepRecommendActivity extends CaptureActivity {

    public static final int REQUEST_SWEEPCODE = 30;

    public static void launch(Activity parent) {
        Intent intent = new Intent(parent, SweepRecommendActivity.class);
        parent.startActivityForResult(intent, REQUEST_SWEEPCODE);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set after super.onCreate, so the base setup cannot overwrite this value.
        mAutoMusic = false;
    }


    @Override
    public void setContentView(int layoutResID) {
        // 始终使用本界面自己的布局
        super.setContentView(R.layout.activity_sweepcode);
    }
}
