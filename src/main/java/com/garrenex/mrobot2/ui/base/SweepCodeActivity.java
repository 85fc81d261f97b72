/*
 * A QR code scanning screen built on CaptureActivity, started for a result with REQUEST_SWEEPCODE.
 */
package com.garrenex.mrobot2.ui.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.garrenex.mrobot2.R;
import com.wsh.base.lib.zxing.CaptureActivity;

public class SweepCodeActivity extends CaptureActivity {

	public final static int REQUEST_SWEEPCODE = 30;

	public static void launch(Activity activity){
		Intent intent = new Intent(activity, SweepCodeActivity.class);
		activity.startActivityForResult(intent, REQUEST_SWEEPCODE);	
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set after super.onCreate, so automatic music stays off for this screen.
		mAutoMusic = false;
	}
	
	@Override
	public void setContentView(int layoutResID) {
		// Whatever layout id is passed in, this screen's own layout is used.
		super.setContentView(R.layout.activity_sweepcode);
	}
}
