/*
 * Shows a class's tasks as swipeable cover cards in a ViewPager and opens a task's detail screen
 * when a card is tapped. onCreate requires a class id, and init sets up the pager and calls
 * refresh, which sends ClsTaskRunner. onEventRunEnd handles both the student and teacher task
 * event codes and builds a fresh MyPagerAdapter from the reply's "data" list on success. Each card
 * stores its position as a tag, and a tap resolves that position back to the task map and calls
 * onTaskInfoClick. A book-selection result carrying a success flag reloads the list.
 */
package com.garrenex.mrobot2.ui.cls;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cce.lib.framework.CustomToast;
import com.cce.lib.ui.base.ScalePageTransformer;
import com.cce.lib.utils.JsonUtil;
import com.cce.lib.utils.SystemUtils;
import com.lib.mark.core.Event;
import com.garrenex.mrobot2.AppDroid;
import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.adapter.main.LimPagerAdapter;
import com.garrenex.mrobot2.httprunner.cls.ClsTaskRunner;
import com.garrenex.mrobot2.ui.base.XBaseActivity;
import com.garrenex.mrobot2.ui.teach.BookSelectActivity;
import com.garrenex.mrobot2.utils.HImageLoader;
import com.garrenex.mrobot2.utils.Player;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TchClsTaskActivity extends XBaseActivity 
{
	private ViewPager mViewPager;
	protected String clsId;
	
	public static void launch(Context cxt, String clsId) 
	{
		Intent intent = new Intent(cxt, TchClsTaskActivity.class);
		intent.putExtra("clsId", clsId);
		cxt.startActivity(intent);		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		// Unlike the start-week screen, super.onCreate runs first here, and a missing class id
		// just finishes the screen without a message.
		super.onCreate(savedInstanceState);
		this.clsId = getIntent().getStringExtra("clsId");
		if(TextUtils.isEmpty(this.clsId))
		{
			finish();
			return;
		}
		setContentView(R.layout.activity_clstask);
	}
	
	protected void init() 
    {
    	super.init();
    	mViewPager = (ViewPager) findViewById(R.id.viewpager);
		mViewPager.setPageTransformer(true, new ScalePageTransformer(0f, 0f));
		// Keeps up to three pages on each side of the current one built, so nearby cards are not
		// recreated while swiping.
		mViewPager.setOffscreenPageLimit(3);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() 
		{
			@Override
			public void onPageSelected(int position) 
			{
				// Plays a page sound each time a new page becomes the selected one.
				Player.playRaw(TchClsTaskActivity.this, R.raw.ui_page);	
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) 
			{
			}
			
			@Override
			public void onPageScrollStateChanged(int state) 
			{
			}
		});
    	// The first load happens here, once the pager is configured.
    	refresh();
	}
    
    protected void refresh() 
    {
		pushEvent(new ClsTaskRunner(clsId));
	}
    
    @Override
    public void onEventRunEnd(Event event) 
    {
    	super.onEventRunEnd(event);
    	switch (event.getEventCode()) 
    	{
    	case R.id.student_clstask:
    	case R.id.tch_clstask:
    		if(event.isSuccess())
    		{
    			Map<String, Object> map = (Map<String, Object>) event.getReturnParamsAtIndex(0);
    			List<Map<String, Object>> list = (List<Map<String, Object>>) map.get("data");
    			// A new adapter is built on every success, and its constructor also resizes the
    			// pager to the card width.
    			MyPagerAdapter mAdapter = new MyPagerAdapter();
    			mViewPager.setAdapter(mAdapter);
    			mAdapter.setData(list);
    		}
    		else 
    		{
    			// A failure removes the adapter, so no stale cards stay on screen.
    			mViewPager.setAdapter(null);
    			CustomToast.showWorningToast(this, event.getMessage("查询失败"));
    		}
    		break;
		default:
			break;
		}
	}
    
    private class MyPagerAdapter extends LimPagerAdapter implements android.view.View.OnClickListener 
	{
    	private int maxW;
    	private List<Map<String, Object>> mDataList;
    	
		public MyPagerAdapter() 
		{
			mDataList = new ArrayList<Map<String,Object>>();
			// The card width comes from the cover-width helper for 230, and the pager itself is
			// narrowed to that width.
			maxW = AppDroid.getCoverWidht(230);//获取封面 宽
			mViewPager.getLayoutParams().width = maxW;
		}
		
		Map<String, Object> getItem(int position) 
		{
			// Positions at or past the end return null, so onClick ignores them.
			return position < getCount() ? mDataList.get(position) : null;
		}
		
		@Override
		public void onClick(View v) 
		{
			switch (v.getId()) 
			{
			case R.id.view_item:
				if (v.getTag() != null) 
				{
					// The tag is the page position written in setView.
					Map<String, Object> map = getItem((Integer) v.getTag());
					if (map != null) 
					{
						onTaskInfoClick(map);
					}
				}
				break;
			}
		}
		
		public void setData(List<Map<String, Object>> data) 
		{
			mDataList.clear();
			if (data != null) 
			{
				mDataList.addAll(data);
			}
			notifyDataSetChanged();
		}

		@Override
		public int getCount() 
		{
			return mDataList.size();
		}

		@Override
		protected View getView(View container, int position) 
		{
			// getView only creates the card and sizes it, and setView fills it in; every card
			// shares this adapter as its click listener.
			View v = LayoutInflater.from(container.getContext()).inflate(R.layout.adapter_clstask, null);
			View view_item = v.findViewById(R.id.view_item);
			view_item.setOnClickListener(this);
			view_item.getLayoutParams().width = maxW;
			// On tablets the card is made square, with its height set to the same width.
			if(SystemUtils.isTablet(view_item.getContext()))
			{
				view_item.getLayoutParams().height = maxW;//设置高
			}
			return v;
		}
		
		@Override
		protected void setView(View view, int position) 
		{
			Map<String, Object> map = mDataList.get(position);
			// The tag is refreshed on every bind so that a click resolves to the current position.
			view.findViewById(R.id.view_item).setTag(position);
			if (map != null) 
			{
				((TextView)view.findViewById(R.id.tvTime)).setText(JsonUtil.getItemString(map, "CreatedDateTime"));
				((TextView)view.findViewById(R.id.tv)).setText(JsonUtil.getItemString(map, "Title"));
				Log.i("maptest", "map------"+map);
				// Loads the task's image into the card, showing the default task drawable in its
				// place.
				HImageLoader.displayImage(JsonUtil.getItemString(map, "Img"), (ImageView)view.findViewById(R.id.iv), R.drawable.ic_clstsk_src);
			}
		}
	}
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) 
    {
    	getMenuInflater().inflate(R.menu.menu_main, menu);
    	menu.findItem(R.id.main_menu);
    	return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) 
    {
    	item.getItemId();
    	return true;
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) 
    {
    	super.onActivityResult(requestCode, resultCode, data);
    	if(resultCode == Activity.RESULT_OK)//           回传东西了
		{
			if(requestCode == BookSelectActivity.RCODE)
			{
				// Refreshes only when the result explicitly reports success.
				if(data.getBooleanExtra("success", false))
				{
					refresh();
				}
			}
		}
    }
    
    /**
     * Protected, so a subclass can override it to handle a task tap differently; here it opens
     * TaskViewActivity with the class id and the task's ClassTaskId.
     */
    protected void onTaskInfoClick(Map<String, Object> map) 
    {
    	TaskViewActivity.launch(this, clsId, JsonUtil.getItemString(map, "ClassTaskId"));
    }
}
