/*
 * Hosts one exercise page at a time in the rcontent container and picks the page from a
 * teach_taskitem event result. onCreate registers for menu_select and evevnt_run events, and
 * onDestroy removes the same two. onEventRunEnd records the task id from evevnt_run events. On a
 * teach_taskitem result it serializes the returned data to JSON and hands it to Exercise4Fragment
 * or Exercise5Fragment through commitPage. The prev/next arrows stay hidden and disabled from init
 * until such a result arrives, and the options menu opens an ExChooseDialog over
 * TeachingTaskInfos.
 */
package com.garrenex.mrobot2.ui.teach;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.cce.lib.annotations.ViewInject;
import com.cce.lib.framework.CustomToast;
import com.cce.lib.ui.base.ScalePageTransformer;
import com.cce.lib.utils.JsonUtil;
import com.cce.lib.widget.XDialog;
import com.lib.mark.core.Event;
import com.lib.mark.ui.BaseActivity;
import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.dialog.ExChooseDialog;
import com.garrenex.mrobot2.ui.base.XBaseActivity;
import com.garrenex.mrobot2.ui.teach.fragment.Exercise4Fragment;
import com.garrenex.mrobot2.ui.teach.fragment.Exercise5Fragment;
import com.garrenex.mrobot2.utils.Player;

import java.util.List;
import java.util.Map;

/**
 * 做练习Fragment显示
 */
public class ExerciseFragmentActivity extends XBaseActivity implements View.OnClickListener {
    /**
     * Value of type that makes id lookups use the FreiarbeitId key and makes inTraining call
     * launchBy13.
     */
    public static final int TYPE_3 = 3;
    int id;
    /**
     * Compared only against TYPE_3; any other value takes the TeachingTaskItemId paths.
     */
    protected int type = 0;
    protected String ClassTextBookIdOrMyTextBookId;

    /**
     * Task list behind the chooser dialog; the menu is inflated only when it holds more than one
     * entry.
     */
    List<Map<String, Object>> TeachingTaskInfos;
    private String TeachingTaskId;
    /**
     * Taken from the first item of the latest teach_taskitem data, under FreiarbeitId when type is
     * TYPE_3.
     */
    protected String TeachingTaskItemId;
    private View vNoData;

    /**
     * At most one chooser dialog is kept; dissmissDialog clears this reference only when the
     * dialog is showing.
     */
    protected XDialog xDialog;

    protected ImageView ivPrev;
    protected ImageView ivNext;
    @ViewInject(R.id.viewpager)
    private ViewPager viewpager;
    @ViewInject(R.id.viewpager)
    private ViewPager mViewPager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("code","code------111");

        setContentView(R.layout.activity_exercisechosefragment);

