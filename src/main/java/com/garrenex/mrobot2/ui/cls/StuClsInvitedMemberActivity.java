/*
 * Lets a user search for students by keyword and invite them into the class whose id arrives in
 * the "clsId" extra. Searches go out as paged InvitedStudentByFindMatesRunner events of countnum
 * rows each. Pull-down, load-more, the search icon and the result handler all share the page
 * counter, the total page count and the accumulated list, and the handler appends each returned
 * page to that list. Tapping a row pushes an invite, and a successful invite reruns the search
 * from page 0. Nothing is searched at creation, so results first appear after the search icon is
 * tapped or the list is pulled down.
 */
package com.garrenex.mrobot2.ui.cls;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.cce.lib.annotations.ViewInject;
import com.cce.lib.annotations.event.OnClick;
import com.cce.lib.framework.CustomToast;
import com.cce.lib.ui.base.PullrefreshBottomloadActivity;
import com.cce.lib.utils.JsonUtil;
import com.cce.lib.utils.SystemUtils;
import com.lib.mark.core.Event;
import com.garrenex.mrobot2.AppDroid;
import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.adapter.cls.ClsStuMemberAdapter;
import com.garrenex.mrobot2.httprunner.cls.InvitedStudentByFindMatesRunner;
import com.garrenex.mrobot2.httprunner.cls.InvitedStudentRunner;
import com.garrenex.mrobot2.httprunner.cls.InvitedTeachRunner;
import com.garrenex.mrobot2.service.CoreService;
import com.garrenex.mrobot2.utils.Player;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;

import space.sye.z.library.listener.OnBothRefreshListener;
import space.sye.z.library.manager.RecyclerMode;

public class StuClsInvitedMemberActivity extends PullrefreshBottomloadActivity {
    @ViewInject(R.id.lv_root)
    FrameLayout mFramLayout;
    @ViewInject(R.id.et)
    private EditText et;
    @ViewInject(R.id.ivSearch)
    private ImageView ivSearch;
    protected ClsStuMemberAdapter adapter;
    protected String clsId;

    private View rlSeach;
    private ImageView ivRight;
    /**
     * Rows from all pages loaded so far. It is null until the first search result, then becomes
     * the list taken from that response; later resets clear it in place and never replace it.
     */
    List<Map<String, Object>> list;
    private Handler mHandler = new Handler();
    /**
     * Zero-based page index of the most recent request; a failed page request steps it back by
     * one.
     */
    private int currentpage = 0;
    /**
     * Rows per page, sent as a string with every search request.
     */
    private int countnum = 2;
    /**
     * Page count from the last successful response; load-more stops requesting once currentpage
     * reaches it.
     */
    private int onlinetotalpage = 0;

    /**
     * Passes the class id and name as extras; only the id is read by this screen.
     */
    public static void launch(Context cxt, String clsId, String clsName) {
        Intent intent = new Intent(cxt, StuClsInvitedMemberActivity.class);
        intent.putExtra("clsId", clsId);
        intent.putExtra("clsName", clsName);
        cxt.startActivity(intent);
    }

