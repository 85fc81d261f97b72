/*
 * Lets a teacher pick a textbook for a class, load that book's week plan, choose one week from the
 * list and confirm it as the class's starting week. onCreate rejects a missing class id, and init
 * attaches the list adapter and hides the content area until weeks arrive. A book chosen in
 * BookSelectActivity comes back through onActivityResult, which stores bookId, sets modeType and
 * requests the week plan; onEventRunEnd then fills the adapter. The confirm menu item runs doSave,
 * which needs a book, a nonzero modeType and a selected week, and asks in a dialog before sending
 * the save request; a successful save closes the screen.
 */
package com.garrenex.mrobot2.ui.cls;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cce.lib.annotations.ViewInject;
import com.cce.lib.annotations.event.OnClick;
import com.cce.lib.framework.CustomToast;
import com.cce.lib.utils.JsonUtil;
import com.cce.lib.widget.XDialog;
import com.lib.mark.core.Event;
import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.adapter.base.BaseListAdapter;
import com.garrenex.mrobot2.httprunner.cls.SaveClassTextBookStartWeekRunner;
import com.garrenex.mrobot2.httprunner.cls.TchWeekPlanListRunner;
import com.garrenex.mrobot2.httprunner.teach.CreateMyTextBookRunner;
import com.garrenex.mrobot2.ui.base.XBaseActivity;
import com.garrenex.mrobot2.ui.teach.BookSelectActivity;
import com.garrenex.mrobot2.ui.teach.ModeSelectActivity;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class TchClsSetStartWeekActivity extends XBaseActivity 
{
	@ViewInject(R.id.tvModle) private TextView tvModle;
	/**
	 * Container for the week list; it is shown only while the adapter holds at least one week.
	 */
	@ViewInject(R.id.vContent) private View vContent;
	@ViewInject(R.id.tvBook) private TextView tvBook;
	@ViewInject(R.id.list) private ListView list;
	
	private TchClsWeekAdapter adapter;
	/**
	 * Set by doSave and read later by the dialog's confirm listener; -1 means no week is selected.
	 */
	private int WeekIndex;
	private String clsId;
	public static void launch(Context cxt, String clsId) 
	{
		Intent intent = new Intent(cxt, TchClsSetStartWeekActivity.class);
		intent.putExtra("clsId", clsId);
		cxt.startActivity(intent);
	}
	
	/**
	 * The isTiyan flag is stored in the intent and passed on to BookSelectActivity when the book
	 * row is tapped.
	 */
	public static void launch(Context cxt, String clsId,boolean isTiyan) 
	{
		Intent intent = new Intent(cxt, TchClsSetStartWeekActivity.class);
		intent.putExtra("clsId", clsId);
		intent.putExtra("isTiyan", isTiyan);
		cxt.startActivity(intent);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		// The id is checked before any layout is set, so a missing id only shows a toast and
		// finishes; super.onCreate is still called on that path because Android throws if an
		// Activity skips it.
		this.clsId = getIntent().getStringExtra("clsId");
		if(TextUtils.isEmpty(clsId))
		{
			CustomToast.showWorningToast(this, "班级Id错误");
			super.onCreate(savedInstanceState);
			finish();
			return;
		}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tchclssetstartweek);
	}
	
	protected void init() 
	{
		super.init();
		// The adapter starts empty and the content is hidden; the content only becomes visible
		// when setData receives a non-empty list.
		adapter = new TchClsWeekAdapter();
		list.setAdapter(adapter);
		vContent.setVisibility(View.GONE);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		getMenuInflater().inflate(R.menu.menu_main, menu);
		// The shared main menu is reused with its icon swapped to a confirm mark, and its only
		// item triggers doSave.
		menu.findItem(R.id.main_menu).setIcon(R.drawable.font_ok);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		switch (item.getItemId()) 
		{
		case R.id.main_menu:
			doSave();
			break;
		}
		return true;
	}
	
	private void doSave() 
	{
		if(TextUtils.isEmpty(bookId))
		{
			CustomToast.showWorningToast(this, "请选择教材");
			return;
		}
		if(modeType == 0)
		{
			CustomToast.showWorningToast(this, "请选择教学模式");
			return;
		}
		// A selected week such as {"WeekIndex":3,"WeekIndexName":...} yields 3; with no selection,
		// or no WeekIndex key, the result is -1, which the next check rejects.
		WeekIndex = adapter.mSelWeek != null && adapter.mSelWeek.containsKey("WeekIndex") ? JsonUtil.getItemInt(adapter.mSelWeek, "WeekIndex") : -1;
		if(WeekIndex == -1)
		{
			CustomToast.showWorningToast(this, "请选择一个教学起始周");
			return;
		}
		// The dialog is kept in a field so that the overridden dismissDialog can close it.
		dialog = new XDialog(this);
		dialog.setContentView(R.layout.dialog_comm_selweek);
		TextView tvTxt = (TextView) dialog.findViewById(R.id.tvTxt);
		tvTxt.setText(String.format("确认以%1$s为本班的起始周吗？", JsonUtil.getItemString(adapter.mSelWeek, "WeekIndexName")));
		dialog.findViewById(R.id.tvOk).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				dismissDialog();
				// Sends the book, the class, a fixed 1 and the chosen week index; the reply
				// arrives in onEventRunEnd as tch_saveplanweek.
				pushEvent(new SaveClassTextBookStartWeekRunner(bookId, clsId, 1, WeekIndex));
			}
		});
		dialog.findViewById(R.id.tvCancel).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				dismissDialog();
			}
		});
		dialog.show();
	}

	private XDialog dialog;
	@Override
	public void dismissDialog() 
	{
		// Closes the base class's dialog first, then this screen's own XDialog, and clears the
		// field so a repeated call does nothing.
		super.dismissDialog();
		if(dialog != null && dialog.isShowing())
		{
			dialog.dismiss();
			dialog = null;
		}
	}
	
	@OnClick({R.id.tvModle, R.id.tvBook})
	public void onUiClick(View v) 
	{
		switch (v.getId()) 
		{
			case R.id.tvBook:
				// Passes the isTiyan flag from the launching intent; the chosen book returns in
				// onActivityResult.
				BookSelectActivity.launchForResult2(this,6, getIntent().getBooleanExtra("isTiyan", false));
				break;
		}
	}
	
	@Override
	public void onEventRunEnd(Event event) 
	{
		super.onEventRunEnd(event);
		switch (event.getEventCode()) 
		{
		case R.id.tch_weekplanlist:
			if (event.isSuccess()) 
			{
				JSONObject json = (JSONObject) event.getReturnParamsAtIndex(0);
				// The reply's "data" field is a JSON string, and each element becomes one week row
				// for the adapter.
				List<Map<String, Object>> list = (List<Map<String, Object>>) JsonUtil.jsonToList(json.optString("data"));
				adapter.setData(list);
			}
			else 
			{
				// On failure the list is cleared, which also hides the content area and drops any
				// selected week.
				adapter.setData(null);
				CustomToast.showWorningToast(this, event.getMessage("无符合的规划周"));
			}
			break;
		case R.id.tch_saveplanweek:
			if (event.isSuccess()) 
			{
				// The screen closes on success; the toast still uses this Activity as its Context.
				finish();
				CustomToast.showRightToast(this, event.getMessage("已设置"));
			}
			else 
			{
				CustomToast.showWorningToast(this, event.getMessage("设置失败"));
			}
			break;
		}
	}
	
	/**
	 * Shows week rows with a single-choice checkbox. The selection is the row's map object itself,
	 * kept in mSelWeek.
	 */
	private class TchClsWeekAdapter extends BaseListAdapter<Map<String, Object>> 
	{
		@Override
		protected int getLayoutId() 
		{
			return R.layout.adapter_tchweekplan_item;
		}
		
		@Override
		protected BaseListAdapter<Map<String, Object>>.AbsViewHolder setViewHolder(View view) 
		{
			return new ViewHolder(view);
		}
		
		/**
		 * Compared by reference in setValue, so it must be one of the maps in the current data.
		 * setData resets it to null, so a selection never outlives a reload.
		 */
		Map<String, Object> mSelWeek;
		@Override
		public void setData(List<Map<String, Object>> data) 
		{
			clear();
			mSelWeek = null;
			super.setData(data);
			if(data == null || data.size() == 0)
			{
				vContent.setVisibility(View.GONE);
			}
			else 
			{
				vContent.setVisibility(View.VISIBLE);
			}
		}
		
		private class ViewHolder extends AbsViewHolder
		{
			View view;
			TextView tvWeek;
			CheckBox cbx;
			LinearLayout llViews;
			Map<String, Object> map;
			
			ViewHolder(View view) 
			{
				this.view = view.findViewById(R.id.view_item);
				tvWeek = (TextView) view.findViewById(R.id.tvWeek);
				cbx = (CheckBox) view.findViewById(R.id.cbx);
				llViews = (LinearLayout) view.findViewById(R.id.llViews);
				// A tap stores this row's map as the selection and redraws every row, so only the
				// tapped row's checkbox ends up checked.
				this.view.setOnClickListener(new View.OnClickListener() 
				{
					@Override
					public void onClick(View v) 
					{
						if(map != null)
						{
							mSelWeek = map;
							notifyDataSetChanged();
						}
					}
				});
			}
			
			@Override
			public void setValue(int position, Map<String, Object> item) 
			{
				super.setValue(position, item);
				map = item;
				cbx.setChecked(item == mSelWeek);
				if(map != null)
				{
					tvWeek.setText(JsonUtil.getItemString(map, "WeekIndexName"));
					List<Map<String, Object>> list = (List<Map<String,Object>>) map.get("TeachingTaskList");
					// Row views are reused, so the old task views are removed first; otherwise
					// tasks from earlier rows would pile up.
					llViews.removeAllViews();
					if(list != null)
					{
						// Numbers each task from 1, giving lines such as "1. <part> <task name>".
						int i = 1;
						{
							for (Map<String, Object> m : list)
							{
								View v = LayoutInflater.from(llViews.getContext()).inflate(R.layout.adapter_tchweekplan_item2, null);
								((TextView)v.findViewById(R.id.tvUnit)).setText(JsonUtil.getItemString(m, "TextBookUnit"));
								((TextView)v.findViewById(R.id.tvPart)).setText(i + ". " + JsonUtil.getItemString(m, "TextBookUnitPart") + " " + JsonUtil.getItemString(m, "TaskName"));
								llViews.addView(v);
								i++;
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * 点击返回的选择结果            教材               模式
	 */
	private int modeType;
	/**
	 * Filled from the book-selection result; while it is empty, doSave refuses to continue.
	 */
	private String bookId;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled selection leaves the book, the mode and the list unchanged.
		if(resultCode == Activity.RESULT_OK)
		{
			if(requestCode == BookSelectActivity.RCODE)
			{
				// The new book is stored, a create request is sent for it and its name is shown;
				// modeType becomes 1 and the mode label is cleared.
				bookId = data.getStringExtra("resurn_booki");
				pushEvent(new CreateMyTextBookRunner(bookId, 1));
				tvBook.setText(data.getStringExtra("resurn_bookn"));
				Log.i("bookid", "bookid"+bookId);
				Log.i("tvBook", "tvBook"+tvBook);
				modeType = 1;
				tvModle.setText("");
				// Old weeks and the old selection are dropped before the new book's week plan is
				// requested.
				adapter.setData(null);
				pushEvent(new TchWeekPlanListRunner(bookId, 1));
			}
			else if(requestCode == ModeSelectActivity.RCODE)
			{
				// Reloads the week plan for the current book.
				pushEvent(new TchWeekPlanListRunner(bookId, 1));
			}
		}
	}
}
