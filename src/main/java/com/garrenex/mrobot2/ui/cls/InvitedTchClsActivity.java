/*
 * Shows a paged, searchable list of teachers for the class named by the clsId extra, and invites a
 * teacher when one is picked. Searching and pull-down refresh push InvitedTechMatesRunner with the
 * keyword, class id, page index and page size. onEventRunEnd handles results by event code:
 * tch_invited_byfind carries a page of teachers, which is appended to the shared list, and records
 * the total page count used by load-more. An invite starts either from an adapter item click or
 * from an evevnt_run event naming tch_invited. A successful tch_invited result reruns the search
 * from page 0.
 */
package com.garrenex.mrobot2.ui.cls;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.cce.lib.annotations.ViewInject;
import com.cce.lib.annotations.event.OnClick;
import com.cce.lib.framework.CustomToast;
import com.cce.lib.ui.base.PullrefreshBottomloadActivity;
import com.cce.lib.utils.JsonUtil;
import com.cce.lib.utils.SystemUtils;
import com.lib.mark.core.Event;
import com.garrenex.mrobot2.AppDroid;
import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.adapter.cls.ClsTechMemberAdapter;
import com.garrenex.mrobot2.httprunner.cls.InvitedTeachRunner;
import com.garrenex.mrobot2.httprunner.cls.InvitedTechMatesRunner;
import com.garrenex.mrobot2.httprunner.cls.TchClsMatesRunner;
import com.garrenex.mrobot2.service.CoreService;
import com.garrenex.mrobot2.utils.Player;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;

import space.sye.z.library.listener.OnBothRefreshListener;
import space.sye.z.library.manager.RecyclerMode;

public class InvitedTchClsActivity extends PullrefreshBottomloadActivity {
    protected ClsTechMemberAdapter adapter;
    protected String clsId;

    @ViewInject(R.id.et)
    private EditText et;
    @ViewInject(R.id.rl_content2)
    private RelativeLayout rl_content2;
    @ViewInject(R.id.ivSearch)
    private ImageView ivSearch;
    private View vContent, rl_search;

    /**
     * Holds the rows from every loaded page. It is null until the first successful page; after
     * that it is cleared rather than set back to null, so later pages take the append path.
     */
    List<Map<String, Object>> list;
    /**
     * Zero-based page index, sent to the runner as a string.
     */
    private int currentpage = 0;
    /**
     * Page size sent with each request: two rows per page.
     */
    private int countnum = 2;
    /**
     * Total page count from the last successful page. Load-more stops once currentpage reaches it.
     */
    private int onlinetotalpage = 0;
    /**
     * Skips clearing the list on the very first search.
     */
    private boolean IsFirst = true;

    /**
     * Both values travel as intent extras; onCreate reads only clsId.
     */
    public static void launch(Context cxt, String clsId, String clsName) {
        Intent intent = new Intent(cxt, InvitedTchClsActivity.class);
        intent.putExtra("clsId", clsId);
        intent.putExtra("clsName", clsName);
        cxt.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_invitedteach;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        clsId = getIntent().getStringExtra("clsId");
        Log.e("InvitedTchClsActivity", String.valueOf(clsId));
        // With no class id, only the base setup and a toast run; none of the screen setup below runs.
        if (TextUtils.isEmpty(clsId)) {
            super.onCreate(savedInstanceState);
            CustomToast.showWorningToast(this, "班级Id错误");
        } else {
            super.onCreate(savedInstanceState);
            Player.playRaw(this, R.raw.ui_click_in);
            et.addTextChangedListener(new EditChangedListener());
            // Pull-down resets the page to 0 and drops the loaded rows before requesting the first
            // page again with the current keyword.
            recManager.setMode(RecyclerMode.BOTH).setOnBothRefreshListener(new OnBothRefreshListener() {
                @Override
                public void onPullDown() {
                    currentpage = 0;
                    if (list != null)
                        list.clear();
                    pushEvent(new InvitedTechMatesRunner(et.getText().toString(), clsId, "-1", currentpage + "", countnum + ""));
                }

                @Override
                public void onLoadMore() {
                    // Example with onlinetotalpage 3: calls for pages 1 and 2 request them; the
                    // next call makes the page 3, which is not below 3, so the spinner stops and
                    // the done toast shows.
                    currentpage++;
                    if (currentpage < onlinetotalpage) {
                        pushEvent(new InvitedTechMatesRunner(et.getText().toString(), clsId, "-1", currentpage + "", countnum + ""));
                    } else {
                        mRefreshRecyclerView.onRefreshCompleted();
                        CustomToast.showRightToast(InvitedTchClsActivity.this, "数据加载完成");
                    }
                }
            }).into(mRefreshRecyclerView, this);
        }
    }

