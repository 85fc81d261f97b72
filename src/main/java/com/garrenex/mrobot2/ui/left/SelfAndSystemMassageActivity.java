/*
 * Shows the signed-in user's notices in three tabs: personal class invitations in mRecyclerView,
 * system notices inflated into a LinearLayout inside a ScrollView, and classroom-performance
 * messages in recycleKetang. onCreate wires the tab clicks, pushes the personal-notice request and
 * starts an Rx request for classroom messages, whose result goes straight into its adapter.
 * Results of pushed runners come back to onEventRunEnd, keyed by event code. On a personal-notice
 * result, each row's InviteStatus is copied into the static TypeList in list order, and the row
 * adapter reads it by position to choose a status image or the accept/decline buttons. Accepting
 * or declining pushes a runner from the row's holder, and on success onRefresh requests the
 * personal list again, which rebuilds TypeList and the adapter together.
 */
package com.garrenex.mrobot2.ui.left;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cce.lib.adapter.base.BaseRecyclerViewAdapter;
import com.cce.lib.annotations.ViewInject;
import com.cce.lib.framework.CustomToast;
import com.cce.lib.utils.JsonUtil;
import com.cce.lib.utils.SystemUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lib.mark.core.Event;
import com.lib.mark.core.EventManager;
import com.garrenex.mrobot2.AppDroid;
import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.bean.MessageKetangBean;
import com.garrenex.mrobot2.common.net.CommonsSubscriberXXW;
import com.garrenex.mrobot2.common.net.RequestBody;
import com.garrenex.mrobot2.common.net.RequestUtilsXXW;
import com.garrenex.mrobot2.httprunner.cls.InvitedJionCLassRunner;
import com.garrenex.mrobot2.httprunner.message.SelfMessagerRunner;
import com.garrenex.mrobot2.httprunner.teach.SystemMessageRunner;
import com.garrenex.mrobot2.ui.base.XBaseActivity;
import com.garrenex.mrobot2.utils.Constants;
import com.garrenex.mrobot2.utils.HImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/*
 * 我的消息中个人通知 系统通知
 */
public class SelfAndSystemMassageActivity extends XBaseActivity implements View.OnClickListener {

    /**
     * Its layout manager is set in setupRecyclerView from init(), and its adapter is replaced with
     * a new one on each successful personal-notice response.
     */
    @ViewInject(R.id.lv_refrecyclerview1)
    protected RecyclerView mRecyclerView;
    @ViewInject(R.id.tv_SelfAndSystem_left)
    private TextView tv_SelfAndSystem_left;
    @ViewInject(R.id.tv_SelfAndSystem_right)
    private TextView tv_SelfAndSystem_right;
    @ViewInject(R.id.ly_SelfAndSystem_mLinearLayout)
    private LinearLayout ly_SelfAndSystem_mLinearLayout;
    private SelfMessageAdapter selfMessageAdapter;
    /**
     * Type and InviteType are overwritten on every row bind, so they hold the values of whichever
     * row was bound last, not of a chosen row.
     */
    private String InviteeId, Type,Messageid,InviteType,studentid;
    protected String clsId;
    /**
     * Invite status codes sent with a row's reply: InviteStatusOne (0) is sent by the confirm
     * button and InviteStatusTwo (1) by the cancel button.
     */
    private int InviteStatusOne = 0;
    private int InviteStatusTwo = 1;
    private int statusOne = 1;
    private int statusTwo = 2;
    /**
     * Holds the InviteStatus of the last item read in the response loop; each value is also
     * appended to TypeList.
     */
    private int bindStatus;
    /**
     * Static and rebuilt on each successful personal-notice response, with one entry per item in
     * the same order as the list given to the adapter; onBindViewHolder indexes it by position, so
     * it must stay the same size as the adapter data.
     */
    private static List<Integer> TypeList;
    @ViewInject(R.id.sv_layout)
    private ScrollView sv_layout;
    /**
     * True until the system tab is first opened; system notices are fetched on that first tap,
     * and again on a later tap if that request failed.
     */
    private boolean isShow = true;
    /**
     * userType is read in onCreate and passed to both the list request and the invitation reply;
     * vatar is overwritten with each bound row's avatar address.
     */
    private String userType,vatar;
    //添加课堂表现获取信息
    @ViewInject(R.id.recycle_ketang)
    protected RecyclerView recycleKetang;
    @ViewInject(R.id.tv_ketangbiaoxian)
    protected TextView tvKetangbiaoxian;
    /**
     * Adapter for the classroom tab; it is attached before data arrives and filled later by
     * setNewData.
     */
    private BaseQuickAdapter<MessageKetangBean, BaseViewHolder> adapter;

