/*
 * Lists the teaching tasks of a textbook unit or of one teaching-plan week, lets the user pick
 * tasks, and hands the pick on when the toolbar's confirm item is tapped. onCreate reads the
 * launch extras into fields; init sends one request, chosen by the mode in `from`; onEventRunEnd
 * puts the returned rows into the adapter. The adapter and its view holders share the selection
 * list mSelList, which holds one item in challenge mode and several otherwise. doSave then either
 * opens ReleaseTaskTechActivity with the selection joined into strings, or returns the single
 * chosen task to the caller as the activity result.
 */
package com.garrenex.mrobot2.ui.cls;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.cce.lib.adapter.base.BaseRecyclerViewAdapter;
import com.cce.lib.framework.CustomToast;
import com.cce.lib.ui.base.PullrefreshBottomloadActivity;
import com.cce.lib.utils.JsonUtil;
import com.lib.mark.core.Event;
import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.httprunner.cls.GetTeachingTaskListRunner;
import com.garrenex.mrobot2.httprunner.cls.TeachingPlanWeekTaskListRunner;
import com.garrenex.mrobot2.service.CoreService;
import com.garrenex.mrobot2.ui.main.ReleaseTaskTechActivity;
import com.garrenex.mrobot2.ui.teach.ExerciseChoseActivity;
import com.garrenex.mrobot2.ui.teach.TrainingExercisesActivity;
import com.garrenex.mrobot2.utils.Player;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import space.sye.z.library.manager.RecyclerMode;

/**
 * Screen behaviour depends on the int extra "from", which must be one of the three FROM_
 * constants; 0 (missing) is rejected in onCreate.
 */
public class PartTaskActivity extends PullrefreshBottomloadActivity{
    /**
     * Request code passed to startActivityForResult by both launchers, so callers can match the
     * result coming back from this screen.
     */
    public static final int RECODE = 123;

    public static final int FROM_TCH_TASK_BOOK = 500;//教师任务教材单元
    public static final int FROM_STU_CHALL = 501;//学生挑战
    public static final int FROM_LEARN = 502;//学生学习任务

    private String TextBookUnitId;
    private String ClassId;
    private PartTaskAdatper adapter;

    private String taskid;
    private String taskName;

    private int from;
    /**
     * True only in challenge mode, where the list acts as single choice; otherwise each row keeps
     * its own checked flag.
     */
    private boolean IsRadio = false;
    private String teachingPlanId;
    private int WeekIndex;
    private String name;
    private String teachname;


    /**
     * Launches challenge mode; clsId, name and teachname are not used here beyond being echoed
     * back in the result Intent built by doSave.
     */
    public static void launchForResultBy501(Activity act,
                                            String ClassId,
                                            String TextBookUnitId,
                                            String clsId,
                                            String name,
                                            String teachname) {
        Intent intent = new Intent(act, PartTaskActivity.class);
        intent.putExtra("TextBookUnitId", TextBookUnitId);
        intent.putExtra("ClassId", ClassId);
        intent.putExtra("clsId", clsId);
        intent.putExtra("from", FROM_STU_CHALL);
        intent.putExtra("name",name);
        intent.putExtra("teachname",teachname);
        act.startActivityForResult(intent, RECODE);
    }

