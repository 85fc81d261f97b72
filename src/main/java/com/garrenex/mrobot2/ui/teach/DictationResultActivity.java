/*
 * Shows the result of a student's dictation exam: a total score in the header and a read-only list
 * of questions. init pushes a score query and a question-list request, and onEventRunEnd routes
 * each result by event code. DicationAdapter binds each question's map: the student's answer, a
 * right or wrong icon, the correct answer with part of speech and translation in red, and any
 * analysis.
 */
package com.garrenex.mrobot2.ui.teach;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cce.lib.adapter.base.BaseRecyclerViewAdapter;
import com.cce.lib.annotations.ViewInject;
import com.cce.lib.annotations.ViewUtils;
import com.cce.lib.ui.base.PullrefreshBottomloadActivity;
import com.cce.lib.utils.JsonUtil;
import com.lib.mark.core.Event;
import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.httprunner.exam.QueryStudentExamRunner;
import com.garrenex.mrobot2.httprunner.exam.ShowStudentExaminationQuestionListRunner;
import com.garrenex.mrobot2.utils.APKUtil;

import java.util.List;
import java.util.Map;

import space.sye.z.library.manager.RecyclerMode;

public class DictationResultActivity extends PullrefreshBottomloadActivity {

	@ViewInject(R.id.tvResult)
	private TextView tvResult;

	private DicationAdapter mAdapter;

	private String studentExaminationId;

	public static void launch(Context cxt,String studentExaminationId){
		Intent intent=new Intent(cxt,DictationResultActivity.class);
		intent.putExtra("studentExaminationId",studentExaminationId);
		cxt.startActivity(intent);
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_dictation_result;
	}

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		// Creates the adapter after super.onCreate so it exists before init's requests return.
		setupRecyclerView();
	}

	@Override
	protected void init() {
		super.init();
		studentExaminationId=getIntent().getStringExtra("studentExaminationId");
		// The score is only queried when an id was passed, but the question list is always
		// requested.
		if(!TextUtils.isEmpty(studentExaminationId)) {
			pushEvent(new QueryStudentExamRunner(studentExaminationId));
		}
		Log.e("aaa111","11");
		pushEventEx(false,null,new ShowStudentExaminationQuestionListRunner(11,studentExaminationId),this);
	}

	@Override
	protected void setupRecyclerView() {
		mAdapter = new DicationAdapter(this);
		setupRecyclerView(new LinearLayoutManager(this), mAdapter,
				RecyclerMode.NONE);
	}

	@Override
	public void onEventRunEnd(Event event) {
		super.onEventRunEnd(event);
		switch (event.getEventCode()) {
			case R.id.exam_queryinfo://总分
				if (event.isSuccess()) {
					Map<String,Object>map= (Map<String, Object>) event.getReturnParamsAtIndex(0);
					// Score sits inside the response's "data" map.
					map=(Map<String, Object>)map.get("data");
					tvResult.setText(""+JsonUtil.getItemInt(map,"Score"));
				}
				break;
			case R.id.exam_question_list:
				if (event.isSuccess()) {
					Map<String,Object>map= (Map<String, Object>) event.getReturnParamsAtIndex(0);
					map=(Map<String, Object>)map.get("data");
					if(map!=null) {
						// Only the first question group's "apiQuestionList" is shown. With no
						// groups, the adapter keeps its previous data.
						List<Map<String, Object>> list= (List<Map<String, Object>>) map.get("apiQuestionGroupList");
						if(list!=null&&list.size()>0){
							List<Map<String, Object>> list1= (List<Map<String, Object>>) list.get(0).get("apiQuestionList");
							mAdapter.setData(list1);
						}
					}
				}
			break;
			default:
		}
	}

	private class DicationAdapter extends
			BaseRecyclerViewAdapter<Map<String, Object>> {

		public DicationAdapter(Context context) {
			super(context);
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return new ViewHolder(inflateView(parent,R.layout.adapter_dication_item));
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			Map<String, Object> map = getValueAt(position);
			ViewHolder vh = (ViewHolder) holder;
			vh.setValue(map, position);
		}

		private class ViewHolder extends RecyclerView.ViewHolder{

			@ViewInject(R.id.tvNum)
			TextView tvNum;
			@ViewInject(R.id.ivState)
			ImageView ivState;
			@ViewInject(R.id.et)
			EditText et;
			@ViewInject(R.id.tv1)
			TextView tv1;
			@ViewInject(R.id.tv2)
			TextView tv2;

			Map<String, Object> map;

			public ViewHolder(View itemView) {
				super(itemView);
				ViewUtils.inject(this, itemView);
				// Disabled so the student's answer is display-only.
				et.setFocusable(false);
				et.setEnabled(false);
			}

			public void setValue(Map<String, Object> map,int position) {
				this.map = map;
				// Numbers are 1-based: position 0 shows "1".
				tvNum.setText((position+1)+"");
				if (map != null) {
					List<Map<String, Object>> opts = (List<Map<String, Object>>) map
							.get("apiQuestionAnswerList");
					boolean isCorrect=false;
					String corStr="正确答案：";
					// The font tag opened here is closed before the text is set, so every part of
					// the correct answer renders red.
					corStr=corStr+"<font color='#ff0101'>";
					// Only the first answer entry is read. An empty MyAnswer is always marked
					// wrong, whatever APKUtil.isCorrect would return.
					if (opts != null && opts.size() > 0) {
						Map<String, Object> m = opts.get(0);
						String MyAnswer=JsonUtil.getItemString(m, "MyAnswer");
						et.setText(MyAnswer);
						corStr=corStr+JsonUtil.getItemString(m, "Content");
						corStr=corStr+"|";
						if (!TextUtils.isEmpty(MyAnswer) && APKUtil.isCorrect(JsonUtil.getItemString(m, "Content"),
								MyAnswer)){
							isCorrect=true;
						}else{
							isCorrect=false;
						}
					} else {
						isCorrect=false;
					}
					ivState.setImageResource(isCorrect ? R.drawable.icon_correct
							: R.drawable.icon_error);

					String PartOfSpeechName = JsonUtil.getItemString(map,
							"PartOfSpeechName");
					if(!TextUtils.isEmpty(PartOfSpeechName)) {
						corStr = corStr + PartOfSpeechName;
						corStr = corStr + ";";
					}
					String Translate = JsonUtil.getItemString(map,
							"Translate");
					if(!TextUtils.isEmpty(Translate)) {
						// Content "apple", part of speech "n." and translation "苹果" give
						// "正确答案：<font color='#ff0101'>apple|n.;苹果</font>".
						corStr = corStr + Translate;
					}
					String Analysis = JsonUtil.getItemString(map,
							"Analysis");
					StringBuffer stringBuffer=new StringBuffer();
					// Without an analysis, tv2 is given empty text, which also clears any text
					// left from a recycled row.
					if(!TextUtils.isEmpty(Analysis)) {
						stringBuffer.append("解析：" + Analysis);
					}
					corStr=corStr+"</font>";
					tv1.setText(Html.fromHtml(corStr));
					tv2.setText(Html.fromHtml(stringBuffer.toString()));
				}
			}
		}
	}
}
