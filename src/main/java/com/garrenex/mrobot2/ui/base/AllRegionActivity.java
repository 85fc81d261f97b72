/*
 * Lets the user pick a region by drilling down three levels (province, city, county), each fetched
 * with a GetProvinceRunner event whose level is "1", "2" or "3" plus the parent RegionId.
 * onEventRunEnd stores each answer in its own list and tells the adapter which level it shows.
 * Tapping a row's body asks for the next level down. Tapping its icon chooses that region: it is
 * saved through Constants.setRegion and event_area is fired. The activity then either opens
 * MainActivity (flag 1) or returns RESULT_OK. Back steps up one level before it leaves the screen.
 */
package com.garrenex.mrobot2.ui.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cce.lib.adapter.base.BaseRecyclerViewAdapter;
import com.cce.lib.ui.base.PullrefreshBottomloadActivity;
import com.cce.lib.utils.JsonUtil;
import com.lib.mark.core.Event;
import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.httprunner.GetProvinceRunner;
import com.garrenex.mrobot2.ui.main.MainActivity;
import com.garrenex.mrobot2.utils.Constants;
import com.garrenex.mrobot2.utils.Player;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import space.sye.z.library.manager.RecyclerMode;

public class AllRegionActivity extends PullrefreshBottomloadActivity {
    AllRegionAdapter adapter;
    private List<Map<String, Object>> mProvinceList;//省级列表
    private List<Map<String, Object>> mCityList;//市级列表
    private List<Map<String, Object>> mXianList;//县级列表
    /**
     * Read from the "flag" extra, 0 when absent; 1 makes a chosen region open MainActivity instead
     * of returning a result.
     */
    private int flag;
    /**
     * Set only by the all_province answer; the drill-down path reads the three level lists
     * instead.
     */
    List<Map<String, Object>> allData;
    public static final int RECODE = 126;
    public static void launchForResult(Context cxt) {
        Intent intent = new Intent(cxt, AllRegionActivity.class);
        // A context that is not an Activity cannot receive a result, so the screen is then started
        // plainly.
        if (cxt instanceof Activity) {
            ((Activity) cxt).startActivityForResult(intent, RECODE);
        } else {
            cxt.startActivity(intent);
        }
    }

    public static void launchForResult(Fragment cxt) {
        Intent intent = new Intent(cxt.getActivity(), AllRegionActivity.class);
        cxt.startActivityForResult(intent, RECODE);
    }

    public static void launchForResult(Context cxt,int flag) {
        Intent intent = new Intent(cxt, AllRegionActivity.class);
        // The same number is both the extra and the request code, so the caller sees its flag
        // again in onActivityResult.
        intent.putExtra("flag",flag);
        ((Activity) cxt).startActivityForResult(intent, flag);
    }


    @Override
    protected void init() {
        super.init();
        flag = getIntent().getIntExtra("flag", 0);
        // The first load asks for level "1" with an empty parent id, which is the province list.
        pushEvent(new GetProvinceRunner(true, "1", ""));
        Player.playRaw(this,R.raw.ui_click_in);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Player.playRaw(this,R.raw.ui_click_out);
    }

    @Override
    protected void setupRecyclerView() {
        adapter = new AllRegionAdapter(this);
        // The adapter is kept in a field because onEventRunEnd and onBackPressed change its data
        // and level.
        setupRecyclerView(new LinearLayoutManager(this), adapter, RecyclerMode.NONE);
    }