    /**
     * Starts a new query at page 0 with the text in the field, dropping rows from any earlier
     * query.
     */
    private void doSearch() {
        hidenSoftInput(et);
        if (!IsFirst) {
            if (list != null)
                list.clear();
        }
        IsFirst = false;
        currentpage = 0;
        String keyWord = et.getText().toString();
        pushEvent(new InvitedTechMatesRunner(keyWord, clsId, "-1", currentpage + "", countnum + ""));
    }

    @OnClick(R.id.ivSearch)
    public void onUiClick(View v) {
        switch (v.getId()) {
            case R.id.ivSearch:
                doSearch();
                break;
            default:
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

    @Override
    protected void init() {
        super.init();
        setupRecyclerView();

        vContent = findViewById(R.id.vContent);
        vContent.setVisibility(View.VISIBLE);
        rl_search = findViewById(R.id.rl_search);

        // Subscribes this screen to evevnt_run events, which are handled in onEventRunEnd.
        addAndroidEventListener(R.id.evevnt_run, this);
    }

    class EditChangedListener implements TextWatcher {
        private CharSequence temp;//监听前的文本

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            temp = s;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Emptying the field blanks the displayed rows; the shared list is left as it is.
            if ("".equals(et.getText().toString())) {
                adapter.setData(null);
            }
        }
    }

    protected void refresh() {
        // This request sends only the class id, with no keyword or page.
        pushEvent(new TchClsMatesRunner(clsId));
    }

    /**
     * 初始化Recyclerview
     */
    @Override
    protected void setupRecyclerView() {
        // A click on a row invites that row's teacher to this class right away.
        adapter = new ClsTechMemberAdapter(this);
        adapter.setOnItemClickListener(new ClsTechMemberAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, Map data) {
                String InviteeId = JsonUtil.getItemString(data, "TeacherId");
                pushEvent(new InvitedTeachRunner(clsId, InviteeId));
            }
        });
        // Phones use one column. Tablets use the screen width divided by 300 dp, clamped to 2..3;
        // for example, 1280 px with 300 dp = 450 px gives 2.
        int num = 1;
        if (SystemUtils.isTablet(this)) {
            num = Math.max(2, AppDroid.getScreenWidth() / AppDroid.dipToPixel(300));
            num = Math.min(3, num);
        }
        setupRecyclerView(new GridLayoutManager(this, num), adapter, RecyclerMode.NONE);
    }

    @Override
    public void onEventRunEnd(Event event) {
        super.onEventRunEnd(event);
        switch (event.getEventCode()) {
            case R.id.evevnt_run:
                // Param 0 names the target event code, and param 1 is the teacher row map.
                if ((int) event.getParamsAtIndex(0) == R.id.tch_invited) {
                    Map<String, Object> map = (Map<String, Object>) event.getParamsAtIndex(1);
                    String InviteeId = JsonUtil.getItemString(map, "TeacherId");
                    showProgressDialog(null, "正在邀请老师...");
                    pushEventEx(false, null, new InvitedTeachRunner(InviteeId, map), this);
                }
                break;
            case R.id.tch_invited:/*邀请老师*/
                if (event.isSuccess()) {
                    // The search bar is shown again whatever the outcome of the invite.
                    rl_search.setVisibility(View.VISIBLE);
                    CustomToast.showRightToast(this, event.getMessage("邀请成功"));
                    // After a successful invite, the search reruns from page 0 so the shown rows
                    // are refreshed.
                    doSearch();
                } else {
                    rl_search.setVisibility(View.VISIBLE);
                    CustomToast.showWorningToast(this, event.getMessage("邀请失败"));
                }
                break;

            case R.id.tch_invited_byfind:/*条件查找*/
                if (event.isSuccess()) {
                    Map<String, Object> map1 = (Map<String, Object>) event.getReturnParamsAtIndex(0);
                    Map<String, Object> data = (Map<String, Object>) map1.get("data");
                    // TotalPage arrives as a parsed JSON number held in a Double. The "0" pattern
                    // formats it as a whole number, e.g. 3.0 becomes "3", before it is parsed to
                    // an int.
                    Double totalPage = (Double) data.get("TotalPage");
                    DecimalFormat df = new DecimalFormat("0");// 格式化小数
                    String s = df.format(totalPage);
                    onlinetotalpage = Integer.parseInt(s);
                    // The first page becomes the list itself; later pages are appended to it.
                    if (list == null) {
                        list = (List<Map<String, Object>>) data.get("Items");//从后台获取的老师列表
                        mRefreshRecyclerView.onRefreshCompleted();
                    } else {
                        List<Map<String, Object>> listmore = (List<Map<String, Object>>) data.get("Items");
                        for (Map<String, Object> map2 : listmore) {
                            list.add(map2);
                        }
                        mRefreshRecyclerView.onRefreshCompleted();
                        adapter.notifyDataSetChanged();
                    }
                    adapter.setData(list);
                    // A toast reports no data when the combined list is null or empty.
                    if (list == null || list.size() <= 0) {
                        Toast.makeText(this, "数据为空", Toast.LENGTH_SHORT).show();
                    } else {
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

}
