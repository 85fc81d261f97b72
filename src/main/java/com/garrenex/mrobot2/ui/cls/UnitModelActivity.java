/*
 * Shows the knowledge modules of one textbook unit as a grid and opens the exercise picker for the
 * tapped module. launch passes the unit id as an extra and starts the screen for a result with
 * RCODE. init reads the id and requests the module list with KnowledgeModuleListRunner.
 * onEventRunEnd then fills the adapter. When a cell is tapped, it launches ExerciseChose2Activity
 * and sets a RESULT_OK result that the caller receives once this screen finishes.
 */
package com.garrenex.mrobot2.ui.cls;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cce.lib.adapter.base.BaseRecyclerViewAdapter;
import com.cce.lib.framework.CustomToast;
import com.cce.lib.ui.base.PullrefreshBottomloadActivity;
import com.cce.lib.utils.JsonUtil;
import com.cce.lib.utils.SystemUtils;
import com.lib.mark.core.Event;
import com.garrenex.mrobot2.AppDroid;
import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.httprunner.teach.KnowledgeModuleListRunner;
import com.garrenex.mrobot2.service.CoreService;
import com.garrenex.mrobot2.ui.teach.ExerciseChose2Activity;

import java.util.List;
import java.util.Map;

import space.sye.z.library.manager.RecyclerMode;

public class UnitModelActivity extends PullrefreshBottomloadActivity {

	private UnitModelAdapter adapter;
	/**
	 * Read from the intent in init; the adapter's click listener also uses it to open the exercise
	 * picker.
	 */
	private String TextBookUnitId;

	/**
	 * UntiTaskActivity checks this request code in onActivityResult and passes the success result
	 * on to its own caller.
	 */
	public static final int RCODE = 31;

	public static void launch(Activity cxt, String TextBookUnitId) {
		Intent i = new Intent(cxt, UnitModelActivity.class);
		i.putExtra("TextBookUnitId", TextBookUnitId);
		cxt.startActivityForResult(i, RCODE);
	}

	@Override
	protected void init() {

		TextBookUnitId = getIntent().getStringExtra("TextBookUnitId");

		// On an empty id the method returns before super.init(), so both the base setup and the
		// module request are skipped, while the activity itself stays open.
		if (TextUtils.isEmpty(TextBookUnitId)) {
			CustomToast.showWorningToast(this, "教学单元Id错误");
			return;

		}

		super.init();
		pushEvent(new KnowledgeModuleListRunner(TextBookUnitId));

	}

	@Override
	protected void setupRecyclerView() {
		adapter = new UnitModelAdapter(this);
		int num = 1;
		if (SystemUtils.isTablet(this)) {
			// On tablets the column count is width / 330dp, kept between 2 and 3. Phones use 1
			// column.
			num = Math.max(2, AppDroid.getScreenWidth() / AppDroid.dipToPixel(330));
			num = Math.min(3, num);
		}
		setupRecyclerView(new GridLayoutManager(this, num), adapter, RecyclerMode.NONE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 开启背景音乐
		CoreService.autoMusic();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onEventRunEnd(Event event) {
		super.onEventRunEnd(event);
		switch (event.getEventCode()) {
		case R.id.txb_unitmodule:// 获取单元模块
			if (event.isSuccess()) {
				Map<String, Object> map = (Map<String, Object>) event.getReturnParamsAtIndex(0);
				// The module list sits directly under "data". On failure the grid is emptied and a
				// warning is shown.
				List<Map<String, Object>> list = (List<Map<String, Object>>) map.get("data");
				adapter.setData(list);
			} else {
				adapter.setData(null);
				CustomToast.showWorningToast(this, event.getMessage("未获取到单元模块"));
			}
			break;
		}
	}

	private class UnitModelAdapter extends BaseRecyclerViewAdapter<Map<String, Object>> {
		private class ViewHolder extends RecyclerView.ViewHolder {
			TextView tv;// 名称
			ImageView iv;// 图标
			/**
			 * Set on every bind, so the click listener always reads the row currently shown in
			 * this reused holder, not the one it was created for.
			 */
			Map<String, Object> map;

			public ViewHolder(View itemView) {
				super(itemView);
				this.tv = (TextView) get(itemView, R.id.tvName);
				this.iv = (ImageView) get(itemView, R.id.iv);

				get(itemView, R.id.view_item).setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The module number is sent as a string together with the unit id. The
						// result set afterwards carries only success and markone, and it does not
						// finish this activity.
						ExerciseChose2Activity.launchBy3(v.getContext(), TextBookUnitId,
								JsonUtil.getItemInt(map, "KnowledgeModule") + "");
						Intent intent = new Intent();
						intent.putExtra("success", true);
						intent.putExtra("markone", 2);
						setResult(RESULT_OK, intent);
					}
				});

			}
		}

		public UnitModelAdapter(Context context) {
			super(context);
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return new ViewHolder(inflateView(parent, R.layout.adapter_unitmodel_item));
		}

		@SuppressWarnings("unchecked")
		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			ViewHolder vh = (ViewHolder) holder;
			Map<String, Object> map = (Map<String, Object>) getValueAt(position);
			vh.map = map;
			if (map != null) {
				vh.tv.setText(JsonUtil.getItemString(map, "Name"));
				// Module numbers 1 to 7 pick the icons model1 to model7; any other value falls
				// back to model1.
				int id = JsonUtil.getItemInt(map, "KnowledgeModule");
				if (id == 1) {
					vh.iv.setImageResource(R.drawable.model1);
				} else if (id == 2) {
					vh.iv.setImageResource(R.drawable.model2);
				} else if (id == 3) {
					vh.iv.setImageResource(R.drawable.model3);
				} else if (id == 4) {
					vh.iv.setImageResource(R.drawable.model4);
				} else if (id == 5) {
					vh.iv.setImageResource(R.drawable.model5);
				} else if (id == 6) {
					vh.iv.setImageResource(R.drawable.model6);
				} else if (id == 7) {
					vh.iv.setImageResource(R.drawable.model7);
				} else {
					vh.iv.setImageResource(R.drawable.model1);
				}
			}
		}
	}
}
