/*
 * Lets a teacher search for classes and join one. A keyword comes from the text field, the
 * keyboard's search key or a scanned QR code, and doSearch sends it as a TeachClsSearchRunner
 * request. The answer arrives in onEventRunEnd, which fills the adapter. A join starts from an
 * evevnt_run event whose first parameter is teach_joincls; it sends a TechJoinClsRunner, and on
 * success the joined row is removed from the list. The evevnt_run listener is registered in init
 * and removed in onDestroy, so join requests are only handled while the activity is alive.
 */
package com.garrenex.mrobot2.ui.cls;

import android.content.Intent;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cce.lib.annotations.ViewInject;
import com.cce.lib.annotations.event.OnClick;
import com.cce.lib.framework.CustomToast;
import com.cce.lib.ui.base.PullrefreshBottomloadActivity;
import com.cce.lib.utils.JsonUtil;
import com.lib.mark.core.Event;
import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.adapter.cls.TechJoinClsAdapter;
import com.garrenex.mrobot2.httprunner.cls.TeachClsSearchRunner;
import com.garrenex.mrobot2.httprunner.cls.TechJoinClsRunner;
import com.garrenex.mrobot2.service.CoreService;
import com.garrenex.mrobot2.ui.base.SweepCodeActivity;
import com.garrenex.mrobot2.utils.Constants;
import com.garrenex.mrobot2.utils.Player;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import space.sye.z.library.manager.RecyclerMode;

/**
 * 老师--加入班级
 */

public class TechJoinClsActivity extends PullrefreshBottomloadActivity {

	@ViewInject(R.id.ivSearch)
	private ImageView ivSearch;
	@ViewInject(R.id.ivSweep)
	private ImageView ivSweep;
	/**
	 * Holds the search keyword; onActivityResult also writes a scanned code here before searching.
	 */
	@ViewInject(R.id.et)
	private EditText et;

	/**
	 * Its rows are replaced by every search response and shrink by one after each successful join.
	 */
	private TechJoinClsAdapter adapter;

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_teachjoincls;
	}

	@Override
	protected void init() {
		super.init();
		// 关闭折叠标题
		CollapsingToolbarLayout collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
		collapsingToolbar.setTitleEnabled(false);
		// 显示和隐藏虚拟键盘
		registerEditTextInputManager(et);
		// Without this registration, evevnt_run join requests would never reach onEventRunEnd;
		// onDestroy removes it.
		addAndroidEventListener(R.id.evevnt_run, this);
		et.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// The keyboard's search action runs the same search as the search icon and returns
				// true to consume the key; other actions return false and keep their default
				// handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					doSearch();
					return true;
				}
				return false;
			}
		});
		Player.playRaw(this, R.raw.ui_click_in);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 开启背景音乐
		CoreService.autoMusic();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Player.playRaw(this, R.raw.ui_click_out);
		unRegisterEditTextInputManager(et);
		removeEventListener(R.id.evevnt_run, this);
	}

	@Override
	protected void setupRecyclerView() {
		adapter = new TechJoinClsAdapter(this);

		setupRecyclerView(new LinearLayoutManager(this), adapter, RecyclerMode.NONE);
	}

	@OnClick({ R.id.ivSearch, R.id.ivSweep })
	public void onUiClick(View v) {
		switch (v.getId()) {
		case R.id.ivSearch:
			// 搜索
			doSearch();
			break;
		case R.id.ivSweep:
			// 点击扫码
			SweepCodeActivity.launch(this);
			break;
		}
	}

	/**
	 * The text is not checked, so an empty field still sends a request with an empty keyword.
	 */
	private void doSearch() {
		hidenSoftInput(et);
		String keyWord = et.getText().toString();
		pushEvent(new TeachClsSearchRunner(keyWord, "0", "10"));
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onEventRunEnd(Event event) {
		super.onEventRunEnd(event);
		switch (event.getEventCode()) {
		case R.id.evevnt_run:// 开始请求

			// Parameter 1 is the row map for one class: its ClassId goes to the runner, and the
			// whole map is passed along so the success branch can find the row again.
			if ((Integer) event.getParamsAtIndex(0) == R.id.teach_joincls) {
				Map<String, Object> map = (Map<String, Object>) event.getParamsAtIndex(1);
				showProgressDialog(null, "正在加入班级...");
				pushEventEx(false, null, new TechJoinClsRunner(
						JsonUtil.getItemString(map, "ClassId"), map), this);// 加入班级
			}
			break;
		// This response keeps the class list directly under "data", unlike teach_clssearch below.
		case R.id.student_clssearch:// 搜索班级
			if (event.isSuccess()) {
				Map<String, Object> map = (Map<String, Object>) event.getReturnParamsAtIndex(0);
				List<Map<String, Object>> list = (List<Map<String, Object>>) map
						.get("data");
				adapter.setData(list);
				// A missing or empty list still replaces the adapter contents, so old results are
				// cleared before the warning is shown.
				if (list == null || list.size() == 0) {
					CustomToast.showWorningToast(this, "未找到符合的班级");
				}
			} else {
				// On failure the list is cleared rather than left showing old results.
				adapter.setData(null);
				CustomToast.showWorningToast(this, event.getMessage("查找失败"));
			}
			break;
		case R.id.teach_clssearch:// 搜索班级 老师
			if (event.isSuccess()) {
				Map<String, Object> map = (Map<String, Object>) event.getReturnParamsAtIndex(0);
				// The teacher search wraps its list one level deeper, under data.Items.
				Map<String, Object> map2 = (Map<String, Object>) map.get("data");
				List<Map<String, Object>> list = (List<Map<String, Object>>) map2
						.get("Items");
				adapter.setData(list);
				if (list == null || list.size() == 0) {
					CustomToast.showWorningToast(this, "未找到符合的班级");
				}
			} else {
				adapter.setData(null);
				CustomToast.showWorningToast(this, event.getMessage("查找失败"));
			}
			break;
		case R.id.teach_joincls: // 加入班级
			if (event.isSuccess()) {
				JSONObject jo = (JSONObject) event.getReturnParamsAtIndex(0);
				CustomToast.showRightToast(this,
						Constants.getErrorMsg(jo, "加入成功"));
				// Relies on parameter 1 of the join event being the same row map that was passed
				// to TechJoinClsRunner, so that removeItem drops exactly the joined class.
				adapter.removeItem((Map<String, Object>) event
						.getParamsAtIndex(1));

			} else {
				CustomToast.showWorningToast(this, event.getMessage("加入失败"));
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful scan started with REQUEST_SWEEPCODE counts. An empty code is ignored;
		// any other code fills the field, moves the cursor to its end and starts a search at once.
		if (resultCode == RESULT_OK && requestCode == SweepCodeActivity.REQUEST_SWEEPCODE) {
			// 获取二维码返回值
			String result = data.getStringExtra("qr_code");
			if (!TextUtils.isEmpty(result)) {
				et.setText(result);
				et.setSelection(result.length());
				doSearch();
			}
		}
	}
}
