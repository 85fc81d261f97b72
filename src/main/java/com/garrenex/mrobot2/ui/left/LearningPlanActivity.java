/*
 * Shows a learning-plan screen whose labelled items each open a WebDialog on a web page. Most
 * items append their own name parameter to one shared class-type URL, while the robot image opens
 * a separate page. Only one dialog is kept at a time: every click first closes the current one
 * through dismissDialog before building the next.
 */
package com.garrenex.mrobot2.ui.left;

import android.os.Bundle;
import android.view.View;

import com.cce.lib.annotations.event.OnClick;
import com.cce.lib.utils.SystemUtils;
import com.garrenex.mrobot2.AppDroid;
import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.ui.base.XBaseActivity;

public class LearningPlanActivity extends XBaseActivity {
	private WebDialog dialog;

	@Override
	protected void onCreate(Bundle arg0) {
		mSwipeBackFinish = false;
		super.onCreate(arg0);
		setContentView(R.layout.activity_learnlingplan);

		// Sizes the icLine view to two thirds of the screen width on tablets and two thirds of the
		// screen height otherwise. For example, a 1080-pixel height gives 720 pixels.
		if (SystemUtils.isTablet(this)) {
			findViewById(R.id.icLine).getLayoutParams().width = AppDroid.getScreenWidth() * 2 / 3;
		}else{
			findViewById(R.id.icLine).getLayoutParams().width = AppDroid.getScreenHeight() * 2 / 3;
		}
	}

	@Override
	public void dismissDialog() {
		super.dismissDialog();
		// Besides the base class's dialog, this also closes the screen's own WebDialog and clears
		// the reference, so each click starts with none open.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
		}
	}

	@OnClick({ R.id.tv3, R.id.tv4, R.id.tv5, R.id.tv6,
			R.id.tv7, R.id.tv8, R.id.tv, R.id.tv11, R.id.tv12, R.id.tv13,
			R.id.tv14, R.id.ivRobot})
	public void onUiClick(View v) {
		dismissDialog();
		// Shared prefix for the class-type pages. Each case below except the robot image appends a
		// page name to it.
		String url = "https://learning.example/CMS/ClassTypeInfo?ename=";
		switch (v.getId()) {
		case R.id.tv:
			dialog = new WebDialog(this, url + "bljs_yuyanshiying");
			dialog.show();
			break;
		case R.id.ivRobot:
			dialog = new WebDialog(this,
					"https://learning.example/CMS/learningRobotList");
			dialog.show();
			break;
		case R.id.tv11:
			dialog = new WebDialog(this, url + "bljs_jyb_1");
			dialog.show();
			break;
		case R.id.tv12:
			dialog = new WebDialog(this, url + "bljs_jyb_2");
			dialog.show();
			break;
		case R.id.tv13:
			dialog = new WebDialog(this, url + "bljs_jyb_3");
			dialog.show();
			break;
		case R.id.tv14:
			dialog = new WebDialog(this, url + "bljs_jyb_4");
			dialog.show();
			break;
		case R.id.tv3:// 三级班
			dialog = new WebDialog(this, url + "bjjs_sanjiban");
			dialog.show();
			break;
		case R.id.tv4:// 四级班
			dialog = new WebDialog(this, url + "bljs_sijiban");
			dialog.show();
			break;
		case R.id.tv5:// 五年级
			dialog = new WebDialog(this, url + "bljs_wunianji");
			dialog.show();
			break;
		case R.id.tv6:// 六年级
			dialog = new WebDialog(this, url + "bljs_liunianji");
			dialog.show();
			break;
		case R.id.tv7:// 七年级
			dialog = new WebDialog(this, url + "bljs_qinianji");
			dialog.show();
			break;
		case R.id.tv8:// 八年级
			dialog = new WebDialog(this, url + "bljs_banianji");
			dialog.show();
			break;
		}
	}

}
