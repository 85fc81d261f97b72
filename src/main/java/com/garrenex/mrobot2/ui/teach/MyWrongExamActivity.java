/*
 * Shows the questions of one student examination under one knowledge-point category as a
 * five-column grid of numbered cells. Tapping a cell opens that question's result screen. The two
 * ids come in as intent extras, are read in getLayoutResId and are sent by init in one request.
 * The response replaces both ids and fills the adapter, and cell clicks use the updated ids to
 * launch ExamResultActivity.
 */
package com.garrenex.mrobot2.ui.teach;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cce.lib.adapter.base.BaseRecyclerViewAdapter;
import com.cce.lib.framework.CustomToast;
import com.cce.lib.ui.base.PullrefreshBottomloadActivity;
import com.cce.lib.utils.JsonUtil;
import com.lib.mark.core.Event;
import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.httprunner.model.ShowStudentExaminationKnowlegePointCategoryQuestionsRunner;

import java.util.List;
import java.util.Map;

import space.sye.z.library.manager.RecyclerMode;

/*
* 知识点下的所有试题
*
* */
public class MyWrongExamActivity extends PullrefreshBottomloadActivity {
    private WrongExamAdapter adapter;

    public static void launch(Context cxt, String StudentExaminationId, String KnowledgePointCategoryId) {
        Intent i = new Intent(cxt, MyWrongExamActivity.class);
        i.putExtra("StudentExaminationId", StudentExaminationId);
        i.putExtra("KnowledgePointCategoryId", KnowledgePointCategoryId);
        cxt.startActivity(i);
    }

    /**
     * Read from the intent, then overwritten by the values the response echoes back, which cell
     * clicks use.
     */
    private String StudentExaminationId, KnowledgePointCategoryId;

    @Override
    protected int getLayoutResId() {
        StudentExaminationId = getIntent().getStringExtra("StudentExaminationId");
        KnowledgePointCategoryId = getIntent().getStringExtra("KnowledgePointCategoryId");
        Log.i("KnowledgePointCategory", "KnowledgePointCategoryId---" + KnowledgePointCategoryId);
        // If either id is missing, the screen toasts and finishes, yet a layout id is still
        // returned because the method must return one.
        if (TextUtils.isEmpty(StudentExaminationId) || TextUtils.isEmpty(KnowledgePointCategoryId)) {
            CustomToast.showWorningToast(this, "无试题");
            finish();
        }
        return R.layout.activity_knowledegpoint;
    }

    @Override
    protected void init() {
        super.init();
        pushEvent(new ShowStudentExaminationKnowlegePointCategoryQuestionsRunner(StudentExaminationId, KnowledgePointCategoryId));
    }

    @Override
    protected void setupRecyclerView() {
        adapter = new WrongExamAdapter(this);
        // Five cells per row, one question number per cell.
        setupRecyclerView(new GridLayoutManager(this, 5), adapter, RecyclerMode.NONE);
    }

    @Override
    public void onEventRunEnd(Event event) {
        super.onEventRunEnd(event);
        switch (event.getEventCode()) {
            case R.id.exam_question_list2:
                if (event.isSuccess()) {
                    // The response is a map whose "data" entry holds both ids and the
                    // "studentExaminationQuestionList" array.
                    Map<String, Object> rs = (Map<String, Object>) (event.getReturnParamsAtIndex(0));
                    rs = (Map<String, Object>) rs.get("data");//所有试题
                    // Ids from the response replace the intent values before any cell can be
                    // tapped with the new list.
                    StudentExaminationId = JsonUtil.getItemString(rs, "StudentExaminationId");
                    KnowledgePointCategoryId = JsonUtil.getItemString(rs, "KnowledgePointCategoryId");
                    List<Map<String, Object>> list = (List<Map<String, Object>>) rs.get("studentExaminationQuestionList");
                    adapter.setData(list);
                } else {
                    // Clearing the data empties the grid on failure rather than leaving an earlier
                    // list.
                    adapter.setData(null);
                    CustomToast.showWorningToast(this, event.getMessage("获取失败"));
                }
                break;
        }
    }

    /**
     * Binds each question map to a cell showing its "No" value and keeps its
     * "StudentExaminationQuestionId" for the click.
     */
    private class WrongExamAdapter extends BaseRecyclerViewAdapter<Map<String, Object>> {
        public WrongExamAdapter(Context context) {
            super(context);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(inflateView(parent, R.layout.adapter_wrongexam_item));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ViewHolder vh = (ViewHolder) holder;
            Map<String, Object> map = getValueAt(position);
            if (map != null) {
                // Stored per holder, so a recycled holder launches the question it currently
                // shows.
                vh.questionId = JsonUtil.getItemString(map, "StudentExaminationQuestionId");
                vh.tv.setText(String.valueOf(JsonUtil.getItemInt(map, "No")));
                Log.e("我的错题onBindViewHolder", JsonUtil.getItemString(map, "No") + "");
            }
        }

        private class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            TextView tv;
            String questionId;

            public ViewHolder(View itemView) {
                super(itemView);
                tv = (TextView) get(itemView, R.id.tv);
                tv.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // A holder never bound to a non-null map has no id, so the tap is ignored.
                if (questionId != null) {
                    // Passes the category, examination and question ids, in that order, from the
                    // activity's current fields.
                    ExamResultActivity.launchByType4(v.getContext(), KnowledgePointCategoryId, StudentExaminationId, questionId);
                }
            }
        }
    }
}
