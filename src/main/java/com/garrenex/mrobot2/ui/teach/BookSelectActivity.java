/*
 * Lets a teacher or student pick a textbook from a paged carousel of covers, then acts on the pick
 * according to the "from" mode passed in by one of the static launchers. The book list comes from
 * a request chosen in refresh(): by class for the student mode, otherwise by the region read from
 * Constants.getRegion(). That request's result arrives in onEventRunEnd, which builds a fresh
 * MyPagerAdapter and fills it. A tap on a cover either returns the book to the caller, opens a
 * unit-task screen whose result is forwarded back, or opens mode selection and pushes a
 * create-book request. The toolbar's region label opens a region picker, and a new region reloads
 * the list.
 */
package com.garrenex.mrobot2.ui.teach;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.garrenex.mrobot2.httprunner.cls.GetTextBookRunner;
import com.garrenex.mrobot2.httprunner.teach.BookListByRegionTiyanRunner;
import com.garrenex.mrobot2.httprunner.teach.CreateMyTextBookRunner;
import com.garrenex.mrobot2.ui.base.AllRegionActivity;
import com.garrenex.mrobot2.ui.base.XBaseActivity;
import com.garrenex.mrobot2.ui.cls.UntiTaskActivity2;
import com.garrenex.mrobot2.utils.Constants;
import com.garrenex.mrobot2.utils.HImageLoader;
import com.garrenex.mrobot2.utils.Player;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class BookSelectActivity extends XBaseActivity {

	/**
	 * Request code used by every launcher below; callers match it in their own onActivityResult.
	 */
	public static int RCODE = 121;
	/**
	 * 创建图书册教材
	 */
	public final static int FROM_TEACHING_WEEK = 5;
	/**
	 * 班级选择图书册教材
	 */
	public final static int FROM_TCH_CLS = 6;
	/**
	 * 课时任务/单元任务 选择图书册教材
	 */
	public final static int FROM_TCH_TASK = 7;

	/**
	 * 学生随堂练习选择图书册教材
	 */
	public final static int FROM_STU_CHALL = 8;

	/**
	 * Without "isTiyanban", refresh() reads false and requests the list with "1".
	 */
	public static void launchForResult(Activity act, int from) {
		Intent i = new Intent(act, BookSelectActivity.class);
		i.putExtra("from", from);
		act.startActivityForResult(i, RCODE);
	}

	/**
	 * With isTiyanban true, refresh() requests the list with "7" instead of "1".
	 */
	public static void launchForResult2(Activity act, int from,
			boolean isTiyanban) {
		Intent i = new Intent(act, BookSelectActivity.class);
		i.putExtra("from", from);
		i.putExtra("isTiyanban", isTiyanban);
		act.startActivityForResult(i, RCODE);
	}

	/**
	 * ClassId is passed on to UntiTaskActivity2 when the mode is FROM_TCH_TASK.
	 */
	public static void launchForResult(Activity act, int from, String ClassId) {
		Intent i = new Intent(act, BookSelectActivity.class);
		i.putExtra("from", from);
		i.putExtra("ClassId", ClassId);
		act.startActivityForResult(i, RCODE);
	}

	// 学生随堂联系启动这里
	public static void launchForResultBy8(Activity act, String ClassId,
			String clsId) {
		// For this mode the list comes from GetTextBookRunner(clsId), not from the region, so
		// onCreate rejects an empty clsId.
		Intent i = new Intent(act, BookSelectActivity.class);
		i.putExtra("from", FROM_STU_CHALL);
		i.putExtra("ClassId", ClassId);
		i.putExtra("clsId", clsId);
		act.startActivityForResult(i, RCODE);
	}

	public static void launchForResultByTiyan(Activity act, int from,
			String ClassId, boolean isTiyanban) {
		Intent i = new Intent(act, BookSelectActivity.class);
		i.putExtra("from", from);
		i.putExtra("ClassId", ClassId);
		i.putExtra("isTiyanban", isTiyanban);
		act.startActivityForResult(i, RCODE);
	}

	/**
	 * Mode from the intent; 0 means the extra was absent.
	 */
	private int from;

	@ViewInject(R.id.viewpager)
	private ViewPager mViewPager;

	private MyPagerAdapter adapter;

	/**
	 * First element of the stored region; stays null when no region is stored and is then passed
	 * as null to the list request.
	 */
	private String regionId;

	private TextView tvRight;

	private String ClassId;

	private String clsId;

	@Override
	public void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		from = getIntent().getIntExtra("from", 0);
		ClassId = getIntent().getStringExtra("ClassId");
		clsId = getIntent().getStringExtra("clsId");
		if (from == 0) {
			CustomToast.showWorningToast(this, "选择错误");
			finish();
		}
		if (from == FROM_STU_CHALL && TextUtils.isEmpty(clsId)) {
			CustomToast.showWorningToast(this, "班级Id错误");
			finish();
		} else {
			setContentView(R.layout.activity_bookselect);
			// Routes the create-book request's result to onEventRunEnd; the listener is removed
			// again in onDestroy.
			addAndroidEventListener(R.id.teach_createmybook, this);
		}
	}

	@Override
	protected void init() {
		super.init();
		mViewPager.setPageTransformer(true, new ScalePageTransformer(0, 0));
		// Keeps three pages on each side of the current one alive, so nearby covers are not
		// rebuilt while swiping.
		mViewPager.setOffscreenPageLimit(3);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				Player.playRaw(BookSelectActivity.this, R.raw.ui_page);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		String[] region = Constants.getRegion();
		if (region != null) {
			// region[0] is used as the id and region[1] as the label shown in the toolbar.
			regionId = region[0];
			Log.e("regionId", regionId);
		}
		// Runs after regionId is set, because the non-student requests send it.
		refresh();
	}

	/**
	 * Either request's result comes back to onEventRunEnd under a book-list event code.
	 */
	private void refresh() {
		if (from == FROM_STU_CHALL)// 学生随堂练习
		{
			pushEvent(new GetTextBookRunner(clsId), this);
		} else {
			if (getIntent().getBooleanExtra("isTiyanban", false)) {
				pushEvent(new BookListByRegionTiyanRunner(regionId, "7"), this);
			} else {
				pushEvent(new BookListByRegionTiyanRunner(regionId, "1"), this);
			}
		}
	}

	@Override
	protected void setupToolbar(Toolbar toolbar) {
		super.setupToolbar(toolbar);
		// tvRight is only created when a toolbar exists.
		if (mToobarAttribute.ismHasToolbar()) {
			tvRight = (TextView) LayoutInflater.from(this).inflate(
					R.layout.view_textview, null);
			// The student mode gets no region picker because its list does not depend on region.
			if (from != FROM_STU_CHALL) {
				String[] region = Constants.getRegion();
				if (region != null) {
					tvRight.setText(region[1]);
				} else {
					tvRight.setText("请选择教材区域");
				}
				Drawable drawable = getResources().getDrawable(
						R.drawable.more_arrow);
				tvRight.setCompoundDrawablesWithIntrinsicBounds(null, null,
						drawable, null);
				int padding = SystemUtils.dipToPixel(this, 8);
				tvRight.setPadding(padding, 0, padding, 0);

				Toolbar.LayoutParams params = new Toolbar.LayoutParams(
						Toolbar.LayoutParams.WRAP_CONTENT, Toolbar.LayoutParams.WRAP_CONTENT,
						Gravity.RIGHT);
				tvRight.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// The picker's result returns to onActivityResult under
						// AllRegionActivity.RECODE.
						AllRegionActivity.launchForResult(arg0.getContext());
					}
				});
				tvRight.setLayoutParams(params);
				toolbar.addView(tvRight);
			}

		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		removeEventListener(R.id.teach_createmybook, this);
	}

	/**
	 * Holds the book maps and builds one cover page per book; click handling depends on the
	 * activity's "from" mode.
	 */
	private class MyPagerAdapter extends LimPagerAdapter implements
			View.OnClickListener {

		List<Map<String, Object>> mDataList = new ArrayList<Map<String, Object>>();

		protected int maxW = AppDroid.getCoverWidth(200, 4.0f / 3f);
		/**
		 * Multiplying before dividing keeps integer precision: maxW 300 gives 400, and maxW 200
		 * gives 800/3 = 266.
		 */
		protected int maxH = maxW * 4 / 3;

		public MyPagerAdapter() {
			// Tablets size the pager to the taller dimension, phones to the cover width. This
			// needs mViewPager injected, which holds because the adapter is only built in
			// onEventRunEnd.
			if (SystemUtils.isTablet(BookSelectActivity.this)) {
				mViewPager.getLayoutParams().width = maxH;
			} else {
				mViewPager.getLayoutParams().width = maxW;
			}
		}

		/**
		 * Copies the list instead of keeping the caller's; null leaves the adapter empty.
		 */
		public void setData(List<Map<String, Object>> data) {
			mDataList.clear();
			if (data != null) {
				mDataList.addAll(data);
			}
			notifyDataSetChanged();
		}

		Map<String, Object> getItem(int position) {
			// Indexes at or past the count yield null, which onClick treats by finishing.
			return position < getCount() ? mDataList.get(position) : null;
		}

		/**
		 * @see android.support.v4.view.PagerAdapter#getCount()
		 */
		@Override
		public int getCount() {
			return mDataList == null ? 0 : mDataList.size();
		}

		LinearLayout ll;
		TextView tv_unitname;

		@Override
		public void onClick(View arg0) {

			switch (arg0.getId()) {
			case R.id.view_item:
				// The tag is the page position stored by setView.
				if (arg0.getTag() != null) {
					int position = (Integer) arg0.getTag();
					Map<String, Object> item = this.getItem(position);
					if (item != null) {
						// Returns the book to the caller under the keys "resurn_booki" and
						// "resurn_bookn", spelled as they stand.
						if (from == FROM_TCH_CLS) {
							Intent i = new Intent();
							i.putExtra("resurn_booki",
									JsonUtil.getItemString(item, "TextBookId"));
							i.putExtra("resurn_bookn",
									JsonUtil.getItemString(item, "Name"));
							setResult(Activity.RESULT_OK, i);
							finish();
						} else if (from == FROM_TCH_TASK) {
							Log.e("数据0FROM_TCH_TASK",
									JsonUtil.getItemString(item, "Name"));
							// The screen's result returns under UntiTaskActivity2.RECODE and
							// onActivityResult forwards it to this activity's caller.
							UntiTaskActivity2.launchForResult(
									BookSelectActivity.this, 50,
									JsonUtil.getItemString(item, "TextBookId"),
									ClassId);
						} else if (from == FROM_STU_CHALL) {
							Log.e("数据0FROM_STU_CHALL",
									JsonUtil.getItemString(item, "Name"));
							UntiTaskActivity2.launchForResultBy51(
									BookSelectActivity.this, JsonUtil
											.getItemString(item, "TextBookId"),
									ClassId, clsId, JsonUtil.getItemString(item,
											"Name"));
						} else if (from == FROM_TEACHING_WEEK) {
							// Opens mode selection and also pushes the create request; on success
							// onEventRunEnd shows a toast and finishes.
							ModeSelectActivity.launch(arg0.getContext(),
									JsonUtil.getItemString(item, "TextBookId"));
							pushEvent(new CreateMyTextBookRunner(JsonUtil
									.getItemString(item, "TextBookId"), "1"));
						}
					} else {
						finish();
					}
				}
				break;
			default:
				break;
			}

		}

		/**
		 * @see LimPagerAdapter#getView(android.view.View, int)
		 */
		@Override
		protected View getView(View container, int position) {
			View v = LayoutInflater.from(container.getContext()).inflate(
					R.layout.adapter_myteach, null);
			ImageView iv = (ImageView) v.findViewById(R.id.iv);
			tv_unitname = (TextView) v.findViewById(R.id.tv_unitname);
			ll = (LinearLayout) v.findViewById(R.id.ll);
			// Alpha 100 out of 255 makes the name strip's background partly see-through.
			ll.getBackground().setAlpha(100);
			iv.setAdjustViewBounds(true);
			// Fixes every cover to maxW by maxH so all pages match the pager width set in the
			// constructor.
			iv.getLayoutParams().width = maxW;
			iv.getLayoutParams().height = maxH;
			iv.setMaxWidth(maxW);
			iv.setMaxHeight(maxH);
			v.findViewById(R.id.view_item).setOnClickListener(this);
			return v;
		}

		/**
		 * @see LimPagerAdapter#setView(android.view.View, int)
		 */
		@Override
		protected void setView(View view, int position) {
			// Stores the position for onClick to look the book up again.
			view.findViewById(R.id.view_item).setTag(position);
			Map<String, Object> map = this.getItem(position);
			if (map != null) {
				// vp_pic is shown until the cover image loads, and also if it fails.
				HImageLoader.displayImage(JsonUtil.getItemString(map, "Img"),
						(ImageView) view.findViewById(R.id.iv),
						R.drawable.vp_pic);
				tv_unitname.getPaint().setFakeBoldText(true);
				tv_unitname.setText(JsonUtil.getItemString(map, "Name"));

			}
		}
	}

	@Override
	public void onEventRunEnd(Event event) {
		super.onEventRunEnd(event);
		switch (event.getEventCode()) {
		case R.id.teach_createmybook:
			if (event.isSuccess()) {
				Log.i("event", "event------1" + event);
				CustomToast.showRightToast(this,
						event.getMessage("教材添加成功"));
				finish();
			} else {
				Log.i("event", "event------2" + event);
			}
			break;
		case R.id.student_booklist:
		case R.id.teach_booklist:
			if (event.isSuccess()) {
				// The first return value is a JSONObject whose "data" string holds the book array.
				JSONObject json = (JSONObject) event.getReturnParamsAtIndex(0);
				List<Map<String, Object>> list = (List<Map<String, Object>>) JsonUtil
						.jsonToList(json.optString("data"));
				// A new adapter is built on each successful load, such as after a region change,
				// and replaces the old one.
				adapter = new MyPagerAdapter();
				mViewPager.setAdapter(adapter);
				adapter.setData(list);
			} else {
				// On failure the old list is removed so stale books are not shown.
				mViewPager.setAdapter(null);
				CustomToast.showWorningToast(this,
						event.getMessage("教材获取失败"));
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (requestCode == UntiTaskActivity2.RECODE) {
				// Each key from the task screen is copied through unchanged; "Name" and "name" are
				// separate extras.
				if (data.getBooleanExtra("success", false)) {
					Intent i = new Intent();
					i.putExtra("success", true);
					i.putExtra("TeachingTaskId",
							data.getStringExtra("TeachingTaskId"));
					i.putExtra("ClassId", data.getStringExtra("ClassId"));
					i.putExtra("clsId", data.getStringExtra("clsId"));
					i.putExtra("Name", data.getStringExtra("Name"));
					i.putExtra("name", data.getStringExtra("name"));
					i.putExtra("teachname", data.getStringExtra("teachname"));
					Log.e("数据4", "name" + data.getStringExtra("name")
							+ "teachname" + data.getStringExtra("teachname"));
					setResult(Activity.RESULT_OK, i);
					finish();
				}
			} else if (requestCode == AllRegionActivity.RECODE) {
				// The region is re-read from Constants.getRegion(); the label, regionId and list
				// are only updated when a region is stored.
				String[] region = Constants.getRegion();
				if (region != null) {
					tvRight.setText(region[1]);
					regionId = region[0];
					refresh();
				}
			}
		}
	}
}