    @Override
    public void onEventRunEnd(Event event) {
        super.onEventRunEnd(event);
        switch (event.getEventCode()) {
            case R.id.all_province:
                if (event.isSuccess()) {
                    Map<String, Object> all = (Map<String, Object>) event.getReturnParamsAtIndex(0);
                    List<Map<String, Object>> list = (List<Map<String, Object>>) all.get("data");
                    allData = list;
                    adapter.setData(list);
                }
                break;
            case R.id.get_province:
                // Cleared before parsing, so a failed or unmatched answer leaves row taps in the
                // non-success path of the click handler.
                adapter.success = false;
                JSONObject result = (JSONObject) event.getReturnParamsAtIndex(0);
                if (event.isSuccess()) {
                    // Parameter 0 is the boolean given to the runner and parameter 1 its level
                    // string. For example, tapping a province while type is 1 sends "2" and that
                    // province's RegionId. The answer matches "2", so mCityList is filled and type
                    // becomes 2.
                    if (event.getParamsAtIndex(0) != null && ((boolean) event.getParamsAtIndex(0))) {
                        if ("1".equalsIgnoreCase((String) event.getParamsAtIndex(1))) {
                            mProvinceList = JsonUtil.jsonToList(result.optJSONArray("data").toString());
                            adapter.type = 1;
                            adapter.success = true;
                            adapter.setData(mProvinceList);
                        } else if ("2".equalsIgnoreCase((String) event.getParamsAtIndex(1))) {
                            mCityList = JsonUtil.jsonToList(result.optJSONArray("data").toString());
                            adapter.type = 2;
                            adapter.success = true;
                            adapter.setData(mCityList);
                        } else if ("3".equalsIgnoreCase((String) event.getParamsAtIndex(1))) {
                            mXianList = JsonUtil.jsonToList(result.optJSONArray("data").toString());
                            adapter.type = 3;
                            adapter.success = true;
                            adapter.setData(mXianList);
                        }
                    }
                } else {
                    // optInt gives 0 when "code" is missing. A failed load with code 1 that
                    // carries a region map at index 3 selects that region instead, closing the
                    // screen with RESULT_OK.
                    if (result.optInt("code") == 1 && event.getParamsAtIndex(3) != null) {
                        Map<String, Object> map = (Map<String, Object>) event.getParamsAtIndex(3);
                        Constants.setRegion(JsonUtil.getItemString(map, "RegionId"), JsonUtil.getItemString(map, "Name"));
                        runEvent(R.id.event_area);
                        setResult(RESULT_OK);
                        finish();
                    }
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Only the adapter level changes; the cached lists are shown again without a network call.
        // From type 3 it goes to 2 with mCityList, and from 2 it goes to 1 with mProvinceList.
        if (adapter.type > 1) {
            adapter.type -= 1;
            if (adapter.type == 1)
                adapter.setData(mProvinceList);
            else if (adapter.type == 2)
                adapter.setData(mCityList);
        } else {
            super.onBackPressed();
        }
    }

    private class AllRegionAdapter extends BaseRecyclerViewAdapter<Map<String, Object>> {
        /**
         * Level now shown: 1 province, 2 city, 3 county.
         */
        int type = 1;
        /**
         * True only while the last level load succeeded; the row click handler uses it to choose
         * its path.
         */
        boolean success = false;

        public AllRegionAdapter(Context context) {
            super(context);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(inflateView(parent, R.layout.adapter_region_item));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ViewHolder vh = (ViewHolder) holder;
            Map<String, Object> map = (Map<String, Object>) getValueAt(position);
            // The row's map is kept on the holder so the click listeners, made once per holder,
            // act on whichever row is bound now.
            vh.map = map;
            vh.position = position;
            // A null entry leaves the recycled text unchanged.
            if (map != null) {
                vh.tv.setText(JsonUtil.getItemString(map, "Name"));
            }

        }


        private class ViewHolder extends RecyclerView.ViewHolder {
            Map<String, Object> map;
            int position;
            View view;
            TextView tv;
            ImageView iv;

            public ViewHolder(View itemView) {
                super(itemView);
                view = get(itemView, R.id.view_item);
                tv = get(itemView, R.id.tv);
                iv = get(itemView, R.id.iv);
                // The icon chooses the row's region at any level, without loading deeper levels.
                iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (flag == 1) {
                            Log.e("flag", "5555555");
                            Constants.setRegion(JsonUtil.getItemString(ViewHolder.this.map, "RegionId"), JsonUtil.getItemString(ViewHolder.this.map, "Name"));
                            runEvent(R.id.event_area);
                            MainActivity.launch(AllRegionActivity.this, MainActivity.class);
                            finish();

                        } else {
                            Log.e("flag", "11111111");
                            Constants.setRegion(JsonUtil.getItemString(ViewHolder.this.map, "RegionId"), JsonUtil.getItemString(ViewHolder.this.map, "Name"));
                            runEvent(R.id.event_area);
                            setResult(RESULT_OK);
                            finish();
                        }
                    }

                });

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // After a good load with flag 1, tapping the body also chooses the region
                        // rather than drilling down.
                        if (success) {
                            Log.e("flag", "22222222qqqqqqqq" +flag);
                            if (flag == 1) {
                                Log.e("flag", "5555555");
                                Constants.setRegion(JsonUtil.getItemString(ViewHolder.this.map, "RegionId"), JsonUtil.getItemString(ViewHolder.this.map, "Name"));
                                runEvent(R.id.event_area);
                                MainActivity.launch(AllRegionActivity.this, MainActivity.class);
                                finish();

                            } else {
                                Log.e("flag", "88888888");
                                if (type == 1) {
                                    Log.e("flag", "33333");

                                } else if (type == 2) {
                                    Log.e("flag", "4444444");

                                } else if (type >= 3) {
                                    Log.e("flag", "6666666");
                                    return;
                                }
                                Log.e("flag", "777777");
                                // Requests the level below the current one (type + 1) for this
                                // row's RegionId, passing the row map along with it.
                                pushEvent(new GetProvinceRunner(true, (type + 1) + "", JsonUtil.getItemString(ViewHolder.this.map, "RegionId"), map));
                            }

                        } else {
                            Log.e("flag", "33333333");
                            // Without a good last load, the tap still asks for the next level when
                            // below county.
                            if (type < 3) {
                                pushEvent(new GetProvinceRunner(true, (type + 1) + "", JsonUtil.getItemString(ViewHolder.this.map, "RegionId"), map));
                            }
                        }
                    }
                });
            }


        }
    }

}
