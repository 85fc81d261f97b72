/*
 * Shows two lists for the class id passed as the "clsId" extra: the pending messages
 * (applications) and the invitations this user sent, switched by two tab views. onCreate requests
 * the pending list through TeacherClassMessageRunner, and the invitations tab requests
 * TechMesageMyInvitedRunner the first time it is tapped. onEventRunEnd parses each response,
 * rebuilds a static status list that runs parallel to the rows, and installs a fresh adapter whose
 * bind method reads that list by position. The confirm and cancel buttons on a pending row send
 * TeacherAuditStuRunner with status 1 or 2, and a successful audit reloads the pending list.
 */
package com.garrenex.mrobot2.ui.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cce.lib.adapter.base.BaseRecyclerViewAdapter;
import com.cce.lib.annotations.ViewInject;
import com.cce.lib.framework.CustomToast;
import com.cce.lib.utils.JsonUtil;
import com.cce.lib.utils.SystemUtils;
import com.lib.mark.core.Event;
import com.lib.mark.core.EventManager;
import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.httprunner.TeacherClassMessageRunner;
import com.garrenex.mrobot2.httprunner.cls.TechMesageMyInvitedRunner;
import com.garrenex.mrobot2.httprunner.teach.TeacherAuditStuRunner;
import com.garrenex.mrobot2.ui.base.XBaseActivity;
import com.garrenex.mrobot2.utils.Constants;
import com.garrenex.mrobot2.utils.HImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 学习圈消息：未处理的申请与我的邀请
 */
public class ClsTechMassageActivity extends XBaseActivity implements View.OnClickListener {

    public static final int FROM_9 = 9;
    @ViewInject(R.id.vOpts)
    private View vOpts;
    @ViewInject(R.id.vBg)
    private View vBg;
    @ViewInject(R.id.ivMenu)
    private ImageView ivMenu;
    @ViewInject(R.id.pBar)
    private SeekBar pBar;
    @ViewInject(R.id.vContent)
    private View vContent;
    @ViewInject(R.id.tvName)
    private TextView tvName;
    @ViewInject(R.id.tvName_num)
    private TextView tvName_num;
    @ViewInject(R.id.lv_refrecyclerview)
    private RecyclerView mRecyclerView1;
    @ViewInject(R.id.lv_refrecyclerview1)
    protected RecyclerView mRecyclerView;

    @ViewInject(R.id.tv_MyInvited)
    private TextView tvMyInvited;
    @ViewInject(R.id.tv_unAgree)
    private TextView tvUnAgree;

    private TaskListAdapter adapter;
    private MyInvitedAdapter invitedAdapter;
    /**
     * Passed unchanged as the first argument of the my-invitations request.
     */
    private int type = 1;
    private int bindStatus;
    private String Type;
    /**
     * Passed as the InviteStatus argument of the my-invitations request. Nothing in this class
     * changes it from -1.
     */
    private int InviteStatus = -1;
    private int status;
    private String userType;
    /**
     * Only page 0 is ever requested, with a page size of 10 given at the call site, so at most one
     * page of invitations is shown.
     */
    private int PageIndex = 0;
    private String Messageid;
    private String TeacherIdOrStudentId;
    /**
     * statusOne (1) is sent when a row's confirm button is pressed and statusTwo (2) when its
     * cancel button is pressed.
     */
    private int statusOne = 1;
    private int statusTwo = 2;
    private int jiabantype;
    /**
     * Cleared once a tab click has issued its request; a failed invited-list request sets it back
     * to true.
     */
    private boolean isShow = true;
    /**
     * Cleared after the pending tab's click sends its request, and nothing sets it back. The
     * request made in onCreate does not clear it, so the first tap on that tab still reloads the
     * list, while later taps only switch visibility.
     */
    private boolean isShowUnAgree = true;
    private String vatar;
    /**
     * Replaced in onCreate and onResume by the "clsId" extra, which may be null if the extra is
     * absent.
     */
    private String classid = "";


