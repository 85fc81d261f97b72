/*
 * Shows the videos of one knowledge point category in a three-column grid and plays a video when
 * its cell is tapped. launch passes the category id and name, and getLayoutResId reads the id.
 * init sets the title from the name and sends KnowledgePointCategoryVideoListRunner. onEventRunEnd
 * puts the data list of the tchtask_videolist result into the adapter.
 */
package com.garrenex.mrobot2.ui.teach;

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
import com.cce.lib.annotations.ViewInject;
import com.cce.lib.framework.CustomToast;
import com.cce.lib.ui.base.PullrefreshBottomloadActivity;
import com.cce.lib.utils.JsonUtil;
import com.lib.mark.core.Event;
import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.httprunner.exam.KnowledgePointCategoryVideoListRunner;
import com.garrenex.mrobot2.ui.ccplay.MediaPlayActivity;

import java.util.List;
import java.util.Map;

import space.sye.z.library.manager.RecyclerMode;

/**
 * 知识点内容
 */
public class KnowledgePointActivity extends PullrefreshBottomloadActivity {

    public static void launch(Context cxt, String KnowledgePointCategoryId,String KnowledgePointCategoryName) {
        Intent intent = new Intent(cxt, KnowledgePointActivity.class);
        intent.putExtra("KnowledgePointCategoryId", KnowledgePointCategoryId);
        intent.putExtra("KnowledgePointCategoryName", KnowledgePointCategoryName);
        cxt.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        // An empty id shows a toast and calls finish. The layout id is still returned either way,
        // because finish does not stop the current call.
        KnowledgePointCategoryId = getIntent().getStringExtra("KnowledgePointCategoryId");
        if(TextUtils.isEmpty(KnowledgePointCategoryId)){
            CustomToast.showWorningToast(this,"知识点Id错误");
            finish();
        }
        return R.layout.activity_knowledegpoint;
    }

    @ViewInject(R.id.tvTitle)
    TextView tvTitle;

    private String KnowledgePointCategoryId;

    @Override
    protected void init() {
        super.init();
        // The title comes straight from the launch extra; no fallback is applied when the extra is
        // absent.
        tvTitle.setText(getIntent().getStringExtra("KnowledgePointCategoryName"));
        pushEvent(new KnowledgePointCategoryVideoListRunner(KnowledgePointCategoryId));
    }

    private KnowledegPointAdapter adapter;

    @Override
    protected void setupRecyclerView() {
        adapter = new KnowledegPointAdapter(this);
        setupRecyclerView(new GridLayoutManager(this,3), adapter, RecyclerMode.NONE);

    }

    @Override
    public void onEventRunEnd(Event event) {
        super.onEventRunEnd(event);
        switch (event.getEventCode()){
            case R.id.tchtask_videolist:
                if(event.isSuccess()){
                    Map<String,Object> map = (Map<String, Object>) event.getReturnParamsAtIndex(0);
                    // The data list is passed on as is; a response without a data key passes null
                    // to setData.
                    List<Map<String,Object>> tmplist = (List<Map<String, Object>>) map.get("data");
                    adapter.setData(tmplist);
                }else{
                    CustomToast.showWorningToast(this,event.getMessage("获取视频失败"));

                }
                break;
        }
    }

    private class KnowledegPointAdapter extends BaseRecyclerViewAdapter<Map<String, Object>> {

        public KnowledegPointAdapter(Context context) {
            super(context);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(inflateView(parent, R.layout.adapter_knowledegpoint_item));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ViewHolder vh = (ViewHolder) holder;
            Map<String,Object> map = getValueAt(position);
            // Every cell gets the same fixed label; the image view is not bound from the map.
            vh.map = map;
            if(map != null){
                vh.tv.setText("讲解视频");
            }
        }


        /**
         * The row map is refreshed on each bind, so a tap plays the video of the item currently
         * displayed.
         */
        private class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            Map<String, Object> map;
            ImageView iv;
            TextView tv;
            public ViewHolder(View itemView) {
                super(itemView);
                iv = (ImageView) get(itemView, R.id.iv);
                tv = (TextView) get(itemView, R.id.tv);
                get(itemView, R.id.view_item).setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // A holder that has never been bound has a null map and ignores taps. Only the
                // Video value is passed; the other three arguments are empty strings.
                if(map != null){
                    MediaPlayActivity.actionStart(v.getContext(), JsonUtil.getItemString(map,"Video"), "", "", "");
                }
            }
        }


    }
}
