/*
 * Displays a student's learning statistics month by month. init sets up the lesson list and the
 * horizontal month strip, then pushes GetLearningStatisticsRunner. When its exam_leanstation event
 * succeeds, listData holds one map per month, which fills the strip, and the first month is
 * selected. Selecting a month, either by that default or by a tap, draws the monthly chart in
 * tableview and the weekly chart in weekview from that month's nested score models. It also
 * requests weekPerformance for the month's monthTime, whose result fills the score list and the
 * add, subtract and total labels.
 */
package com.garrenex.mrobot2.ui.left;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.cce.lib.annotations.ViewInject;
import com.cce.lib.utils.JsonUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lib.mark.core.Event;
import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.adapter.base.BaseListAdapter;
import com.garrenex.mrobot2.bean.LessonShowBean;
import com.garrenex.mrobot2.common.net.CommonsSubscriberXXW;
import com.garrenex.mrobot2.common.net.RequestBody;
import com.garrenex.mrobot2.common.net.RequestUtilsXXW;
import com.garrenex.mrobot2.httprunner.exam.GetLearningStatisticsRunner;
import com.garrenex.mrobot2.ui.base.XBaseActivity;
import com.garrenex.mrobot2.ui.view2.model.StudyStatisticsInfo;
import com.garrenex.mrobot2.ui.view2.model.WeekInfo;
import com.garrenex.mrobot2.ui.view2.view.HorizontalListView;
import com.garrenex.mrobot2.ui.view2.view.MonthView;
import com.garrenex.mrobot2.ui.view2.view.WeekView;
import com.garrenex.mrobot2.utils.Constants;

import java.util.List;
import java.util.Map;

public class LearningStatisticsActivity extends XBaseActivity {