    /**
     * Launch this activity.
     *
     * @param cxt
     */
    public static void launch1(Context cxt, String clsId) {
        // The class id travels as the "clsId" extra. onResume closes the screen when it is missing
        // or empty.
        Intent intent = new Intent(cxt, ClsTechMassageActivity.class);
        intent.putExtra("clsId", clsId);
        cxt.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cls_tech_massage);

        // Read before initEvevt so that the first pending-list request carries this id.
        classid = getIntent().getStringExtra("clsId");

        //获取当前用户类型
        userType = Constants.getUserType();

        Log.i("classid", "class----1111" + classid);
        // Wires both tabs and sends the first pending-list request. The pending list starts
        // visible.
        initEvevt();
    }


    private void initEvevt() {

        tvUnAgree.setOnClickListener(this);
        tvMyInvited.setOnClickListener(this);

        //显示未处理的信息
        mRecyclerView.setVisibility(View.VISIBLE);

        //调用跑步者未处理的信息
        pushEvent(new TeacherClassMessageRunner(classid), this);


    }

    @Override
    protected void init() {
        super.init();
        setupRecyclerView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // TextUtils.isEmpty covers both null and "", so a launch without a class id finishes here.
        // The request from onCreate has already been sent by then.
        classid = getIntent().getStringExtra("clsId");
        Log.e("tag", userType);
        if (TextUtils.isEmpty(classid)) {
            finish();
        }

    }

    protected void setupRecyclerView() {

        // Tablets get a two-column grid for both lists, and phones get a single vertical list.
        if (SystemUtils.isTablet(this)) {
            mRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
            mRecyclerView1.setLayoutManager(new GridLayoutManager(this, 2));
        } else {
            mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
            mRecyclerView1.setLayoutManager(new LinearLayoutManager(this));
        }
    }

    @Override
    public void onClick(View v) {
        // Each tab makes its own list visible and hides the other. It swaps the paired background
        // drawables so the selected tab gets the brown text color rgb(141, 105, 47) and the other
        // tab white.
        switch (v.getId()) {
            case R.id.tv_MyInvited:
                mRecyclerView.setVisibility(View.GONE);
                mRecyclerView1.setVisibility(View.VISIBLE);
                tvMyInvited.setBackgroundResource(R.drawable.you1);
                tvUnAgree.setBackgroundResource(R.drawable.zuo1);
                tvMyInvited.setTextColor(Color.rgb(141, 105, 47));
                tvUnAgree.setTextColor(Color.WHITE);

                //调用教师 我的邀请
                if (isShow) {
                    // Page 0 with size 10. The arguments come from the fields above and the class
                    // id read from the intent.
                    pushEvent(new TechMesageMyInvitedRunner(type, classid, InviteStatus, userType, PageIndex, 10));
                    isShow = false;
                }

                break;
            case R.id.tv_unAgree:
                mRecyclerView.setVisibility(View.VISIBLE);
                mRecyclerView1.setVisibility(View.GONE);
                tvUnAgree.setBackgroundResource(R.drawable.zuo);
                tvMyInvited.setBackgroundResource(R.drawable.you);
                tvUnAgree.setTextColor(Color.rgb(141, 105, 47));
                tvMyInvited.setTextColor(Color.WHITE);

                //调用教师的未处理
                if (isShowUnAgree) {
                    pushEvent(new TeacherClassMessageRunner(classid), this);
                    isShowUnAgree = false;
                }

                break;
        }

    }


    @Override
    public void onEventRunEnd(Event event) {
        super.onEventRunEnd(event);
        // Responses for both lists arrive here and are told apart by event code. Audit results go
        // to the row holder's own listener instead.
        switch (event.getEventCode()) {
            case R.id.teach_myinvited:
                if (event.isSuccess()) {
                    Map<String, Object> map = event.getReturnParamsAtIndex(0);
                    // The invitation response nests its rows under data.items, while the pending
                    // response puts the row list directly under "data".
                    Map<String, Object> data = (Map<String, Object>) map.get("data");
                    List<Map<String, Object>> list = (List<Map<String, Object>>) data.get("items");
                    // Rebuilt on every response with one InviteStatus per item in response order,
                    // so index i matches adapter position i in MyInvitedAdapter.onBindViewHolder.
                    stausList = new ArrayList<Integer>();

                    for (Map<String, Object> datalist : list) {

                        Log.e("数据",datalist.toString());

                        status = JsonUtil.getItemInt(datalist, "InviteStatus");
                        stausList.add(status);
                    }

                    Log.e("ClsTeachMessageActicity", "" + stausList.size());

                    // A new adapter replaces the old one on each response instead of updating it
                    // in place.
                    invitedAdapter = new MyInvitedAdapter(this);
                    invitedAdapter.setData(list);
                    mRecyclerView1.setAdapter(invitedAdapter);

                } else {
                    CustomToast.showWorningToast(ClsTechMassageActivity.this, event.getMessage("暂无消息"));
                    // Resetting the flag lets the next tap on the invitations tab send the request
                    // again.
                    isShow = true;
                }

                break;
            case R.id.tech_techerclassage:
                if (event.isSuccess()) {
                    Map<String, Object> map = event.getReturnParamsAtIndex(0);
                    Log.i("ClsTechMessage", "map---11-----" + map);
                    List<Map<String, Object>> list = (List<Map<String, Object>>) map.get("data");
                    Log.i("ClsTechMessage", "list-----22---" + list);

                    // One Type per row, in the same order as the list handed to the adapter.
                    // TaskListAdapter indexes it by position to choose which controls to show.
                    TypeList = new ArrayList<Integer>();
                    for (Map<String, Object> datalist : list) {
                        Log.i("ClsTechMessage", "list---33-----" + datalist);
                        bindStatus = JsonUtil.getItemInt(datalist, "Type");
                        TypeList.add(bindStatus);
                        Log.i("ClsTechMessage", "list---311111111111-----" + bindStatus);
                    }
                    Log.i("ClsTechMessage", "list---size-----" + TypeList.size());


                    adapter = new TaskListAdapter(this);
                    adapter.setData(list);
                    mRecyclerView.setAdapter(adapter);
                } else {
                    CustomToast.showWorningToast(ClsTechMassageActivity.this, event.getMessage("获取任务失败"));
                }
                break;
        }
    }

    /**
     * Reloads the pending list for the current classid. It is called after a successful audit, and
     * the response replaces both TypeList and the adapter, so the audited row shows its new state.
     */
    private void onRefresh() {
        pushEvent(new TeacherClassMessageRunner(classid),this);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Binds pending messages. Each row shows content, date, name, mobile and avatar, plus either
     * confirm/cancel buttons or a result image chosen from TypeList.
     */
    private class TaskListAdapter extends BaseRecyclerViewAdapter<Map<String, Object>> {
        private String TeachingTaskInfos;

        public TaskListAdapter(Context context) {
            super(context);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(inflateView(parent, R.layout.activity_cls_tech_massage_item));
        }

        @Override
        public void setData(List<? extends Map<String, Object>> data) {
            super.setData(data);
            if (data != null) {
                // Keeps a JSON string of the whole list in TeachingTaskInfos each time data is
                // set. A null list leaves the previous string in place.
                TeachingTaskInfos = JsonUtil.objectToJson(data);
                int size = data.size() - 1;
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ViewHolder vh = (ViewHolder) holder;
            Map<String, Object> map = getValueAt(position);
            Log.i("ClsTechMessage11", "list-----2233map---" + map);
            vh.map = map;
            if (map != null) {
                vh.title.setText(JsonUtil.getItemString(map, "Content"));
                vh.tv_data.setText(JsonUtil.getItemString(map, "CreatedDateTime"));
                vh.name.setText(JsonUtil.getItemString(map, "Name"));
                vh.phonenumber.setText(JsonUtil.getItemString(map, "Mobile"));
                // These activity-wide fields end up holding whichever row was bound last. The
                // click handler reads the row's own values from vh.map again instead of relying on
                // them.
                Type = JsonUtil.getItemString(map, "Type");
                vatar=JsonUtil.getItemString(map, "Avatar");
                Messageid = JsonUtil.getItemString(map, "MessageId");
                TeacherIdOrStudentId = JsonUtil.getItemString(map, "UserId");
                Log.e("ClsTech", Messageid);
                System.out.println("UserId" + TeacherIdOrStudentId);

                // Falls back to the defaulthead drawable for the avatar, as HImageLoader is given
                // it as the placeholder.
                HImageLoader.displayImage(vatar, vh.avataricon, R.drawable.defaulthead);


                // Type 2 or 8 shows the confirm/cancel buttons. Type 3 or 9 shows the agree image,
                // and 4 or 10 the refusal image. Any other value hides both.
                if (TypeList.get(position) == 2 || TypeList.get(position) ==8) {
                    vh.btn_press.setVisibility(View.VISIBLE);
                    vh.agreeimg.setVisibility(View.GONE);
                } else if (TypeList.get(position) == 3 || TypeList.get(position) ==9) {
                    vh.agreeimg.setVisibility(View.VISIBLE);
                    vh.agreeimg.setImageResource(R.drawable.pic_agree);
                    vh.btn_press.setVisibility(View.GONE);
                } else if (TypeList.get(position) == 4 || TypeList.get(position) == 10) {
                    vh.agreeimg.setVisibility(View.VISIBLE);
                    vh.agreeimg.setImageResource(R.drawable.pic_donot_agree);
                    vh.btn_press.setVisibility(View.GONE);

                } else {
                    vh.agreeimg.setVisibility(View.GONE);
                    vh.btn_press.setVisibility(View.GONE);
                }

            }

        }


        /**
         * Each holder listens for clicks on its own two buttons and receives the result of the
         * audit request it sends, so results reach this class rather than the activity's
         * onEventRunEnd.
         */
        private class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, EventManager.OnEventListener {
            Map<String, Object> map;
            TextView title;
            TextView name;
            TextView phonenumber;
            Button cancel;
            Button confirm;
            TextView tv_data;
            LinearLayout btn_press;
            ImageView agreeimg;
            ImageView avataricon;


            public ViewHolder(View itemView) {
                super(itemView);
                agreeimg = BaseRecyclerViewAdapter.get(itemView, R.id.agreeimg);
                title = BaseRecyclerViewAdapter.get(itemView, R.id.title);
                name = BaseRecyclerViewAdapter.get(itemView, R.id.name);
                phonenumber = BaseRecyclerViewAdapter.get(itemView, R.id.phonenumber);
                tv_data = BaseRecyclerViewAdapter.get(itemView, R.id.tv_data);
                cancel = BaseRecyclerViewAdapter.get(itemView, R.id.cancel);
                confirm = BaseRecyclerViewAdapter.get(itemView, R.id.confirm);
                avataricon = BaseRecyclerViewAdapter.get(itemView, R.id.avataricon);
                btn_press = BaseRecyclerViewAdapter.get(itemView, R.id.btn_press);

                // Confirm and cancel share one handler, which tells them apart by view id.
                BaseRecyclerViewAdapter.get(itemView, R.id.confirm).setOnClickListener(this);
                BaseRecyclerViewAdapter.get(itemView, R.id.cancel).setOnClickListener((this));
                Log.i("ClsTechMessage11", "list-----TypeList1111---" + String.valueOf(TypeList));

            }

            @Override
            public void onClick(View v) {
                // Values come from the map bound to this holder, so the request targets the
                // clicked row. The row's RecordId goes to TeacherAuditStuRunner; the
                // following onRefresh keeps the activity's classid.
                TeacherIdOrStudentId = JsonUtil.getItemString(map, "UserId");
                Messageid = JsonUtil.getItemString(map, "MessageId");
                String recordId = JsonUtil.getItemString(map, "RecordId");
                // The row's Type travels as the last argument of the audit request alongside the
                // chosen status.
                jiabantype = JsonUtil.getItemInt(map, "Type");
                switch (v.getId()) {
                    case R.id.confirm:
                        Log.e("ClsTechxonfirm", TeacherIdOrStudentId);
                        Log.e("ClsTechxonfirm", Messageid);
                        Log.e("ClsTechxonfirm", recordId);
                        Log.e("ClsTechxonfirm", jiabantype + "");

                        // The holder is passed as the listener, so the tech_auditstu result
                        // arrives in its onEventRunEnd below.
                        pushEventEx(true, null, new TeacherAuditStuRunner(recordId, TeacherIdOrStudentId, statusOne, Messageid, jiabantype), this);
                        Log.i("ClsTechMessage22", "list-----22---");
                        break;
                    case R.id.cancel:
                        pushEventEx(true, null, new TeacherAuditStuRunner(recordId, TeacherIdOrStudentId, statusTwo, Messageid, jiabantype), this);
                        Log.i("ClsTechMessage11", "list-----22---");
                        break;
                }
            }

            @Override
            public void onEventRunEnd(Event event) {
                // The progress dialog is dismissed before the event code is checked, so it closes
                // whatever the result is.
                dismissXProgressDialog();
                switch (event.getEventCode()) {

                    case R.id.tech_auditstu:
                        if (event.isSuccess()) {
                            //刷新数据
                            onRefresh();
                            CustomToast.showRightToast(ClsTechMassageActivity.this, event.getMessage(""));
                            System.out.println("222222");
                        } else {
                            CustomToast.showWorningToast(ClsTechMassageActivity.this, event.getMessage(""));
                            System.out.println("00000000");
                        }

                        break;
                }
            }
        }
    }


    /**
     * Binds the invitations this user sent. The rows are display-only and show invitee name,
     * teacher name, date, avatar and a status image chosen from stausList.
     */
    private class MyInvitedAdapter extends BaseRecyclerViewAdapter<Map<String, Object>> {
        private String TeachingTaskInfos;

        public MyInvitedAdapter(Context context) {
            super(context);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated without a parent view, unlike TaskListAdapter, which goes through
            // inflateView(parent, ...).
            return new ViewHolder(View.inflate(ClsTechMassageActivity.this, R.layout.activity_cls_teach_myinvited, null));
        }

        @Override
        public void setData(List<? extends Map<String, Object>> data) {
            super.setData(data);

            if (data != null) {
                TeachingTaskInfos = JsonUtil.objectToJson(data);
                int size = data.size() - 1;

            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            Map<String, Object> map = getValueAt(position);
            ViewHolder vh = (ViewHolder) holder;


            Log.e("alertDialog", "buzhidaoa");
            // The title is the fixed label followed by InviteeName. The name line shows
            // TeacherName.
            vh.title.setText("邀请人:" + JsonUtil.getItemString(map, "InviteeName"));
            vh.name.setText(JsonUtil.getItemString(map, "TeacherName"));
            vh.date.setText(JsonUtil.getItemString(map, "InviteDate"));
            String avator = JsonUtil.getItemString(map, "InviteeAvatar");
            HImageLoader.displayImage(avator, vh.avators, R.drawable.defaulthead);

            // InviteStatus 1 shows the agree image, 2 the refusal image, 3 waiting and 0
            // processed. Any other value sets no image, so the view keeps whatever it showed
            // before.
            if (stausList.get(position) == 1) {
                vh.isAgree.setImageResource(R.drawable.pic_agree);
            } else if (stausList.get(position) == 2) {
                vh.isAgree.setImageResource(R.drawable.pic_donot_agree);
            } else if (stausList.get(position) == 3) {
                vh.isAgree.setImageResource(R.drawable.waiting);
            }else if (stausList.get(position) == 0) {
                vh.isAgree.setImageResource(R.drawable.processed);
            }

        }


        private class ViewHolder extends RecyclerView.ViewHolder {
            TextView title;
            TextView name;
            TextView date;
            ImageView avators;
            ImageView isAgree;

            public ViewHolder(View itemView) {
                super(itemView);
                title = BaseRecyclerViewAdapter.get(itemView, R.id.title);
                name = BaseRecyclerViewAdapter.get(itemView, R.id.name);
                date = BaseRecyclerViewAdapter.get(itemView, R.id.tv_data);
                avators = BaseRecyclerViewAdapter.get(itemView, R.id.avataricon);
                isAgree = BaseRecyclerViewAdapter.get(itemView, R.id.agreeimg);
            }
        }
    }


    /**
     * Static, so they are shared by every instance of this activity. Each one is filled in
     * onEventRunEnd before the matching adapter is created, and it must have at least as many
     * entries as the adapter has rows.
     */
    private static List<Integer> stausList;
    private static List<Integer> TypeList;

}
