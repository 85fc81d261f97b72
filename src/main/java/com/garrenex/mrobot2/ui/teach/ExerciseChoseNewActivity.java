/*
 * Shows the items of one teaching task as swipeable exercise pages and moves to other tasks on
 * request. A launcher puts the task id, textbook id, a type code and a JSON list of task infos
 * into the intent. onCreate rejects a zero type, reads the extras and registers for menu and run
 * events, then init sets up the arrows and pager and refresh asks TeachingTaskItemRunner for the
 * first batch. onEventRunEnd takes the reply and builds one fragment page per supported entry,
 * keeping TeachingTaskItemIdlist index-aligned with those pages so a selected page can report a
 * footprint for its item. The static flag UrlConfig.isornotstart is shared with other screens and
 * lets the first page's footprint go out only once per reset.
 */
package com.garrenex.mrobot2.ui.teach;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.cce.lib.framework.CustomToast;
import com.cce.lib.ui.base.ScalePageTransformer;
import com.cce.lib.utils.JsonUtil;
import com.cce.lib.widget.XDialog;
import com.lib.mark.core.Event;
import com.lib.mark.ui.BaseActivity;
import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.adapter.exercise.ExerciseFragmentAdapter;
import com.garrenex.mrobot2.dialog.ExChooseDialog;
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

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Serves as the click listener for both arrows and as the receiver of the run and menu events it
 * registers for in onCreate.
 */
public class ExerciseChoseNewActivity extends XBaseActivity implements View.OnClickListener {

    /**
     * Task whose items are shown; an evevnt_run payload replaces it just before the screen
     * relaunches on another task.
     */
    private String TeachingTaskId;
    protected String ClassTextBookIdOrMyTextBookId;
    private ViewPager mViewPager;
    protected ImageView ivPrev;
    protected XDialog xDialog;
    protected ImageView ivNext;

    /**
     * Codes carried in the intent extra "type"; a missing extra reads as 0, which makes onCreate
     * finish.
     */
    public static final int TYPE_1 = 1;
    public static final int TYPE_2 = 2;
    public static final int TYPE_3 = 3;
    public static final int TYPE_5 = 5;
    public static final int TYPE_15 = 15;

    private View vNoData;
    int id;
    /**
     * TYPE_2 is requested from the server as TYPE_1 but, like TYPE_1, still enables footprints.
     */
    protected int type = 0;
    /**
     * Anchor for Prev and Next requests. After a load it holds the id of the last entry that
     * carried an item, so the arrows page relative to the end of the batch.
     */
    protected String TeachingTaskItemId;
    /**
     * One id per pager page, in page order, with an empty string for a page whose entry had no
     * item; onPageSelected indexes it by position.
     */
    List<String> TeachingTaskItemIdlist = new ArrayList<>();

    /**
     * Starts the screen for a type-1 task; launchBy2 and launchBy5 differ only in the type code
     * they store. TeachingTaskInfos is a JSON array string that initParams parses back into a
     * list.
     */
    public static void launchBy1(Context cxt, String TeachingTaskId,String TeachingTaskInfos,String ClassTextBookIdOrMyTextBookId) {

        Intent intent = new Intent(cxt, ExerciseChoseNewActivity.class);
        intent.putExtra("TeachingTaskId", TeachingTaskId);
        intent.putExtra("ClassTextBookIdOrMyTextBookId", ClassTextBookIdOrMyTextBookId);
        intent.putExtra("type", TYPE_1);
        intent.putExtra("TeachingTaskInfos", TeachingTaskInfos);
        cxt.startActivity(intent);
    }

    public static void launchBy2(Context cxt, String TeachingTaskId,String TeachingTaskInfos,String ClassTextBookIdOrMyTextBookId) {

        Intent intent = new Intent(cxt, ExerciseChoseNewActivity.class);
        intent.putExtra("TeachingTaskId", TeachingTaskId);
        intent.putExtra("ClassTextBookIdOrMyTextBookId", ClassTextBookIdOrMyTextBookId);
        intent.putExtra("type", TYPE_2);
        intent.putExtra("TeachingTaskInfos", TeachingTaskInfos);
        cxt.startActivity(intent);
    }

