/*
 * Opens a screen that shows exam questions in one of several modes. Each launchByTypeN helper
 * packs mode-specific string extras and an int "type" into an Intent. initParams reads "type"
 * back, copies the matching extras into the inherited params1..params3 fields and pushes a
 * ShowStudentExaminationQuestionListRunner built from them. When that request succeeds,
 * onEventRunEnd stores its "data" map as mExamInfo and builds the view pager. Later evevnt_run
 * events carrying event_examinfo look up the question group at a page position in mExamInfo and
 * run it for that page. Mode TYPE_6 also jumps the pager to the page index given at launch.
 */
package com.garrenex.mrobot2.ui.teach;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.Menu;
import android.view.View;

import com.cce.lib.framework.CustomToast;
import com.lib.mark.core.Event;
import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.httprunner.exam.ShowStudentExaminationQuestionListRunner;

import java.util.List;
import java.util.Map;

/**
 * @对应页面 试题页面
 * @用于 执行试题展示，以及显示提交试题
 * 
 * */
public class ExamResultActivity extends TrainingExercisesActivity {

	private String		StudentExaminationQuestionId	= "";

	/**
	 * Mode read from the Intent's "type" extra. It stays 0 when the extra is absent, and 0 matches
	 * no branch in initParams.
	 */
	private int			type							= 0;

	/**
	 * Mode codes stored in the "type" extra and passed as the first argument of
	 * ShowStudentExaminationQuestionListRunner. Only TYPE_1 through TYPE_7 have a branch in
	 * initParams.
	 */
	public final static int	TYPE_1							= 1;
	public final static int	TYPE_2							= 2;
	public final static int	TYPE_3							= 3;
	public final static int	TYPE_4							= 4;
	public final static int	TYPE_5							= 5;
	public final static int	TYPE_6							= 6;
	public final static int	TYPE_7							= 7;
	public final static int	TYPE_1_1						= 11;

	/**
	 * 错题订正 /答案及解析 || 错题巩固
	 * 
	 * @param cxt
	 * @param ErrorDateTime
	 * @param StudentExaminationQuestionId
	 */
	public static void launchByType2(Context cxt, String ErrorDateTime,
			String StudentExaminationQuestionId) {
		// The extra keys must match what initParams reads for TYPE_2: ErrorDateTime becomes
		// params1 and the question id becomes params2.
		Intent intent = getIntent(cxt);
		intent.putExtra("ErrorDateTime", ErrorDateTime);
		intent.putExtra("StudentExaminationQuestionId", StudentExaminationQuestionId);
		intent.putExtra("type", TYPE_2);
		cxt.startActivity(intent);
	}

	/**
	 * 错题再练
	 * 
	 * @param cxt
	 * @param KnowledgePointCategoryId
	 */
	public static void launchByType3(Context cxt, String KnowledgePointCategoryId) {
		// Only one string extra is sent, so initParams uses the single-argument runner constructor
		// for TYPE_3.
		Intent intent = getIntent(cxt);
		intent.putExtra("KnowledgePointCategoryId", KnowledgePointCategoryId);
		intent.putExtra("type", TYPE_3);
		cxt.startActivity(intent);
	}

	/**
	 * 对应相似题目
	 * 
	 * @param cxt
	 * @param KnowledgePointCategoryId
	 *            知识点Id
	 * @param StudentExaminationId
	 *            试题id
	 * @param StudentExaminationQuestionId
	 *            试题试题id
	 */
	public static void launchByType4(Context cxt, String KnowledgePointCategoryId,
			String StudentExaminationId, String StudentExaminationQuestionId) {
		// initParams reads these back in a different order: StudentExaminationId becomes params1,
		// the question id params2 and KnowledgePointCategoryId params3.
		Intent intent = getIntent(cxt);
		intent.putExtra("KnowledgePointCategoryId", KnowledgePointCategoryId);
		intent.putExtra("StudentExaminationId", StudentExaminationId);
		intent.putExtra("StudentExaminationQuestionId",
				StudentExaminationQuestionId);
		intent.putExtra("type", TYPE_4);
		cxt.startActivity(intent);
	}

