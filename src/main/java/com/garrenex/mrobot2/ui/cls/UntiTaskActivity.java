/*
 * Lets the user pick a unit from a textbook; the units are shown as cover cards in a scaling
 * ViewPager. onCreate reads the extras and finishes on a missing textbook id, a missing class id
 * (for the two teacher modes) or a missing mode. init then requests the unit list, and the pager
 * appears only when it arrives. Free-unit events either ask for confirmation and send an unlock
 * request, or open UnitModelActivity directly. A successful unlock opens that screen too. When a
 * child screen returns success, onActivityResult copies its selection into this activity's own
 * result and finishes.
 */
package com.garrenex.mrobot2.ui.cls;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cce.lib.annotations.ViewInject;
import com.cce.lib.framework.CustomToast;
import com.cce.lib.ui.base.ScalePageTransformer;
import com.cce.lib.utils.JsonUtil;
import com.cce.lib.utils.SystemUtils;
import com.lib.mark.core.Event;
import com.garrenex.mrobot2.AppDroid;
import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.adapter.main.LimPagerAdapter;
import com.garrenex.mrobot2.httprunner.cls.TextBookUnitListRunner;
import com.garrenex.mrobot2.httprunner.teach.DoFreiarbeitUnlockRunner;
import com.garrenex.mrobot2.ui.base.XBaseActivity;
import com.garrenex.mrobot2.ui.main.MainActivity;
import com.garrenex.mrobot2.utils.Constants;
import com.garrenex.mrobot2.utils.HImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 老师--班级选择作业单元
 */

public class UntiTaskActivity extends XBaseActivity {
	/**
	 * The three "from" modes; the value arrives in the "from" extra, and 0 (the default when it is
	 * missing) is rejected in onCreate.
	 */
	public static final int FROM_TCH_TASK_BOOK = 50;// 备课--教案集
	public static final int FROM_STU_CHALL = 51;// 教师身份查看学生闯关
	public static final int FROM_LEARN = 52;// 学生身份学习中的作业导航
	/**
	 * Request code that both launch methods use for startActivityForResult.
	 */
	public static int RECODE = 122;// 选择单元任务requestCode

	private UnitTaskAdapter adapter;
	private int from;
	private String TextBookId;
	private String ClassId;
	@ViewInject(R.id.viewpager)
	private ViewPager mViewPager;

	private String TeachingPlanId;

	private String teachname;

	/**
	 * Fixes the mode to FROM_STU_CHALL and also passes clsId and teachname, which launchForResult
	 * does not send.
	 */
	public static void launchForResultBy51(Activity cxt, String TextBookId, String ClassId, String clsId,
			String teachname) {
		Intent i = new Intent(cxt, UntiTaskActivity.class);
		i.putExtra("TextBookId", TextBookId);
		i.putExtra("ClassId", ClassId);
		i.putExtra("clsId", clsId);
		i.putExtra("from", FROM_STU_CHALL);
		i.putExtra("teachname", teachname);
		cxt.startActivityForResult(i, RECODE);
	}

