/*
 * Shows a teacher's own textbooks and, for the selected book, a swipeable pager of teaching weeks;
 * if the book list cannot be loaded, it shows a catalogue of books for the user's region instead.
 * Book data comes from RequestUtil API calls through Rx subscribers. Sign-in, unlock and catalogue
 * loading run as runners pushed through the host activity, and their results come back in
 * onEventRunEnd. initNowTeach stores the book's validity flag, type and activity type in fields.
 * WeekAdapter click handlers and later runner results read those fields. An RxBus
 * RefreshMainWeekEvent reloads the book list for as long as the view exists.
 */
package com.garrenex.mrobot2.ui.main.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cce.lib.annotations.ViewInject;
import com.cce.lib.annotations.ViewUtils;
import com.cce.lib.annotations.event.OnClick;
import com.cce.lib.framework.CustomToast;
import com.cce.lib.ui.base.BaseFragment;
import com.cce.lib.ui.base.ScalePageTransformer;
import com.cce.lib.utils.JsonUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lib.mark.core.Event;
import com.lib.mark.core.EventManager;
import com.garrenex.mrobot2.AppDroid;
import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.adapter.main.LimPagerAdapter;
import com.garrenex.mrobot2.adapter.teach.BookSelAdapter;
import com.garrenex.mrobot2.bean.MineBookBean;
import com.garrenex.mrobot2.bean.TeachingPlanWeekInfoBean;
import com.garrenex.mrobot2.common.net.CommonsSubscriber;
import com.garrenex.mrobot2.common.net.CommonsSubscriberXXW;
import com.garrenex.mrobot2.common.net.RequestUtil;
import com.garrenex.mrobot2.event.EventSubscriber;
import com.garrenex.mrobot2.event.RefreshMainWeekEvent;
import com.garrenex.mrobot2.event.RxBus;
import com.garrenex.mrobot2.httprunner.teach.BeforeGoTeachingTaskListRunner;
import com.garrenex.mrobot2.httprunner.teach.BookListByRegionRunner;
import com.garrenex.mrobot2.httprunner.teach.TeachingTaskWeekUnlockRunner;
import com.garrenex.mrobot2.httprunner.user.DoSignRunner;
import com.garrenex.mrobot2.ui.base.AllRegionActivity;
import com.garrenex.mrobot2.ui.base.XBaseActivity;
import com.garrenex.mrobot2.ui.main.MainActivity;
import com.garrenex.mrobot2.ui.teach.TaskListActivity;
import com.garrenex.mrobot2.utils.Constants;
import com.garrenex.mrobot2.utils.Player;
import com.garrenex.mrobot2.utils.SPDBHelper;
import com.garrenex.mrobot2.utils.WheelView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Two areas share one screen and only one is visible at a time: llWeeek holds the book strip and
 * week pager, and mViewPager holds the region catalogue. getMyBookDate, setUpViewPager and the
 * teach_planweek event branch switch between them.
 */
public class MyTeach2Fragment extends BaseFragment implements EventManager.OnEventListener {
    /**
     * Logged-in user info, read in onInitView; a null value keeps the sign-in prompt hidden.
     */
    JSONObject obj = null;
    private List<MineBookBean> myBookList;
    private SPDBHelper spdbHelper;
    //展示列表页
    @ViewInject(R.id.viewpager)
    private ViewPager mViewPager;
    /**
     * Taken from the first element of Constants.getRegion(). It stays null when no region is
     * stored, and it is passed as is to BookListByRegionRunner.
     */
    private String regionId;

    /**
     * These three values are written only in initNowTeach from the week-plan response. Week card
     * clicks and the launch2 calls in onEventRunEnd read them, so before the first response they
     * still hold false and 0.
     */
    private boolean CheckValidityPeriod;
    private int ActivityType;
    private int TextBookType;

