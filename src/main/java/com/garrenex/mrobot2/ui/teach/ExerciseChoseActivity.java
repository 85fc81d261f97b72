/*
 * Shows the items of one teaching task as swipeable or tabbed exercise pages, one fragment per
 * item, chosen by each entry's KnowledgeModuleCode. A caller starts it through a launchBy method
 * with a task id and a JSON list of task infos. onCreate checks the type and id, init calls
 * refresh, and refresh pushes a TeachingTaskItemRunner whose result arrives in onEventRunEnd under
 * teach_taskitem, where the pager and its adapter are built. dataList and TeachingTaskItemIdlist
 * are both indexed by page position, so the build loop keeps them the same length as the page
 * list. The static UrlConfig.isornotstart flag makes only the first load of types 1 and 2 report a
 * footprint for the first item, and each later page selection reports its own.
 */
package com.garrenex.mrobot2.ui.teach;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cce.lib.framework.CustomToast;
import com.cce.lib.ui.base.ScalePageTransformer;
import com.cce.lib.utils.JsonUtil;
import com.cce.lib.widget.XDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.lib.mark.core.Event;
import com.lib.mark.ui.BaseActivity;
import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.adapter.exercise.ExerciseFragmentAdapter;
import com.garrenex.mrobot2.bean.PassageEvent;
import com.garrenex.mrobot2.common.net.CommonsSubscriberXXW;
import com.garrenex.mrobot2.dialog.ExChooseDialog;
import com.garrenex.mrobot2.event.CloseTraining;
import com.garrenex.mrobot2.event.JrxlEvent;
import com.garrenex.mrobot2.event.RxBus;
import com.garrenex.mrobot2.framework.config.UrlConfig;
import com.garrenex.mrobot2.httprunner.teach.TeachingTaskItemFootPrintRunner;
import com.garrenex.mrobot2.httprunner.teach.TeachingTaskItemRunner;
import com.garrenex.mrobot2.ui.base.XBaseActivity;
import com.garrenex.mrobot2.ui.teach.fragment.Exercise1Fragment;
import com.garrenex.mrobot2.ui.teach.fragment.Exercise2Fragment;
import com.garrenex.mrobot2.ui.teach.fragment.Exercise3Fragment;
import com.garrenex.mrobot2.ui.teach.fragment.Exercise4Fragment;
import com.garrenex.mrobot2.ui.teach.fragment.Exercise5Fragment;
import com.garrenex.mrobot2.ui.teach.fragment.Exercise6Fragment;
import com.garrenex.mrobot2.ui.teach.fragment.Exercise7Fragment;
import com.garrenex.mrobot2.ui.teach.fragment.Exercise9Fragment;
import com.garrenex.mrobot2.utils.Constants;
import com.garrenex.mrobot2.utils.Player;
import com.garrenex.mrobot2.weight.CustomViewPager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ExerciseChoseActivity extends XBaseActivity implements View.OnClickListener {
    /**
     * Values carried in the "type" extra. refresh, toPrew and toNext send TYPE_2 to the server as
     * TYPE_1, and TYPE_3 switches the item id key from TeachingTaskItemId to FreiarbeitId.
     */
    public static final int TYPE_1 = 1;
    public static final int TYPE_2 = 2;
    public static final int TYPE_3 = 3;
    public static final int TYPE_5 = 5;
    public static final int TYPE_15 = 15;
    public static final int TYPE_19 = 19;
    protected ImageView ivPrev, ivNext;
    private View vNoData;
    private CustomViewPager mViewPager;
    /**
     * Read from the intent in initParams and overwritten with the server's task id when an
     * evevnt_run result with code teach_taskitem arrives.
     */
    private String TeachingTaskId;
    /**
     * Cursor for toPrew and toNext; the build loop overwrites it for each entry that has an item,
     * so after a load it holds the id of the last such entry.
     */
    protected String TeachingTaskItemId, ClassTextBookIdOrMyTextBookId;
    private CoordinatorLayout coordinatorLayout;
    /**
     * Zero means the launching intent had no "type" extra, which makes onCreate close the screen.
     */
    protected int type = 0;
    protected XDialog xDialog;
    /**
     * Parsed from the "TeachingTaskInfos" JSON extra; it stays null when the extra is absent, and
     * then the options menu is not inflated.
     */
    List<Map<String, Object>> TeachingTaskInfos;
    private RecyclerView recyclerTab;
    int id;
    /**
     * The server's "data" list with unsupported entries removed, so showTitle can read the entry
     * for a page by its position.
     */
    private List<Map<String, Object>> dataList;

    /**
     * Starts this screen as TYPE_1. TeachingTaskInfos must be a JSON array string, since
     * initParams parses it into a list of maps; onEventRunEnd also uses this method to reopen the
     * screen for another task.
     */
    public static void launchBy1(Context cxt, String TeachingTaskId,
                                 String TeachingTaskInfos, String ClassTextBookIdOrMyTextBookId) {
        Intent i = new Intent(cxt, ExerciseChoseActivity.class);
        i.putExtra("TeachingTaskId", TeachingTaskId);
        i.putExtra("ClassTextBookIdOrMyTextBookId", ClassTextBookIdOrMyTextBookId);
        i.putExtra("type", TYPE_1);
        i.putExtra("TeachingTaskInfos", TeachingTaskInfos);
        cxt.startActivity(i);
    }

    /**
     * Same extras as launchBy1 but with TYPE_2, which loads like TYPE_1 and also records
     * footprints.
     */
    public static void launchBy2(Context cxt, String TeachingTaskId,
                                 String TeachingTaskInfos, String ClassTextBookIdOrMyTextBookId) {
        Intent i = new Intent(cxt, ExerciseChoseActivity.class);
        i.putExtra("TeachingTaskId", TeachingTaskId);
        i.putExtra("ClassTextBookIdOrMyTextBookId", ClassTextBookIdOrMyTextBookId);
        i.putExtra("type", TYPE_2);
        i.putExtra("TeachingTaskInfos", TeachingTaskInfos);
        cxt.startActivity(i);
    }

    /**
     * Same extras with TYPE_5, which is sent to the server unchanged and records no footprints.
     */
    public static void launchBy5(Context cxt, String TeachingTaskId, String TeachingTaskInfos,
                                 String ClassTextBookIdOrMyTextBookId) {
        Intent i = new Intent(cxt, ExerciseChoseActivity.class);
        i.putExtra("TeachingTaskId", TeachingTaskId);
        i.putExtra("ClassTextBookIdOrMyTextBookId", ClassTextBookIdOrMyTextBookId);
        i.putExtra("type", TYPE_5);
        i.putExtra("TeachingTaskInfos", TeachingTaskInfos);
        cxt.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resetting the static flag here lets the first successful load of this instance report a
        // footprint for its first item, even when an earlier screen left it at 1.
        UrlConfig.isornotstart = 0;
        TeachingTaskItemIdlist.clear();
        // A missing extra yields 0, which closes the screen before any view is set, with a warning
        // toast.
        type = getIntent().getIntExtra("type", 0);
        Log.e("qqqqq", "33333333type" + type);
        if (type == 0) {
            finish();
            CustomToast.showWorningToast(this, "任务类型错误");
            return;
        }
        initParams();
        // initParams finishes the screen when the task id is missing: nothing is loaded then.
        if (isFinishing()) {
            return;
        }
        // The layout is set only after both checks pass, so a rejected launch never inflates views
        // or registers listeners.
        setContentView(R.layout.activity_exercisechose);

        // Both event listeners are removed again in onDestroy.
        addAndroidEventListener(R.id.menu_select, this);

        addAndroidEventListener(R.id.evevnt_run, this);

    }

    /**
     * Reads the launch extras. An empty or missing TeachingTaskId finishes the screen and returns
     * before the infos are parsed; onCreate checks isFinishing to stop there too.
     */
    protected void initParams() {
        mViewPager = (CustomViewPager) findViewById(R.id.viewpager);
        TeachingTaskId = getIntent().getStringExtra("TeachingTaskId");
        ClassTextBookIdOrMyTextBookId = getIntent().getStringExtra("ClassTextBookIdOrMyTextBookId");
        Log.e("qqq","111111111");
        if (TextUtils.isEmpty(TeachingTaskId)) {
            finish();
            CustomToast.showWorningToast(this, "教学任务Id错误");
            return;
        }
        String infos = getIntent().getStringExtra("TeachingTaskInfos");
        if (infos != null) {
            // The cast assumes the JSON is an array of objects; each map is later handed to
            // ExChooseDialog.
            TeachingTaskInfos = (List<Map<String, Object>>) JsonUtil.jsonToList(infos);
        }
    }

    @Override
    protected void onInitToolbarAttribute(BaseActivity.BaseToolbarAttribute toolbarAttribute) {
        super.onInitToolbarAttribute(toolbarAttribute);
    }


    /**
     * Keeps up to three pages on each side of the current one alive and plays the page sound on
     * every selection.
     */
    private void setUpViewPager() {
        mViewPager.setPageTransformer(true, new ScalePageTransformer(0f, 0f));
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setVisibility(View.VISIBLE);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                Player.playRaw(ExerciseChoseActivity.this, R.raw.ui_page);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    /**
     * Both arrows stay hidden and disabled until a load result arrives; bringToFront keeps them
     * drawn above the pager.
     */
    @Override
    protected void init() {
        super.init();
        ivPrev = (ImageView) findViewById(R.id.ivPrev);
        ivNext = (ImageView) findViewById(R.id.ivNext);
        recyclerTab = (RecyclerView) findViewById(R.id.recycle_tab);
        ivPrev.bringToFront();
        ivNext.bringToFront();
        vNoData = findViewById(R.id.vNoData);
        mViewPager = (CustomViewPager) findViewById(R.id.viewpager);
        ivPrev.setEnabled(false);
        ivNext.setEnabled(false);
        ivPrev.setVisibility(View.GONE);
        ivNext.setVisibility(View.GONE);
        ivPrev.setOnClickListener(this);
        ivNext.setOnClickListener(this);
        // Starts the first load once the views are found, since onEventRunEnd writes to vNoData
        // and mViewPager.
        refresh();
    }

    /**
     * Loads from the start: an empty item id with direction "Next". The id is non-empty here
     * because initParams finishes the screen otherwise.
     */
    protected void refresh() {
        Log.e("TeachingTaskId", TeachingTaskId);
        pushEvent(new TeachingTaskItemRunner(type == TYPE_2 ? TYPE_1 : type, TeachingTaskId, "", "Next", ClassTextBookIdOrMyTextBookId));
    }


    /**
     * Asks for the item before the current TeachingTaskItemId; the result goes through the same
     * teach_taskitem branch as refresh.
     */
    protected void toPrew() {
        pushEvent(new TeachingTaskItemRunner(type == TYPE_2 ? TYPE_1 : type, TeachingTaskId, TeachingTaskItemId, "Prev", ClassTextBookIdOrMyTextBookId));
    }

    protected void toNext() {

        pushEvent(new TeachingTaskItemRunner(type == TYPE_2 ? TYPE_1 : type, TeachingTaskId, TeachingTaskItemId, "Next", ClassTextBookIdOrMyTextBookId));
    }

    /**
     * Arrow clicks only re-enable both arrows; they push no request themselves.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivPrev:
            {
                ivPrev.setEnabled(true);
                ivNext.setEnabled(true);
            }
            break;
            case R.id.ivNext:
            {
                ivPrev.setEnabled(true);
                ivNext.setEnabled(true);
            }
            break;
        }

    }

    /**
     * Releases the two event listeners registered in onCreate and the CloseTraining subscription,
     * which exists only when initTab found at most one page.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        removeEventListener(R.id.menu_select, this);
        removeEventListener(R.id.evevnt_run, this);
        if (closeTrainingSubscription != null) {
            closeTrainingSubscription.unsubscribe();
            closeTrainingSubscription = null;
        }
    }


    /**
     * Only a dialog that is currently showing is dismissed and dropped; a built but hidden one is
     * kept and reused by onOptionsItemSelected.
     */
    protected void dissmissDialog() {
        if (xDialog != null && xDialog.isShowing()) {
            xDialog.dismiss();
            xDialog = null;
        }
    }

    /**
     * The task-choice menu is offered only when there are at least two task infos to choose
     * between.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (TeachingTaskInfos != null && TeachingTaskInfos.size() > 1) {
            getMenuInflater().inflate(R.menu.menu_main, menu);
            menu.findItem(R.id.main_menu).setIcon(R.drawable.icon_menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Each press of the menu item dismisses any showing dialog and then shows a dialog, building a
     * new one only when none is kept. Every item id returns true, so no selection is passed on.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.main_menu:
                dissmissDialog();
                if (xDialog == null) {
                    xDialog = new ExChooseDialog(this, TeachingTaskInfos);
                }
                xDialog.show();
                break;
        }
        return true;
    }

    /**
     * Puts a fragment named by class into rcontent, with dataInfo as its "exam_info" argument; a
     * null name does nothing. commitAllowingStateLoss lets the replace run after the state was
     * saved, and such a change can be lost on restore.
     */
    protected void commitPage(String fmtName, String dataInfo) {
        if (fmtName != null) {
            Fragment f = Fragment.instantiate(this, fmtName);
            Bundle data = new Bundle();
            data.putString("exam_info", dataInfo);
            f.setArguments(data);
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.rcontent, f).commitAllowingStateLoss();
        }
    }

    /**
     * TYPE_3 opens training by FreiarbeitId; every other type opens it with the task id, the item
     * id and the textbook id. A null map opens nothing.
     */
    public void inTraining(Map<String, Object> map) {
        if (map != null) {
            if (type == TYPE_3) {
                TrainingExercisesActivity.launchBy13(this, JsonUtil.getItemString(map, "FreiarbeitId"));
            } else {

                TrainingExercisesActivity.launchBy5(this, JsonUtil.getItemString(map, "TeachingTaskId"),
                        JsonUtil.getItemString(map, "TeachingTaskItemId"), ClassTextBookIdOrMyTextBookId);
            }
        }
    }

    @Override
    public void onEventRunEnd(Event event) {
        super.onEventRunEnd(event);
        switch (event.getEventCode()) {
            // The first parameter holds a result code; only teach_taskitem is handled. The second
            // parameter is a map holding the next task's TeachingTaskId and Type.
            case R.id.evevnt_run:
                int code = (int) event.getParamsAtIndex(0);
                if (code == R.id.teach_taskitem)
                {
                    Log.e("datafeng22", ((Map) event.getParamsAtIndex(1)).toString());
                    // Clearing the id list and the flag leaves no item ids or footprint state
                    // behind; the screen opened below starts fresh.
                    TeachingTaskItemIdlist.clear();
                    UrlConfig.isornotstart = 0;
                    TeachingTaskId = JsonUtil.getItemString((Map) event.getParamsAtIndex(1), "TeachingTaskId");
                    final int Type = JsonUtil.getItemInt((Map) event.getParamsAtIndex(1), "Type");
                    // The current screen is closed before the next one starts. Type 1 goes to
                    // training, and any other value reopens this screen as TYPE_1 with the infos
                    // kept in Constants.
                    finish();
                    if (Type == 1) {
                        TrainingExercisesActivity.launchBy17(ExerciseChoseActivity.this, TeachingTaskId, ClassTextBookIdOrMyTextBookId, String.valueOf(Type));
                    } else {
                        String TeachingTaskInfos = Constants.getTeachingTaskInfos();
                        Log.e("TeachingTaskInfoslalala", TeachingTaskInfos);
                        launchBy1(ExerciseChoseActivity.this, TeachingTaskId, TeachingTaskInfos, ClassTextBookIdOrMyTextBookId);
                    }
                }
                break;
            // The arrows are enabled whether the load succeeded or failed.
            case R.id.teach_taskitem:
                ivPrev.setEnabled(true);
                ivNext.setEnabled(true);
                if (event.isSuccess()) {
                    Map<String, Object> map = (Map<String, Object>) event.getReturnParamsAtIndex(0);
                    // A null or empty "data" list shows the no-data view and leaves any existing
                    // pages as they are.
                    dataList = (List) map.get("data");
                    if (dataList != null && !dataList.isEmpty()) {
                        Map<String, Object> map2 = null;
                        Object data = null;
                        Log.e("woshiaa", UrlConfig.isornotstart + "------------" + type);
                        // Runs once per flag reset and only for types 1 and 2: it takes the item
                        // id of the first entry, whether stored as a map or as the first element
                        // of a list, and reports it with Type "0". When that list is empty,
                        // TeachingTaskItemId keeps its previous value.
                        if (UrlConfig.isornotstart == 0) {
                            if (type == TYPE_1 || type == TYPE_2) {
                                Log.e("woshiaa", "--------------1");
                                UrlConfig.isornotstart = 1;
                                final String Type = "0";
                                map2 = dataList.get(0);
                                data = map2.get("TeachingTaskItem");
                                Log.e("woshiaa", String.valueOf(data));
                                if (data instanceof Map) {
                                    map2 = (Map) map2.get("TeachingTaskItem");
                                    TeachingTaskItemId = JsonUtil.getItemString(map2, type == TYPE_3 ? "FreiarbeitId" : "TeachingTaskItemId");
                                } else if (data instanceof List) {
                                    if (((List) data).size() > 0) {
                                        map2 = (Map<String, Object>) ((List) data).get(0);
                                        TeachingTaskItemId = JsonUtil.getItemString(map2, type == TYPE_3 ? "FreiarbeitId" : "TeachingTaskItemId");
                                    }
                                }
                                pushEvent(new TeachingTaskItemFootPrintRunner(TeachingTaskId, TeachingTaskItemId, ClassTextBookIdOrMyTextBookId, Type));
                                Log.e("a三个参数", "TeachingTaskId" + TeachingTaskId + "TeachingTaskItemId" + TeachingTaskItemId + "ClassTextBookIdOrMyTextBookId" + ClassTextBookIdOrMyTextBookId);
                            }
                        }
                        vNoData.setVisibility(View.GONE);
                        Player.playRaw(this, R.raw.ui_page);
                        ExerciseFragmentAdapter adapter = new ExerciseFragmentAdapter(getSupportFragmentManager());
                        // Builds one page per supported entry and appends its item id in the same
                        // order. onPageSelected and showTitle index TeachingTaskItemIdlist and
                        // dataList by page position, so each entry adds one id (empty when it has
                        // no item) and an unsupported entry takes its id and its entry back.
                        for (int i = 0; i < dataList.size(); i++) {
                            map2 = dataList.get(i);
                            int itemcode = JsonUtil.getItemInt(map2, "KnowledgeModuleCode");
                            data = map2.get("TeachingTaskItem");
                            if (data instanceof Map) {
                                map2 = (Map) map2.get("TeachingTaskItem");
                                TeachingTaskItemId = JsonUtil.getItemString(map2, type == TYPE_3 ? "FreiarbeitId" : "TeachingTaskItemId");
                                TeachingTaskItemIdlist.add(TeachingTaskItemId);
                            } else if (data instanceof List) {
                                if (((List) data).size() > 0) {
                                    map2 = (Map<String, Object>) ((List) data).get(0);
                                    TeachingTaskItemId = JsonUtil.getItemString(map2, type == TYPE_3 ? "FreiarbeitId" : "TeachingTaskItemId");
                                    TeachingTaskItemIdlist.add(TeachingTaskItemId);
                                }
                            }
                            // Worked case: entry 0 has a map item, so the list has one id; entry 1
                            // has an empty list, so the size is still 1, which equals i, and "" is
                            // added to fill index 1.
                            if (TeachingTaskItemIdlist.size() == i) {
                                TeachingTaskItemIdlist.add("");
                            }
                            // The item, whether a map or a list, is passed to the fragment as
                            // JSON; IsHideTitle only affects codes 1 and 4.
                            String exam_info = JsonUtil.objectToJson(data);
                            Bundle build = new Bundle();
                            build.putString("exam_info", exam_info);
                            Map<String, Object> map1 = (Map<String, Object>) JsonUtil.jsonToMap(exam_info);
                            boolean isHideTitle = JsonUtil.getItemBoolean(map1, "IsHideTitle");
                            // setTitle runs for each entry, so after the loop the title belongs to
                            // the last supported entry, unless initTab replaces it through
                            // showTitle(0).
                            switch (itemcode) {
                                case 1:
                                    setTitle(isHideTitle ? "" : "单词拼背");
                                    adapter.addFragment(Exercise1Fragment.class, build);
                                    break;
                                case 2:
                                    setTitle("词汇");
                                    adapter.addFragment(Exercise2Fragment.class, build);
                                    break;
                                case 3:
                                    setTitle("句型");
                                    // map2 here is the item map or the first list element when one
                                    // exists, and otherwise the raw entry.
                                    int Structure = JsonUtil.getItemInt(map2, "Structure");
                                    build.putInt("Structure", Structure);
                                    adapter.addFragment(Exercise3Fragment.class, build);
                                    break;
                                case 4:
                                    setTitle(isHideTitle ? "" : "语篇");
                                    // Because of the removal below, i here equals this page's
                                    // position in the adapter.
                                    build.putInt("index", i);
                                    build.putBoolean("isSuoYiXue", (type == TYPE_3));
                                    adapter.addFragment(Exercise5Fragment.class, build);
                                    break;
                                case 5:
                                    setTitle("知识点");
                                    adapter.addFragment(Exercise4Fragment.class, build);
                                    break;
                                case 6:
                                    setTitle("写作");
                                    adapter.addFragment(Exercise6Fragment.class, build);
                                    break;
                                case 7:
                                    setTitle("综合");
                                    adapter.addFragment(Exercise7Fragment.class, build);
                                    break;
                                case 8:
                                    setTitle("听写");
                                    adapter.addFragment(Exercise9Fragment.class, build);
                                    break;
                                default:
                                    // An unsupported code adds no page, so its id and its entry
                                    // are removed and the next entry takes this index.
                                    CustomToast.showWorningToast(this, "类型不支持");
                                    TeachingTaskItemIdlist.remove(i);
                                    // Worked case: codes 1, 9, 4. At i = 1 the code 9 entry and
                                    // its id are removed and i drops back to 0, so the loop sees
                                    // the code 4 entry at i = 1 and it becomes page 1, while the
                                    // list size shrinks from 3 to 2.
                                    dataList.remove(i--);
                                    break;

                            }
                        }
                        mViewPager.setAdapter(adapter);
                        // This setter keeps a single listener, so it replaces any listener set
                        // earlier on this pager.
                        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                            @Override
                            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                            }

                            @Override
                            public void onPageSelected(int position) {
                                Player.playRaw(ExerciseChoseActivity.this, R.raw.ui_page);
                                // The item id is read by page position; the list holds one id per
                                // page, empty for a page without an item.
                                if (type == TYPE_1 || type == TYPE_2) {
                                    final String Type = "0";
                                    // Reports the selected page's item id, which is an empty
                                    // string for a page whose entry had no item.
                                    pushEvent(new TeachingTaskItemFootPrintRunner(TeachingTaskId, TeachingTaskItemIdlist.get(position), ClassTextBookIdOrMyTextBookId, Type));
                                    Log.e("b三个参数", "position" + position + "TeachingTaskId" + TeachingTaskId + "TeachingTaskItemId" + TeachingTaskItemIdlist.get(position) + "ClassTextBookIdOrMyTextBookId" + ClassTextBookIdOrMyTextBookId);

                                }
                            }

                            @Override
                            public void onPageScrollStateChanged(int state) {

                            }
                        });
                        mViewPager.setPageTransformer(true, new ScalePageTransformer(1f, 0.6f));
                        // Sets up the tab strip or the close subscription, depending on the page
                        // count.
                        initTab(adapter);
                    } else {
                        vNoData.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Shows the server's message, or the default text when there is none.
                    CustomToast.showWorningToast(this, event.getMessage("任务获取失败"));
                }

                break;
        }
    }

    /**
     * With two or more pages, swiping is turned off and a horizontal tab strip labelled from 1
     * upward drives the pager. With one page or none, the screen instead closes when a
     * CloseTraining event is posted.
     */
    private void initTab(final ExerciseFragmentAdapter adapter) {
        if (adapter.getCount() > 1) {
            coordinatorLayout = (CoordinatorLayout) findViewById(R.id.exercise_bg);
            coordinatorLayout.setBackgroundResource(R.drawable.juxing_bg);
            mViewPager.setPagingEnabled(false);
            recyclerTab.setVisibility(View.VISIBLE);
            final List<String> tabList = new ArrayList<>();
            for (int i = 0; i < adapter.getCount(); i++) {
                tabList.add("任务" + (i + 1));
            }
            final MyAdapter myAdapter = new MyAdapter(R.layout.item_tab, tabList);
            recyclerTab.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            recyclerTab.setAdapter(myAdapter);
            recyclerTab.addOnItemTouchListener(new OnItemClickListener() {
                @Override
                public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // setCurrentItem fires onPageSelected when the page changes, which plays the
                    // sound and reports the footprint for types 1 and 2.
                    mViewPager.setCurrentItem(position);
                    // The activity's index is the value later sent in each PassageEvent from the
                    // passage toggle.
                    index = position;
                    myAdapter.setIndex(position);
                    // The callback's adapter parameter is the clicked tab adapter, so this redraws
                    // the strip with the new highlight.
                    adapter.notifyDataSetChanged();
                    showTitle(position);
                    RxBus.getDefault().post(new JrxlEvent());
                }
            });
            // Sets the title for page 0, since the titles set in the build loop belong to the last
            // entry.
            showTitle(0);
        } else {
            // The event is observed on the main thread, so finish runs on the UI thread; the
            // subscription is kept so onDestroy can release it.
            closeTrainingSubscription = RxBus.getDefault().toObservable(CloseTraining.class).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new CommonsSubscriberXXW<CloseTraining>() {
                @Override
                protected void onSuccess(CloseTraining closeTraining) {
                    finish();
                }
            });
        }
    }

    private Subscription closeTrainingSubscription;
    private TextView yuanwen, zuoti;
    private LinearLayout layout;
    /**
     * The tab position most recently chosen, sent with each PassageEvent; it stays 0 when there is
     * no tab strip.
     */
    private int index = 0;
    private boolean isPassage = false;
    private boolean isExercise = false;

    /**
     * Shows the article and exercise toggle in the title bar and clears the title. Each tap
     * restyles the toggle, swaps the two text colours and posts a PassageEvent with the current
     * index and whether the article side was chosen. Calling it again replaces both click
     * listeners.
     */
    public void setNewPassage() {
        layout = (LinearLayout) findViewById(R.id.title_func);
        yuanwen = (TextView) findViewById(R.id.tv_article);
        zuoti = (TextView) findViewById(R.id.tv_exercise);
        zuoti.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layout.setBackgroundResource(R.drawable.btn_dati);
                zuoti.setTextColor(ContextCompat.getColor(ExerciseChoseActivity.this, R.color.white));
                yuanwen.setTextColor(ContextCompat.getColor(ExerciseChoseActivity.this, R.color.c_ffea70));
                RxBus.getDefault().post(new PassageEvent(index, false));
            }
        });
        yuanwen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layout.setBackgroundResource(R.drawable.btn_yuanwen);
                zuoti.setTextColor(ContextCompat.getColor(ExerciseChoseActivity.this, R.color.c_ffea70));
                yuanwen.setTextColor(ContextCompat.getColor(ExerciseChoseActivity.this, R.color.white));
                RxBus.getDefault().post(new PassageEvent(index, true));
            }
        });
        layout.setVisibility(View.VISIBLE);
        setTitle("");
    }

    /**
     * Hides the passage toggle, since it belongs to the page shown before, and titles the screen
     * from the entry's code. Pages and dataList entries line up because the build loop removed
     * every unsupported entry.
     */
    private void showTitle(int position) {
        if (layout != null) {
            layout.setVisibility(View.GONE);
        }
        int itemcode = JsonUtil.getItemInt(dataList.get(position), "KnowledgeModuleCode");
        switch (itemcode) {
            case 1:
                setTitle("单词拼背");
                break;
            case 2:
                setTitle("词汇");
                break;
            case 3:
                setTitle("句型");
                break;
            case 4:
                setTitle("语篇");
                break;
            case 5:
                setTitle("知识点");
                break;
            case 6:
                setTitle("写作");
                break;
            case 7:
                setTitle("综合");
                break;
            case 8:
                setTitle("听写");
                break;
            default:
                CustomToast.showWorningToast(this, "类型不支持");

        }
    }

    /**
     * Wires the same article and exercise toggle as setNewPassage, with the same styling, events
     * and cleared title.
     */
    public void setNewPassage2() {
        layout = (LinearLayout) findViewById(R.id.title_func);
        yuanwen = (TextView) findViewById(R.id.tv_article);
        zuoti = (TextView) findViewById(R.id.tv_exercise);
        zuoti.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layout.setBackgroundResource(R.drawable.btn_dati);
                zuoti.setTextColor(ContextCompat.getColor(ExerciseChoseActivity.this, R.color.white));
                yuanwen.setTextColor(ContextCompat.getColor(ExerciseChoseActivity.this, R.color.c_ffea70));
                RxBus.getDefault().post(new PassageEvent(index, false));
            }
        });
        yuanwen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layout.setBackgroundResource(R.drawable.btn_yuanwen);
                zuoti.setTextColor(ContextCompat.getColor(ExerciseChoseActivity.this, R.color.c_ffea70));
                yuanwen.setTextColor(ContextCompat.getColor(ExerciseChoseActivity.this, R.color.white));
                RxBus.getDefault().post(new PassageEvent(index, true));
            }
        });
        layout.setVisibility(View.VISIBLE);
        setTitle("");
    }

    /**
     * Tab strip adapter that highlights the tab whose layout position equals its own index. That
     * index is separate from the activity's index and changes only through setIndex, followed by a
     * redraw.
     */
    class MyAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

        private int index = 0;

        public MyAdapter(@LayoutRes int layoutResId, @Nullable List<String> data) {
            super(layoutResId, data);
        }

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        @Override
        protected void convert(BaseViewHolder helper, String item) {
            helper.setText(R.id.tab_name, item);
            if (helper.getLayoutPosition() == index) {
                helper.setTextColor(R.id.tab_name, ContextCompat.getColor(ExerciseChoseActivity.this, R.color.c_975100));
                helper.setBackgroundRes(R.id.tab_name, R.drawable.btn_renwu_weixuan_active);
            } else {
                helper.setTextColor(R.id.tab_name, ContextCompat.getColor(ExerciseChoseActivity.this, R.color.c_bf8542));
                helper.setBackgroundRes(R.id.tab_name, R.drawable.btn_renwu_weixuan);
            }

        }
    }

    /**
     * One item id per page, in page order. It is created with the instance, so onCreate can clear
     * it, and it is emptied again before a result reopens the screen.
     */
    List<String> TeachingTaskItemIdlist = new ArrayList<String>();
}