	HorizontalListAdapter horizontalListAdapter;
	@ViewInject(R.id.horizontalListView_statistics)
	private HorizontalListView horizontalListView;
	/**
	 * One map per month, as delivered by the statistics event; it stays null until that event
	 * succeeds, and the event handler, the click listener and changeMonth all read it.
	 */
	List<Map<String, Object>> listData;
	@ViewInject(R.id.tableview)
	private MonthView tableview;
	@ViewInject(R.id.weekview)
	private WeekView weekview;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);

		setContentView(R.layout.activity_learningstatistics);
	}

	@Override
	protected void init() {
		super.init();
		// The lesson adapter has to exist before any setLessonShow response arrives, because
		// onSuccess writes into it.
		initLesson();

		horizontalListAdapter = new HorizontalListAdapter();
		horizontalListView.setAdapter(horizontalListAdapter);

		horizontalListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// A tap first highlights the item and redraws both charts, then fetches
						// that month's score list by its monthTime.
						changeMonth(position);
						setLessonShow(JsonUtil.getItemString(
								listData.get(position), "monthTime"));
					}
				});
		pushEvent(new GetLearningStatisticsRunner());

	}

	@ViewInject(R.id.recycle_lesson)
	private RecyclerView recyclerView;
	private BaseQuickAdapter<LessonShowBean.IntegralsBean, BaseViewHolder> adapter;

	/**
	 * Each row shows a score and its description. Concatenating with an empty string turns a null
	 * description into the text "null" instead of throwing.
	 */
	private void initLesson() {
		adapter = new BaseQuickAdapter<LessonShowBean.IntegralsBean, BaseViewHolder>(
				R.layout.item_lesson_show) {
			@Override
			protected void convert(BaseViewHolder helper,
					LessonShowBean.IntegralsBean item) {
				helper.setText(R.id.tv_jifen_item, item.getScore() + "");
				helper.setText(R.id.tv_content_lesson,item.getScoreDescription()+"");

			}
		};
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		recyclerView.setAdapter(adapter);
	}

	@ViewInject(R.id.tv_zongfen)
	private TextView tvZongfen;
	@ViewInject(R.id.tv_jianfen)
	private TextView tvJianfen;
	@ViewInject(R.id.tv_jiafen)
	private TextView tvJiafen;

	/**
	 * Builds a request that carries the given month text as the create date and the current user
	 * id, and sends it through weekPerformance. handleResult turns the response into a
	 * LessonShowBean for onSuccess, which swaps in the new list and refreshes the three score
	 * labels.
	 */
	private void setLessonShow(String data) {
		RequestBody requestBody = new RequestBody();
		requestBody.setCreateDate(data);
		requestBody.setStuId(Constants.getUserId());
		RequestUtilsXXW.createApi().weekPerformance(requestBody)
				.compose(RequestUtilsXXW.<LessonShowBean> handleResult())
				.subscribe(new CommonsSubscriberXXW<LessonShowBean>() {
					@Override
					protected void onSuccess(LessonShowBean lessonShowBean) {
						adapter.setNewData(lessonShowBean.getIntegrals());
						adapter.notifyDataSetChanged();
						tvJiafen.setText("加分:" + lessonShowBean.getSumWeekAddScore());
						tvJianfen.setText("减分:" + lessonShowBean.getSumWeekSubScore());
						tvZongfen.setText("总分:" + lessonShowBean.getSumWeekScore());
					}
				});

	}

	/**
	 * Does nothing when the list is null or the position lies past its end. Otherwise it
	 * highlights the item and reads two nested maps from the month's entry:
	 * averageScoreParameterModel for the month chart and weekAverageScoreParameterModel for the
	 * week chart. For each map, yMaxValue and yInterval set the axis labels, and the score list is
	 * read as a string and parsed with Gson into chart points.
	 */
	private void changeMonth(int position) {
		if (listData != null && position < listData.size()) {
			horizontalListAdapter.setFlagClick(position);
			Map<String, Object> data = listData.get(position);
			Map<String, Object> averageScoreParameterModel = (Map<String, Object>) data
					.get("averageScoreParameterModel");
			Map<String, Object> weekAverageScoreParameterModel = (Map<String, Object>) data
					.get("weekAverageScoreParameterModel");
			Gson gson = new Gson();
			tableview.setLable(JsonUtil.getItemInt(averageScoreParameterModel,
					"yMaxValue"), JsonUtil.getItemInt(
					averageScoreParameterModel, "yInterval"));
			// The anonymous TypeToken subclass keeps the generic element type, so Gson builds
			// StudyStatisticsInfo objects rather than plain maps.
			java.lang.reflect.Type type = new TypeToken<List<StudyStatisticsInfo>>() {
			}.getType();
			List<StudyStatisticsInfo> lsit = gson.fromJson(JsonUtil
					.getItemString(averageScoreParameterModel,
							"averageScoreList"), type);
			tableview.setChartInfos(lsit);
			weekview.setLable(JsonUtil.getItemInt(weekAverageScoreParameterModel,
					"yMaxValue"), JsonUtil.getItemInt(
					weekAverageScoreParameterModel, "yInterval"));
			java.lang.reflect.Type type1 = new TypeToken<List<WeekInfo>>() {
			}.getType();
			List<WeekInfo> list_week = gson.fromJson(JsonUtil
					.getItemString(weekAverageScoreParameterModel,
							"weekAverageScoreList"), type1);
			weekview.setChartInfos(list_week);
		}
	}

	/**
	 * Adapter for the month strip. flagClick is the highlighted position, starting at 0, and every
	 * change to it redraws all items.
	 */
	public class HorizontalListAdapter extends
			BaseListAdapter<Map<String, Object>> {
		private int flagClick = 0;

		public int getFlagClick() {
			return flagClick;
		}

		public void setFlagClick(int flagClick) {
			this.flagClick = flagClick;
			notifyDataSetChanged();
		}

		@Override
		public void setData(List<Map<String, Object>> mData) {
			clear();
			super.setData(mData);
		}

		@Override
		protected int getLayoutId() {

			return R.layout.adapter_study_item;
		}

		@Override
		protected com.garrenex.mrobot2.adapter.base.BaseListAdapter<Map<String, Object>>.AbsViewHolder setViewHolder(
				View paramView) {

			return new ViewHolder(paramView);
		}

		private class ViewHolder extends AbsViewHolder {
			TextView tv;

			ViewHolder(View paramView) {
				tv = (TextView) paramView.findViewById(R.id.tv);
			}

			@Override
			public void setValue(int position, Map<String, Object> item) {
				super.setValue(position, item);
				if (item != null) {
					tv.setText(JsonUtil.getItemString(item, "monthTime"));
					// The selected position gets the checked radio background and every other item
					// gets the unchecked one.
					tv.setBackgroundResource(flagClick == position ? R.drawable.icon_radiobtn_s
							: R.drawable.icon_radiobtn_n);

				}

			}
		}

	}

	@SuppressWarnings("unchecked")
	@Override
	public void onEventRunEnd(Event event) {
		super.onEventRunEnd(event);
		switch (event.getEventCode()) {
		case R.id.exam_leanstation:
			if (event.isSuccess()) {
				// The month list comes from the event's second return parameter, at index 1.
				listData = (List<Map<String, Object>>) event
						.getReturnParamsAtIndex(1);
				horizontalListAdapter.setData(listData);
				// Selects the first month by default when the list holds at least one
				// entry.
				changeMonth(0);
				// changeMonth already handles a null or empty list, but the lesson request needs
				// an entry at index 0 to read monthTime from.
				if (listData != null && !listData.isEmpty()) {
					setLessonShow(JsonUtil.getItemString(listData.get(0),
							"monthTime"));
				}
			}
			break;

		}
	}
}
