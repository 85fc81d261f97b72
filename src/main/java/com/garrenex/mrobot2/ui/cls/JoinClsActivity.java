/*
 * Lets a student search for classes by keyword, typed in or scanned from a QR code, and join one
 * from the results. Searches push ClsSearchRunner, and the student_clssearch result fills the
 * adapter. A join request arrives as an evevnt_run event naming student_joincls with the class
 * row; it pushes StuJoinClsRunner, and a successful result removes that row from the list. The
 * evevnt_run listener and the edit-text input manager are registered in init and released in
 * onDestroy.
 */
package com.garrenex.mrobot2.ui.cls;

import android.content.Intent;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cce.lib.annotations.ViewInject;
import com.cce.lib.annotations.event.OnClick;
import com.cce.lib.framework.CustomToast;
import com.cce.lib.ui.base.PullrefreshBottomloadActivity;
import com.cce.lib.utils.JsonUtil;
import com.lib.mark.core.Event;
import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.adapter.cls.JoinClsAdapter;
import com.garrenex.mrobot2.httprunner.cls.ClsSearchRunner;
import com.garrenex.mrobot2.httprunner.cls.StuJoinClsRunner;
import com.garrenex.mrobot2.service.CoreService;
import com.garrenex.mrobot2.ui.base.SweepCodeActivity;
import com.garrenex.mrobot2.utils.Constants;
import com.garrenex.mrobot2.utils.Player;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import space.sye.z.library.manager.RecyclerMode;

/**
 * 搜索班级
 *
 * 添加与加入班级
 */
public class JoinClsActivity extends PullrefreshBottomloadActivity {
    private JoinClsAdapter adapter;

    @ViewInject(R.id.et)
    private EditText et;
    @ViewInject(R.id.ivSearch)
    private ImageView ivSearch;
    @ViewInject(R.id.ivSweep)
    private ImageView ivSweep;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_joincls;
    }

    @Override
    protected void init() {
        super.init();
        CollapsingToolbarLayout c_bar = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        c_bar.setTitleEnabled(false);
        // Paired with unRegisterEditTextInputManager in onDestroy.
        registerEditTextInputManager(et);
        addAndroidEventListener(R.id.evevnt_run, this);
        // Only the keyboard's search action runs a search. Other actions return false, so their
        // default handling still happens.
        et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    doSearch();
                    handled = true;
                }
                return handled;
            }
        });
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
        unRegisterEditTextInputManager(et);
        // Drops the evevnt_run listener added in init.
        removeEventListener(R.id.evevnt_run, this);
    }

    @Override
    protected void setupRecyclerView() {
        adapter = new JoinClsAdapter(this);
        setupRecyclerView(new LinearLayoutManager(this), adapter, RecyclerMode.NONE);
    }

    @OnClick({R.id.ivSearch, R.id.ivSweep})
    public void onUiClick(View v) {
        switch (v.getId()) {
            case R.id.ivSearch:
                doSearch();
                break;
            case R.id.ivSweep:
                SweepCodeActivity.launch(this);
                break;
            default:
                break;
        }
    }

    private void doSearch() {
        hidenSoftInput(et);
        // An empty keyword is sent as is.
        String keyWord = et.getText().toString();
        pushEvent(new ClsSearchRunner(keyWord));
    }

    @Override
    public void onEventRunEnd(Event event) {
        super.onEventRunEnd(event);
        switch (event.getEventCode()) {
            case R.id.evevnt_run:
                // Param 0 names the target event code, and param 1 is the class row map.
                if ((int) event.getParamsAtIndex(0) == R.id.student_joincls) {
                    Map<String, Object> map = (Map<String, Object>) event.getParamsAtIndex(1);
                    showProgressDialog(null, "正在加入班级...");
                    // The row map goes to the runner; the student_joincls success branch reads the
                    // row back from params index 1 to remove it.
                    pushEventEx(false, null, new StuJoinClsRunner(JsonUtil.getItemString(map, "ClassId"), map), this);
                }
                break;
            case R.id.student_clssearch:
                if (event.isSuccess()) {
                    Map<String, Object> map = (Map<String, Object>) event.getReturnParamsAtIndex(0);
                    // The matching classes come back under the "data" key. A null or empty list
                    // shows the not-found toast.
                    List<Map<String, Object>> list = (List<Map<String, Object>>) map.get("data");
                    adapter.setData(list);
                    if (list == null || list.size() == 0)
                        CustomToast.showWorningToast(this, "未找到符合的班级");
                } else {
                    // A failed search clears any earlier results.
                    adapter.setData(null);
                    CustomToast.showWorningToast(this, event.getMessage("查找失败"));
                }
                break;

            case R.id.student_joincls:
                if (event.isSuccess()) {
                    // The toast uses the message from the response JSON, with "加入成功" as the
                    // fallback.
                    CustomToast.showRightToast(this, Constants.getErrorMsg((JSONObject) event.getReturnParamsAtIndex(0), "加入成功"));
                    adapter.removeItem((Map<String, Object>) event.getParamsAtIndex(1));
                } else
                    CustomToast.showWorningToast(this, event.getMessage("加入失败"));
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A scan result arrives under the qr_code extra. It fills the field, moves the cursor to
        // its end and searches; an empty result is ignored.
        if (resultCode == RESULT_OK && requestCode == SweepCodeActivity.REQUEST_SWEEPCODE) {
            String result = data.getStringExtra("qr_code");
            if (!TextUtils.isEmpty(result)) {
                et.setText(result);
                et.setSelection(result.length());
                doSearch();
            }
        }
    }
}