    @ViewInject(R.id.vCheck)
    private View vCheck;
    /**
     * Preferences file "Signed", opened in onCreate. Its "TodaySigned" flag decides whether vCheck
     * is shown and is set to true after a successful sign-in.
     */
    private SharedPreferences sp;
    @ViewInject(R.id.recycle_week)
    private RecyclerView recycleWeek;
    //我的教材列表
    private BaseQuickAdapter<MineBookBean, BaseViewHolder> myAdapter;
    @ViewInject(R.id.viewpager_week)
    private ViewPager viewpagerWeek;
    /**
     * Catalogue adapter, rebuilt on every successful teach_booklist event.
     */
    private BookSelAdapter adapter;
    @ViewInject(R.id.tvClsName)
    private TextView tvClsName;
    @ViewInject(R.id.tvBookName)
    private TextView tvBookName;
    /**
     * Week pager adapter, created once in onInitView and reattached for each book in initNowTeach.
     */
    private WeekAdapter adapterWeeek;
    @ViewInject(R.id.ll_weeek)
    private LinearLayout llWeeek;
    /**
     * Held so that onDestroyView can stop RxBus delivery once the views are gone.
     */
    private Subscription weekEventSubscription;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The five event codes registered below are removed in onDestroy with the same list. The
        // cast requires the host activity to be an XBaseActivity.
        super.onCreate(savedInstanceState);
        //添加我的教材
        ((XBaseActivity) getActivity()).addAndroidEventListener(R.id.teach_createmybook, this);
        //删除我的教材
        ((XBaseActivity) getActivity()).addAndroidEventListener(R.id.teach_mybookdelete, this);
        //加入班级
        ((XBaseActivity) getActivity()).addAndroidEventListener(R.id.student_joincls, this);
        //退出班级
        ((XBaseActivity) getActivity()).addAndroidEventListener(R.id.student_dropcls, this);
        ((XBaseActivity) getActivity()).addAndroidEventListener(R.id.evevnt_run, this);