        // Both listeners are removed in onDestroy with the same ids, so any listener added here
        // needs a matching removal there.
        addAndroidEventListener(R.id.menu_select, this);
        addAndroidEventListener(R.id.evevnt_run, this);

    }

    @Override
    protected void onInitToolbarAttribute(BaseActivity.BaseToolbarAttribute toolbarAttribute) {
        super.onInitToolbarAttribute(toolbarAttribute);
    }

    private void setUpViewPager(){
        mViewPager.setPageTransformer(true, new ScalePageTransformer(0.0f,0.0f));
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setVisibility(View.VISIBLE);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                Player.playRaw(ExerciseFragmentActivity.this, R.raw.ui_page);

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
        vNoData = findViewById(R.id.vNoData);

        // The arrows start disabled and hidden; the teach_taskitem branch of onEventRunEnd enables
        // them and shows them once data arrives.
        ivPrev.setEnabled(false);
        ivNext.setEnabled(false);

        ivPrev.setVisibility(View.GONE);
        ivNext.setVisibility(View.GONE);

        ivPrev.setOnClickListener(this);
        ivNext.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivPrev:
                ivPrev.setEnabled(true);
                ivNext.setEnabled(true);
                break;
            case R.id.ivNext:
                ivPrev.setEnabled(true);
                ivNext.setEnabled(true);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        removeEventListener(R.id.menu_select, this);
        removeEventListener(R.id.evevnt_run, this);
    }

    /**
     * A dialog that exists but is not showing is left in place, so onOptionsItemSelected reuses it
     * instead of building a new one.
     */
    protected void dissmissDialog(){
        if (xDialog != null && xDialog.isShowing()) {
            xDialog.dismiss();
            xDialog = null;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // With zero or one task there is nothing to choose, so no menu is shown.
        if (TeachingTaskInfos != null && TeachingTaskInfos.size() > 1) {
            getMenuInflater().inflate(R.menu.menu_main, menu);
            menu.findItem(R.id.main_menu).setIcon(R.drawable.icon_menu);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.main_menu:
                dissmissDialog();
                if (xDialog == null) {
                    xDialog = new ExChooseDialog(this,TeachingTaskInfos);
                }
                xDialog.show();
                break;
        }
        // Returns true for every item, so no selection falls through to base-class handling.
        return true;
    }

    /**
     * A null class name does nothing. The data reaches the fragment as the exam_info string
     * argument, and replace drops whatever page was in rcontent before. commitAllowingStateLoss
     * keeps the call from throwing if a result arrives after the activity state has been saved.
     */
    private void commitPage(String fmtName,String dataInfo){
        if (fmtName != null) {
            Fragment fragment = Fragment.instantiate(this, fmtName);

            Bundle data = new Bundle();
            data.putString("exam_info",dataInfo);

            fragment.setArguments(data);
            getSupportFragmentManager().beginTransaction().replace(R.id.rcontent, fragment).commitAllowingStateLoss();
        }
    }

    //跳转到训练页
    public void inTraining(Map<String, Object> map) {
        // A null map starts nothing. For TYPE_3 only FreiarbeitId is passed; otherwise the task
        // and item ids come from the map and the textbook id comes from this activity.
        if(map != null){
            if(type==TYPE_3){
                TrainingExercisesActivity.launchBy13(this, JsonUtil.getItemString(map,"FreiarbeitId"));
            }else{
                TrainingExercisesActivity.launchBy5(this, JsonUtil.getItemString(map,"TeachingTaskId"),
                        JsonUtil.getItemString(map,"TeachingTaskItemId"), ClassTextBookIdOrMyTextBookId);
            }

        }
    }


    @Override
    public void onEventRunEnd(Event event) {
        super.onEventRunEnd(event);
        switch (event.getEventCode()) {
            case R.id.evevnt_run:
                // The first param names the request being run; the TeachingTaskId is kept only for
                // teach_taskitem requests, whose second param is a map.
                int code = (Integer) event.getParamsAtIndex(0);
                if (code == R.id.teach_taskitem) {
                    Map<String, Object> params2 = (Map<String, Object>) event.getParamsAtIndex(1);
                    TeachingTaskId = JsonUtil.getItemString(params2, "TeachingTaskId");
                }
                break;
            case R.id.teach_taskitem:
                // The arrows are enabled on both success and failure, before the result is
                // checked.
                ivPrev.setEnabled(true);
                ivNext.setEnabled(true);
                if (event.isSuccess()) {
                    Map<String, Object> map = (Map<String, Object>) event.getReturnParamsAtIndex(0);
                    int code1 = JsonUtil.getItemInt(map, "code");
                    Log.i("code","code------" + code1);
                    Object obj = map.get("data");
                    // The data can be a single object or a list. For a list only the first entry's
                    // id is used, and an empty list leaves TeachingTaskItemId unchanged but still
                    // renders a page.
                    if (obj != null) {
                        if (obj instanceof Map) {
                            Map<String, Object> datatmp = (Map<String, Object>) map.get("data");
                            TeachingTaskItemId = JsonUtil.getItemString(datatmp, type == TYPE_3 ? "FreiarbeitId" : "TeachingTaskItemId");
                        } else if (obj instanceof List) {
                            List<Map<String, Object>> data_list = (List<Map<String, Object>>) obj;
                            if (data_list.size() > 0) {
                                Map<String, Object> datatmp = data_list.get(0);
                                TeachingTaskItemId = JsonUtil.getItemString(datatmp, type == TYPE_3 ? "FreiarbeitId" : "TeachingTaskItemId");
                            }
                        }
                        vNoData.setVisibility(View.GONE);
                        ivPrev.setVisibility(View.VISIBLE);
                        ivNext.setVisibility(View.VISIBLE);
                        String dataInfo = JsonUtil.objectToJson(obj);

                        Player.playRaw(this, R.raw.ui_page);
                        // The response code picks the page: 5 shows Exercise4Fragment and 4 shows
                        // Exercise5Fragment, each with its own title. Any other code only shows a
                        // toast and leaves the current page in place.
                        switch (code1) {
                            case 5:
                                setTitle("知识点");
                                commitPage(Exercise4Fragment.class.getName(), dataInfo);
                                break;
                            case 4:
                                setTitle("语篇");
                                commitPage(Exercise5Fragment.class.getName(), dataInfo);
                                Log.i("info","info------" + dataInfo);
                                break;
                            default:
                                CustomToast.showWorningToast(this, "类型不支持");
                        }
                        // Returning here skips the no-data check below, so a successful result
                        // with data never shows vNoData, even for an unsupported code.
                        return;
                    }
                } else {
                    CustomToast.showWorningToast(this, event.getMessage("任务获取失败"));
                }
                Log.i("code","code------222");
                // Reached on failure or when data is absent. The no-data view appears only if no
                // earlier page is still in the container.
                Fragment f = getSupportFragmentManager().findFragmentById(R.id.rcontent);
                if (f == null) {
                    vNoData.setVisibility(View.VISIBLE);
                    vNoData.setVisibility(View.VISIBLE);
                } else {
                    vNoData.setVisibility(View.GONE);
                }
                break;
        }
    }
}