    public static void launchBy5(Context cxt, String TeachingTaskId,String TeachingTaskInfos,String ClassTextBookIdOrMyTextBookId) {

        Intent intent = new Intent(cxt, ExerciseChoseNewActivity.class);
        intent.putExtra("TeachingTaskId", TeachingTaskId);
        intent.putExtra("ClassTextBookIdOrMyTextBookId", ClassTextBookIdOrMyTextBookId);
        intent.putExtra("type", TYPE_5);
        intent.putExtra("TeachingTaskInfos", TeachingTaskInfos);
        cxt.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Resetting the shared flag makes the next successful load send a footprint for its first
        // item again.
        UrlConfig.isornotstart = 0;
        TeachingTaskItemIdlist.clear();
        type = getIntent().getIntExtra("type", 0);
        Log.e("qqqqq", "33333333type" + type);
        // A missing or zero type finishes the screen at once, with no layout set and no listeners
        // registered.
        if (type == 0) {
            finish();
            CustomToast.showWorningToast(this, "任务类型错误");
        } else {
            initParams();
            setContentView(R.layout.activity_exercisechose);

            // onEventRunEnd handles these two events, and onDestroy unregisters both.
            addAndroidEventListener(R.id.menu_select, this);
            addAndroidEventListener(R.id.evevnt_run, this);
        }
    }

    /**
     * Reads the ids and the optional task-info JSON. An empty task id finishes the screen with a
     * warning, and TeachingTaskInfos stays null when the extra is absent, which keeps the menu
     * hidden.
     */
    protected void initParams() {
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        TeachingTaskId = getIntent().getStringExtra("TeachingTaskId");
        ClassTextBookIdOrMyTextBookId = getIntent().getStringExtra("ClassTextBookIdOrMyTextBookId");
        Log.e("qqq", "111111111");
        if (TextUtils.isEmpty(TeachingTaskId)) {
            finish();
            CustomToast.showWorningToast(this, "教学任务Id错误");

        } else {
            String infos = getIntent().getStringExtra("TeachingTaskInfos");
            if(infos!=null){
                TeachingTaskInfos = (List<Map<String, Object>>) JsonUtil.jsonToList(infos);
            }
        }
    }
    /**
     * Parsed task infos. The options menu appears only with more than one entry, and
     * ExChooseDialog receives this list.
     */
    List<Map<String, Object>> TeachingTaskInfos;
    @Override
    protected void onInitToolbarAttribute(BaseActivity.BaseToolbarAttribute toolbarAttribute) {
        super.onInitToolbarAttribute(toolbarAttribute);
    }

