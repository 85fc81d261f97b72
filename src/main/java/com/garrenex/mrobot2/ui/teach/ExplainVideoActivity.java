/*
 * Lists the explanation videos of one textbook unit and lets the user play a video or open one of
 * its questions. launch passes the unit and textbook ids as extras, and onCreate reads them. init
 * sends an ExplainVideoRunner for the unit, and onEventRunEnd turns the data array of the
 * teach_videolist result into a list of maps for the adapter. Each row shows the video name and up
 * to five question buttons; a tapped question is flagged in its map and opens
 * TrainingExercisesActivity, while a tap elsewhere on the row plays the video through
 * MediaPlayActivity.
 */
package com.garrenex.mrobot2.ui.teach;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cce.lib.adapter.base.BaseRecyclerViewAdapter;
import com.cce.lib.framework.CustomToast;
import com.cce.lib.ui.base.PullrefreshBottomloadActivity;
import com.cce.lib.utils.JsonUtil;
import com.cce.lib.utils.SystemUtils;
import com.lib.mark.core.Event;
import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.httprunner.teach.ExplainVideoRunner;
import com.garrenex.mrobot2.service.CoreService;
import com.garrenex.mrobot2.ui.ccplay.MediaPlayActivity;
import com.garrenex.mrobot2.utils.Player;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import space.sye.z.library.manager.RecyclerMode;

/**
 * 讲解视频
 */
public class ExplainVideoActivity extends PullrefreshBottomloadActivity {

    public static void launch(Context cxt, String TextBookUnitId,String ClassTextBookIdOrMyTextBookId) {
        Intent intent = new Intent(cxt, ExplainVideoActivity.class);
        intent.putExtra("TextBookUnitId", TextBookUnitId);
        intent.putExtra("ClassTextBookIdOrMyTextBookId", ClassTextBookIdOrMyTextBookId);
        cxt.startActivity(intent);
    }
    private String TextBookUnitId;
    private String ClassTextBookIdOrMyTextBookId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The extras are read before super.onCreate, so both fields are set before any base-class
        // setup runs.
        TextBookUnitId = getIntent().getStringExtra("TextBookUnitId");
        ClassTextBookIdOrMyTextBookId = getIntent().getStringExtra("ClassTextBookIdOrMyTextBookId");
        super.onCreate(savedInstanceState);
        // An empty or missing unit id ends the screen with a toast. Only a non-empty id reaches
        // the entry sound.
        if(TextUtils.isEmpty(TextBookUnitId)){
            finish();
            CustomToast.showWorningToast(this,"单元Id错误");
        }else{
            Player.playRaw(this, R.raw.ui_click_in);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        CoreService.autoMusic();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Player.playRaw(this, R.raw.ui_click_out);
    }


