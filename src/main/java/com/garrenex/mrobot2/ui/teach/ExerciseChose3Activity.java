/*
 * Shows a single exercise page for a student examination, loaded in one request instead of item by
 * item. launchBy15 and launchBy19 differ only in the type code, which refresh forwards to
 * ExamEtRunner with the examination id. When exam_et succeeds, the "data" payload is serialized to
 * JSON, a page sound plays and an Exercise5Fragment is committed with that JSON. The prev/next
 * arrows are hidden, and their handlers do nothing.
 */
package com.garrenex.mrobot2.ui.teach;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.cce.lib.framework.CustomToast;
import com.cce.lib.utils.JsonUtil;
import com.lib.mark.core.Event;
import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.httprunner.exam.ExamEtRunner;
import com.garrenex.mrobot2.ui.teach.fragment.Exercise5Fragment;
import com.garrenex.mrobot2.utils.Player;

import java.util.Map;

/**
 * 学生登录-考点强化-考点一 学生登录-考点强化-考点二
 */

public class ExerciseChose3Activity extends ExerciseChoseActivity {

	private String				StudentExaminationId;
	private int					type;

	public static void launchBy15(Context cxt, String StudentExaminationId) {
		Intent intent = new Intent(cxt, ExerciseChose3Activity.class);
		intent.putExtra("StudentExaminationId", StudentExaminationId);
		intent.putExtra("type", 15);
		cxt.startActivity(intent);
	}

	public static void launchBy19(Context cxt, String StudentExaminationId) {
		Intent intent = new Intent(cxt, ExerciseChose3Activity.class);
		intent.putExtra("StudentExaminationId", StudentExaminationId);
		intent.putExtra("type", 19);
		cxt.startActivity(intent);
	}

	@Override
	protected void initParams() {
		// The default of 15 makes a launch without the extra behave like launchBy15.
		type = getIntent().getIntExtra("type", 15);

		StudentExaminationId = getIntent().getStringExtra("StudentExaminationId");
		// An empty or missing examination id closes the screen with a warning.
		if (TextUtils.isEmpty(StudentExaminationId)) {
			finish();
			CustomToast.showWorningToast(this, "\u8bd5\u9898Id\u9519\u8bef");
		}
	}

	@Override
	protected void init() {
		super.init();
		ivPrev.setVisibility(View.INVISIBLE);
		ivNext.setVisibility(View.INVISIBLE);
	}

	@Override
	protected void refresh() {

		// Any type other than 15, not only 19, sends code 19.
		if (type == 15) {
			pushEvent(new ExamEtRunner(15, StudentExaminationId));
		} else {
			pushEvent(new ExamEtRunner(19, StudentExaminationId));
		}
	}

	/**
	 * Empty, matching the arrows hidden in init, since the whole page arrives in one request.
	 */
	@Override
	protected void toPrew() {
	}

	@Override
	protected void toNext() {
	}

	@Override
	public void onEventRunEnd(Event event) {
		super.onEventRunEnd(event);
		switch (event.getEventCode()) {
		case R.id.exam_et:
			if (event.isSuccess()) {
				Map<String, Object> map = (Map<String, Object>) event.getReturnParamsAtIndex(0);
				Object data = map.get("data");
				// Serialized to JSON text, the form in which commitPage hands the data to the
				// fragment.
				String string = JsonUtil.objectToJson(data);
				Player.playRaw(this, R.raw.ui_page);
				setNewPassage2();
				commitPage(Exercise5Fragment.class.getName(), string);
			} 
			break;

		}
	}

}