	/**
	 * 对应举一反三
	 * 
	 * @param cxt
	 * @param StudentExaminationId
	 * @param StudentExaminationQuestionId
	 */
	public static void launchByType5(Context cxt, String StudentExaminationId,
			String StudentExaminationQuestionId) {
		Intent intent = getIntent(cxt);
		intent.putExtra("StudentExaminationId", StudentExaminationId);
		intent.putExtra("StudentExaminationQuestionId",
				StudentExaminationQuestionId);
		intent.putExtra("type", TYPE_5);
		cxt.startActivity(intent);
	}

	/**
	 * 查看作业
	 * 
	 * @param cxt
	 * @param MyTaskId
	 * @param StudentId
	 * @param position
	 */
	public static void launchByType6(Context cxt, String MyTaskId, String StudentId,int position) {
		// position is not a runner argument. onEventRunEnd reads it after the pager is built to
		// open that page, defaulting to 0.
		Intent intent = getIntent(cxt);
		intent.putExtra("MyTaskId", MyTaskId);
		intent.putExtra("type", TYPE_6);
		intent.putExtra("StudentId", StudentId);
		intent.putExtra("position", position);
		cxt.startActivity(intent);
	}

	/**
	 * @param cxt
	 * @param TextBookId
	 * @param StudentExaminationQuestionId
	 */
	public static void launchByType7(Context cxt, String TextBookId,
			String StudentExaminationQuestionId) {
		// For TYPE_7, TextBookId goes to params1 and the question id to params2.
		Intent intent = getIntent(cxt);
		intent.putExtra("TextBookId", TextBookId);
		intent.putExtra("type", TYPE_7);
		intent.putExtra("StudentExaminationQuestionId", StudentExaminationQuestionId);
		cxt.startActivity(intent);
	}

	/**
	 * Static overload taking a Context, used by every launcher so all modes open this same
	 * activity and differ only by extras. It is distinct from the Activity's no-argument
	 * getIntent() that initParams uses to read the extras back.
	 */
	private static Intent getIntent(Context cxt) {
		return new Intent(cxt, ExamResultActivity.class);
	}

	@Override
	protected void initParams() {

		// With the default 0, no branch below matches and no request is pushed from here.
		type = getIntent().getIntExtra("type", 0);

		// 正常的试题结果展示，需要 TeachingTaskId&ToUserId参数
		if (type == TYPE_1) {
			params1 = getIntent().getStringExtra("TeachingTaskId");
			params2 = getIntent().getStringExtra("ToUserId");
			pushEvent(new ShowStudentExaminationQuestionListRunner(type, params1, params2));
			// 错题订正 /答案及解析
		} else if (type == TYPE_2) {
			params1 = getIntent().getStringExtra("ErrorDateTime");
			params2 = getIntent().getStringExtra("StudentExaminationQuestionId");
			pushEvent(new ShowStudentExaminationQuestionListRunner(type, params1, params2));
			// 错题再练
		} else if (type == TYPE_3) {
			params1 = getIntent().getStringExtra("KnowledgePointCategoryId");
			pushEvent(new ShowStudentExaminationQuestionListRunner(type, params1));
			// 对应相似题目
		} else if (type == TYPE_4) {
			params1 = getIntent().getStringExtra("StudentExaminationId");
			params2 = getIntent().getStringExtra("StudentExaminationQuestionId");
			params3 = getIntent().getStringExtra("KnowledgePointCategoryId");
			Log.e("mlog", "fgq================------" + params3);
			pushEvent(new ShowStudentExaminationQuestionListRunner(type, params1, params2, params3));
			// 对应举一反三
		} else if (type == TYPE_5) {
			params1 = getIntent().getStringExtra("StudentExaminationId");
			params2 = getIntent().getStringExtra("StudentExaminationQuestionId");
			pushEvent(new ShowStudentExaminationQuestionListRunner(type, params1, params2));
			// 查看作业
		} else if (type == TYPE_6) {
			params1 = getIntent().getStringExtra("MyTaskId");
			params2 = getIntent().getStringExtra("StudentId");
			pushEvent(new ShowStudentExaminationQuestionListRunner(type, params1, params2));
		} else if (type == TYPE_7) {
			params1 = getIntent().getStringExtra("TextBookId");
			params2 = getIntent().getStringExtra("StudentExaminationQuestionId");
			pushEvent(new ShowStudentExaminationQuestionListRunner(type, params1, params2));
		}
	}

