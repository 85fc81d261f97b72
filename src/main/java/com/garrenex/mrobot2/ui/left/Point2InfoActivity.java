/*
 * Lists the questions answered wrongly at one time stamp. The stamp comes in as the ErrorDateTime
 * extra, is shown as the title at once, and init sends ShowErrorQuestionsRunner for it. The
 * reply's data map supplies a title and a questionList, which Point2Adapter shows as rows of
 * question text, in two grid columns on tablets and one column elsewhere. Tapping a row opens
 * ExamResultActivity.launchByType2 with the same stamp and that row's
 * StudentExaminationQuestionId. A missing stamp makes onCreate show a warning and finish.
 */
package com.garrenex.mrobot2.ui.left;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cce.lib.adapter.base.BaseRecyclerViewAdapter;
import com.cce.lib.annotations.ViewInject;
import com.cce.lib.framework.CustomToast;
import com.cce.lib.utils.JsonUtil;
import com.cce.lib.utils.SystemUtils;
import com.lib.mark.core.Event;
import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.httprunner.exam.ShowErrorQuestionsRunner;
import com.garrenex.mrobot2.ui.base.XBaseActivity;
import com.garrenex.mrobot2.ui.teach.ExamResultActivity;

import java.util.List;
import java.util.Map;

// 3级知识点，错题列表
public class Point2InfoActivity extends XBaseActivity {

	/**
	 * The extra key must match the one onCreate reads.
	 */
	public static void launch(Context cxt, String ErrorDateTime) {
		Intent intent = new Intent(cxt, Point2InfoActivity.class);
		intent.putExtra("ErrorDateTime", ErrorDateTime);
		cxt.startActivity(intent);
	}
	
	@ViewInject(R.id.tvTitle)
	private TextView tvTitle;
	
	@ViewInject(R.id.lv_refrecyclerview)
	private RecyclerView mRecyclerView;
	private Point2Adapter adapter;
	private String ErrorDateTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ErrorDateTime = getIntent().getStringExtra("ErrorDateTime");
		if (TextUtils.isEmpty(ErrorDateTime)) {
			CustomToast.showWorningToast(this, "错题时间错误");
			finish();
		} else {
			setContentView(R.layout.activity_point2info);
			// Shows the passed stamp until the server reply replaces it with its own ErrorDateTime
			// value.
			tvTitle.setText(ErrorDateTime);
		}
	}

	@Override
	protected void init() {
		super.init();
		adapter = new Point2Adapter(this);
		// 平板两列，手机单列
		if (SystemUtils.isTablet(this)) {
			mRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
		} else {
			mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
		}
		mRecyclerView.setAdapter(adapter);
		pushEvent(new ShowErrorQuestionsRunner(ErrorDateTime));
	}

	@Override
	public void onEventRunEnd(Event event) {
		super.onEventRunEnd(event);
		switch (event.getEventCode()) {
		case R.id.exam_errorquestion:
			if (event.isSuccess()) {
				Map<String, Object> map = (Map<String, Object>) event.getReturnParamsAtIndex(0);
				// The first return parameter's "data" map carries ErrorDateTime and questionList,
				// and questionList replaces the adapter's rows.
				map = (Map<String, Object>) map.get("data");
				tvTitle.setText(JsonUtil.getItemString(map, "ErrorDateTime"));
				List<Map<String, Object>> data = (List<Map<String, Object>>) map.get("questionList");
				adapter.setData(data);
			} else {
				// On failure, a warning toast shows event.getMessage, called with 查询失败 as its
				// argument.
				CustomToast.showWorningToast(this, event.getMessage("查询失败"));
			}
			break;
		}
	}
	
	private class Point2Adapter extends BaseRecyclerViewAdapter<Map<String, Object>> {

		public Point2Adapter(Context context) {
			super(context);
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return new ViewHolder(inflateView(parent, R.layout.adapter_point2info));
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
			ViewHolder vh = (ViewHolder) viewHolder;
			Map<String, Object> map = getValueAt(position);
			// The item is stored on the holder before the null check. A null row therefore also
			// clears the item left from the view's previous position, and a tap on it then does
			// nothing.
			vh.map = map;
			if (map != null) {
				vh.tvContent.setText(JsonUtil.getItemString(map, "QuestionContent"));
			}
		}

		private class ViewHolder extends RecyclerView.ViewHolder {
			private TextView tvIndex;
			private TextView tvContent;
			
			Map<String, Object> map;

			public ViewHolder(View itemView) {
				super(itemView);
				tvIndex = get(itemView, R.id.tvIndex);
				// The index view is hidden, so each row shows only the question text.
				tvIndex.setVisibility(View.GONE); // 隐藏序号
				tvContent = get(itemView, R.id.tvContent);
				get(itemView, R.id.view_item).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (map != null) {
							// ErrorDateTime is the activity's field, reached from the inner
							// classes, so every row opens results for the same stamp.
							ExamResultActivity.launchByType2(v.getContext(), ErrorDateTime, JsonUtil.getItemString(map, "StudentExaminationQuestionId"));
						}
					}
				});
			}
		}
	}
}
