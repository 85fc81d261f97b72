/*
 * Drives the teaching home screen, which shows either a list of teaching weeks or, when the week
 * plan comes back empty, a swipeable picker of textbooks for the chosen region. Work is sent as
 * runners through the host XBaseActivity's pushEvent, and results return to onEventRunEnd, which
 * first hands each one to the activity and then branches on the event code. The week list is
 * reloaded when the recycler view is set up, on resume, on pull-down and after class, book or
 * unlock changes. The fragment also owns the daily sign-in badge, whose state lives in a private
 * preferences file, and a two-step check-then-unlock flow before a week's task list opens.
 */
package com.garrenex.mrobot2.ui.main.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cce.lib.annotations.ViewInject;
import com.cce.lib.annotations.ViewUtils;
import com.cce.lib.annotations.event.OnClick;
import com.cce.lib.framework.CustomToast;
import com.cce.lib.ui.base.BottomLoadFragment;
import com.cce.lib.ui.base.ScalePageTransformer;
import com.cce.lib.utils.JsonUtil;
import com.cce.lib.utils.SystemUtils;
import com.lib.mark.core.Event;
import com.lib.mark.core.EventManager;
import com.garrenex.mrobot2.AppDroid;
import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.adapter.teach.BookSelAdapter;
import com.garrenex.mrobot2.adapter.teach.TeachingWeeksAdapter;
import com.garrenex.mrobot2.event.EventSubscriber;
import com.garrenex.mrobot2.event.RefreshMainWeekEvent;
import com.garrenex.mrobot2.event.RxBus;
import com.garrenex.mrobot2.httprunner.teach.BeforeGoTeachingTaskListRunner;
import com.garrenex.mrobot2.httprunner.teach.BookListByRegionRunner;
import com.garrenex.mrobot2.httprunner.teach.TeachingPlanWeekRunner;
import com.garrenex.mrobot2.httprunner.teach.TeachingTaskWeekUnlockRunner;
import com.garrenex.mrobot2.httprunner.user.DoSignRunner;
import com.garrenex.mrobot2.ui.base.AllRegionActivity;
import com.garrenex.mrobot2.ui.base.XBaseActivity;
import com.garrenex.mrobot2.ui.main.MainActivity;
import com.garrenex.mrobot2.ui.teach.ModeSelectActivity;
import com.garrenex.mrobot2.ui.teach.TaskListActivity;
import com.garrenex.mrobot2.utils.Constants;
import com.garrenex.mrobot2.utils.Player;
import com.garrenex.mrobot2.utils.SPDBHelper;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import space.sye.z.library.manager.RecyclerMode;

/**
 * Relies on the base loading fragment for its RecyclerView and pull-down hook, and needs an
 * XBaseActivity host, and a MainActivity host wherever the title type is set.
 */
public class MyTeachFragment extends BottomLoadFragment implements EventManager.OnEventListener {
    @ViewInject(R.id.viewpager)
    private ViewPager mViewPager;

    private SPDBHelper spdbHelper;
    private TeachingWeeksAdapter mAdapter;
    private SharedPreferences sp;
    /**
     * Pager adapter, rebuilt from scratch on each successful book-list result rather than updated.
     */
    private BookSelAdapter adapter;
    @ViewInject(R.id.vCheck)
    private View vCheck;

