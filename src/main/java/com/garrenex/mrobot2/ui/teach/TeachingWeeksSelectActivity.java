/*
 * Lists the teaching weeks of the current plan, plays interface sounds when the screen opens and
 * closes, and restarts background music on each resume. One TeachingPlanWeekRunner request is sent
 * from init. Its data array replaces the adapter's contents, and a failure shows a toast with the
 * server message or the default text.
 */
package com.garrenex.mrobot2.ui.teach;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;

import com.cce.lib.framework.CustomToast;
import com.cce.lib.ui.base.PullrefreshBottomloadActivity;
import com.cce.lib.utils.JsonUtil;
import com.lib.mark.core.Event;
import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.adapter.teach.TeachingWeeksAdapter;
import com.garrenex.mrobot2.httprunner.teach.TeachingPlanWeekRunner;
import com.garrenex.mrobot2.service.CoreService;
import com.garrenex.mrobot2.utils.Player;

import org.json.JSONObject;

import space.sye.z.library.manager.RecyclerMode;

/**
 * 教学周选择界面
 *
 */
public class TeachingWeeksSelectActivity extends PullrefreshBottomloadActivity {
    /**
     * Created in setupRecyclerView and filled only by the teach_planweek case of onEventRunEnd.
     */
    private TeachingWeeksAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.root).setBackgroundResource(R.drawable.ic_bg);
        Player.playRaw(this, R.raw.ui_click_in);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Player.playRaw(this, R.raw.ui_click_out);
    }

    @Override
    protected void onResume() {
        super.onResume();
        CoreService.autoMusic();
    }

    @Override
    protected void init() {
        super.init();
        // The weeks are fetched once per init, unlike the task list, which is fetched again on
        // every resume.
        pushEvent(new TeachingPlanWeekRunner());
    }

    @Override
    protected void setupRecyclerView() {
        mAdapter = new TeachingWeeksAdapter(this);
        setupRecyclerView(new LinearLayoutManager(this), mAdapter, RecyclerMode.NONE);
    }

    @Override
    public void onEventRunEnd(Event event) {
        super.onEventRunEnd(event);
        switch (event.getEventCode()) {
            case R.id.teach_planweek:
                if (event.isSuccess()) {
                    JSONObject retjson = (JSONObject) event.getReturnParamsAtIndex(0);
                    // Each element of the data array becomes a map for the adapter, and it
                    // replaces any earlier contents.
                    mAdapter.setData(JsonUtil.jsonToList(retjson.optJSONArray("data").toString()));
                } else {
                    CustomToast.showWorningToast(this, event.getMessage("查询失败"));
                }
                break;
        }
    }
}
