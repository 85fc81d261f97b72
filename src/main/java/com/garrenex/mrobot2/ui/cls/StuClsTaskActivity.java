/*
 * Student-side task list built on the teacher task screen. It loads the class's tasks through
 * StuClsTaskRunner and opens a task in the exercise chooser by its TeachingTaskId and textbook id.
 * It also overrides the options menu so that nothing is added and every selection is consumed.
 */
package com.garrenex.mrobot2.ui.cls;

import android.content.Context;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;

import com.cce.lib.utils.JsonUtil;
import com.garrenex.mrobot2.httprunner.cls.StuClsTaskRunner;
import com.garrenex.mrobot2.ui.teach.ExerciseChoseActivity;

import java.util.Map;

public class StuClsTaskActivity extends TchClsTaskActivity {

    public static void launch(Context cxt, String clsId) {
        Intent intent = new Intent(cxt, StuClsTaskActivity.class);
        intent.putExtra("clsId", clsId);
        cxt.startActivity(intent);
    }

    @Override
    protected void onTaskInfoClick(Map<String, Object> data) {
        // The second argument to launchBy2 is passed as null here.
        ExerciseChoseActivity.launchBy2(this, JsonUtil.getItemString(data,"TeachingTaskId"), null , JsonUtil.getItemString(data,"ClassTextBookIdOrMyTextBookId"));
    }

    protected void refresh() {
        pushEvent(new StuClsTaskRunner(clsId));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return true;
    }
}