    /**
     * Logged-in user info read in onInitView; when it is null the sign-in badge stays hidden.
     */
    JSONObject obj = null;
    /**
     * First element of the stored region, sent with the book-list request; stays null when no
     * region is stored, and afterwards changes only in onActivityResult while the pager is
     * showing.
     */
    private String regionId;
    /**
     * Kept so onDestroy can release the RxBus subscription.
     */
    private Subscription mRefreshSubscription;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registers five event codes with the activity so their results reach onEventRunEnd;
        // onDestroy removes exactly these five, so a code added here must also be removed there.
        super.onCreate(savedInstanceState);
        ((XBaseActivity) getActivity()).addAndroidEventListener(R.id.teach_createmybook,this);
        ((XBaseActivity) getActivity()).addAndroidEventListener(R.id.teach_mybookdelete,this);
        ((XBaseActivity) getActivity()).addAndroidEventListener(R.id.student_joincls,this);
        ((XBaseActivity) getActivity()).addAndroidEventListener(R.id.student_dropcls,this);
        ((XBaseActivity) getActivity()).addAndroidEventListener(R.id.evevnt_run,this);
        // Opened here because onInitView reads the TodaySigned flag from it and the sign-in result
        // writes it.
        sp = getContext().getSharedPreferences("Signed", Context.MODE_PRIVATE);
        mRefreshSubscription = RxBus.getDefault().toObservable(RefreshMainWeekEvent.class).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io()).subscribe(new EventSubscriber<RefreshMainWeekEvent>() {
            @Override
            public void onNextDo(RefreshMainWeekEvent refreshMainWeekEvent) {
                //rxBus 刷新监听
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unsubscribing stops RxBus from delivering events to the destroyed fragment.
        if (mRefreshSubscription != null) {
            mRefreshSubscription.unsubscribe();
        }
        ((XBaseActivity) getActivity()).removeEventListener(R.id.teach_createmybook,this);
        ((XBaseActivity) getActivity()).removeEventListener(R.id.teach_mybookdelete,this);
        ((XBaseActivity) getActivity()).removeEventListener(R.id.student_joincls,this);
        ((XBaseActivity) getActivity()).removeEventListener(R.id.student_dropcls,this);
        ((XBaseActivity) getActivity()).removeEventListener(R.id.evevnt_run,this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the week plan every time the screen returns, so changes made in launched
        // activities such as TaskListActivity appear.
        refresh();
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_myteach;
    }

    @Override
    protected void setupRecyclerView() {
        // The week adapter is created once here; later week-plan results only replace its data.
        mAdapter = new TeachingWeeksAdapter(getActivity());
        int num = 1;
        if (SystemUtils.isTablet(getActivity())) {
            num = 1;
        }
        setupRecyclerView(new GridLayoutManager(getContext(), num), mAdapter, RecyclerMode.NONE);
        // Fills the list as soon as the recycler exists; onResume triggers a second reload.
        refresh();
    }

    @Override
    public void onPullDown() {
        super.onPullDown();
        refresh();
    }

    /**
     * Every week-list reload goes through here; onEventRunEnd shows the weeks on success and
     * switches to the book picker when the reply carries code 0.
     */
    private void refresh() {
        ((XBaseActivity) getActivity()).pushEvent(new TeachingPlanWeekRunner(), this);
    }


    @Override
    protected void onInitView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState, View root) {
        super.onInitView(inflater, container, savedInstanceState, root);
        // Injection must run before vCheck or mViewPager is used, both below and in the other
        // methods.
        ViewUtils.inject(this, root);
        spdbHelper = new SPDBHelper();
        obj = AppDroid.getUserInfo();
        // The badge shows only for a logged-in user whose TodaySigned flag is false; for example,
        // a logged-in user with the flag false gives VISIBLE, while no user gives GONE whatever
        // the flag holds.
        boolean isSign = sp.getBoolean("TodaySigned", false);
        if (obj != null) {
            if (!isSign) {      //查看今天是否已经签到
                vCheck.setVisibility(View.VISIBLE);
            } else {
                vCheck.setVisibility(View.GONE);
            }
        } else {
            vCheck.setVisibility(View.GONE);
        }
        // Only the first element of the region array is used as the id.
        String[] region = Constants.getRegion();
        if (region != null) {
            regionId = region[0];
        }
    }


    /**
     * Switches to book-picker mode: the week list is hidden, the pager is shown, the non-week
     * title type is set, and the region's books are requested so onEventRunEnd can load them into
     * a BookSelAdapter.
     */
    private void setUpViewPager() {
        mViewPager.setPageTransformer(true, new ScalePageTransformer(0f, 0f));
        // Keeps up to three pages on each side of the current one attached, so neighbouring books
        // stay built while swiping.
        mViewPager.setOffscreenPageLimit(3);
        mRefreshRecyclerView.setVisibility(View.GONE);
        mViewPager.setVisibility(View.VISIBLE);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                Player.playRaw(MyTeachFragment.this.getActivity(), R.raw.ui_page);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        ((MainActivity) getActivity()).setTitleType(false);
        // String.valueOf lets a null regionId log as the text null instead of failing.
        Log.e("区域id", String.valueOf(regionId));
        ((XBaseActivity) getActivity()).pushEvent(new BookListByRegionRunner(regionId), this);
    }


    /**
     * Passed to every BookSelAdapter; tapping a book item opens mode selection with the TextBookId
     * from the map held in the view's tag, while untagged or other views do nothing.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.view_item: {
                    if (v.getTag() != null) {
                        Map<String, Object> map = (Map<String, Object>) v.getTag();
                        ModeSelectActivity.launch(v.getContext(), JsonUtil.getItemString(map, "TextBookId"));
                    }
                }
                break;
            }
        }
    };


    /**
     * The badge asks for confirmation before signing in; only the positive button pushes
     * DoSignRunner, and its result comes back to onEventRunEnd.
     */
    @OnClick({R.id.vCheck})
    public void onUiClick(View v) {
        switch (v.getId()) {
            case R.id.vCheck: {
                // Inflated with no parent because the dialog supplies its own container through
                // setView.
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_view, null);
                TextView tvName = (TextView) view.findViewById(R.id.tv_dialog_name);
                TextView tvContent = (TextView) view.findViewById(R.id.tv_dialog_content);
                tvName.setText("小提示");
                tvContent.setText("每日登陆后签到即可获得能量块");
                AlertDialog.Builder logoutBuilder = new AlertDialog.Builder(getActivity());
                logoutBuilder.setView(view).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                }).setPositiveButton("立即签到", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        ((XBaseActivity) getActivity()).pushEvent(new DoSignRunner(), MyTeachFragment.this);
                    }
                });
                AlertDialog alertDialog = logoutBuilder.create();
                alertDialog.show();
            }
            break;
        }
    }


    /**
     * Handles the results of the registered codes and of the runners this fragment pushes; the
     * activity's own handler always runs first, then the branch for the event code.
     */
    @Override
    public void onEventRunEnd(Event event) {
        ((XBaseActivity) getActivity()).onEventRunEnd(event);
        switch (event.getEventCode()) {
            // Joining or leaving a class, and deleting or creating a book, all end in the same
            // week reload on success; failures do nothing in this method.
            case R.id.student_joincls:
            case R.id.student_dropcls://关闭（退出）我的班级
            case R.id.teach_mybookdelete://删除（我的国家课程）
            {
                if (event.isSuccess()) {
                    refresh();
                }
            }
            break;
            case R.id.teach_createmybook: {
                if (event.isSuccess()) {
                    refresh();
                }
            }
            break;
            case R.id.teach_planweek: {
                // The reply object is read before the success check because the failure branch
                // also needs its code.
                JSONObject object = (JSONObject) event.getReturnParamsAtIndex(0);
                if (event.isSuccess()) {
                    ((MainActivity) getActivity()).setTitleType(true);
                    // Success puts the screen in week-list mode, the reverse of setUpViewPager,
                    // and loads the data array into the existing adapter.
                    mRefreshRecyclerView.setVisibility(View.VISIBLE);
                    mViewPager.setVisibility(View.GONE);
                    List<Map<String, Object>> list = (List<Map<String, Object>>) JsonUtil.jsonToList(object.optJSONArray("data").toString());
                    mAdapter.setData(list);
                } else {
                    ((MainActivity) getActivity()).setTitleType(false);
                    // Only code 0, meaning no week data, falls back to the book picker; any other
                    // failure changes only the title type.
                    if (object.optInt("code") == 0) {//无数据
                        setUpViewPager();
                    }
                }
            }
            break;
            case R.id.teach_booklist: {
                ((MainActivity) getActivity()).setTitleType(false);
                if (event.isSuccess()) {
                    // Book data is parsed from the data field read as a string; on failure the
                    // pager is cleared by setting a null adapter.
                    List<Map<String, Object>> list = (List<Map<String, Object>>) JsonUtil.jsonToList(((JSONObject) event.getReturnParamsAtIndex(0)).optString("data"));
                    adapter = new BookSelAdapter(listener, mViewPager);
                    adapter.setData(list);
                    mViewPager.setAdapter(adapter);
                } else {
                    mViewPager.setAdapter(null);
                }
            }
            break;
            case R.id.teach_planweek_unlock: {
                if (event.isSuccess()) {
                    refresh();//刷新周次
                    // Unlock success reloads the weeks, opens the task list and refreshes the
                    // power count; the request params go to launch with index 2 and index 3 as
                    // strings and index 1 as an Integer, the same mapping as the no-unlock path
                    // below.
                    TaskListActivity.launch(getActivity(), (String) event.getParamsAtIndex(2), (Integer) event.getParamsAtIndex(1), (String) event.getParamsAtIndex(3));
                    MainActivity.refreshPoswerCount();
                }
            }
            break;
            case R.id.teach_planweek_before: {
                if (event.isSuccess()) {
                    // Code 1 in the returned map means the week must be unlocked, so the user is
                    // asked first; any other code opens the task list directly.
                    if (JsonUtil.getItemInt((Map<String, Object>) event.getReturnParamsAtIndex(0), "code") == 1) {//是否需要解锁
                        ((XBaseActivity) getActivity()).showYesOrNoDialog("提示","确定","取消",event.getMessage("是否解锁？"), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // -1 is DialogInterface.BUTTON_POSITIVE, so only the confirm
                                // button sends the unlock request, built from the same four params
                                // as the check event.
                                if (which == -1) {
                                    ((XBaseActivity)getActivity()).pushEvent(new TeachingTaskWeekUnlockRunner(event.getParamsAtIndex(0), event.getParamsAtIndex(1), event.getParamsAtIndex(2), event.getParamsAtIndex(3)), MyTeachFragment.this);
                                }
                            }
                        });
                    } else {
                        TaskListActivity.launch(getActivity(), (String) event.getParamsAtIndex(2), (Integer) event.getParamsAtIndex(1), (String) event.getParamsAtIndex(3));
                    }
                }
            }
            break;
            case R.id.evevnt_run: {//前置判断玩通知
                if (event.isSuccess()) {
                    // This event carries a target code at index 0 and a runner at index 1; only
                    // the teach_planweek_before pair is acted on, by pushing that
                    // BeforeGoTeachingTaskListRunner.
                    if ((Integer) event.getParamsAtIndex(0) == R.id.teach_planweek_before) {
                        ((XBaseActivity)getActivity()).pushEvent((BeforeGoTeachingTaskListRunner) event.getParamsAtIndex(1), this);
                    }
                }
            }
            break;
            case R.id.user_signin: {
                if (event.isSuccess()) {
                    // The power count is refreshed after any successful sign-in; code 1 shows a
                    // dialog with message_detail, and other codes show a toast with the event
                    // message or its default.
                    Map<String, Object> map = (Map<String, Object>) event.getReturnParamsAtIndex(0);
                    MainActivity.refreshPoswerCount();
                    if (JsonUtil.getItemInt(map, "code") == 1) {
                        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_view, null);
                        TextView tvName = (TextView) view.findViewById(R.id.tv_dialog_name);
                        TextView tvContent = (TextView) view.findViewById(R.id.tv_dialog_content);
                        tvName.setText("签到成功");
                        tvContent.setText(JsonUtil.getItemString(map, "message_detail"));
                        AlertDialog.Builder logoutBuilder = new AlertDialog.Builder(getActivity());
                        logoutBuilder.setView(view).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        });
                        AlertDialog alertDialog = logoutBuilder.create();
                        alertDialog.show();
                    } else {
                        CustomToast.showRightToast(getActivity(), event.getMessage("签到成功"));
                    }
                    // Stores the signed flag with a synchronous commit and hides the badge, so
                    // onInitView keeps it hidden later; on failure the flag and the badge are left
                    // as they were.
                    sp.edit().putBoolean("TodaySigned", true).commit();
                    vCheck.setVisibility(View.GONE);

                } else {
                    CustomToast.showWorningToast(getActivity(), event.getMessage("签到失败"));
                }
            }
            break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from AllRegionActivity is handled, and the books reload for the new
        // region only while the pager is visible; in week-list mode regionId stays unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case AllRegionActivity.RECODE: {
                    String[] region = Constants.getRegion();
                    if (region != null) {
                        if (mViewPager!=null&&mViewPager.getVisibility() == View.VISIBLE) {
                            this.regionId = region[0];
                            setUpViewPager();
                        }
                    }
                }
                break;
            }
        }
    }
}