    @Override
    protected void init() {
        super.init();
        // Mirrors the check in onCreate: with an empty unit id the screen is already finishing and
        // no request is sent.
        if(!TextUtils.isEmpty(TextBookUnitId)){
            pushEvent(new ExplainVideoRunner(TextBookUnitId));
        }
    }
    private ExplainVideoAdapter adapter;
    @Override
    protected void setupRecyclerView() {
        adapter = new ExplainVideoAdapter(this);
        // Tablets get two staggered columns and other devices a single-column list;
        // RecyclerMode.NONE is passed in both cases.
        if (SystemUtils.isTablet(this)) {
            setupRecyclerView(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL), adapter, RecyclerMode.NONE);
        } else {
            setupRecyclerView(new LinearLayoutManager(this), adapter, RecyclerMode.NONE);
        }
    }

    @Override
    public void onEventRunEnd(Event event) {
        super.onEventRunEnd(event);
        switch (event.getEventCode()){
            case R.id.teach_videolist:
                if(event.isSuccess()){
                    JSONObject jsonObject = (JSONObject) event.getReturnParamsAtIndex(0);
                    JSONArray jsonArray = jsonObject.optJSONArray("data");
                    // The JSON array is converted through its string form so the adapter receives
                    // the List of Map items it is typed for.
                    List<Map<String,Object>> tmplist = (List<Map<String, Object>>) JsonUtil.jsonToList(jsonArray.toString());
                    // Each successful result replaces the adapter data with the new list.
                    adapter.setData(tmplist);
                }else{
                    CustomToast.showWorningToast(this,event.getMessage("失败"));
                }
                break;
        }
    }

    private class ExplainVideoAdapter extends BaseRecyclerViewAdapter<Map<String, Object>> {

        public ExplainVideoAdapter(Context context) {
            super(context);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(inflateView(parent, R.layout.adapter_explainvideo));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ViewHolder vh = (ViewHolder) holder;
            Map<String,Object> map = getValueAt(position);
            vh.map = map;
            if(map != null){
                vh.tvName.setText(JsonUtil.getItemString(map,"Name"));
                List<Map<String,Object>> QuestionList = (List<Map<String, Object>>) map.get("QuestionList");
                // A missing question list counts as zero. Slot n shows question n only when count
                // exceeds n-1. With 3 questions, tv1 to tv3 are bound, tv4 and tv5 get null and
                // are hidden, and questions past the fifth are never shown.
                int count = QuestionList == null?0:QuestionList.size();
                setExamItem(vh.tv1,count>0?QuestionList.get(0):null);
                setExamItem(vh.tv2,count>1?QuestionList.get(1):null);
                setExamItem(vh.tv3,count>2?QuestionList.get(2):null);
                setExamItem(vh.tv4,count>3?QuestionList.get(3):null);
                setExamItem(vh.tv5,count>4?QuestionList.get(4):null);
                // The whole slot row is hidden when the video has no questions.
                if(count > 0){
                    vh.llViews.setVisibility(View.VISIBLE);
                }else{
                    vh.llViews.setVisibility(View.GONE);

                }

            }
        }
        /**
         * A null question hides the slot. The background reflects the isclick flag, and the
         * question map is stored as the tag for onClick to read.
         */
        private void setExamItem(TextView tv,Map<String,Object> map){
            tv.setVisibility(map == null?View.GONE:View.VISIBLE);
            tv.setBackgroundResource(JsonUtil.getItemBoolean(map,"isclick") ?R.drawable.icon_bg1:R.drawable.icon_bg2);
            tv.setTag(map);
        }


        private class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            /**
             * Set on every bind, so clicks act on the row currently shown rather than the one the
             * holder was created for.
             */
            Map<String, Object> map;
            private TextView tvName;
            LinearLayout llViews;
            TextView tv1,tv2,tv3,tv4,tv5;
            public ViewHolder(View itemView) {
                super(itemView);
                tvName = (TextView) get(itemView, R.id.tvName);
                llViews = (LinearLayout) get(itemView, R.id.llViews);
                tv1 = (TextView) get(itemView, R.id.tv1);
                tv2 = (TextView) get(itemView, R.id.tv2);
                tv3 = (TextView) get(itemView, R.id.tv3);
                tv4 = (TextView) get(itemView, R.id.tv4);
                tv5 = (TextView) get(itemView, R.id.tv5);
                get(itemView, R.id.view_item).setOnClickListener(this);
                tv1.setOnClickListener(this);
                tv2.setOnClickListener(this);
                tv3.setOnClickListener(this);
                tv4.setOnClickListener(this);
                tv5.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                switch (v.getId()){
                    case R.id.tv1:
                    case R.id.tv2:
                    case R.id.tv3:
                    case R.id.tv4:
                    case R.id.tv5:
                        // The tag check skips hidden slots, whose tag was set to null.
                        if(map != null && v.getTag() != null && v.getTag() instanceof Map){
                            Map<String,Object> tm = (Map<String, Object>) v.getTag();//题目
                            // The tag is the same map held in the row's QuestionList, so the flag
                            // survives rebinding and keeps the slot highlighted when it scrolls
                            // back into view.
                            tm.put("isclick",true);
                            v.setBackgroundResource(R.drawable.icon_bg1);
                            // The row's TargetId and the question's QuestionId go to the training
                            // screen together with the textbook id from the launch extras.
                            TrainingExercisesActivity.launchBy11(v.getContext(),JsonUtil.getItemString(map,"TargetId"),JsonUtil.getItemString(tm,"QuestionId"),
                                    ClassTextBookIdOrMyTextBookId);
                        }
                        break;

                    case R.id.view_item:
                        if(map != null){
                            // Only the Video value is passed; the other three arguments are empty
                            // strings.
                            MediaPlayActivity.actionStart(v.getContext(), JsonUtil.getItemString(map,"Video"), "", "", "");
                        }
                        break;

                }
            }
        }


    }
}
