/*
 * Shows a student the other members of a class, loaded page by page through ClsMatesRunner events
 * with countnum rows per page. The layout's search bar is hidden, and the first page is requested
 * as soon as the activity is created. Pull-down, load-more and the result handler share the page
 * counter, total page count and accumulated list in the same way as on the invite screen. Each
 * member row carries a challenge label, and tapping it opens StartChallengeActivity for that
 * student in this class.
 */
package com.garrenex.mrobot2.ui.cls;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cce.lib.framework.CustomToast;
import com.cce.lib.ui.base.PullrefreshBottomloadActivity;
import com.cce.lib.utils.JsonUtil;
import com.cce.lib.utils.SystemUtils;
import com.lib.mark.core.Event;
import com.garrenex.mrobot2.AppDroid;
import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.adapter.cls.ClsMemberAdapter;
import com.garrenex.mrobot2.httprunner.cls.ClsMatesRunner;
import com.garrenex.mrobot2.ui.main.StartChallengeActivity;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;

import space.sye.z.library.listener.OnBothRefreshListener;
import space.sye.z.library.manager.RecyclerMode;

public class StuClsMemberActivity extends PullrefreshBottomloadActivity {
    private StuClsMemberAdapter adapter;
    private ImageView ivRight;

    private String clsId;
    private String clsName;

    /**
     * All member rows loaded so far. It is adopted from the first response while null, and
     * afterwards cleared in place on each reset and appended to.
     */
    List<Map<String, Object>> list;
    private int currentpage = 0;
    private int countnum = 2;
    private int onlinetotalpage = 0;

    public static void launch(Context cxt, String clsId, String clsName) {
        Intent intent = new Intent(cxt, StuClsMemberActivity.class);
        intent.putExtra("clsId", clsId);
        intent.putExtra("clsName", clsName);
        cxt.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RelativeLayout rl_search = (RelativeLayout)findViewById(R.id.rl_search);
        rl_search.setVisibility(View.GONE);

        clsId = getIntent().getStringExtra("clsId");
        clsName = getIntent().getStringExtra("clsName");

        // refresh only pushes the request, so the first page is handled by onEventRunEnd like any
        // later page, even though the refresh listener is attached after this call.
        refresh();

        recManager.setMode(RecyclerMode.BOTH)
                .setOnBothRefreshListener(new OnBothRefreshListener() {
                    @Override
                    public void onPullDown() {
                        currentpage = 0;
                        if (list != null) {
                            list.clear();
                        }
                        pushEvent(new ClsMatesRunner(clsId, currentpage + "", countnum + ""));
                    }

                    @Override
                    public void onLoadMore() {
                        // Example: TotalPage 2 allows page 1; the next load-more reaches 2, so it
                        // stops the spinner and shows the loaded-all toast.
                        currentpage++;
                        if (currentpage < onlinetotalpage) {
                            pushEvent(new ClsMatesRunner(clsId, currentpage + "", countnum + ""));
                        } else {
                            mRefreshRecyclerView.onRefreshCompleted();
                            CustomToast.showRightToast(StuClsMemberActivity.this, "数据加载完成");
                        }
                    }
                }).into(mRefreshRecyclerView, this);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_clsmember;
    }

    @Override
    protected void setupToolbar(Toolbar toolbar) {
        super.setupToolbar(toolbar);
        int d = SystemUtils.dipToPixel(this, 8);
        Toolbar.LayoutParams params = new Toolbar.LayoutParams(-2, -2,
                Gravity.RIGHT);
        ivRight = new ImageView(this);
        ivRight.setImageResource(R.drawable.navbar_icon_add);
        ivRight.setPadding(d, 0, d, 0);
        ivRight.setLayoutParams(params);
    }

    /**
     * Empties the accumulated rows and requests page 0 again.
     */
    protected void refresh() {
        if(list!=null){
            list.clear();
        }
        currentpage = 0;
        pushEvent(new ClsMatesRunner(clsId, currentpage + "", countnum + ""));
    }

    protected void setupRecyclerView() {
        adapter = new StuClsMemberAdapter(this);
        // Same column rule as the invite screen: one column on phones, and 2 to 3 on tablets
        // depending on how many 300dp columns fit.
        int num = 1;
        if (SystemUtils.isTablet(this)) {
            num = Math.max(2, AppDroid.getScreenWidth() / AppDroid.dipToPixel(300));
            num = Math.min(3, num);
        }
        setupRecyclerView(new GridLayoutManager(this, num), adapter,
                RecyclerMode.NONE);
    }

    @Override
    public void onEventRunEnd(Event event) {
        super.onEventRunEnd(event);
        switch (event.getEventCode()) {
            case R.id.student_clsmates:
                if (event.isSuccess()) {
                    Map<String, Object> data = (Map<String, Object>) ((Map<Object, Object>) event
                            .getReturnParamsAtIndex(0)).get("data");

                    // onlinetotalpage the value of 'TotalPage'
                    Double dd = (Double)data.get("TotalPage");
                    // TotalPage comes back as a Double; rounding it to a whole string and parsing
                    // it turns 4.0 into 4.
                    onlinetotalpage = Integer.parseInt(new DecimalFormat("0").format(dd));

                    // The first response's ClassStudentList becomes the list; later responses,
                    // including page 0 after a reset, are appended to it.
                    if(list==null){
                        list = (List<Map<String, Object>>) data.get("ClassStudentList");
                        mRefreshRecyclerView.onRefreshCompleted();
                    }else{
                        List<Map<String, Object>> listmore = (List<Map<String, Object>>) data.get("ClassStudentList");
                        for (Map<String,Object> mapmore : listmore){
                            list.add(mapmore);
                        }
                        mRefreshRecyclerView.onRefreshCompleted();
                        adapter.notifyDataSetChanged();
                    }

                    // setData is only called with a non-empty list, so an empty result leaves
                    // whatever rows the adapter already held.
                    if(list!=null&&list.size()>0){
                        adapter.setData(list);
                    }
                } else {
                    // A failed page stops the spinner and steps the page back, so the next
                    // load-more asks for the same page again.
                    mRefreshRecyclerView.onRefreshCompleted();
                    if (currentpage > 0) {
                        currentpage--;
                    }
                    adapter.setData(list);
                    CustomToast.showWorningToast(this, event.getMessage("查询失败"));
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
	}

    /**
     * Reuses the member row layout, but turns each row's state label into a tappable challenge
     * button.
     */
    private class StuClsMemberAdapter extends ClsMemberAdapter {

        public StuClsMemberAdapter(Context context) {
            super(context);
        }

        @Override
        protected void setState(TextView tvState) {
            tvState.setVisibility(View.VISIBLE);
            tvState.setBackgroundResource(R.drawable.icon_bg2);
            tvState.setText("挑战");
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tvState:
                    // The row's data map is expected as the view's tag; an untagged view does
                    // nothing.
                    if (v.getTag() != null) {
                        Map<String, Object> map = (Map<String, Object>) v.getTag();

                        StartChallengeActivity.launch(StuClsMemberActivity.this, JsonUtil.getItemString(map, "Avatar"), JsonUtil.getItemString(map, "StudentName"), JsonUtil.getItemString(map, "StudentId"), clsId);
                    }
                    break;
            }
        }
    }
}