	public static void launchForResult(Activity cxt, int from, String TextBookId, String ClassId) {
		Intent i = new Intent(cxt, UntiTaskActivity.class);
		i.putExtra("TextBookId", TextBookId);
		i.putExtra("ClassId", ClassId);
		i.putExtra("from", from);
		cxt.startActivityForResult(i, RECODE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextBookId = getIntent().getStringExtra("TextBookId");
		from = getIntent().getIntExtra("from", 0);
		teachname = getIntent().getStringExtra("teachname");
		Log.e("数据1","teachname"+teachname);
		// The class id is read and required only in the two teacher modes; in FROM_LEARN it stays
		// null.
		if (from == FROM_TCH_TASK_BOOK || from == FROM_STU_CHALL) { // 老师教学
			ClassId = getIntent().getStringExtra("ClassId");
			if (TextUtils.isEmpty(ClassId)) {
				CustomToast.showWorningToast(this, "未选择班级");
				// finish() does not leave onCreate, so the later checks and setContentView still
				// run, and more than one warning can appear.
				this.finish();
			}
		}

		if (TextUtils.isEmpty(TextBookId)) {
			CustomToast.showWorningToast(this, "未选择教材");
			this.finish();
		}
		if (from == 0) {
			CustomToast.showWorningToast(this, "选择错误");
			this.finish();
		}
		setContentView(R.layout.activity_unittask);
	}

	@Override
	protected void init() {
		super.init();
		// The pager stays hidden until the unit list succeeds. With an offscreen limit of 3, up to
		// three pages on each side of the current one stay built.
		mViewPager.setPageTransformer(true, new ScalePageTransformer(0, 0));
		adapter = new UnitTaskAdapter();

		mViewPager.setOffscreenPageLimit(3);
		mViewPager.setAdapter(adapter);
		mViewPager.setVisibility(View.GONE);

		pushEvent(new TextBookUnitListRunner(TextBookId));
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onEventRunEnd(Event event) {
		super.onEventRunEnd(event);
		switch (event.getEventCode()) {
		case R.id.txb_taskunit:// 教学单元任务列表
			if (event.isSuccess()) {
				Map<String, Object> map = (Map<String, Object>) event.getReturnParamsAtIndex(0);
				List<Map<String, Object>> list = (List<Map<String, Object>>) map.get("data");
				adapter.setData(list);
				// Only a successful response makes the pager visible; on failure it stays hidden
				// and only the warning shows.
				mViewPager.setVisibility(View.VISIBLE);
			} else {
				CustomToast.showWorningToast(this, event.getMessage("获取教材单元列表失败"));
			}
			break;
		case R.id.txb_unit_frei:// 教学单元任务自由单元信息
			if (event.isSuccess()) {
				Map<String, Object> map = (Map<String, Object>) event.getReturnParamsAtIndex(0);
				// Parameter 0 of this event is the unit id. It is passed to the unlock runner on
				// confirm, or straight to UnitModelActivity when no unlock is needed.
				if (JsonUtil.getItemInt(map, "code") == 1) {// 需要解锁
					showYesOrNoDialog("提示", "确定", "取消", event.getMessage("是否解锁？"),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									if (which == DialogInterface.BUTTON_POSITIVE) {
										pushEvent(new DoFreiarbeitUnlockRunner(event.getParamsAtIndex(0)));
									}
								}
							});
				} else {
					UnitModelActivity.launch(this, (String) event.getParamsAtIndex(0));
				}
			} else {
				CustomToast.showWorningToast(this, event.getMessage("操作失败"));
			}
			break;
		case R.id.txb_unit_freiunlock:// 解锁自由作业单元
			if (event.isSuccess()) {
				// After unlocking, the module screen opens at once and MainActivity is asked to
				// refresh its count.
				UnitModelActivity.launch(this, (String) event.getParamsAtIndex(0));
				MainActivity.refreshPoswerCount();
			} else {
				CustomToast.showWorningToast(this, event.getMessage("操作失败"));
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {// 如果有返回值
			// 123 and UnitModelActivity.RCODE are both handled here. Extras the child did not set
			// reach the caller as null; for example, UnitModelActivity sets only success and
			// markone.
			if (requestCode == 123 || requestCode == UnitModelActivity.RCODE) {
				boolean success = data.getBooleanExtra("success", false);
				if (success) {
					Intent intent = new Intent(); // 回调参数
					intent.putExtra("success", true);
					intent.putExtra("TeachingTaskId", data.getStringExtra("TeachingTaskId"));
					intent.putExtra("ClassId", data.getStringExtra("ClassId"));
					intent.putExtra("clsId", data.getStringExtra("clsId"));
					intent.putExtra("Name", data.getStringExtra("Name"));
					intent.putExtra("name", data.getStringExtra("name"));
					intent.putExtra("teachname", data.getStringExtra("teachname"));
					Log.e("数据3", "name"+data.getStringExtra("name")+"teachname"+data.getStringExtra("teachname"));
					setResult(RESULT_OK, intent);
					// The activity finishes only on a success flag; otherwise it stays open so
					// another unit can be chosen.
					finish();
				}
			}
		}
	}

	private class UnitTaskAdapter extends LimPagerAdapter implements View.OnClickListener {
		List<Map<String, Object>> mDataList = new ArrayList<Map<String, Object>>();

		/**
		 * Card size: maxH is maxW * 4 / 3 in integer math, so maxW 300 gives maxH 400. On a tablet
		 * the pager takes the card height as its width, and on a phone the card width.
		 */
		protected int maxW = AppDroid.getCoverWidth(180, 4f / 3f);
		protected int maxH = maxW * 4 / 3;

		public UnitTaskAdapter() {
			if (SystemUtils.isTablet(UntiTaskActivity.this)) {
				// Needs mViewPager to be non-null already, which is why the adapter is built in
				// init after super.init().
				mViewPager.getLayoutParams().width = maxH;
			} else {
				mViewPager.getLayoutParams().width = maxW;
			}
		}

		public void setData(List<Map<String, Object>> data) {
			mDataList.clear();
			if (data != null) {
				mDataList.addAll(data);
			}
			notifyDataSetChanged();
		}

		/**
		 * Positions past the end return null, and setView then leaves that page's text and image
		 * untouched.
		 */
		Map<String, Object> getItem(int position) {
			if (position < getCount()) {
				return mDataList.get(position);
			}
			return null;
		}

		@Override
		public int getCount() {
			return mDataList == null ? 0 : mDataList.size();
		}

		@Override
		public void onClick(View v) {
			// A tap on any cover calls Constants.CheckValidState() and then always shows the
			// recharge-to-unlock warning.
			switch (v.getId()) {
			case R.id.iv:
				Constants.CheckValidState();
				if (v.getTag() != null) {
					getItem((Integer) v.getTag());
				}
				CustomToast.showWorningToast(v.getContext(), "请充值解锁");
				break;
			}
		}

		@Override
		protected View getView(View container, int position) {
			@SuppressLint("InflateParams")
			View v = LayoutInflater.from(container.getContext()).inflate(R.layout.adapter_unittask_item, null);
			ImageView iv = (ImageView) v.findViewById(R.id.iv);

			iv.setAdjustViewBounds(true);
			iv.getLayoutParams().width = maxW;
			iv.getLayoutParams().height = maxH;
			iv.setMaxWidth(maxW);
			iv.setMaxHeight(maxH);
			iv.setOnClickListener(this);
			return v;
		}

		@Override
		protected void setView(View view, int position) {
			// The position tag is refreshed on every bind, so a reused page reports its current
			// position to onClick.
			view.findViewById(R.id.iv).setTag(position);
			Map<String, Object> map = getItem(position);
			if (map != null) {
				TextView textView = (TextView) view.findViewById(R.id.tv);
				textView.setText(JsonUtil.getItemString(map, "Name"));

				ImageView ivPoto = (ImageView) view.findViewById(R.id.iv);
				String imgUrl = JsonUtil.getItemString(map, "Img");
				// While the cover loads, or when it fails, ic_infopic_b is shown in its place.
				HImageLoader.displayImage(imgUrl, ivPoto, R.drawable.ic_infopic_b);
			}
		}

	}
}
