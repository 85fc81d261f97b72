/*
 * Lists the knowledge-point categories the user most often gets wrong, each with its error rate.
 * init sends a FallibilityPointRunner, and onEventRunEnd reads the "data" list from the first
 * return parameter and hands it to FailPointAdapter. Tablets get a two-column grid, other devices
 * a single list, with RecyclerMode.NONE. Tapping a row opens MyFailPointActivity for that
 * category. The menu item opens the saved knowledge-point list. Sounds play on create and destroy,
 * and CoreService.autoMusic runs on every resume.
 */
package com.garrenex.mrobot2.ui.left;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cce.lib.adapter.base.BaseRecyclerViewAdapter;
import com.cce.lib.framework.CustomToast;
import com.cce.lib.ui.base.PullrefreshBottomloadActivity;
import com.cce.lib.utils.JsonUtil;
import com.cce.lib.utils.SystemUtils;
import com.lib.mark.core.Event;
import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.httprunner.exam.FallibilityPointRunner;
import com.garrenex.mrobot2.service.CoreService;
import com.garrenex.mrobot2.ui.knowledgepoint.KnowLedgeListActivity;
import com.garrenex.mrobot2.utils.Player;

import java.util.List;
import java.util.Map;

import space.sye.z.library.manager.RecyclerMode;

public class FallibilityPointActivity extends PullrefreshBottomloadActivity {

    FailPointAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Player.playRaw(this, R.raw.ui_click_in);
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
    protected int getLayoutResId() {
        return R.layout.activity_failpoint;
    }

    @Override
    protected void init() {
        super.init();
        // The list is requested once per init, and its result arrives under R.id.exam_failpoint.
        pushEvent(new FallibilityPointRunner());
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        menu.findItem(R.id.main_menu).setTitle("收藏知识点");
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.main_menu:

                startActivity(new Intent(this, KnowLedgeListActivity.class));

                break;
        }

        // Returns true for every item, including ids other than main_menu, so no menu selection is
        // passed on to the superclass.
        return true;
    }

    @Override
    protected void setupRecyclerView() {

        // The adapter must exist before onEventRunEnd calls adapter.setData.
        adapter = new FailPointAdapter(this);

        // Tablets show two cards per row; phones show one per row.
        if (SystemUtils.isTablet(this)) {
            setupRecyclerView(new GridLayoutManager(this, 2), adapter, RecyclerMode.NONE);

        } else {
            setupRecyclerView(new LinearLayoutManager(this), adapter, RecyclerMode.NONE);
        }

    }

    @Override
    public void onEventRunEnd(Event event) {
        super.onEventRunEnd(event);

        switch (event.getEventCode()) {

            case R.id.exam_failpoint: {

                if (event.isSuccess()) {

                    // The payload is expected to be a map whose "data" entry is a list of row
                    // maps. That list replaces the adapter's rows in one step.
                    Map<String, Object> map0 = (Map<String, Object>) event.getReturnParamsAtIndex(0);
                    List<Map<String, Object>> list = (List<Map<String, Object>>) map0.get("data");
                    adapter.setData(list);

                } else {
                    CustomToast.showWorningToast(this, event.getMessage("查询失败"));
                }
            }

            break;
        }
    }

    /**
     * Binds each row map: the position as a 1-based number, the category name, and the error rate
     * with a percent sign.
     */
    private class FailPointAdapter extends BaseRecyclerViewAdapter<Map<String, Object>> {

        public FailPointAdapter(Context mContext) {
            super(mContext);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return new ViewHolder(inflateView(viewGroup, R.layout.adapter_failpoint_item));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            ViewHolder vh = (ViewHolder) viewHolder;

            Map<String, Object> item = (Map<String, Object>) getValueAt(i);

            // The holder keeps the bound map so its click listener, set up once in the
            // constructor, always uses the row currently shown.
            vh.item = item;
            if (item != null) {

                // Row numbers are 1-based: position 0 shows "1".
                vh.tvNum.setText("" + (i + 1));
                vh.tvName.setText(JsonUtil.getItemString(item, "KnowledgePointCategoryName"));

                // ErrorRate is read as an int; a value of 35 shows "35%".
                vh.tvPercent.setText(JsonUtil.getItemInt(item, "ErrorRate") + "%");

            }
        }

        private class ViewHolder extends RecyclerView.ViewHolder {
            Map<String, Object> item;

            TextView tvNum;
            TextView tvName;
            TextView tvPercent;

            public ViewHolder(View itemView) {
                super(itemView);
                tvNum = (TextView) BaseRecyclerViewAdapter.get(itemView, R.id.tvNum);
                tvName = (TextView) BaseRecyclerViewAdapter.get(itemView, R.id.tvName);
                tvPercent = (TextView) BaseRecyclerViewAdapter.get(itemView, R.id.tvPercent);

                View viewItem = BaseRecyclerViewAdapter.get(itemView, R.id.view_item);
                viewItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // A holder that has not been bound yet, or whose row is null, ignores
                        // taps.
                        if (item != null) {

                            MyFailPointActivity.launch(v.getContext(), JsonUtil.getItemString(item, "KnowledgePointCategoryId"));
                        }
                    }
                });
            }
        }
    }
}