    /**
     * Gives the pager a page-turn sound before any adapter exists; a successful load later
     * replaces both this listener and the transformer.
     */
    private void setUpViewPager() {
        mViewPager.setPageTransformer(true, new ScalePageTransformer(0, 0));
        // Keeps three pages on each side of the current one alive, so nearby exercise fragments
        // are not rebuilt while swiping.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setVisibility(View.VISIBLE);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // 翻页音
                Player.playRaw(ExerciseChoseNewActivity.this, R.raw.ui_page);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void init() {
        super.init();
        ivPrev = (ImageView) findViewById(R.id.ivPrev);
        ivNext = (ImageView) findViewById(R.id.ivNext);
        ivPrev.bringToFront();
        ivNext.bringToFront();
        vNoData = findViewById(R.id.vNoData);
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        setUpViewPager();
        // The arrows stay hidden and disabled until the first reply; the teach_taskitem handler
        // enables them, and shows them only when data arrives.
        ivPrev.setEnabled(false);
        ivNext.setEnabled(false);
        ivPrev.setVisibility(View.GONE);
        ivNext.setVisibility(View.GONE);

        // 设置监听
        ivPrev.setOnClickListener(this);
        ivNext.setOnClickListener(this);
        // Starts the first fetch, so the views above must already be set up.
        refresh();
    }
    protected void refresh(){
        Log.e("TeachingTaskId",TeachingTaskId);
        // Sends no anchor item together with "Next". TYPE_2 goes out as TYPE_1, and every other
        // type goes out unchanged.
        pushEvent(new TeachingTaskItemRunner(type == TYPE_2 ? TYPE_1 : type, TeachingTaskId, "", "Next",ClassTextBookIdOrMyTextBookId));
    }

    protected void toPrew() {
        // Fetches relative to TeachingTaskItemId, which stays null until a load has set it.
        pushEvent(new TeachingTaskItemRunner(type == TYPE_2 ? TYPE_1 : type, TeachingTaskId, TeachingTaskItemId, "Prev",ClassTextBookIdOrMyTextBookId));
    }

    protected void toNext() {
        pushEvent(new TeachingTaskItemRunner(type == TYPE_2 ? TYPE_1 : type, TeachingTaskId, TeachingTaskItemId, "Next",ClassTextBookIdOrMyTextBookId));

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 下一页
            case R.id.ivNext: {
                // Both arrows are enabled before the request; the reply handler enables them
                // again, whatever the outcome.
                ivPrev.setEnabled(true);
                ivNext.setEnabled(true);
                toNext();
            }
            break;
            // 上一页
            case R.id.ivPrev: {
                ivPrev.setEnabled(true);
                ivNext.setEnabled(true);
                toPrew();
            }
            break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate, but also runs when onCreate finished early without
        // registering.
        removeEventListener(R.id.menu_select,this);
        removeEventListener(R.id.evevnt_run,this);

    }

    /**
     * Only a dialog that is showing is dismissed and dropped; a hidden one is kept.
     */
    protected void dissmissDialog() {
        if (xDialog != null && xDialog.isShowing()) {
            xDialog.dismiss();
            xDialog = null;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Shows the menu button only when there is more than one task to choose from.
        if(TeachingTaskInfos!=null&&TeachingTaskInfos.size()>1){
            getMenuInflater().inflate(R.menu.menu_main, menu);
            menu.findItem(R.id.main_menu).setIcon(R.drawable.icon_menu);
        }
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.main_menu:
                // A dialog that was showing is cleared here, so a fresh one is built below; one
                // that was not showing is reused.
                dissmissDialog();

                if(xDialog==null){
                    xDialog = new ExChooseDialog(this,TeachingTaskInfos);
                }

                xDialog.show();
                break;
        }

        // Every item counts as handled, including items other than main_menu.
        return true;
    }


    /**
     * Swaps the fragment named by fmtName into rcontent, passing dataInfo under "exam_info", the
     * same key the pager pages use. A null name does nothing, and commitAllowingStateLoss lets the
     * swap go through even after state has been saved.
     */
    protected void commitPage(String fmtName, String dataInfo) {
        if (fmtName != null) {
            Fragment fragment = Fragment.instantiate(this, fmtName);
            Bundle data = new Bundle();
            data.putString("exam_info", dataInfo);
            fragment.setArguments(data);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.rcontent, fragment)
                    .commitAllowingStateLoss();
        }
    }

    /**
     * Opens training for one item. Type 3 passes the item's FreiarbeitId, and every other type
     * passes the task and item ids with the textbook id; a null map does nothing.
     */
    public void inTraining(Map<String, Object> map) {
        if (map != null) {

            if(type == TYPE_3){
                TrainingExercisesActivity.launchBy13(this, JsonUtil.getItemString(map,"FreiarbeitId"));
            }else{
                TrainingExercisesActivity.launchBy5(this,
                        JsonUtil.getItemString(map,"TeachingTaskId"),JsonUtil.getItemString(map,"TeachingTaskItemId"),ClassTextBookIdOrMyTextBookId);
            }
        }
    }