        // Opened here rather than in onInitView because onCreate runs first and onInitView reads
        // the flag straight away.
        sp = getContext().getSharedPreferences("Signed", Context.MODE_PRIVATE);
    }


    @Override
    public void onDestroy() {
        // Each removal must match a registration in onCreate, or the host keeps calling a
        // destroyed fragment.
        super.onDestroy();
        ((XBaseActivity) getActivity()).removeEventListener(R.id.teach_createmybook, this);
        ((XBaseActivity) getActivity()).removeEventListener(R.id.teach_mybookdelete, this);
        ((XBaseActivity) getActivity()).removeEventListener(R.id.student_joincls, this);
        ((XBaseActivity) getActivity()).removeEventListener(R.id.student_dropcls, this);
        ((XBaseActivity) getActivity()).removeEventListener(R.id.evevnt_run, this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Without this the RefreshMainWeekEvent handler would still call getMyBookDate, whose
        // success path touches views that no longer exist.
        if (weekEventSubscription != null) {
            weekEventSubscription.unsubscribe();
            weekEventSubscription = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    private void refresh() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_myteach_2;
    }

    @Override
    protected void onInitView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState, View root) {
        super.onInitView(inflater, container, savedInstanceState, root);
        // Fills the @ViewInject fields and binds @OnClick methods; every view access below depends
        // on it running first.
        ViewUtils.inject(this, root);
        spdbHelper = new SPDBHelper();

        // The prompt is visible only when user info exists and today's flag is false. For example,
        // a logged-in user with TodaySigned=false sees it, while a logged-out user never does,
        // whatever the flag says.
        obj = AppDroid.getUserInfo();
        boolean isSign = sp.getBoolean("TodaySigned", false);
        if (obj != null) {
            if (isSign == false) {
                vCheck.setVisibility(View.VISIBLE);
            } else {
                vCheck.setVisibility(View.GONE);
            }
        } else {
            vCheck.setVisibility(View.GONE);
        }

        // If no region is stored, regionId keeps its previous value, which is null on the first
        // pass.
        String[] region = Constants.getRegion();
        if (region != null) {
            regionId = region[0];
        }

        // The adapter keeps the pager so the week picker's confirm button can move it to the
        // chosen page.
        adapterWeeek = new WeekAdapter(viewpagerWeek);
        // The transformer is set once here; later setAdapter calls in initNowTeach keep it.
        viewpagerWeek.setPageTransformer(true, new ScalePageTransformer(1.1f, 0.8f));
        // Keeps up to three pages on each side of the current one built, so nearby week cards are
        // not re-inflated while swiping.
        viewpagerWeek.setOffscreenPageLimit(3);
        viewpagerWeek.setAdapter(adapterWeeek);
        viewpagerWeek.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Plays a page sound on every selection change, including changes made from code
                // with setCurrentItem.
                Player.playRaw(getActivity(), R.raw.ui_page);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // initMyTeachBook must run before the subscription because the handler's getMyBookDate
        // calls myAdapter.setNewData, and myAdapter is created there.
        initMyTeachBook();
        // Events are observed on the main thread, so the handler can start requests that later
        // update views.
        weekEventSubscription = RxBus.getDefault().toObservable(RefreshMainWeekEvent.class).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io()).subscribe(new EventSubscriber<RefreshMainWeekEvent>() {
            @Override
            public void onNextDo(RefreshMainWeekEvent refreshMainWeekEvent) {
                getMyBookDate();
            }
        });

    }

    private void initMyTeachBook() {
        // The adapter starts with no data; getMyBookDate fills it with setNewData.
        myAdapter = new BaseQuickAdapter<MineBookBean, BaseViewHolder>(R.layout.item_main_mybook, null) {
            @Override
            protected void convert(BaseViewHolder helper, MineBookBean item) {
                ((MainActivity) getActivity()).setTitleType(true);
                // A book marked as last used loads its week plan whenever it is bound and shows
                // the tick, so the week pager follows the marked book after each list update.
                if (item.isLastedUse()) {
                    initNowTeach(item);
                    helper.setVisible(R.id.img_duihao, true);
                } else {
                    helper.setVisible(R.id.img_duihao, false);
                }

                ImageView book = helper.getView(R.id.img_book);
                // Glide loads the cover asynchronously into the reused ImageView of the row.
                Glide.with(getActivity()).load(item.getImg()).into(book);
                helper.setText(R.id.tv_book_name, item.getTextBookName());
                book.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The week plan loads at once on tap. The tick moves only after the server
                        // accepts RecondPlanTextBook, so a failed request leaves the old book
                        // ticked.
                        initNowTeach(item);
                        RequestUtil.createApi().RecondPlanTextBook(item.getTextBookItemId())
                                .compose(RequestUtil.handleResult())
                                .subscribe(new CommonsSubscriberXXW<String>() {
                                    @Override
                                    protected void onSuccess(String s) {
                                        Log.i("CommonsSubscriber", "onSuccess: RecondPlanTextBook");

                                        // Clears the flag on every book before setting it on the
                                        // tapped one, so at most one row shows the tick.
                                        List<MineBookBean> mineBookBeanList = myAdapter.getData();
                                        for (MineBookBean bean : mineBookBeanList) {
                                            bean.setLastedUse(false);
                                        }
                                        item.setLastedUse(true);
                                        // Rebinding runs convert again for every row, which
                                        // redraws the ticks and loads the plan for the newly
                                        // marked book.
                                        notifyDataSetChanged();
                                    }
                                });
                    }
                });
            }
        };
        // Starts the request before the layout manager is attached; setNewData only changes
        // adapter data, so the order does not matter.
        getMyBookDate();
        // A horizontal strip of book covers.
        recycleWeek.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        recycleWeek.setAdapter(myAdapter);
    }

    /**
     * Loads the user's books. Success always shows the week area, even for an empty list, and
     * failure falls back to the region catalogue.
     */
    private void getMyBookDate() {
        RequestUtil.createApi().MyTextBookList()
                .compose(RequestUtil.handleResult())
                .subscribe(new CommonsSubscriber<List<MineBookBean>>() {
                    @Override
                    protected void onSuccess(List<MineBookBean> mineBookBeen) {
                        myAdapter.setNewData(mineBookBeen);
                        // Keeps the latest list alongside the adapter's copy.
                        myBookList = mineBookBeen;
                        llWeeek.setVisibility(View.VISIBLE);
                        // Only one area is visible at a time, so hiding the catalogue pairs with
                        // showing llWeeek.
                        mViewPager.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFail(String message) {
                        // The superclass handles the failure message first, then the screen
                        // switches to the catalogue.
                        super.onFail(message);
                        setUpViewPager();
                    }
                });
    }

    /**
     * Loads the week plan for one book and fills the header, the adapter and the three shared
     * fields from the response.
     */
    private void initNowTeach(MineBookBean item) {
        RequestUtil.createApi().TeachingPlanWeekInfo(item.getTextBookItemId())
                .compose(RequestUtil.handleResult())
                .subscribe(new CommonsSubscriberXXW<TeachingPlanWeekInfoBean>() {
                    @Override
                    protected void onSuccess(TeachingPlanWeekInfoBean teachingPlanWeekInfoBean) {
                        // Only a value of exactly 1 turns on the validity-period check used by
                        // type-5 week clicks; any other value turns it off.
                        CheckValidityPeriod = teachingPlanWeekInfoBean.getCheckValidityPeriod() == 1 ? true : false;
                        TextBookType = teachingPlanWeekInfoBean.getTextBookType();
                        ActivityType = teachingPlanWeekInfoBean.getActivityType();
                        List<TeachingPlanWeekInfoBean.TeachingPlanWeekInfoListBean> list = teachingPlanWeekInfoBean.getTeachingPlanWeekInfoList();

                        tvClsName.setText(teachingPlanWeekInfoBean.getClassName());
                        tvBookName.setText(teachingPlanWeekInfoBean.getTextBookName());
                        // Reattaching the adapter makes the pager rebuild its pages for the new
                        // book's weeks instead of reusing the previous book's cards.
                        viewpagerWeek.setAdapter(adapterWeeek);

                        // Card clicks read these IDs when they launch the task list, so they must
                        // be set for each book.
                        adapterWeeek.ClassTextBookId = teachingPlanWeekInfoBean.getClassTextBookId();
                        adapterWeeek.ClassTextBookIdOrMyTextBookId = teachingPlanWeekInfoBean.getClassTextBookIdOrMyTextBookId();
                        adapterWeeek.setData(list);
                        adapterWeeek.notifyDataSetChanged();
                        // A null week list counts as zero weeks, so the loop is skipped and page 0
                        // is used.
                        int size = (list == null) ? 0 : list.size();
                        int defaultPage = 0;
                        // Picks the first week flagged as default. For flags [false, false, true,
                        // true], defaultPage becomes 2; with no flag set it stays 0.
                        for (int i = 0; i < size; i++) {
                            if (list.get(i).isIsDefault()) {
                                defaultPage = i;
                                break;
                            }
                        }

                        if (viewpagerWeek.getCurrentItem() == defaultPage) {
                            //已在当前页时setCurrentItem不会触发onPageSelected,手动播放音效
                            Player.playRaw(getActivity(), R.raw.ui_page);
                        }
                        // Moves to the default week; a change of page plays the sound through
                        // onPageSelected.
                        viewpagerWeek.setCurrentItem(defaultPage);
                    }
                });
    }



    /**
     * 展示viewpager
     */
    private void setUpViewPager() {
        // Called when the book list fails to load and when the region changes, so it can run
        // several times.
        mViewPager.setPageTransformer(true, new ScalePageTransformer(0, 0));
        mViewPager.setOffscreenPageLimit(3);
        // Hides the week area and shows the catalogue pager; getMyBookDate and teach_planweek do
        // the reverse.
        llWeeek.setVisibility(View.GONE);
        mViewPager.setVisibility(View.VISIBLE);
        // setOnPageChangeListener replaces the single listener set by an earlier call, so repeated
        // calls do not stack sound listeners.
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                Player.playRaw(getActivity(), R.raw.ui_page);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The request result can arrive after the fragment is detached, when getActivity returns
        // null; in that case both the title change and the catalogue request are skipped.
        MainActivity main = (MainActivity) getActivity();
        if (main != null) {
            main.setTitleType(false);

            // Passing this fragment as listener routes the runner's end to onEventRunEnd.
            main.pushEvent(new BookListByRegionRunner(regionId), this);
        }

        Log.e("区域id", String.valueOf(regionId));
    }

    @OnClick({R.id.vCheck})
    public void onUiClick(View v) {
        // Only vCheck is bound here; the dialog explains the daily sign-in and offers to sign in.
        switch (v.getId()) {
            case R.id.vCheck:
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_view, null);
                TextView title = (TextView) view.findViewById(R.id.tv_dialog_name);
                TextView content = (TextView) view.findViewById(R.id.tv_dialog_content);
                title.setText("小提示");
                content.setText("每日登陆后签到即可获得能量块");
                AlertDialog.Builder logoutBuilder = new AlertDialog.Builder(getActivity());
                logoutBuilder.setView(view)
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        })
                        .setPositiveButton("立即签到", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                ((XBaseActivity) getActivity()).pushEvent(new DoSignRunner(), MyTeach2Fragment.this);
                            }
                        });
                logoutBuilder.create().show();
                break;
        }
    }

    /**
     * Each event goes to the host activity's handler first; then this fragment reacts by event
     * code.
     */
    @Override
    public void onEventRunEnd(Event event) {
        ((XBaseActivity) getActivity()).onEventRunEnd(event);
        JSONObject object;
        switch (event.getEventCode()) {
            case R.id.teach_planweek_before:
                if (event.isSuccess()) {
                    // A code of 1 means the week must be unlocked first, so the user is asked to
                    // confirm. Any other code opens the task list directly.
                    if (JsonUtil.getItemInt((Map) event.getReturnParamsAtIndex(0), "code") == 1) {
                        View view1 = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_view, null);
                        TextView title1 = (TextView) view1.findViewById(R.id.tv_dialog_name);
                        TextView content1 = (TextView) view1.findViewById(R.id.tv_dialog_content);
                        title1.setText("提示");
                        content1.setText("是否解锁");
                        AlertDialog.Builder logoutBuilder = new AlertDialog.Builder(getActivity());
                        logoutBuilder.setView(view1)
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        dialogInterface.dismiss();
                                        ((XBaseActivity) getActivity()).pushEvent(new TeachingTaskWeekUnlockRunner(event.getParamsAtIndex(0), event.getParamsAtIndex(1), event.getParamsAtIndex(2), event.getParamsAtIndex(3)), MyTeach2Fragment.this);
                                    }
                                })
                                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        dialogInterface.dismiss();
                                    }
                                });
                        logoutBuilder.create().show();
                    } else {
                        // Parameters 2, 1 and 3 map to launch2's string, integer and string
                        // arguments, the same order the week cards pass, with the shared
                        // TextBookType last.
                        TaskListActivity.launch2(getActivity(),
                                (String) event.getParamsAtIndex(2),
                                (Integer) event.getParamsAtIndex(1),
                                (String) event.getParamsAtIndex(3),
                                TextBookType
                        );
                    }
                }
                break;
            case R.id.teach_mybookdelete:
            case R.id.student_joincls:
            case R.id.student_dropcls:
                if (event.isSuccess()) {
                    refresh();
                }
                break;
            case R.id.teach_createmybook:
                if (event.isSuccess()) {
                    refresh();
                }
                break;
            // On success the week area is shown. On failure the catalogue is shown only when the
            // response code is 0; other codes just reset the title.
            case R.id.teach_planweek:
                object = (JSONObject) event.getReturnParamsAtIndex(0);
                if (event.isSuccess()) {
                    ((MainActivity) getActivity()).setTitleType(true);
                    llWeeek.setVisibility(View.VISIBLE);
                    mViewPager.setVisibility(View.GONE);
                    JsonUtil.jsonToList(object.optJSONArray("data").toString());
                } else {
                    ((MainActivity) getActivity()).setTitleType(false);
                    if (object.optInt("code") == 0) {
                        setUpViewPager();
                    }
                }
                break;
            // Every result rebuilds the catalogue adapter with the current list; failure detaches
            // the adapter so stale books are not shown.
            case R.id.teach_booklist:
                ((MainActivity) getActivity()).setTitleType(false);
                if (event.isSuccess()) {
                    object = (JSONObject) event.getReturnParamsAtIndex(0);
                    List<Map<String, Object>> list = (List<Map<String, Object>>) JsonUtil.jsonToList(object.optString("data"));
                    // listener receives taps on catalogue items; each item's tag carries the book
                    // map.
                    adapter = new BookSelAdapter(listener, mViewPager);
                    adapter.setData(list);
                    mViewPager.setAdapter(adapter);

                } else {
                    mViewPager.setAdapter(null);
                }
                break;
            case R.id.user_signin:
                if (event.isSuccess()) {
                    Map<String, Object> map = (Map<String, Object>) event.getReturnParamsAtIndex(0);
                    // The energy count is refreshed on every successful sign-in, whichever
                    // response code comes back.
                    MainActivity.refreshPoswerCount();
                    // Code 1 shows the server's message_detail in a dialog; other codes show a
                    // toast with "签到成功" as fallback text.
                    if (JsonUtil.getItemInt(map, "code") == 1) {
                        View view1 = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_view, null);
                        TextView title1 = (TextView) view1.findViewById(R.id.tv_dialog_name);
                        TextView content1 = (TextView) view1.findViewById(R.id.tv_dialog_content);
                        title1.setText("签到成功");
                        content1.setText(JsonUtil.getItemString(map, "message_detail"));
                        AlertDialog.Builder logoutBuilder = new AlertDialog.Builder(getActivity());
                        logoutBuilder.setView(view1)
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        dialogInterface.dismiss();
                                    }
                                });
                        logoutBuilder.create().show();
                    } else {
                        CustomToast.showRightToast(getActivity(), event.getMessage("签到成功"));
                    }
                    // commit writes synchronously, so the flag is already stored when vCheck is
                    // hidden and the next onInitView hides it too.
                    sp.edit().putBoolean("TodaySigned", true).commit();
                    vCheck.setVisibility(View.GONE);
                } else {
                    // The toast falls back to "签到失败" when the event has no message.
                    CustomToast.showWorningToast(getActivity(), event.getMessage("签到失败"));
                }
                break;
            // Relays a queued runner: when the first parameter is the teach_planweek_before code,
            // the runner in the second parameter is pushed with this fragment as listener, so its
            // result reaches the teach_planweek_before branch.
            case R.id.evevnt_run:
                if (event.isSuccess()) {
                    if (((Integer) event.getParamsAtIndex(0)).intValue() == R.id.teach_planweek_before) {
                        ((XBaseActivity) getActivity()).pushEvent((BeforeGoTeachingTaskListRunner) event.getParamsAtIndex(1), this);
                    }
                }
                break;
            // After a successful unlock, the task list opens with the same parameter order as the
            // direct path, and the energy count is refreshed.
            case R.id.teach_planweek_unlock:
                if (event.isSuccess()) {
                    refresh();

                    TaskListActivity.launch2(getActivity(),
                            (String) event.getParamsAtIndex(2),
                            (Integer) event.getParamsAtIndex(1),
                            (String) event.getParamsAtIndex(3),
                            TextBookType);
                    MainActivity.refreshPoswerCount();
                }
                break;

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reacts only to the region picker's OK result. The catalogue reloads only while it is
        // visible, so a region change made while the week area is shown waits for the next
        // fallback.
        if (resultCode == Activity.RESULT_OK && requestCode == AllRegionActivity.RECODE) {
            String[] region = Constants.getRegion();
            if (region != null && mViewPager != null && mViewPager.getVisibility() == View.VISIBLE) {
                regionId = region[0];
                setUpViewPager();
            }
        }
    }


    /**
     * Pager adapter for the week cards. Its click handlers read the fragment fields TextBookType,
     * CheckValidityPeriod and ActivityType, so they depend on initNowTeach having run for the
     * shown book.
     */
    private class WeekAdapter extends LimPagerAdapter {

        /**
         * Never null: setData clears it and copies the new entries in, so later changes to the
         * caller's list do not reach the adapter.
         */
        List<TeachingPlanWeekInfoBean.TeachingPlanWeekInfoListBean> mDataList = new ArrayList<>();
        String ClassTextBookId;
        String ClassTextBookIdOrMyTextBookId;
        ViewPager viewpage;

        public void setData(List<TeachingPlanWeekInfoBean.TeachingPlanWeekInfoListBean> data) {
            mDataList.clear();
            // A null list leaves the adapter empty rather than failing.
            if (data != null) mDataList.addAll(data);
            notifyDataSetChanged();
        }

        TeachingPlanWeekInfoBean.TeachingPlanWeekInfoListBean getItem(int position) {
            // Returns null for any position at or past the end, so callers must check before use.
            return (position < getCount()) ? mDataList.get(position) : null;
        }

        @Override
        public int getCount() {
            return mDataList == null ? 0 : mDataList.size();
        }

        public WeekAdapter(ViewPager v) {
            this.viewpage = v;
        }

        /**
         * Builds one card. The click handlers capture position, so each card always refers to the
         * week it was built for.
         */
        @Override
        protected View getView(View container, int position) {
            View v = LayoutInflater.from(container.getContext()).inflate(R.layout.adapter_weekitem, null);
            TextView tvContent = (TextView) v.findViewById(R.id.tvContent);
            tvContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TeachingPlanWeekInfoBean.TeachingPlanWeekInfoListBean item = getItem(position);
                    // The first week always opens, with no payment or validity checks.
                    if (position == 0)
                        TaskListActivity.launch2(v.getContext(), item.getTeachingPlanId(),
                                item.getWeekIndex(), ClassTextBookIdOrMyTextBookId, TextBookType);
                    else {
                        // Access depends on the book type from the week plan: type 5 and type 7
                        // have their own rules, and any other type needs a valid state or a free
                        // week.
                        switch (TextBookType) {
                            case 5:

                                // With the period check on, a free week opens at once. For other
                                // weeks, teachers rely on the local valid state, while other users
                                // ask the server.
                                if (CheckValidityPeriod) {
                                    if (item.isFree()) {
                                        TaskListActivity.launch2(v.getContext(), item.getTeachingPlanId(),
                                                item.getWeekIndex(), ClassTextBookIdOrMyTextBookId, TextBookType);
                                    } else {
                                        // Teachers with no valid state only see the recharge
                                        // toast; no request is made.
                                        if ("Teacher".equals(Constants.getUserType())) {
                                            if (Constants.CheckValidState()) {
                                                TaskListActivity.launch2(v.getContext(), item.getTeachingPlanId(),
                                                        item.getWeekIndex(), ClassTextBookIdOrMyTextBookId, TextBookType);
                                            } else {
                                                CustomToast.showWorningToast(v.getContext(), "充值后解锁本教材");
                                            }
                                        } else {
                                            // ActivityType is sent as text, for example 3 becomes
                                            // "3". The page opens only on success; failures go to
                                            // CommonsSubscriber's own handling.
                                            RequestUtil.createApi().CheckPayFree(ActivityType + "").compose(RequestUtil.handleResult())
                                                    .subscribe(new CommonsSubscriber<String>() {
                                                        @Override
                                                        protected void onSuccess(String s) {
                                                            TaskListActivity.launch2(v.getContext(), item.getTeachingPlanId(),
                                                                    item.getWeekIndex(), ClassTextBookIdOrMyTextBookId, TextBookType);
                                                        }
                                                    });
                                        }
                                    }

                                } else {
                                    // With the period check off, a valid state or a free week
                                    // opens directly; otherwise the server decides with the same
                                    // CheckPayFree call.
                                    if (Constants.CheckValidState() || item.isFree()) {
                                        TaskListActivity.launch2(v.getContext(), item.getTeachingPlanId(),
                                                item.getWeekIndex(), ClassTextBookIdOrMyTextBookId, TextBookType);
                                    } else {
                                        RequestUtil.createApi().CheckPayFree(ActivityType + "").compose(RequestUtil.handleResult())
                                                .subscribe(new CommonsSubscriber<String>() {
                                                    @Override
                                                    protected void onSuccess(String s) {
                                                        TaskListActivity.launch2(v.getContext(), item.getTeachingPlanId(),
                                                                item.getWeekIndex(), ClassTextBookIdOrMyTextBookId, TextBookType);
                                                    }
                                                });
                                    }
                                }
                                break;

                            case 7://体验班
                                // Free weeks open directly; otherwise the server checks the
                                // experience class for the current user type before opening.
                                if (item.isFree()) {
                                    TaskListActivity.launch2(v.getContext(), item.getTeachingPlanId(),
                                            item.getWeekIndex(), ClassTextBookIdOrMyTextBookId, TextBookType);
                                } else {
                                    RequestUtil.createApi().CheckExperienceClass(Constants.getUserType())
                                            .compose(RequestUtil.handleResult())
                                            .subscribe(new CommonsSubscriber<String>() {
                                                @Override
                                                protected void onSuccess(String s) {
                                                    TaskListActivity.launch2(v.getContext(), item.getTeachingPlanId(),
                                                            item.getWeekIndex(), ClassTextBookIdOrMyTextBookId, TextBookType);
                                                }
                                            });
                                }

                                break;
                            default:
                                // Any other type never asks the server: it opens or shows the
                                // recharge toast.
                                if (Constants.CheckValidState() || item.isFree()) {
                                    TaskListActivity.launch2(v.getContext(), item.getTeachingPlanId(),
                                            item.getWeekIndex(), ClassTextBookIdOrMyTextBookId, TextBookType);
                                } else {
                                    CustomToast.showWorningToast(v.getContext(), "充值后解锁本教材");
                                }
                                break;
                        }
                    }
                }
            });
            LinearLayout ll_week = (LinearLayout) v.findViewById(R.id.ll_week);
            // Tapping the week header opens a bottom wheel picker of all week names, so the user
            // can jump to another card.
            ll_week.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dims the whole activity window; the dismiss listener below restores it.
                    makeWindowDark();
                    Log.e("mlog", "fgqmlog");
                    Log.e("mlog", "fgqmlog" + mDataList.size());
                    View view = LayoutInflater.from(v.getContext()).inflate(R.layout.activity_dialog_week, null);
                    TextView cancel = (TextView) view.findViewById(R.id.cancel);

                    TextView sure = (TextView) view.findViewById(R.id.sure);

                    // Names are collected in list order, so wheel entry i matches pager page i.
                    List<String> listweek = new ArrayList<String>();
                    for (int i = 0; i < mDataList.size(); i++) {
                        listweek.add(getItem(i).getWeekIndexName());
                    }


                    final PopupWindow popupWindow = new PopupWindow(view,
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            true);
                    popupWindow.setFocusable(true);
                    popupWindow.setOutsideTouchable(true);
                    // A background drawable lets the outside-touch setting close the popup on
                    // older Android versions.
                    popupWindow.setBackgroundDrawable(new BitmapDrawable());
                    //初始化wheel控件
                    WheelView wheelview = (WheelView) view.findViewById(R.id.wheelview);
                    wheelview.setOffset(2);
                    wheelview.setItems(listweek);
                    // The wheel opens on this card's week.
                    wheelview.setSeletion(position);
                    // Stores the card position plus one; for card 3 it becomes 4.
                    currentindex = position + 1;
                    wheelview.setOnWheelViewListener(new WheelView.OnWheelViewListener() {

                        @Override
                        public void onSelected(int selectedIndex, String item) {
                            // currentindex is one field shared by all cards. It starts at this
                            // card when the wheel opens and follows each reported selection.
                            currentindex = selectedIndex - 1;
                        }
                    });
                    // Shown at the bottom of the screen, anchored to the tapped header.
                    popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);//设置layout在PopupWindow中显示的位置
                    cancel.setOnClickListener(new View.OnClickListener() {//取消按钮
                        @Override
                        public void onClick(View v) {
                            popupWindow.dismiss();//销毁弹出框
                        }
                    });

                    sure.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Moves to currentindex minus one. If the wheel was not touched on
                            // card 3, this is 4 - 1 = 3 and the pager stays put. After onSelected
                            // it becomes the reported index minus two.
                            viewpage.setCurrentItem(currentindex - 1);
                            popupWindow.dismiss();//销毁弹出框
                        }
                    });
                    //添加pop窗口关闭事件
                    popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            Log.e("mlog", "fgqmlogdismiss");
                            makeWindowLight();
                        }
                    });


                }
            });
            return v;
        }


        /**
         * Written when the picker opens and by each wheel selection, and read by the confirm
         * button.
         */
        int currentindex;

        @Override
        protected void setView(View view, int position) {
            // Fills a card that getView built; positions past the end leave the card blank.
            TeachingPlanWeekInfoBean.TeachingPlanWeekInfoListBean map = getItem(position);
            if (map != null) {
                view.findViewById(R.id.view_item).setBackgroundResource(R.drawable.ic_scitem_bg);
                ((TextView) view.findViewById(R.id.tvWeek)).setText(map.getWeekIndexName());

                TextView tvContent = ((TextView) view.findViewById(R.id.tvContent));
                String TeachingContent = map.getTeachingContent();
                // The teaching content is rendered as HTML, so markup tags in it appear as
                // formatting and not as raw text.
                Spanned charSequence = Html.fromHtml(TeachingContent);
                tvContent.setText(charSequence);

                ((TextView) view.findViewById(R.id.tvResult)).setText(map.getTeachingResult());

            }
        }

        public void TextViewfromHtml(Context context, TextView tv, String html) {
            if (html == null || html.equals("")) return;
            Spanned charSequence = Html.fromHtml(html, new Html.ImageGetter() {
                @Override
                public Drawable getDrawable(String source) {
                    return null;
                }
            }, null);
            if (charSequence != null) {
                tv.setText(charSequence);
                tv.setMovementMethod(LinkMovementMethod.getInstance());
            } else {
                tv.setText("");
            }
        }
    }

    /**
     * Handles taps on catalogue items: an item with a book map in its tag is added to the user's
     * books.
     */
    private View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.view_item:
                    if (v.getTag() != null) {
                        Map<String, Object> map = (Map<String, Object>) v.getTag();
                        // Sends the book's TextBookId with the fixed value "1"; items without a
                        // tag are ignored.
                        RequestUtil.createApi().CreateMyTextBook(JsonUtil.getItemString(map, "TextBookId"), "1")
                                .compose(RequestUtil.handleResult())
                                .subscribe(new CommonsSubscriber<String>() {
                                    @Override
                                    protected void onSuccess(String s) {
                                        CustomToast.showRightToast(getActivity(), "教材添加成功");
                                        // Reloading the list switches the screen from the
                                        // catalogue back to the week area on success.
                                        getMyBookDate();
                                    }

                                    @Override
                                    public void tips(String message) {
                                        super.onFail(message);
                                    }
                                });
                    }
                    break;
            }
        }
    };

    /**
     * Sets the window alpha to 0.5 while the week picker is open; makeWindowLight sets it back to
     * 1.0. Both require the fragment to be attached, because they use getActivity's window.
     */
    private void makeWindowDark() {
        Window window = getActivity().getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = 0.5f;
        window.setAttributes(lp);
    }

    private void makeWindowLight() {
        Window window = getActivity().getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = 1.0f;
        window.setAttributes(lp);
    }
}
