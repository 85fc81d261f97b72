/*
 * Drives the step that finishes a class teaching task. onCreate reads the class id, remark, task
 * id and task name from the launching Intent and shows the name and remark. Clicks open either a
 * remark editor or a book picker. The "完成" menu item shows a progress dialog and pushes a
 * TchSaveClassTaskRunner built from the "classIdre", "remark" and "TeachingTaskId" extras.
 * onEventRunEnd then shows a toast and returns to MainActivity with id 1, whether or not the save
 * succeeded. The save values are read only once, in onCreate, so they must already be in the
 * launch Intent.
 */
package com.garrenex.mrobot2.ui.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.cce.lib.annotations.ViewInject;
import com.cce.lib.annotations.event.OnClick;
import com.cce.lib.framework.CustomToast;
import com.lib.mark.core.Event;
import com.lib.mark.core.EventManager;
import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.httprunner.cls.TchSaveClassTaskRunner;
import com.garrenex.mrobot2.ui.base.XBaseActivity;
import com.garrenex.mrobot2.ui.teach.BookSelectActivity;

public class ReleaseTaskTechTwoActivity extends XBaseActivity implements EventManager.OnEventListener {

    public static final int FROM_TCH_TASK_BOOK = 500;
    public static int RCODE=121;
    /**
     * Request code used by launchForResult. Because it is private, code outside this class cannot
     * refer to it by name when matching a result.
     */
    private static final int RECODE=126;
    private String ClassId;
    private String TeachingTaskId;
    @ViewInject(R.id.selectBook)
    private TextView selectBook;
    private ReleaseTaskTechTwoActivity activity;
    private String classId;
    private String toString;
    @ViewInject(R.id.reMark)
    private TextView reMark;
    private String retext;
    private String classidre;
    private String toStringre;
    private String retextre;
    private MenuItem mItem;
    protected String clsId;
    private String nameval;

    //提供结果返回的方法，activity为被跳转activity，同时为RECODE提供一个属性方法值
    public static void launchForResult(Context cxt){
        Intent intent = new Intent(cxt, ReleaseTaskTechTwoActivity.class);
        // Only an Activity can start another one for a result. With any other Context the screen
        // is started plainly, and no result is returned.
        if(cxt instanceof Activity){
            ((Activity)cxt).startActivityForResult(intent, RECODE);
        }else{
            cxt.startActivity(intent);
        }

    }

    public static void launch(Context cxt,String clsId){
        Intent intent = new Intent(cxt, ReleaseTaskTechTwoActivity.class);
        // The same id goes under three keys. onCreate reads "classId" for the picker and the
        // remark editor, and "classIdre" for the save. No "TeachingTaskId" or "remark" extra is
        // set here, so when launched this way both are null at save time.
        intent.putExtra("clsId",clsId);
        intent.putExtra("classId",clsId);
        intent.putExtra("classIdre",clsId);
        cxt.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_release_task_tech);
        activity=this;
        addAndroidEventListener(R.id.user_info, this);
        Log.i("classId", "classId=----2---" + TeachingTaskId);
        Intent intent = getIntent();
        // classId and toString are passed on to the remark editor and the book picker. The "re"
        // values read below are the ones sent when saving.
        classId = intent.getStringExtra("classId");
        toString = intent.getStringExtra("toString");
        nameval = intent.getStringExtra("taskname");

        Log.i("classId", "classId=----1---"+classId);
        Log.i("classId", "classId=----2---"+toString);
        Log.i("classId", "classId=----3---"+retext);
        classidre=intent.getStringExtra("classIdre");
       toStringre=intent.getStringExtra("TeachingTaskId");
        retextre=intent.getStringExtra("remark");
        Log.i("classIdrr", "classId=----1---"+classidre);
        Log.i("classIdrr", "classId=----2---"+toStringre);
        Log.i("classIdrr", "classId=----3---"+retextre);

        // The task name comes only from the "taskname" extra. Neither launch method here sets it.
        selectBook.setText(nameval);

       //对空值处理
        if(retextre==null){
            // Placeholder label shown when the Intent carried no remark.
            reMark.setText("添加备注");
        }else{
            reMark.setText(retextre);
        }

        Log.i("classIdrr111", "classId=----3---"+nameval);
    }

    @Override
    protected void init() {
        super.init();
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Reuses the shared main menu and retitles its single item as the done action for this
        // screen.
        mItem=menu.findItem(R.id.main_menu);
        mItem.setTitle("完成");
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case R.id.main_menu:
                showProgressDialog(null, "正在保存任务");
                // Sends the values captured in onCreate. An edit made in the remark editor is not
                // read back at this point.
                pushEventEx(false,null,new TchSaveClassTaskRunner(classidre,retextre,toStringre),this);
                break;
        }
        return true;
    }
    @OnClick({R.id.selectBook, R.id.reMark})
    public void onUiClick(View v) {
        switch (v.getId()){
            case R.id.reMark:
                // Started without a request code, so this activity receives no result from the
                // editor.
                Intent intent=new Intent(this,TechRemarTwokActivity.class);
               intent.putExtra("classId", classId);
                intent.putExtra("toString", toString);
                this.startActivity(intent);
                break;
            case R.id.selectBook:
                // Opens the book picker for this class with request code 7.
                BookSelectActivity.launchForResult(this, 7, classId);
                Log.i("classid12", "classia-----111---"+classId);
                break;
            default:
                break;
        }
    }
    @Override
    public void onEventRunEnd(Event event) {
        super.onEventRunEnd(event);
        switch (event.getEventCode()) {
            // A task save and a student_addchallenged event are handled the same way.
            case R.id.tch_savetask:
            case R.id.student_addchallenged:
                // Both branches leave for MainActivity with id 1 and finish this screen. Only the
                // toast differs, so a failed save also closes the screen.
                if(event.isSuccess()){
                    CustomToast.showRightToast(this, event.getMessage("任务已添加"));
                    Intent intent=new Intent(this,MainActivity.class);
                    intent.putExtra("id", 1);
                    this.startActivity(intent);
                    this.finish();
                }else{
                    CustomToast.showWorningToast(this, event.getMessage("任务添加失败"));
                    Intent intent=new Intent(this,MainActivity.class);
                    intent.putExtra("id", 1);
                    this.startActivity(intent);
                    this.finish();
                }
                break;
        }

    }


}