    @Override
    public void onEventRunEnd(Event result) {
        super.onEventRunEnd(result);
        switch (result.getEventCode()) {
            case R.id.evevnt_run:{
                // Param 0 is the code of the event that ran; only teach_taskitem is acted on, with
                // param 1 holding the chosen task.
                int code = (int) result.getParamsAtIndex(0);
                if(code == R.id.teach_taskitem){
                    Log.e("datafeng22",((Map)result.getParamsAtIndex(1)).toString());
                    TeachingTaskItemIdlist.clear();
                    // Clearing the ids and resetting the shared flag before leaving lets the next
                    // screen send its own first footprint.
                    UrlConfig.isornotstart = 0;
                    TeachingTaskId =  JsonUtil.getItemString((Map<String, Object>) result.getParamsAtIndex(1), "TeachingTaskId");
                    int Type =  JsonUtil.getItemInt((Map<String, Object>) result.getParamsAtIndex(1), "Type");
                    // Closes this screen before starting the next. A type-1 task opens straight in
                    // TrainingExercisesActivity, and any other type reopens this screen as type 1
                    // with task infos from Constants.
                    finish();
                    if(Type == TYPE_1)
                    {
                        TrainingExercisesActivity.launchBy17(this, TeachingTaskId, ClassTextBookIdOrMyTextBookId, String.valueOf(Type));
                    }
                    else
                    {

                        String TeachingTaskInfos = Constants.getTeachingTaskInfos();
                        Log.e("TeachingTaskInfoslalala",TeachingTaskInfos);
                        launchBy1(this,TeachingTaskId,TeachingTaskInfos,ClassTextBookIdOrMyTextBookId);
                    }

                }

            }
            break;
            case R.id.teach_taskitem:{
                // The arrows come back on for failure and success alike.
                ivPrev.setEnabled(true);
                ivNext.setEnabled(true);
                if (result.isSuccess()) {
                    // Return param 0 is the response map, and its "data" entry is the list of
                    // pages.
                    Map<String, Object> data = (Map<String, Object>) result.getReturnParamsAtIndex(0);
                    List<Map<String, Object>> dataList = (List<Map<String, Object>>) data.get("data");
                    // A missing or empty "data" list shows the no-data view and leaves the pager as
                    // it was.
                    if (dataList == null || dataList.isEmpty()) {
                        vNoData.setVisibility(View.VISIBLE);
                        return;
                    }
                    Log.e("woshiaa",UrlConfig.isornotstart+"------------"+type);
                    // Runs once per reset of the shared flag, and only for types 1 and 2. The
                    // first entry's item, either a single map or the first element of a list, gets
                    // a footprint with Type "0".
                    if(UrlConfig.isornotstart == 0&&(type == TYPE_1 || type == TYPE_2)){
                        Log.e("woshiaa","--------------1");
                        String Type = "0";
                        UrlConfig.isornotstart = 1;
                        Map<String, Object> map = dataList.get(0);
                        Object object = map.get("TeachingTaskItem");
                        Log.e("woshiaa",String.valueOf(object));
                        if(object instanceof Map){
                            Map<String, Object> o1 = (Map<String, Object>) map.get("TeachingTaskItem");
                      TeachingTaskItemId = JsonUtil.getItemString(o1, type == TYPE_3 ? "FreiarbeitId" : "TeachingTaskItemId");
                        }
                        else
                        if(object instanceof List){
                            if(((List) object).size()>0){
                                Map<String, Object> o1 = (Map<String, Object>) ((List) object).get(0);
                                TeachingTaskItemId = JsonUtil.getItemString(o1, type == TYPE_3 ? "FreiarbeitId" : "TeachingTaskItemId");

                            }
                        }

                        // If the first entry has no item, this footprint uses whatever
                        // TeachingTaskItemId held before.
                        pushEvent(new TeachingTaskItemFootPrintRunner( TeachingTaskId,  TeachingTaskItemId, ClassTextBookIdOrMyTextBookId, Type));
                        Log.e("a三个参数","TeachingTaskId"+TeachingTaskId+"TeachingTaskItemId"+TeachingTaskItemId+"ClassTextBookIdOrMyTextBookId"+ClassTextBookIdOrMyTextBookId);
                    }
                    vNoData.setVisibility(View.GONE);
                    ivPrev.setVisibility(View.VISIBLE);
                    ivNext.setVisibility(View.VISIBLE);
                    Player.playRaw(this, R.raw.ui_page);
                    // A new adapter for each load replaces all earlier pages rather than adding to
                    // them.
                    ExerciseFragmentAdapter adapter = new ExerciseFragmentAdapter(getSupportFragmentManager());
                    TeachingTaskItemIdlist.clear();
                    // Before each entry the list is as long as the adapter's page count, and a pad
                    // or removal restores that. Example: codes 1, 99, 4 with items a, none, c give
                    // [a], then [a,""] trimmed back to [a] by the default case, then [a,c] for two
                    // pages.
                    for(int i = 0;i< dataList.size();i++){
                        Map<String, Object> map =dataList.get(i);
                        // KnowledgeModuleCode picks the fragment class in the switch below.
                        int itemcode = JsonUtil.getItemInt(map, "KnowledgeModuleCode");
                        Object object = map.get("TeachingTaskItem");
                        if(object instanceof Map){
                            // map now points at the item itself, so a later Structure read uses
                            // the item; for an entry without an item it stays the outer entry.
                            map = (Map<String, Object>) map.get("TeachingTaskItem");
                        TeachingTaskItemId = JsonUtil.getItemString(map, type == TYPE_3 ? "FreiarbeitId" : "TeachingTaskItemId");

                            TeachingTaskItemIdlist.add(TeachingTaskItemId);

                        }
                        else
                            if(object instanceof List){
                                if(((List) object).size()>0){

                                    map = (Map<String, Object>) ((List) object).get(0);
                                    TeachingTaskItemId = JsonUtil.getItemString(map, type == TYPE_3 ? "FreiarbeitId" : "TeachingTaskItemId");
                                    TeachingTaskItemIdlist.add(TeachingTaskItemId);

                                }
                            }
                        // A page needs an id even without an item: it gets an empty one.
                        if(TeachingTaskItemIdlist.size() == adapter.getCount()){
                            TeachingTaskItemIdlist.add("");
                        }

                        // Each page receives the raw TeachingTaskItem value as JSON, whether a map
                        // or a list, and IsHideTitle is read from that same JSON.
                        String exam_info = JsonUtil.objectToJson(object);
                        Bundle mBundle = new Bundle();
                        mBundle.putString("exam_info", exam_info);
                        Map<String, Object> stringObjectMap = (Map<String, Object>) JsonUtil.jsonToMap(exam_info);

                        boolean isHideTitle = JsonUtil.getItemBoolean(stringObjectMap,"IsHideTitle");
                        // 按知识模块选择题型页面
                        switch (itemcode) {
                            // setTitle runs for each entry, so the title left showing comes from
                            // the last supported entry. Code 4 uses Exercise5Fragment, 5 uses
                            // Exercise4Fragment and 8 uses Exercise9Fragment.
                            case 1:
                                setTitle(isHideTitle?"":"单词拼背");
                                adapter.addFragment(Exercise1Fragment.class, mBundle);
                                break;
                            case 2:
                                setTitle("词汇");
                                adapter.addFragment(Exercise2Fragment.class, mBundle);
                                break;
                            case 3:
                                setTitle("句型");
                                // Code 3 pages also carry an int Structure taken from map.
                                int Structure = JsonUtil.getItemInt(map,
                                        "Structure");
                                mBundle.putInt("Structure", Structure);
                                adapter.addFragment(Exercise3Fragment.class, mBundle);
                                break;
                            case 5:
                                setTitle("知识点");
                                adapter.addFragment(Exercise4Fragment.class, mBundle);
                                break;
                            case 4:
                                setTitle(isHideTitle?"":"语篇");
                                adapter.addFragment(Exercise5Fragment.class, mBundle);
                                break;
                            case 6:
                                setTitle("写作");
                                adapter.addFragment(Exercise6Fragment.class, mBundle);
                                break;
                            case 7:
                                setTitle("综合");
                                adapter.addFragment(Exercise7Fragment.class, mBundle);
                                break;
                            case 8:
                                setTitle("听写");
                                adapter.addFragment(Exercise9Fragment.class, mBundle);
                                break;

                            default:
                                // An unsupported code adds no page, so the id it added is taken
                                // back.
                                CustomToast.showWorningToast(this, "类型不支持");
                                // Index adapter.getCount() is the slot this entry just filled,
                                // since no fragment was added for it.
                                TeachingTaskItemIdlist.remove(adapter.getCount());
                                break;
                        }
                    }
                    // The listener below replaces the sound-only one from setUpViewPager.
                    mViewPager.setAdapter(adapter);
                    mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                        }

                        @Override
                        public void onPageSelected(int position) {
                            Player.playRaw(ExerciseChoseNewActivity.this, R.raw.ui_page);
                            // Every selected page of a type 1 or 2 task sends a footprint for its
                            // own id, which is why the list must stay aligned with the pages.
                            if(type == TYPE_1 || type == TYPE_2 ){

                                String Type = "0";

                                pushEvent(new TeachingTaskItemFootPrintRunner( TeachingTaskId,  TeachingTaskItemIdlist.get(position), ClassTextBookIdOrMyTextBookId, Type));
                                Log.e("b三个参数","position"+position+"TeachingTaskId"+TeachingTaskId+"TeachingTaskItemId"+TeachingTaskItemIdlist.get(position)+"ClassTextBookIdOrMyTextBookId"+ClassTextBookIdOrMyTextBookId);
                            }
                        }

                        @Override
                        public void onPageScrollStateChanged(int state) {

                        }
                    });
                    // Once pages exist, the transformer is switched to different
                    // ScalePageTransformer arguments than the ones set in setUpViewPager.
                    mViewPager.setPageTransformer(true, new ScalePageTransformer(1, 0.6f));

                } else {
                    // On failure the pager keeps its old pages, and the server's message, or the
                    // default text, is shown.
                    CustomToast.showWorningToast(this, result.getMessage("任务获取失败"));

                }

            }

            break;
        }
    }

}
