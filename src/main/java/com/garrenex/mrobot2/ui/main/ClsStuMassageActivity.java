/*
 * Shows a list of messages for the class whose id arrives in the "clsId" intent extra. init
 * installs an empty TaskListAdapter, using a two-column grid on tablets and a single column
 * otherwise. onResume reads the id, finishing the screen when it is empty, and pushes a
 * StudentClassMessageRunner. When an event with code tech_techerclassage succeeds, its "data" list
 * of maps goes into a fresh adapter that binds Content, Name and Avatar for each row. A row holder
 * that receives a successful tech_auditstu result reloads the list through onRefresh.
 */
package com.garrenex.mrobot2.ui.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cce.lib.adapter.base.BaseRecyclerViewAdapter;
import com.cce.lib.annotations.ViewInject;
import com.cce.lib.annotations.event.OnClick;
import com.cce.lib.framework.CustomToast;
import com.cce.lib.utils.JsonUtil;
import com.cce.lib.utils.SystemUtils;
import com.lib.mark.core.Event;
import com.lib.mark.core.EventManager;
import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.httprunner.TeacherClassMessageRunner;
import com.garrenex.mrobot2.httprunner.user.StudentClassMessageRunner;
import com.garrenex.mrobot2.ui.base.XBaseActivity;
import com.garrenex.mrobot2.utils.HImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ClsStuMassageActivity extends XBaseActivity {


    @ViewInject(R.id.lv_refrecyclerview1)
    protected RecyclerView mRecyclerView;
    /**
     * Set from the intent on every resume and reused by onRefresh, so the reload always targets
     * the class currently shown.
     */
    protected String clsId;
    private TaskListAdapter adapter;
    private String Type;
    private String vatar;
    private static List<Integer> TypeList ;

    /**
     * The activity finishes itself in onResume when this id is null or empty, so callers must pass
     * a non-empty class id.
     */
    public static void launch1(Context cxt, String clsId) {
        Intent intent = new Intent(cxt, ClsStuMassageActivity.class);
        intent.putExtra("clsId", clsId);
        cxt.startActivity(intent);
        Log.i("classid", "class----1111" + clsId);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout provides lv_refrecyclerview1, which the injected mRecyclerView field refers
        // to.
        setContentView(R.layout.activity_cls_stu_main_massage);

    }

    @Override
    protected void init() {
        super.init();
        // An empty adapter is attached here so the list already has an adapter before any data
        // arrives.
        setupRecyclerView();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read on every resume rather than once, so returning to the screen re-reads the extra and
        // loads the messages again.
        clsId = getIntent().getStringExtra("clsId");
        // isEmpty is true for both null and "", so a missing extra also closes the screen.
        if (TextUtils.isEmpty(clsId)) {
            finish();
            return;
        } else {
            // The result comes back asynchronously through onEventRunEnd.
            pushEvent(new StudentClassMessageRunner(clsId));
        }
    }

    protected void setupRecyclerView() {
        adapter = new TaskListAdapter(this);
        // On a tablet, four messages appear as two rows of two. On a phone they appear as four
        // rows.
        if (SystemUtils.isTablet(this)) {
            mRecyclerView.setLayoutManager(
                    new GridLayoutManager(this, 2));
        } else {
            mRecyclerView.setLayoutManager(
                    new LinearLayoutManager(this));
        }

        mRecyclerView.setAdapter(adapter);
    }

    @OnClick(R.id.tvStuClsTitle)
    public void onUiClick(View v) {
        v.getId();
    }

    @Override
    public void onEventRunEnd(Event event) {
        super.onEventRunEnd(event);
        switch (event.getEventCode()) {
            case R.id.tech_techerclassage:
                if (event.isSuccess()) {
                    // The first return parameter must be a map whose "data" entry is a list of
                    // maps. A response of any other shape fails at these casts or in the loop
                    // below.
                    Map<String, Object> map = (Map<String, Object>) event.getReturnParamsAtIndex(0);
                    Log.i("ClsTechMessage","map---11-----"+map);
                    List<Map<String, Object>> list = (List<Map<String, Object>>) map.get("data");
                    Log.i("ClsTechMessage","list-----22---"+list);

                    TypeList = new ArrayList<Integer>();
                    for (Map<String, Object> datalist : list) {

                        Log.i("ClsTechMessage","list---33-----"+datalist);
                    }

                    Log.i("ClsTechMessage","list---size-----"+TypeList.size());
                    if (list.size() <= 2) {
                        // The 400 dp are converted to pixels for the current screen, so at a
                        // density of 2.0 the list is 800 px tall.
                        mRecyclerView.getLayoutParams().height = SystemUtils.dipToPixel(this, 400);
                    } else {
                        mRecyclerView.getLayoutParams().height = SystemUtils.dipToPixel(this, 400);
                    }
                    // A new adapter replaces the one from setupRecyclerView instead of updating it
                    // in place.
                    adapter = new TaskListAdapter(this);
                    adapter.setData(list);
                    mRecyclerView.setAdapter(adapter);

                } else {
                    // Shows the event's own message, or the given default text when the event has
                    // none.
                    CustomToast.showWorningToast(this, event.getMessage("\u83b7\u53d6\u6d88\u606f\u5217\u8868\u5931\u8d25"));
                }

                break;
            default:
                break;
        }
    }


    /**
     * Reloads the messages through TeacherClassMessageRunner, with this activity as the listener
     * for the result.
     */
    private void onRefresh() {
        pushEvent(new TeacherClassMessageRunner(clsId), this);
    }


    private class TaskListAdapter extends BaseRecyclerViewAdapter<Map<String, Object>> {
        private String TeachingTaskInfos;

        public TaskListAdapter(Context context) {
            super(context);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(inflateView(parent, R.layout.activity_cls_stu_massage_item));
        }

        @Override
        public void setData(List<? extends Map<String, Object>> data) {
            super.setData(data);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ViewHolder vh = (ViewHolder) holder;
            // When getValueAt returns null, binding is skipped, and a recycled row keeps the text
            // and image it showed before.
            Map<String, Object> map = getValueAt(position);
            Log.i("ClsTechMessage11", "list-----2233"+"map---"+map);
            vh.map = map;
            if (map != null) {
                vh.title.setText(JsonUtil.getItemString(map, "Content"));
                vh.name.setText(JsonUtil.getItemString(map, "Name"));
                // Type and vatar are activity fields, so after a scroll they hold the values of
                // whichever row was bound last, not of any particular position.
                Type = JsonUtil.getItemString(map, "Type");
                vatar = JsonUtil.getItemString(map, "Avatar");

                // Loads the avatar URL into the row icon, passing defaulthead as the default
                // image.
                HImageLoader.displayImage(vatar, vh.avataricon, R.drawable.defaulthead);

            }
        }

        private class ViewHolder extends RecyclerView.ViewHolder
                implements EventManager.OnEventListener {

            Map<String, Object> map;
            TextView title;
            TextView name;
            ImageView avataricon;

            public ViewHolder(View itemView) {
                super(itemView);
                title = get(itemView, R.id.content);
                name = get(itemView, R.id.name);
                avataricon = get(itemView, R.id.ivHeadIcon);

            }

            @Override
            public void onEventRunEnd(Event event) {
                switch (event.getEventCode()) {
                    case R.id.tech_auditstu:
                        if (event.isSuccess()) {
                            // The list is reloaded before the success toast is shown.
                            ClsStuMassageActivity.this.onRefresh();
                            CustomToast.showRightToast(ClsStuMassageActivity.this, event.getMessage("111"));
                        } else {
                            CustomToast.showWorningToast(ClsStuMassageActivity.this, event.getMessage(""));
                        }
                        break;
                    default:
                        break;
                }
            }

        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


}