    /**
     * General launcher; teachingPlanId and WeekIndex only matter when from is FROM_TCH_TASK_BOOK,
     * and name and teachname are left unset, so they read back as null.
     */
    public static void launchForResult(Activity act, String ClassId,String TextBookUnitId, int from,String teachingPlanId,int WeekIndex) {
        Intent intent = new Intent(act, PartTaskActivity.class);
        intent.putExtra("TextBookUnitId", TextBookUnitId);
        intent.putExtra("ClassId", ClassId);
        intent.putExtra("from", from);
        intent.putExtra("teachingPlanId", teachingPlanId);
        intent.putExtra("WeekIndex",WeekIndex);
        act.startActivityForResult(intent, RECODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A missing extra yields 0, which matches none of the FROM_ constants and is treated as an
        // invalid launch.
        from = getIntent().getIntExtra("from", 0);
        if (from == 0) {
            CustomToast.showWorningToast(this, "选择错误");
            finish();
        }

        ClassId = getIntent().getStringExtra("ClassId");
        TextBookUnitId = getIntent().getStringExtra("TextBookUnitId");
        name = getIntent().getStringExtra("name");
        teachname = getIntent().getStringExtra("teachname");
        Log.e("数据1","name" + name+"teachname"+teachname);
        if (TextUtils.isEmpty(ClassId)) {
            CustomToast.showWorningToast(this, "班级选择错误");
            finish();
        }
        // An empty unit id is accepted only for the teacher book path, because that path loads
        // tasks by plan id and week instead of by unit.
        if (TextUtils.isEmpty(TextBookUnitId)) {
            if (from != FROM_TCH_TASK_BOOK) {
                CustomToast.showWorningToast(this, "教学单元选择错误");
                finish();
            }
        }
        IsRadio = from == FROM_STU_CHALL;
        teachingPlanId = getIntent().getStringExtra("teachingPlanId");
        WeekIndex = getIntent().getIntExtra("WeekIndex",0);

        // Every field is filled before super.onCreate, so the values are already in place for any
        // base-class setup that reads them, such as init choosing its request.
        super.onCreate(savedInstanceState);
        Player.playRaw(this, R.raw.ui_click_in);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Called every time the screen returns to the foreground, not just on first creation.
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
        if (from == FROM_TCH_TASK_BOOK){
            // The week number goes over as text, e.g. WeekIndex 3 is sent as "3"; a missing
            // WeekIndex extra becomes "0".
            pushEvent(new TeachingPlanWeekTaskListRunner(teachingPlanId, ""+WeekIndex));
        }else{
            // Challenge mode asks for task type "3"; every other mode, including FROM_LEARN, asks
            // for "1".
            pushEvent(new GetTeachingTaskListRunner(TextBookUnitId,from == FROM_STU_CHALL?"3":"1"));
        }
    }

    @Override
    protected void setupRecyclerView() {
        adapter = new PartTaskAdatper(this);
        setupRecyclerView(new LinearLayoutManager(this), adapter, RecyclerMode.NONE);
    }

    /**
     * Runs when the confirm menu item is tapped; it needs a class id and at least one selected
     * task, and otherwise only shows a warning.
     */
    private void doSave() {
        if (TextUtils.isEmpty(ClassId)) {
            CustomToast.showWorningToast(this, "未选择班级");
            return;
        }

        if (adapter.mSelList == null || adapter.mSelList.size() == 0) {
            CustomToast.showWorningToast(this, "请选择一个任务");
            return;
        }
        // This path opens the release screen and closes without setting
        // a result for the caller.
        if(FROM_TCH_TASK_BOOK == from){
            Log.i("Selist","adapter.mSelList.size="+adapter.mSelList.size());
            Log.i("Selist","Selist="+adapter.mSelList);
            // Builds "TeachingTaskId_No" pairs joined by "|", in the order the items were
            // selected; e.g. ids A and B with numbers 1 and 2 give "A_1|B_2".
            StringBuilder sb = new StringBuilder();
            int index = 0;
            for (Map<String, Object> map : adapter.mSelList) {
                if (index > 0) sb.append("|");
                sb.append(map.get("TeachingTaskId").toString()+"_"+map.get("No"));
                index++;
            }

            // Names are joined the same way, each followed by "\r\n", so names X and Y give
            // "X\r\n|Y\r\n".
            StringBuilder TaskName = new StringBuilder();
            int nameIndex = 0;
            for (Map<String, Object> namelist : adapter.mSelList) {
                if (nameIndex > 0) TaskName.append("|");
                TaskName.append(namelist.get("Name").toString()+"\r\n");
                nameIndex++;
            }
            taskid = sb.toString();
            taskName = TaskName.toString();
            Log.i("taskName", "---taskName=--+--" + taskName);
            Log.i("taskName", "--taskid=----1----" + taskid);
            Log.i("taskName", "--taskName=----2--" + taskName);
            Log.i("taskName", "--ClassId=----2---" + ClassId);
            Intent intent = new Intent(this, ReleaseTaskTechActivity.class);
            intent.putExtra("taskid",taskid);
            intent.putExtra("taskname",taskName);
            intent.putExtra("clessidval",ClassId);
            intent.putExtra("name",name);
            intent.putExtra("clessidval",ClassId);

            this.startActivity(intent);

            // Finishing here means Back from the release screen does not come back to this list.
            finish();

        }else if(FROM_STU_CHALL == from){
                Intent intent = new Intent();
                intent.putExtra("success", true);
                intent.putExtra("TeachingTaskId", JsonUtil.getItemString(adapter.mSelList.get(0), "TeachingTaskId"));
                intent.putExtra("ClassId",ClassId);
                intent.putExtra("clsId",getIntent().getStringExtra("clsId"));
                intent.putExtra("Name",JsonUtil.getItemString(adapter.mSelList.get(0), "Name"));
                intent.putExtra("name",name);
                intent.putExtra("teachname",teachname);
                Log.e("数据2","name" + name+"teachname"+teachname);
                setResult(RESULT_OK, intent);
                finish();
        }
    }

    @Override
    public void onEventRunEnd(Event event) {
        super.onEventRunEnd(event);
        // Event codes are resource ids that identify which request finished.
        switch (event.getEventCode()) {
            case R.id.classdetail:
                if (event.isSuccess()) {
                    // The "isjj" message text is shown as the toast before the release screen
                    // opens.
                    String isjj = event.getMessage("isjj");
                    CustomToast.showRightToast(this, isjj);
                    ReleaseTaskTechActivity.launch(this, ReleaseTaskTechActivity.class);
                } else {
                    CustomToast.showRightToast(this, event.getMessage("11111"));
                }
                break;
            // Both save results are handled alike: on success the caller gets RESULT_OK with
            // success=true and the screen closes.
            case R.id.student_addchallenged:
            case R.id.tch_savetask:
                if (event.isSuccess()) {
                    CustomToast.showRightToast(this, event.getMessage("任务已添加"));
                    Intent intent = new Intent();
                    intent.putExtra("success", true);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    CustomToast.showWorningToast(this, event.getMessage("任务添加失败"));
                }
                break;
            // Each row gets "ischk" set to "0" because onBindViewHolder reads that flag in
            // multi-select mode. taskName is overwritten on every pass, so it ends up holding the
            // last row's name.
            case R.id.txb_taskpart:
                if (event.isSuccess()) {
                    Map<String, Object> responseMap = (Map<String, Object>) event.getReturnParamsAtIndex(0);
                    List<Map<String, Object>> list = (List<Map<String, Object>>) responseMap.get("data");
                    if ((list != null && list.size() > 0)) {
                        for (Map<String, Object> getTaskMap : list) {
                            getTaskMap.put("ischk", "0");
                            taskName = JsonUtil.getItemString(getTaskMap, "Name");
                            Log.i("taskNmae", "taskName----1----" + taskName);
                        }
                    }
                    // setData also clears the selection, so a reload never keeps maps from the
                    // previous list.
                    adapter.setData(list);
                    break;
                } else {
                    CustomToast.showWorningToast(this, event.getMessage("获取教材单元任务失败"));
                    break;
                }
            // Handled exactly like txb_taskpart: rows are reset to unchecked, then handed to the
            // adapter.
            case R.id.txb_taskpart_select:
                if (event.isSuccess()) {
                    Map<String, Object> responseMap = (Map<String, Object>) event.getReturnParamsAtIndex(0);
                    List<Map<String, Object>> list = (List<Map<String, Object>>) responseMap.get("data");
                    if ((list != null && list.size() > 0)) {
                        for (Map<String, Object> getTaskMap : list) {
                            getTaskMap.put("ischk", "0");
                            taskName = JsonUtil.getItemString(getTaskMap, "Name");
                            Log.i("taskNmae", "taskName----1----" + taskName);
                        }
                    }
                    adapter.setData(list);
                    break;
                } else {
                    CustomToast.showWorningToast(this, event.getMessage("获取教材单元任务失败"));
                    break;
                }
            default:
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Reuses the main menu resource and only swaps its single item's icon to a confirm mark.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        MenuItem item = menu.findItem(R.id.main_menu);
        item.setIcon(R.drawable.font_ok);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.main_menu:
                doSave();
                break;
            default:
                break;
        }
        // Returns true for any item, so every item counts as handled here.
        return true;
    }

    /**
     * Rows are raw response maps; mSelList holds the selected maps themselves, so a change to a
     * map's "ischk" flag is seen both by the list and by later binds.
     */
    private class PartTaskAdatper extends BaseRecyclerViewAdapter<Map<String, Object>> {
        List<Map<String, Object>> mSelList = new ArrayList<>();
        /**
         * Overwritten on every bind, so it holds the id of the last row bound, not of any selected
         * row.
         */
        String TeachingTaskId;

        public PartTaskAdatper(Context context) {
            super(context);
        }

        @Override
        public void setData(List<? extends Map<String, Object>> data) {
            super.setData(data);
            // The old selection must be dropped because it refers to maps of the replaced list.
            mSelList.clear();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(inflateView(parent, R.layout.adapter_parttask_item));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ViewHolder vh = (ViewHolder) holder;
            Map<String, Object> map = (Map<String, Object>) getValueAt(position);
            vh.map = map;
            if (map != null) {
                vh.tv.setText(JsonUtil.getItemString(map, "No") + " " + JsonUtil.getItemString(map, "Name"));
                // In multi-select mode the checkbox tag mirrors the item's "ischk" flag, so the
                // click handler can tell which way to toggle after the view is recycled.
                TeachingTaskId = JsonUtil.getItemString(map, "TeachingTaskId");
                if (IsRadio==false){
                    // multi-select: checked state is kept in the "ischk" flag of each item
                    if (map.get("ischk").equals("1")){
                        vh.cbx.setChecked(true);
                        vh.cbx.setTag("1");
                    } else {
                        vh.cbx.setChecked(false);
                        vh.cbx.setTag("0");
                    }
                }
                else{
                    // contains compares maps by their content through Map.equals, so any row equal
                    // in content to the selected map also shows as checked.
                    vh.cbx.setChecked(mSelList.contains(map));
                    Log.i("PartTaskActivity","----1---"+mSelList.contains(map));
                }

            }
        }

        /**
         * Holds the map of the row it currently shows; the click listeners read that field, so a
         * recycled holder always acts on its latest item.
         */
        private class ViewHolder extends RecyclerView.ViewHolder {
            Map<String, Object> map;
            View view;
            TextView tv;
            CheckBox cbx;

            public ViewHolder(View itemView) {
                super(itemView);
                view = get(itemView, R.id.view_item);
                tv = (TextView) get(itemView, R.id.tv);
                cbx = (CheckBox) get(itemView, R.id.cbx);
                cbx.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (map != null) {
                            if (IsRadio) {
                                // The list is emptied first, so the contains test below is always
                                // false and a tap always makes this item the only selection.
                                // notifyDataSetChanged rebinds every row, which unchecks the row
                                // selected before.
                                mSelList.clear();
                                if (mSelList.contains(map)) mSelList.remove(map);
                                else {
                                    mSelList.add(map);
                                    cbx.setChecked(mSelList.contains(map));
                                    notifyDataSetChanged();
                                }
                            } else {
                                // With no tag set, the row counts as unchecked and the tap selects
                                // it.
                                String str = "0";
                                if (cbx.getTag() != null) {
                                    str = cbx.getTag().toString();
                                }
                                // The tag, the map's "ischk" flag, mSelList and the checkbox are
                                // all flipped together, so rebinding after a scroll shows the same
                                // state as the selection list.
                                if (str.equals("1")) {
                                    cbx.setTag("0");
                                    map.put("ischk", "0");
                                    mSelList.remove(map);
                                    cbx.setChecked(false);
                                } else {
                                    cbx.setTag("1");
                                    map.put("ischk", "1");
                                    mSelList.add(map);
                                    cbx.setChecked(true);
                                }


                            }
                        }
                    }
                });
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Only in challenge mode does tapping the text select the row, following
                        // the same single-choice logic as the checkbox. In the other modes it
                        // opens the task instead.
                        if (from == FROM_STU_CHALL) {
                            if (map != null) {

                                if (IsRadio) {
                                    mSelList.clear();

                                    if (mSelList.contains(map)) mSelList.remove(map);
                                    else {
                                        mSelList.add(map);
                                        cbx.setChecked(mSelList.contains(map));
                                        notifyDataSetChanged();
                                    }
                                } else {
                                    String str = "0";
                                    if (cbx.getTag() != null) {
                                        str = cbx.getTag().toString();
                                    }
                                    if (str.equals("1")) {
                                        cbx.setTag("0");
                                        map.put("ischk", "0");
                                        mSelList.remove(map);
                                        cbx.setChecked(false);
                                    } else {
                                        cbx.setTag("1");
                                        map.put("ischk", "1");
                                        mSelList.add(map);
                                        cbx.setChecked(true);
                                    }


                                }
                            }
                        } else {
                            // Type 1 opens TrainingExercisesActivity with the type passed on as
                            // "1"; any other type opens ExerciseChoseActivity, in both cases for
                            // this row's TeachingTaskId.
                            int Type = JsonUtil.getItemInt(map, "Type");
                            if(Type== 1){ //设置跳转Activity
                                TrainingExercisesActivity.launchBy17(PartTaskActivity.this, JsonUtil.getItemString(map, "TeachingTaskId"),"",String.valueOf(Type));
                            }else
                                ExerciseChoseActivity.launchBy5(v.getContext(), JsonUtil.getItemString(map, "TeachingTaskId"),null,"");


                        }
                    }
                });
            }
        }
    }
}
