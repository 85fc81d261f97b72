/*
 * Offers three ways into the error-prone knowledge points of one category: a video view, a result
 * view and training exercises. Each is launched with the category id that launch() put into the
 * intent. onCreate shows a warning toast and finishes at once if that id is missing or empty. init
 * narrows the item block on tablets and asks IsShowVedioRunner whether the category has a video.
 * When the answer is false, the first option is hidden.
 */
package com.garrenex.mrobot2.ui.left;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.cce.lib.annotations.ViewInject;
import com.cce.lib.annotations.event.OnClick;
import com.cce.lib.framework.CustomToast;
import com.cce.lib.utils.JsonUtil;
import com.cce.lib.utils.SystemUtils;
import com.lib.mark.core.Event;
import com.garrenex.mrobot2.AppDroid;
import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.httprunner.IsShowVedioRunner;
import com.garrenex.mrobot2.ui.base.XBaseActivity;
import com.garrenex.mrobot2.ui.teach.ExamResultActivity;
import com.garrenex.mrobot2.ui.teach.TrainingExercisesActivity;

import java.util.Map;

public class MyFailPointActivity extends XBaseActivity {
	String KnowledgePointCategoryId;
	@ViewInject(R.id.tvTitle)
	private TextView tvTitle;

	public static void launch(Context cxt, String KnowledgePointCategoryId) {
		Intent intent = new Intent(cxt, MyFailPointActivity.class);
		intent.putExtra("KnowledgePointCategoryId", KnowledgePointCategoryId);
		cxt.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		KnowledgePointCategoryId = getIntent().getStringExtra(
				"KnowledgePointCategoryId");
		// Returning before setContentView means no layout is set up for a screen that is already
		// finishing.
		if (TextUtils.isEmpty(KnowledgePointCategoryId)) {
			CustomToast.showWorningToast(this, "不存在易错知识点类目");
			finish();
			return;
		}
		setContentView(R.layout.activity_myfailpoint);

	}

	@Override
	protected void init() {
		super.init();
		if (SystemUtils.isTablet(this)) {// 适配平板
			// On tablets the block width is the smaller of the screen height and 500 dp in pixels.
			// For example, a 1200-pixel-high screen at density 2 gets 1000 pixels.
			findViewById(R.id.vItem).getLayoutParams().width = Math.min(AppDroid.getScreenHeight(), AppDroid.dipToPixel(500));
		}
		pushEvent(new IsShowVedioRunner(KnowledgePointCategoryId));
	};

	@Override
	public void onEventRunEnd(Event event) {
		super.onEventRunEnd(event);
		switch (event.getEventCode()) {
		case R.id.exam_showvedio:
			if (event.isSuccess()) {
				// The video flag sits under a "data" key inside the first return parameter.
				Map<String, Object> data = (Map<String, Object>) ((Map<String, Object>) event
						.getReturnParamsAtIndex(0)).get("data");
				if (!JsonUtil.getItemBoolean(data, "HasKnowledgePointCategoryVideo")) {
					findViewById(R.id.tv1).setVisibility(View.GONE);
				}
			} else {

				// On failure all three options stay visible and only the toast is shown.
				CustomToast.showWorningToast(MyFailPointActivity.this,
						event.getMessage("查询失败"));
			}
			break;
		}
	}

	@OnClick({ R.id.tv1, R.id.tv2, R.id.tv3 })
	public void onUiClick(View v) {
		switch (v.getId()) {
		case R.id.tv1:
			Point1Activity.launch(this,KnowledgePointCategoryId);
			break;
		case R.id.tv2:
			ExamResultActivity.launchByType3(this, KnowledgePointCategoryId);
			break;
		case R.id.tv3:
			TrainingExercisesActivity.launchBy7(this, KnowledgePointCategoryId);
			break;
		}
	}

}
