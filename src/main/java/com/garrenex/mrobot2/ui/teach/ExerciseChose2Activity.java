/*
 * Shows knowledge-point exercises for one textbook unit and knowledge module, stepping through
 * items with TeachingTaskItemRunner requests. launchBy3 passes the unit id and module; initParams
 * reads them and closes the screen when the unit id is empty. refresh loads the unit's module list
 * for the menu dialog and requests the starting item. toPrew and toNext then request the
 * neighbouring item relative to TeachingTaskItemId. Choosing a module in ExChooseDialog2 clears
 * the item id history, resets UrlConfig.isornotstart and relaunches this activity for the new
 * module.
 */
package com.garrenex.mrobot2.ui.teach;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import com.cce.lib.framework.CustomToast;
import com.cce.lib.utils.JsonUtil;
import com.lib.mark.core.Event;
import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.dialog.ExChooseDialog2;
import com.garrenex.mrobot2.framework.config.UrlConfig;
import com.garrenex.mrobot2.httprunner.teach.KnowledgeModuleListRunner;
import com.garrenex.mrobot2.httprunner.teach.TeachingTaskItemRunner;

import java.util.List;
import java.util.Map;

/**
 * 
 * 知识点计划列表界面，转动态页面
 */

public class ExerciseChose2Activity extends ExerciseChoseActivity {

	private String			TextBookUnitId;
	private String			KnowledgeModule;
	/**
	 * Assigned only from a successful txb_unitmodule response and handed to ExChooseDialog2 when
	 * the menu opens.
	 */
	private List<Map<String, Object>>	mKonwledegModule;
	private String intentid;
	private String markone;

	/**
	 * 按单元及知识模块打开练习页面
	 * 
	 * @param cxt
	 * @param TextBookUnitId
	 * @param KnowledgeModule
	 */
	public static void launchBy3(Context cxt, String TextBookUnitId, String KnowledgeModule) {
		Intent intent = new Intent(cxt, ExerciseChose2Activity.class);
		intent.putExtra("TextBookUnitId", TextBookUnitId);
		intent.putExtra("KnowledgeModule", KnowledgeModule);
		// This class never reads the "type" extra. refresh, toPrew and toNext pass the inherited
		// type field instead.
		intent.putExtra("type", 3);
		cxt.startActivity(intent);
	}

	@Override
	protected void initParams() {
		TextBookUnitId = getIntent().getStringExtra("TextBookUnitId");
		KnowledgeModule = getIntent().getStringExtra("KnowledgeModule");
		Log.i("intentid", "intentid------"+intentid);
		// Without a unit id, no request can name the unit, so the screen closes and shows a
		// warning.
		if (TextUtils.isEmpty(TextBookUnitId)) {
			finish();
			CustomToast.showWorningToast(this, "\u6559\u5b66\u5355\u5143Id\u9519\u8bef");
		}
	}

	@Override
	protected void init() {
		super.init();
	}

	@Override
	protected void refresh() {
		pushEvent(new KnowledgeModuleListRunner(TextBookUnitId));
		Log.e("woshiaa", TextBookUnitId+"----------"+KnowledgeModule);
		// The module falls back to "0" when absent. An empty item id is sent with "Next" here,
		// whereas toPrew and toNext send the current TeachingTaskItemId.
		pushEvent(new TeachingTaskItemRunner(type, TextBookUnitId, "", "Next",KnowledgeModule == null ? "0" : KnowledgeModule));
	}

	@Override
	protected void toPrew() {
		pushEvent(new TeachingTaskItemRunner(type, TextBookUnitId, TeachingTaskItemId, "Prev",
				KnowledgeModule == null ? "0" : KnowledgeModule));
	}

	@Override
	protected void toNext() {
		pushEvent(new TeachingTaskItemRunner(type, TextBookUnitId, TeachingTaskItemId, "Next",
				KnowledgeModule == null ? "0" : KnowledgeModule));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_main, menu);
		menu.findItem(R.id.main_menu).setIcon(R.drawable.icon_menu);
		return true;
	}
	

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.main_menu:
			Log.e("qqqqq","33333");
			// Any open dialog is dismissed first. ExChooseDialog2 is built only when xDialog is
			// null, using the module list loaded at that moment.
			dissmissDialog();
			if (xDialog == null)
				xDialog = new ExChooseDialog2(this, mKonwledegModule); 
			xDialog.show();
			break;
		}
		return true;
	}
	@Override
	public void onEventRunEnd(Event event) {
		super.onEventRunEnd(event);

		switch (event.getEventCode()) {
		case R.id.evevnt_run:
			// Param 0 names the inner event. txb_unitmodule here means a module was picked in the
			// dialog, and the module's map is in param 1.
			int code = (Integer)event.getParamsAtIndex(0);
			if(code == R.id.txb_unitmodule){
				Map<String,Object> map = (Map<String, Object>) event.getParamsAtIndex(1);
				// The module is read as an int and stored as text; for example, 2 becomes "2" for
				// the relaunch.
				KnowledgeModule = JsonUtil.getItemInt(map, "KnowledgeModule")+"";
				TeachingTaskItemIdlist.clear();
				UrlConfig.isornotstart=0;//重新选择单元模块的时候将初始化题目调到首页
				// Finishing and relaunching makes initParams and refresh run again with the new
				// module.
				finish();
				launchBy3(this, TextBookUnitId, KnowledgeModule);
			}
			break;
		case R.id.txb_unitmodule:
			if (event.isSuccess()) {
				Map<String, Object> map = (Map<String, Object>) event.getReturnParamsAtIndex(0);
				List<Map<String, Object>> mestlist = (List<Map<String, Object>>) map.get("data");
				// On failure only a warning is shown, and any earlier list is kept.
				mKonwledegModule = mestlist;
			} else {
				CustomToast.showWorningToast(this, event.getMessage("\u672a\u83b7\u53d6\u5230\u5355\u5143\u6a21\u5757"));
			}
			break;
		}
	}
}