	@Override
	protected void init() {
		super.init();
		// Runs after super.init() so the inherited views exist before tvTime is hidden.
		tvTime.setVisibility(View.GONE);
	}

	@Override
	public void onEventRunEnd(Event event) {
		// The parent handles the event first; the cases below only add handling for this screen's
		// event codes.
		super.onEventRunEnd(event);
		switch (event.getEventCode()) {
		case R.id.exam_question_list: // 展示试题回答列表
			if (event.isSuccess()) {
				Map<String, Object> map = (Map<String, Object>) event.getReturnParamsAtIndex(0);
				// The response is used only when it carries a "data" key. Otherwise no pager is
				// built and no toast is shown.
				if(map.containsKey("data")){
					mExamInfo = (Map<String, Object>) map.get("data");
					Log.e("ExamResultActivity", mExamInfo.toString());
					List<Map<String, Object>> examquestiongrouplist = (List<Map<String, Object>>) mExamInfo
							.get("apiQuestionGroupList");
					Map<String, List<Map<String, Object>>> apiQuestionList = (Map<String, List<Map<String, Object>>>) mExamInfo
							.get("apiQuestionList");// 所有题
					// Set before setupViewPager so the inherited setup sees this value when it
					// builds the pages.
					OnlyShowQuestion="2";
					setupViewPager(true);
					if (type == TYPE_6) {
						// Restores the page chosen at launch. For example, launchByType6(..., 3)
						// opens the fourth page, and a missing extra gives page 0.
						viewPager.setCurrentItem(getIntent().getIntExtra("position", 0));
					}
				}
			} else {
				CustomToast.showRightToast(this, event.getMessage("\u8fd4\u56de\u5931\u8d25"));
			}
			break;
		case R.id.evevnt_run:
			 if (event.isSuccess()) {
			 // Param 0 is the inner code of a generic evevnt_run event. Only event_examinfo is
			 // handled, and it carries the page index in param 1.
			 int code = (Integer)event.getParamsAtIndex(0);
			 if (code == R.id.event_examinfo) {
			 int position = (Integer) event.getParamsAtIndex(1);//当前题目
			 if (!isExamEmpty()) {
				 List<Map<String,Object>> examlist = (List<Map<String,Object>>)mExamInfo.get("apiQuestionGroupList");
				 // With 5 groups, a position of 5 or more is ignored instead of indexing past the
				 // list. A null list is skipped as well.
				 if(examlist!=null&&position<examlist.size()){
					 Log.i("ExamResultActivity", "aa------"+examlist);
					 // Re-issues event_examinfo with the position, the group map at that index and
					 // statusObservable, handing that page its data.
					 runEvent(R.id.event_examinfo, position, examlist.get(position),statusObservable);
					 
				 }
			 }
			 }
			 }
			 break;
		case R.id.exam_question_list2:
			if (event.isSuccess()) {
				Map<String, Object> map = (Map<String, Object>) event.getReturnParamsAtIndex(0);
				map = (Map<String, Object>) map.get("data");
				List<Map<String, Object>> StudentExaminationQuestionList = (List<Map<String, Object>>) map
						.get("studentExaminationQuestionList");
			} else {
				// The warning uses the event's own message, falling back to the given default
				// text.
				CustomToast.showWorningToast(this, event.getMessage("\u83b7\u53d6\u5931\u8d25"));
			}
			break;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflates nothing, so this screen adds no menu items.
		return true;
	}

	 @Override
	 public void onBackPressed() {
	 // Closes the screen directly without calling super.onBackPressed().
	 finish();
	 }

}