    /**
     * Starts this screen from any Context; no extras are passed, so everything shown is fetched
     * here.
     */
    public static void launch(Context cxt) {
        Intent intent = new Intent(cxt, SelfAndSystemMassageActivity.class);
        cxt.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_self_and_system_massage);
        // userType is read before initEvevt because the first personal-notice request sends it.
        userType = Constants.getUserType();
        initEvevt();
        showSelfMessage();
        initKetang();
    }


    /**
     * 添加课堂表现
     */
    private void initKetang() {
        // Each classroom item binds only its content text into the same row layout that the system
        // notices use.
        adapter = new BaseQuickAdapter<MessageKetangBean, BaseViewHolder>(R.layout.item_sys_message) {

            @Override
            protected void convert(BaseViewHolder helper, MessageKetangBean item) {
                helper.setText(R.id.tv_system_mss_content, item.getContent());
            }
        };
        RequestBody requestBody = new RequestBody();
        requestBody.setAppId(AppDroid.getAPPID());
        requestBody.setStuId(Constants.getUserId());
        requestBody.setType("1");//课堂系统的标志
        // Only the first page of up to 100 entries is requested; nothing here loads further pages.
        requestBody.setPageNo("1");
        requestBody.setPageSize("100");
        // handleResult is applied before subscribe, and onSuccess replaces the whole adapter data;
        // failures are left to CommonsSubscriberXXW, since no error callback is overridden here.
        RequestUtilsXXW.createApi()
                .personCommentMessage(requestBody)
                .compose(RequestUtilsXXW.handleResult())
                .subscribe(new CommonsSubscriberXXW<List<MessageKetangBean>>() {
                    @Override
                    protected void onSuccess(List<MessageKetangBean> messageKetangBeen) {
                        adapter.setNewData(messageKetangBeen);
                    }
                });
        // The list is attached right away, so the tab shows an empty list until the request
        // returns.
        recycleKetang.setLayoutManager(new LinearLayoutManager(this));
        recycleKetang.setAdapter(adapter);

    }

    private void initEvevt() {
        tv_SelfAndSystem_left.setOnClickListener(this);
        tv_SelfAndSystem_right.setOnClickListener(this);
        tvKetangbiaoxian.setOnClickListener(this);
        // onRefresh pushes the same runner with the same arguments, so a refresh reloads the same
        // first page.
        pushEvent(new SelfMessagerRunner("0", userType, "-1", "0", "10"));
    }

    @Override
    protected void init() {
        super.init();
        setupRecyclerView();
    }

    /**
     * Tablets get a two-column grid and phones a single column; the choice is made once, when
     * init() runs.
     */
    protected void setupRecyclerView() {
        //设置RecyclerView布局管理器为2列垂直布局
        if (SystemUtils.isTablet(this)) {
            mRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        } else {
            mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        }
    }

    /**
     * Initial tab state: the personal list is visible and only the personal tab has the active
     * background.
     */
    private void showSelfMessage() {
        sv_layout.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.VISIBLE);
        tv_SelfAndSystem_left.setBackgroundResource(R.drawable.btn_geren_active);
        tv_SelfAndSystem_right.setBackgroundResource(R.drawable.btn_xitong);
        tvKetangbiaoxian.setBackgroundResource(R.drawable.btn_ketang);
    }

    @Override
    public void onClick(View v) {
        // Each tab case sets the visibility of the three containers and the backgrounds of the
        // three tabs, so exactly one container shows and one tab looks active.
        switch (v.getId()) {
            case R.id.tv_ketangbiaoxian:
                sv_layout.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.GONE);
                recycleKetang.setVisibility(View.VISIBLE);
                tv_SelfAndSystem_left.setBackgroundResource(R.drawable.btn_geren);
                tv_SelfAndSystem_right.setBackgroundResource(R.drawable.btn_xitong);
                tvKetangbiaoxian.setBackgroundResource(R.drawable.btn_ketang_active);
                break;
            case R.id.tv_SelfAndSystem_left:
                sv_layout.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);
                recycleKetang.setVisibility(View.GONE);
                tv_SelfAndSystem_left.setBackgroundResource(R.drawable.btn_geren_active);
                tv_SelfAndSystem_right.setBackgroundResource(R.drawable.btn_xitong);
                tvKetangbiaoxian.setBackgroundResource(R.drawable.btn_ketang);
                Log.e("shenfen", userType);
                break;
            case R.id.tv_SelfAndSystem_right:
                sv_layout.setVisibility(View.VISIBLE);
                ly_SelfAndSystem_mLinearLayout.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.GONE);
                recycleKetang.setVisibility(View.GONE);
                tv_SelfAndSystem_left.setBackgroundResource(R.drawable.btn_geren);
                tv_SelfAndSystem_right.setBackgroundResource(R.drawable.btn_xitong_active);
                tvKetangbiaoxian.setBackgroundResource(R.drawable.btn_ketang);
                if (isShow) {
                    // Only reached while isShow is true; isShow is cleared right after the push,
                    // so a second tap does not send a second request while the first is pending.
                    pushEvent(new SystemMessageRunner("0", "", "0", "100"));

                    isShow = false;
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void onEventRunEnd(Event event) {
        super.onEventRunEnd(event);
        switch (event.getEventCode()) {
            case R.id.self_message://个人通知
                if (event.isSuccess()) {
                    // Expects parameter 0 to be a Map whose "data" entry is a Map holding an
                    // "items" list of row maps; the unchecked casts fail if the result has a
                    // different shape.
                    Map<String, Object> map = (Map<String, Object>) event.getReturnParamsAtIndex(0);
                    Log.e("map的shuju数据", map.toString());
                    List<Map<String, Object>> list = (List<Map<String, Object>>) ((Map<String, Object>) map.get("data")).get("items");
                    // A new list is made for each response, so statuses from an earlier load never
                    // mix with the current rows.
                    TypeList = new ArrayList<Integer>();
                    for (Map<String, Object> datalist : list) {
                        Log.i("ClsTechMessage", "list---33-----" + datalist);
                        bindStatus = JsonUtil.getItemInt(datalist, "InviteStatus");//同意或者不同意的status数字代码
                        TypeList.add(bindStatus);
                        Log.i("ClsTechMessage", "list---311111111111-----" + bindStatus);
                    }
                    Log.i("ClsTechMessage", "list---size-----" + TypeList.size());
                    // A fresh adapter is built for each response rather than updating the old one,
                    // so the rows and TypeList are always replaced together.
                    selfMessageAdapter = new SelfMessageAdapter(this);
                    selfMessageAdapter.setData(list);
                    mRecyclerView.setAdapter(selfMessageAdapter);

                } else {
                    // On failure the previous list stays on screen, and a toast shows the event's
                    // message or the fallback text.
                    CustomToast.showWorningToast(this, event.getMessage("获取任务失败"));
                }
                break;
            case R.id.system_message://系统通知
                if (event.isSuccess()) {
                    // Old rows are removed first, so a repeated success replaces the notices
                    // instead of appending to them.
                    ly_SelfAndSystem_mLinearLayout.removeAllViews();
                    try {
                        Log.e("nnn", "///////////////////");
                        JSONObject mJSONObject = (JSONObject) event
                                .getReturnParamsAtIndex(0);
                        // Expects a JSONObject with a "data" array of objects, each holding
                        // "Content"; if parsing fails part way, the rows added before the failure
                        // stay and the exception is only logged.
                        JSONArray jsArray = mJSONObject.getJSONArray("data");
                        if (jsArray.length() > 0) {
                            for (int i = 0; i < jsArray.length(); i++) {
                                JSONObject jso = jsArray.getJSONObject(i);
                                View mView = View.inflate(this, R.layout.item_sys_message, null);
                                TextView content = (TextView) mView.findViewById(R.id.tv_system_mss_content);
                                content.setText(jso.getString("Content"));
                                // Each notice's text colour is set in code for every inflated row.
                                content.setTextColor(Color.rgb(141, 105, 47));
                                ly_SelfAndSystem_mLinearLayout.addView(mView);

                            }
                        }
                    } catch (Exception e) {
                        Log.e("nnn", "/////////////////// +++ " + e.toString());
                        e.printStackTrace();
                    }

                } else {
                    CustomToast.showWorningToast(this, event.getMessage("获取系统消息失败"));
                    isShow = true;
                }
                break;

        }

    }

    /**
     * Runs after an invitation reply succeeds; the activity is passed as the listener, so the
     * result reaches the self_message case of onEventRunEnd.
     */
    private void onRefresh() {
        pushEvent(new SelfMessagerRunner("0", userType, "-1", "0", "10"), this);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 个人通知显示的适配器
     */
    private class SelfMessageAdapter extends BaseRecyclerViewAdapter<Map<String, Object>> {

        public SelfMessageAdapter(Context context) {
            super(context);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each row inflates person_message_item, and the holder looks up its views once.
            return new ViewHolder(inflateView(parent, R.layout.person_message_item));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ViewHolder vh = (ViewHolder) holder;
            Map<String, Object> map = getValueAt(position);
            Log.i("ClsTechMessage11", "list-----2233map---" + map.toString());
            // The row's map is stored on the holder so its click handler sends this row's "Id" and
            // "ClassId", even after the holder is reused for another position.
            vh.map = map;
            if (map != null) {
                vh.titleclass.setText("邀请你加入班级" + "\"" + JsonUtil.getItemString(map, "ClassName") + "\"");
                vh.title.setText("邀请人：" + JsonUtil.getItemString(map, "TeacherName"));
                vh.tv_data.setText(JsonUtil.getItemString(map, "InviteDate"));
                vh.name.setText(JsonUtil.getItemString(map, "InviteeName"));
                // The status switch below reads TypeList by position, not Type; for example, with
                // TypeList [0, 2] row 0 shows btn_press and row 1 shows the pic_donot_agree image.
                Type = JsonUtil.getItemString(map, "InviteStatus");
                InviteType=JsonUtil.getItemString(map, "InviteType");
                vatar = JsonUtil.getItemString(map,"TeacherAvatar");
                // The teacher's avatar loads into the row, with defaulthead as the placeholder
                // image.
                HImageLoader.displayImage(vatar,vh.avataricon,R.drawable.defaulthead);

                // Status 3, 1 and 2 each show their result image and hide the accept/decline
                // buttons. Any other value hides agreeimg and shows btn_press.
                if (TypeList.get(position) == 3) {
                    vh.agreeimg.setVisibility(View.VISIBLE);
                    vh.agreeimg.setImageResource(R.drawable.processed);
                    vh.btn_press.setVisibility(View.GONE);
                } else if (TypeList.get(position) == 1) {
                    vh.agreeimg.setVisibility(View.VISIBLE);
                    vh.agreeimg.setImageResource(R.drawable.pic_agree);
                    vh.btn_press.setVisibility(View.GONE);
                } else if (TypeList.get(position) == 2) {
                    vh.agreeimg.setVisibility(View.VISIBLE);
                    vh.agreeimg.setImageResource(R.drawable.pic_donot_agree);
                    vh.btn_press.setVisibility(View.GONE);
                } else {
                    vh.agreeimg.setVisibility(View.GONE);
                    vh.btn_press.setVisibility(View.VISIBLE);
                }

            }
        }

        /**
         * The holder is both the button listener and the listener for its own reply request, so
         * each reply's result comes back to the row that sent it.
         */
        private class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, EventManager.OnEventListener {
            Map<String, Object> map;
            TextView title,  name, tv_data, titleclass;
            ImageView agreeimg,avataricon;
            Button cancel, confirm;
            LinearLayout btn_press;
            TextView phonenumber;

            public ViewHolder(View itemView) {
                super(itemView);
                agreeimg = get(itemView, R.id.agreeimg);
                title = get(itemView, R.id.title);
                titleclass = get(itemView, R.id.titleclass);
                name = get(itemView, R.id.name);
                phonenumber = get(itemView, R.id.phonenumber);
                tv_data = get(itemView, R.id.tv_data);
                cancel = get(itemView, R.id.cancel);
                confirm = get(itemView, R.id.confirm);
                avataricon = get(itemView,R.id.avataricon);
                btn_press = get(itemView, R.id.btn_press);
                get(itemView, R.id.confirm).setOnClickListener(this);
                get(itemView, R.id.cancel).setOnClickListener(this);
                // TypeList is static, so this logs the whole status list as loaded by the last
                // response.
                Log.i("ClsTechMessage11", "list-----TypeList1111---" + String.valueOf(TypeList));

            }

            /**
             * Confirm and cancel push the same runner and differ only in the status code they
             * send.
             */
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.confirm:
                        pushEventEx(true, null, new InvitedJionCLassRunner(JsonUtil.getItemString(map, "Id"), InviteStatusOne, userType,JsonUtil.getItemString(map, "ClassId")), this);
                        Log.i("ClsTechMessage22", "list-----22---");
                        break;
                    case R.id.cancel:
                        pushEventEx(true, null, new InvitedJionCLassRunner(JsonUtil.getItemString(map, "Id"), InviteStatusTwo,userType,JsonUtil.getItemString(map, "ClassId")), this);
                        Log.i("ClsTechMessage11", "list-----22---");
                        break;


                }

            }


            @Override
            public void onEventRunEnd(Event event) {
                // The progress dialog is dismissed first, for any event code that reaches this
                // holder.
                dismissXProgressDialog();
                switch (event.getEventCode()) {
                    case R.id.invited_jioncls://处理加入班级邀请
                        if (event.isSuccess()) {
                            // A successful reply reloads the personal list, so the new status
                            // shows through a rebuilt TypeList and adapter.
                            onRefresh();
                            CustomToast.showRightToast(SelfAndSystemMassageActivity.this, event.getMessage(""));
                        } else {
                            CustomToast.showWorningToast(SelfAndSystemMassageActivity.this, event.getMessage("获取信息失败"));
                        }
                        break;


                }

            }
        }

    }

}