    private View vContent;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_stuclsmember;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The id is read before super.onCreate. With an empty id the activity still gets created
        // but only shows a warning toast, and no text watcher or refresh listener is attached.
        clsId = getIntent().getStringExtra("clsId");
        Log.e("TchClsMemberActivity", "" + clsId);
        if (TextUtils.isEmpty(clsId)) {
            super.onCreate(savedInstanceState);
            CustomToast.showWorningToast(this, "班级Id错误");
        } else {
            super.onCreate(savedInstanceState);
            Player.playRaw(this, R.raw.ui_click_in);

            et.addTextChangedListener(new EditChangedListener());
            // setupRecyclerView registers the list with RecyclerMode.NONE; switching to BOTH here
            // turns on pull-down and load-more for the same view.
            recManager.setMode(RecyclerMode.BOTH)
                    .setOnBothRefreshListener(new OnBothRefreshListener() {
                        @Override
                        public void onPullDown() {
                            // Pull-down restarts from page 0. Clearing the list in place means the
                            // next response is appended into an empty list, because the handler
                            // only adopts a new list while the field is null.
                            currentpage = 0;
                            if (list != null) {
                                list.clear();
                            }
                            pushEvent(new InvitedStudentByFindMatesRunner(et.getText().toString(), clsId, currentpage + "", countnum +
                                    ""));
                        }

                        @Override
                        public void onLoadMore() {
                            // Example: with TotalPage 3 after page 0, load-more requests pages 1
                            // and 2. The next one raises currentpage to 3, which is not below 3,
                            // so it only stops the spinner and reports that all data is loaded.
                            currentpage++;
                            if (currentpage < onlinetotalpage) {
                                pushEvent(new InvitedStudentByFindMatesRunner(et.getText().toString(), clsId, currentpage + "", countnum +
                                        ""));
                            } else {
                                mRefreshRecyclerView.onRefreshCompleted();
                                CustomToast.showRightToast(StuClsInvitedMemberActivity.this, "数据加载完成");
                            }
                        }
                    }).into(mRefreshRecyclerView, this);
        }
    }

    /**
     * Hides the keyboard and reruns the current keyword search from page 0 over an emptied list;
     * called from the search icon and after each successful invite.
     */
    private void doSearch() {
        hidenSoftInput(et);
        if (list != null) {
            list.clear();
        }
        currentpage = 0;
        String keyWord = et.getText().toString();
        pushEvent(new InvitedStudentByFindMatesRunner(keyWord, clsId, currentpage + "", countnum + ""));
        Log.i("MemberActivity", "-----------------------------doSearch end ");
    }


    @OnClick({R.id.ivSearch})
    public void onUiClick(View v) {
        switch (v.getId()) {
            case R.id.ivSearch:
                doSearch();
                break;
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

    /**
     * Builds the adapter and grid first, then shows the content area and keeps the search bar view
     * so invite results can re-show it.
     */
    protected void init() {
        super.init();
        setupRecyclerView();
        vContent = findViewById(R.id.vContent);
        vContent.setVisibility(View.VISIBLE);
        rlSeach = findViewById(R.id.rl_search);
    }

    protected void setupRecyclerView() {
        adapter = new ClsStuMemberAdapter(this);
        // Tapping a row invites that row's UserId into this class.
        adapter.setOnItemClickListener(new ClsStuMemberAdapter.OnRecyclerViewItemClickListener() {

            @Override
            public void onItemClick(View view, Map data) {
                String invitedId = JsonUtil.getItemString(data, "UserId");
                pushEvent(new InvitedStudentRunner(clsId, invitedId));
            }
        });
        // One column on phones. On tablets it is the screen width divided by 300dp, clamped to
        // 2..3; for example, 1200px at 2x density gives 1200/600 = 2 columns.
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
            // A generic run event whose first parameter names the action. Only a by-find invite is
            // handled: it takes the UserId from the row map in the second parameter and sends it
            // through InvitedTeachRunner behind a progress dialog.
            case R.id.evevnt_run:
                int eventid = (int) event.getParamsAtIndex(0);
                if (eventid == R.id.stu_invited_byfind) {
                    Map<String, Object> map = (Map<String, Object>) event.getParamsAtIndex(1);
                    String InviteeId = JsonUtil.getItemString(map, "UserId");
                    showProgressDialog(null, "正在邀请学生...");
                    pushEventEx(false, null, new InvitedTeachRunner(InviteeId, map), this);
                }
                break;
            // Both outcomes re-show the search bar. Success also reruns the search from page 0
            // with the current keyword.
            case R.id.stu_invited:
                if (event.isSuccess()) {
                    try {
                        rlSeach.setVisibility(View.VISIBLE);
                        CustomToast.showRightToast(this, event.getMessage("已邀请"));
                        // 需要刷新界面
                        doSearch();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    rlSeach.setVisibility(View.VISIBLE);
                    CustomToast.showWorningToast(this, event.getMessage("邀请失败"));
                }
                break;
            // Replaces the adapter's rows outright with the response's data list, and hides the
            // content area when that list is null or empty.
            case R.id.student_clsmates:
                if (event.isSuccess()) {
                    List<Map<String, Object>> list = (List<Map<String, Object>>) ((Map<Object, Object>) event.getReturnParamsAtIndex(0))
                            .get("data");

                    adapter.setData(list);
                    if (list != null && list.size() > 0) {
                        vContent.setVisibility(View.VISIBLE);
                    } else {
                        vContent.setVisibility(View.GONE);
                    }
                } else {
                    adapter.setData(null);
                    vContent.setVisibility(View.GONE);
                    CustomToast.showWorningToast(this, event.getMessage("查询失败"));
                }
                break;
            // The removed student's map is the third request parameter. It is dropped from the
            // adapter directly, without a new query.
            case R.id.tech_removestu:
                if (event.isSuccess()) {
                    try {
                        CustomToast.showRightToast(this, event.getMessage("已移除"));
                        Map<String, Object> stu = (Map<String, Object>) event.getParamsAtIndex(2);
                        adapter.removeItem(stu);
                        adapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    CustomToast.showWorningToast(this, event.getMessage("移除失败"));
                }
                break;
            case R.id.stu_invited_byfind:
                Log.d("MemberActivity", "-----------------------------1HTTP");

                if (event.isSuccess()) {
                    Map<String, Object> data = (Map<String, Object>) ((Map<Object, Object>) event
                            .getReturnParamsAtIndex(0)).get("data");

                    // onlinetotalpage the value of 'TotalPage'
                    Double dd = (Double) data.get("TotalPage");
                    // TotalPage arrives as a Double and is formatted with no decimals before
                    // parsing; for example, 3.0 becomes "3" and then 3.
                    onlinetotalpage = Integer.parseInt(new DecimalFormat("0").format(dd));

                    // The first response's Items list becomes the field itself. Every later
                    // response, including page 0 after a reset, has its Items appended one by one.
                    if (list == null) {
                        list = (List<Map<String, Object>>) data.get("Items");
                        mRefreshRecyclerView.onRefreshCompleted();
                    } else {
                        List<Map<String, Object>> listmore = (List<Map<String, Object>>) data.get("Items");
                        for (Map<String, Object> mapmore : listmore) {
                            list.add(mapmore);
                        }
                        mRefreshRecyclerView.onRefreshCompleted();
                        adapter.notifyDataSetChanged();
                    }
                    adapter.setData(list);
                    // The content area is only made visible here; an empty result does not hide
                    // it.
                    if (list != null && list.size() > 0) {
                        vContent.setVisibility(View.VISIBLE);
                    }
                } else {
                    // A failed page stops the spinner and steps the page back; rows already
                    // loaded stay.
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

    /**
     * Watches the search field. Once the field is emptied, the adapter gets null, which clears the
     * shown rows without a query; the list field and page counters keep their values.
     */
    class EditChangedListener implements TextWatcher {

        private CharSequence temp;// 监听前的文本

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            temp = s;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {

            if ("".equals(et.getText().toString())) {
                adapter.setData(null);
            }
        }
    }
}
