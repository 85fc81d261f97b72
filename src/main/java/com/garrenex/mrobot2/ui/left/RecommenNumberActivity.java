/*
 * Runs the CaptureActivity scanner with its own layout and a cancel button that opens
 * RecommenNumActivity. launch starts it for a result under REQUEST_SWEEPCODE, and the screens that
 * read the scanned qr_code extra compare against that code.
 */
package com.garrenex.mrobot2.ui.left;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.lib.mark.ui.BaseActivity;
import com.garrenex.mrobot2.R;
import com.wsh.base.lib.zxing.CaptureActivity;

/**
 * 扫描推荐码
 */
public class RecommenNumberActivity extends CaptureActivity {

	/**
	 * Request code that the callers' onActivityResult methods test before reading qr_code.
	 */
	public static final int REQUEST_SWEEPCODE = 30;

	private Button btn_cancel;

	public void launch(Activity activity) {
		Intent intent = new Intent(activity, RecommenNumberActivity.class);
		activity.startActivityForResult(intent, REQUEST_SWEEPCODE);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mAutoMusic = false;
		btn_cancel = (Button) findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BaseActivity.launch(RecommenNumberActivity.this, RecommenNumActivity.class);

			}
		});
	}

	@Override
	public void setContentView(int layoutResID) {
		// Whatever layout the base class asks for is swapped for activity_sweep_number, which is
		// why btn_cancel can be found after super.onCreate.
		super.setContentView(R.layout.activity_sweep_number);
	}
}
