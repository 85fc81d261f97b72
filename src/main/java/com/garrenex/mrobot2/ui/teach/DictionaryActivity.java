/*
 * Shows a textbook's vocabulary one word per ViewPager page, with a name box that opens a unit
 * chooser, a page counter, and tap-to-play audio. Requests are chained: init asks for the book's
 * unit list, and that result loads the first unit's words through swipUnit. An evevnt_run event
 * carrying the teach_taskitem code reloads the pager for the unit id it carries. UnitList is
 * shared by the chooser dialog and the unit name on each page. Tapping a word or syllable requests
 * its audio, and the get_audio result plays the returned paths one after another.
 */
package com.garrenex.mrobot2.ui.teach;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.cce.lib.annotations.ViewInject;
import com.cce.lib.annotations.event.OnClick;
import com.cce.lib.framework.CustomToast;
import com.cce.lib.utils.JsonUtil;
import com.lib.mark.core.Event;
import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.adapter.main.LimPagerAdapter;
import com.garrenex.mrobot2.dialog.ExChooseDialog;
import com.garrenex.mrobot2.httprunner.base.AudioRunner;
import com.garrenex.mrobot2.httprunner.cls.TextBookUnitListRunner;
import com.garrenex.mrobot2.httprunner.teach.TeachingTaskItemRunner;
import com.garrenex.mrobot2.ui.base.XBaseActivity;
import com.garrenex.mrobot2.ui.view.ELPlayer;
import com.garrenex.mrobot2.utils.Player;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DictionaryActivity extends XBaseActivity {

	@ViewInject(R.id.tvPager)
	private TextView tvPager;
	@ViewInject(R.id.viewpager)
	private ViewPager mViewPager;
	/**
	 * Replaced by a new instance each time a unit's words arrive, so it always belongs to the
	 * pager's current data.
	 */
	private DictionaryAdapter adapter;
	/**
	 * Unit records from the txb_taskunit result; it stays null until that request succeeds, and
	 * every page reads its unit name from it.
	 */
	private List<Map<String, Object>> UnitList;
	private String TextBookId;
	
	/**
	 * The id goes in the "TextBookId" extra, which onCreate reads back and rejects when empty.
	 */
	public static void launchBy3(Context cxt, String TextBookId){
		Intent intent =new Intent(cxt, DictionaryActivity.class);
		intent.putExtra("TextBookId", TextBookId);
		cxt.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		TextBookId = getIntent().getStringExtra("TextBookId");
		
		// With no book id, no layout is set and the screen closes after an error toast.
		if (TextUtils.isEmpty(TextBookId)) {
			CustomToast.showErrorToast(this, "教材Id错误");
			finish();
		} else {
			setContentView(R.layout.activity_dictionary);
			// Registered here and removed in onDestroy, so unit switches sent under this code
			// reach onEventRunEnd only while the screen exists.
			addAndroidEventListener(R.id.evevnt_run, this);
		}

	}

	@Override
	protected void init() {
		super.init();
		setUpViewPager();
		// Only the unit list is requested here; the words follow once the txb_taskunit result
		// names the first unit.
		pushEventEx(true, null, new TextBookUnitListRunner(TextBookId), this);
		
	}

	/**
	 * Installs an empty adapter so the pager has one before any data arrives; the teach_taskitem
	 * result installs a filled one.
	 */
	private void setUpViewPager() {
		mViewPager.setVisibility(View.VISIBLE);
		adapter = new DictionaryAdapter();
		mViewPager.setAdapter(adapter);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int index) {
				Player.playRaw(DictionaryActivity.this, R.raw.ui_page);
				// The index is zero-based, so index 2 of 10 pages shows "3/10"; a page sound plays
				// on every change.
				tvPager.setText(index + 1 + "/" + adapter.getCount());
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

	}

	@OnClick({ R.id.tvNext, R.id.tvPercent })
	public void onViewClick(View v) {

		switch (v.getId()) {
		case R.id.tvNext:
		case R.id.tvPercent:
			try {
				// tvNext steps forward one page and tvPercent steps back one.
				int cur = mViewPager.getCurrentItem()
						+ (v.getId() == R.id.tvNext ? 1 : -1);
				// Stepping forward from the last page wraps to the first: on page 4 of 5, 4 + 1 =
				// 5 reaches the count and becomes 0.
				if (cur >= adapter.getCount()) {
					cur = 0;
				}
				// Stepping back from the first page stays at 0 and does not wrap; with no pages
				// every press also lands on 0.
				cur = Math.max(0, cur);
				mViewPager.setCurrentItem(cur);
			} catch (Exception e) {
				e.printStackTrace();
				mViewPager.setCurrentItem(0);
			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * The old pages are emptied and detached first, so the previous unit's words are not shown
	 * while the new unit loads.
	 */
	private void swipUnit(String TextBookUnitId){
		if(adapter!=null){
			adapter.setData(null);
		}
		mViewPager.setAdapter(null);
		pushEvent(new TeachingTaskItemRunner(3, TextBookUnitId, "", "Next", "2"));
	}
	
	@Override
	public void onEventRunEnd(Event event) {
		super.onEventRunEnd(event);
		switch (event.getEventCode()) {
		case R.id.evevnt_run:
			// Parameter 0 is the code of the action the event stands for; only teach_taskitem is
			// handled, and parameter 1 holds the record whose TextBookUnitId is loaded.
			if(((Integer)event.getParamsAtIndex(0))==R.id.teach_taskitem){
				Map<String, Object> params=(Map<String, Object>) event.getParamsAtIndex(1);
				 String TextBookUnitId = JsonUtil.getItemString(params, "TextBookUnitId");
				 swipUnit(TextBookUnitId);
			}
			
			break;
		case R.id.get_audio:
			if (event.isSuccess()) {
				// Kept in a field so that play can reach the next path from its completion and
				// error callbacks.
				paths = (List<String>) event.getReturnParamsAtIndex(0);
				if (paths.size() > 0) {
					play(0);//开始播放
				}
			} else {
				CustomToast.showWorningToast(this, "该音频正在升级，敬请期待！");
			}
			break;
		case R.id.teach_taskitem:
			if (event.isSuccess()) {
				Map<String, Object> mapdata = (Map<String, Object>) event
						.getReturnParamsAtIndex(0);
				List<Map<String, Object>> list = (List<Map<String, Object>>) mapdata
						.get("data");
				
				// A fresh adapter is attached so the pager rebuilds from page 0, and the counter
				// starts at "1/count".
				adapter = new DictionaryAdapter();
				adapter.setData(list);
				mViewPager.setAdapter(adapter);
				tvPager.setText(mViewPager.getCurrentItem() + 1 + "/" + adapter.getCount());
				
			} else {
				// On failure the content area is hidden as well as emptied, and the server message
				// replaces the default text.
				adapter.setData(null);
				mViewPager.setAdapter(null);
				findViewById(R.id.vContent).setVisibility(View.GONE);
				CustomToast.showWorningToast(this, event.getMessage("获取失败"));
			}
			
			break;

		case R.id.txb_taskunit:
			if (event.isSuccess()) {
				Map<String, Object> map = (Map<String, Object>) event
						.getReturnParamsAtIndex(0);
				// Only the first unit is loaded automatically; other units are reached through the
				// chooser opened from the name box.
				UnitList = (List<Map<String, Object>>) map.get("data");
				if(UnitList!=null&&UnitList.size()>0){
					String TextBookUnitId = JsonUtil.getItemString(UnitList.get(0), "TextBookUnitId");
					swipUnit(TextBookUnitId);
				}
				
			}
			break;
		case R.id.txb_unitmodule:
			if (event.isSuccess()) {
				Map<String, Object> mapdata = (Map<String, Object>) event
						.getReturnParamsAtIndex(0);
				List<Map<String, Object>> list = (List<Map<String, Object>>) mapdata
						.get("data");
				if (list != null&&list.size() > 0) {
					for (Map<String, Object> item : list) {
						int KnowledgeModule = JsonUtil.getItemInt(item,
								"KnowledgeModule");
						if (KnowledgeModule == 2) {
							break;
						}
					}
				}
			}
			break;

		default:
			break;
		}

	}
	
	List<String> paths;
	/**
	 * Plays the paths in sequence: each path's completion or error calls play with the next index,
	 * and once the index passes the end the player is stopped.
	 */
	private void play(int index) {
		// A null list also stops playback, which is what ends the chain after onDestroy clears
		// paths.
		if (paths == null || paths.size() == 0 || index >= paths.size()) {
			ELPlayer.getInstance().stop();
			return;
		}
		ELPlayer.getInstance().play(paths.get(index), new ELPlayer.EPlayerListener() {

			public void onStop() {

			}

			public void onPlaying() {

			}

			public void onPause() {
			}

			public void onError() {
				play(index + 1);
			}

			public void onCompleted() {
				play(index + 1);
			}
		});
	}
	
	
	private ExChooseDialog dialog;

	// 取消dialog
	private void dissmissDia() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		removeEventListener(R.id.evevnt_run, this);
		// The dialog is dismissed and paths cleared before the player stops, so a late callback
		// hits the null guard in play and stops.
		dissmissDia();
		paths = null;
		ELPlayer.getInstance().stop();
	}

	/**
	 * Keeps its own copy of the word records; each page is inflated fresh and then filled by
	 * setView.
	 */
	private class DictionaryAdapter extends LimPagerAdapter {
		List<Map<String, Object>> mDataList = new ArrayList<Map<String, Object>>();

		/**
		 * Copies into the internal list rather than keeping the caller's list; a null argument
		 * leaves the adapter empty.
		 */
		public void setData(List<Map<String, Object>> data) {
			mDataList.clear();
			if (data != null) {
				mDataList.addAll(data);
			}
			notifyDataSetChanged();
		}

		/**
		 * Returns null for a position at or past the count, and setView then leaves that page
		 * unfilled.
		 */
		Map<String, Object> getItem(int position) {
			return position < getCount() ? mDataList.get(position) : null;
		}

		@Override
		public int getCount() {
			return mDataList == null ? 0 : mDataList.size();
		}

		@Override
		protected View getView(View container, int position) {
			return LayoutInflater.from(container.getContext()).inflate(R.layout.adapter_dictionary, null);
		}
		
		/**
		 * A tap requests audio only when the syllable has an audio path, and the get_audio result
		 * then starts playback.
		 */
		private void setAudio(TextView tv,final  String Audio){
			tv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					 ArrayList<String> list = new ArrayList<String>();
					 if(!TextUtils.isEmpty(Audio)){
						 list.add(Audio);
					 }
					 if(list.size()>0){
						 pushEventEx(true, null, new AudioRunner(list), DictionaryActivity.this);
					 }
				}
			});
		}

		@Override
		protected void setView(View view, int position) {
			TextView tvName = (TextView) view.findViewById(R.id.tvName);
			TextView tv1 = (TextView) view.findViewById(R.id.tv1);
			TextView tv2 = (TextView) view.findViewById(R.id.tv2);
			TextView tv3 = (TextView) view.findViewById(R.id.tv3);
			TextView tv11 = (TextView) view.findViewById(R.id.tv11);
			TextView tv12 = (TextView) view.findViewById(R.id.tv12);
			TextView tv13 = (TextView) view.findViewById(R.id.tv13);
			TextView tv14 = (TextView) view.findViewById(R.id.tv14);
			TextView tv15 = (TextView) view.findViewById(R.id.tv15);
			Map<String, Object> map = getItem(position);
			if (map != null) {
				try {
					// Each tap closes any open chooser before showing a new one over the current
					// UnitList.
					tvName.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View view) {
							dissmissDia();
							dialog = new ExChooseDialog(view.getContext(), UnitList);
							dialog.show();
						}
					});
					// The item's "untiPos" indexes into UnitList; if that lookup throws, the error
					// is printed and the rest of the page is still filled.
					Map<String, Object> params = UnitList.get(JsonUtil.getItemInt(map, "untiPos"));
					 String name = JsonUtil.getItemString(params, "Name");
					 tvName.setText(name);
				} catch (Exception e) {
					e.printStackTrace();
				}

				tv1.setText(JsonUtil.getItemString(map, "Name"));
				tv2.setText(Html.fromHtml(JsonUtil.getItemString(map, "PhoneticSymbol")));
				String s2 = JsonUtil.getItemString(map, "PartOfSpeechName");
				
				List<Map<String, Object>> VocabularySyllableList = (List<Map<String, Object>>) map.get("VocabularySyllableList");
				int size = 0;
				if(VocabularySyllableList!=null){
					size =VocabularySyllableList.size();
				}
				
				// One syllable box or none uses the plain background; with three syllables tv11
				// gets the left-end style, tv12 and tv13 are shown, and tv14 and tv15 are hidden.
				tv11.setBackgroundResource(size<=1?R.drawable.btn:R.drawable.btn_left);
				tv12.setVisibility(size>=2?View.VISIBLE : View.GONE);
				tv13.setVisibility(size>=3?View.VISIBLE : View.GONE);
				tv14.setVisibility(size>=4?View.VISIBLE : View.GONE);
				tv15.setVisibility(size>=5?View.VISIBLE : View.GONE);
				String	Audio = JsonUtil.getItemString(map, "Audio");
				
				tv1.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						 ArrayList<String> list = new ArrayList<String>();
						 if(!TextUtils.isEmpty(Audio)){
							 list.add(Audio);
						 }
						 if(list.size()>0){
							 pushEventEx(true, null, new AudioRunner(list), DictionaryActivity.this);
						 }
					}
				});
				
				
				// At most five syllables fit: indexes past 4 match no branch and are skipped.
				if(size>0){
					 for (int i = 0; i < size; i++) {
						 Map<String, Object> params = VocabularySyllableList.get(i);
						 String name = JsonUtil.getItemString(params, "Name");
						 String audio = JsonUtil.getItemString(params, "Audio");
						 if(i==0){
							 tv11.setText(name);
							 setAudio(tv11, audio);
						 }else if(i==1){
							 tv12.setText(name);
							 setAudio(tv12, audio);
						 }else if(i==2){
							 tv13.setText(name);
							 setAudio(tv13, audio);
						 }else if(i==3){
							 tv14.setText(name);
							 setAudio(tv14, audio);
						 }else if(i==4){
							 tv15.setText(name);
							 setAudio(tv15, audio);
						 }
					   }
				 }else {
					 // With no syllable list, tv11 shows the item's whole "Syllable" field
					 // instead.
					 tv11.setText(JsonUtil.getItemString(map, "Syllable"));
				 }
				
				// Part of speech is bracketed and the analysis appended without a space, so "n"
				// with "a thing" gives "[n]a thing".
				if (!TextUtils.isEmpty(s2)) {
					s2 = "[" + s2 + "]";
				}
				// Turns a null value into an empty string so the analysis is not appended to
				// "null".
				if (s2 == null)
					s2 = "";
				String Analysis = JsonUtil.getItemString(map, "Analysis");
				if (!TextUtils.isEmpty(Analysis)) {
					s2 += Analysis;
				}
				tv3.setText(s2);
			}
		}
	}
}
