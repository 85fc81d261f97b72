/*
 * Shows one knowledge point category. The category id arrives as an intent extra, init pushes a
 * ShowKnowledgePointCategoryRunner for it, and onEventRunEnd fills the title, the analysis text
 * and a list of videos from the runner's reply. Each list row shows a video name, and tapping it
 * opens MediaPlayActivity with that row's Video and Name values. When the id is missing, onCreate
 * shows a warning toast and finishes, so the layout is set only when an id is present.
 */
package com.garrenex.mrobot2.ui.left;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.cce.lib.annotations.ViewInject;
import com.cce.lib.framework.CustomToast;
import com.cce.lib.utils.JsonUtil;
import com.cce.lib.widget.ListViewEx;
import com.lib.mark.core.Event;
import com.lib.mark.ui.BaseActivity;
import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.adapter.base.BaseListAdapter;
import com.garrenex.mrobot2.httprunner.exam.ShowKnowledgePointCategoryRunner;
import com.garrenex.mrobot2.ui.base.XBaseActivity;
import com.garrenex.mrobot2.ui.ccplay.MediaPlayActivity;

import java.util.List;
import java.util.Map;

// 0级知识点，层数分类
public class Point1Activity extends XBaseActivity {

	/**
	 * Starts this screen. onCreate reads the id back under the same "knowledgePointCategoryId"
	 * key, so both strings must change together.
	 */
	public static void launch(Context cxt, String knowledgePointCategoryId) {
		Intent intent = new Intent(cxt, Point1Activity.class);
		intent.putExtra("knowledgePointCategoryId", knowledgePointCategoryId);
		cxt.startActivity(intent);
	}
	
	@ViewInject(R.id.tvTitle)
	private TextView tvTitle;
	// 解析
	@ViewInject(R.id.tvAnalysis)
	private TextView tvAnalysis;
	
	@ViewInject(R.id.listEx)
	private ListViewEx listEx;
	private PointCategoryAdapter adapter;
	private String knowledgePointCategoryId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		knowledgePointCategoryId = getIntent().getStringExtra("knowledgePointCategoryId");
		// Null and empty strings both count as missing here, and the activity closes instead of
		// querying with no id.
		if (TextUtils.isEmpty(knowledgePointCategoryId)) {
			CustomToast.showWorningToast(this, "知识点id错误");
			finish();
		} else {
			setContentView(R.layout.activity_point1);
		}
	}

	@Override
	protected void onInitToolbarAttribute(BaseActivity.BaseToolbarAttribute toolbarAttribute) {
		super.onInitToolbarAttribute(toolbarAttribute);
		toolbarAttribute.setTitleAttr(false, Gravity.CENTER, null);
	}
	
	@Override
	protected void init() {
		super.init();
		// The adapter is attached before the request is pushed, so onEventRunEnd has an adapter to
		// fill when the reply comes back.
		adapter = new PointCategoryAdapter();;
		listEx.setAdapter(adapter);
		pushEvent(new ShowKnowledgePointCategoryRunner(knowledgePointCategoryId));
	}

	@Override
	public void onEventRunEnd(Event event) {
		super.onEventRunEnd(event);
		switch (event.getEventCode()) {
		// 查询知识点的知识点分类列表
		case R.id.exam_kngart:
			if (event.isSuccess()) {
				// The first return parameter is the parsed response map, and its "data" entry
				// holds Name, Analysis and the video list. When "data" is absent, nothing on
				// screen changes.
				Map<String, Object> map = (Map<String, Object>) event.getReturnParamsAtIndex(0);
				map = (Map<String, Object>) map.get("data");
				if (map != null) {
					tvTitle.setText(JsonUtil.getItemString(map, "Name"));
					tvAnalysis.setText(JsonUtil.getItemString(map, "Analysis"));
					// The video list becomes the adapter's rows. A failed request leaves the
					// screen as it was, because the failure path does nothing.
					List<Map<String, Object>> data = (List<Map<String, Object>>) map.get("apiKnowledgePointCategoryVideoList");
					adapter.setData(data);
				}
			}
			break;
		}
	}
	
	private class PointCategoryAdapter extends BaseListAdapter<Map<String, Object>> {

		@Override
		protected int getLayoutId() {
			return R.layout.adapter_myvideo_item;
		}

		@Override
		public void setData(List<Map<String, Object>> data) {
			// Clears the current rows before handing the new list to the base adapter, so earlier
			// rows are dropped first.
			super.clear();
			super.setData(data);
		}

		@Override
		protected AbsViewHolder setViewHolder(View view) {
			return new ViewHolder(view);
		}

		private class ViewHolder extends AbsViewHolder implements View.OnClickListener {
			private TextView tvName;
			
			/**
			 * Holds the row item last bound by setValue. The click handler reads it, so a recycled
			 * view plays whatever item it currently shows.
			 */
			Map<String, Object> map;

			ViewHolder(View view) {
				tvName = (TextView) view.findViewById(R.id.tvName);
				view.findViewById(R.id.view_item).setOnClickListener(this);
			}

			public void setValue(int position, Map<String, Object> item) {
				map = item;
				if (map != null) {
					tvName.setText(JsonUtil.getItemString(map, "Name"));
				}
			}

			@Override
			public void onClick(View v) {
				if (map != null) {
					// Only the video address and title come from the row; the two trailing empty
					// strings are passed as they stand.
					MediaPlayActivity.actionStart(v.getContext(), JsonUtil.getItemString(map, "Video"), JsonUtil.getItemString(map, "Name"), "", "");
				}
			}
		}
	}
}
