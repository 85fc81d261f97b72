/*
 * Collects a class task's book choice and remark and saves it through the event framework.
 * onCreate reads the intent extras, writes them to the "ClassIdData" preferences, reads them back
 * into the *re fields and shows the task name and remark. The remark is edited in
 * TechRemarkActivity and comes back through onActivityResult, which rewrites the preferences. The
 * menu item sends TchSaveClassTaskRunner with the *re values, and a tch_savetask success returns
 * to MainActivity. onDestroy clears the preferences, so each launch starts from its own extras.
 */
package com.garrenex.mrobot2.ui.main;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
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

public class ReleaseTaskTechActivity extends XBaseActivity implements EventManager.OnEventListener {
    private MenuItem mItem;
    /**
     * Class id from the "clsId" extra; also the fallback for classidre when no "clessidval" extra
     * was stored.
     */
    protected String clsId;
    @ViewInject(R.id.selectBook)
    private TextView selectBook;
    @ViewInject(R.id.reMark)
    private TextView reMark;
    protected String TaskId;
    protected String TaskName;
    /**
     * Comes from the "clessidval" extra and is stored under "classid"; it takes priority over
     * clsId in readData.
     */
    private String ClassId;
    private String marklist;
    private String classidre;
    private String taskidre;
    private String tasknamere;
    /**
     * The *re fields hold what readData last got back from preferences, and they are what setData
     * shows and the save request sends.
     */
    private String marklistre;
    /**
     * Read from the "isTiyan" extra with default false; launch2 sets it, launch leaves it false.
     */
    boolean isTitan ;



    public static void launch(Context cxt, String clsId) {
        Intent intent = new Intent(cxt, ReleaseTaskTechActivity.class);
        intent.putExtra("clsId", clsId);
        cxt.startActivity(intent);
    }
    public static void launch2(Context cxt, String clsId, boolean isTiyan) {
        Intent intent = new Intent(cxt, ReleaseTaskTechActivity.class);
        intent.putExtra("clsId", clsId);
        intent.putExtra("isTiyan", isTiyan);
        cxt.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_release_task_tech);
        clsId = getIntent().getStringExtra("clsId");
        TaskId = getIntent().getStringExtra("taskid");
        TaskName = getIntent().getStringExtra("taskname");
        ClassId = getIntent().getStringExtra("clessidval");
        marklist = getIntent().getStringExtra("retext");
        isTitan = getIntent().getBooleanExtra("isTiyan", false);
        Log.i("ReleaseTaskTechActivity", "---clsId=--+-------" + clsId);
        Log.i("ReleaseTaskTechActivity", "---clsIdvalue000--+--" + ClassId);
        Log.i("ReleaseTaskTechActivity", "---TaskId=--+--" + TaskId);
        Log.i("ReleaseTaskTechActivity", "---TaskName=--+--" + TaskName);
        Log.i("ReleaseTaskTechActivity", "---retext=--+--" + marklist);
        Log.i("ReleaseTaskTechActivity", "---classidre=--+00000-------" + classidre);
        Log.i("ReleaseTaskTechActivity", "---taskidre=--+000000--" + taskidre);
        Log.i("ReleaseTaskTechActivity", "---tasknamere=--+-00000-" + tasknamere);
        Log.i("ReleaseTaskTechActivity", "---marklistre=--+-00000-" + marklistre);
        addAndroidEventListener(R.id.user_info, this);

        // Shows whatever the *re fields hold at this point; the second setData after writeData and
        // readData shows the values from the current extras.
        setData();

		writeData();
		readData();
        setData();

    }

    private void setData() {
      // Empty or null values leave the views' existing text in place.
      if(!TextUtils.isEmpty(tasknamere)){
            selectBook.setText(tasknamere);
        }

        if(!TextUtils.isEmpty(marklistre)){
            reMark.setText(marklistre);
        }


    }

    private void writeData() {
        //存储classid taskid taskname 用当前界面的
        SharedPreferences mSharedPreferences = this.getSharedPreferences("ClassIdData", 0);
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        // 由于都是String类型，统一处理
        editor.putString("classid", ClassId);
        editor.putString("classidaa", clsId);
        editor.putString("taskid", TaskId);
        editor.putString("taskname", TaskName);
        editor.putString("retext", marklist);
        // 调用commit方法提交
        editor.commit();
    }

    /**
     * Defaults decide the result when a key is absent: "classid" falls back to clsId, the others
     * to "".
     */
    private void readData() {

        // 存储classid taskid taskname用全局变量取值
        SharedPreferences sp=getSharedPreferences("ClassIdData",0);
        // 从SharedPreferences对象中按键值取出String类型数据
        classidre=sp.getString("classid",clsId);
        taskidre=sp.getString("taskid","");
        tasknamere=sp.getString("taskname","");
        marklistre=sp.getString("retext","");

    }
    /**
     * 清除SharedPreferences内存储的任务数据
     */
    private void clearData() {
        // clear() drops every key in "ClassIdData", including "classidaa", and commit writes it
        // synchronously.
        SharedPreferences sp=getSharedPreferences("ClassIdData",0);
        SharedPreferences.Editor editor=sp.edit();
        editor.clear();
        editor.commit();
    }



    @Override
    protected void init() {
        // 读取写入SharedPreferences的数据信息
        readData();
        super.init();


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        mItem = menu.findItem(R.id.main_menu);
        mItem.setIcon(R.drawable.font_ok);
        // Returns the superclass result rather than true.
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.main_menu:
                // The progress dialog goes up before the save is pushed; the result arrives in
                // onEventRunEnd under tch_savetask.
                showProgressDialog(null, "正在保存任务");
                // Sends the values read back from preferences, so a task with no "taskid" extra
                // sends "" as its task id.
                pushEventEx(false, null, new TchSaveClassTaskRunner(classidre, marklistre, taskidre), this);
                break;
            default:
                break;
        }
        return true;
    }


    @OnClick({R.id.selectBook, R.id.reMark})
    public void onUiClick(View v) {
        switch (v.getId()) {
            case R.id.reMark:
                Intent intent = new Intent(this, TechRemarkActivity.class);
                // 10023 is the request code onActivityResult checks for a returned remark.
                startActivityForResult(intent,10023);
                break;
            case R.id.selectBook:
                // Passes 7, the stored class id and the trial flag to the book picker, then
                // finishes this screen at once; onDestroy then clears the stored task data.
                BookSelectActivity.launchForResultByTiyan(this, 7, classidre, isTitan);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the remark screen, matched by both code and result,
        // updates the remark.
        if(resultCode == RESULT_OK && requestCode == 10023){
            marklistre = data.getStringExtra("retext");
            // Copies the new remark into marklist too, because writeData stores marklist, not
            // marklistre, under "retext".
            marklist = marklistre;
            reMark.setText(marklistre);
            writeData();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears after the base teardown, so any later launch of this screen starts from its own
        // extras.
        clearData();
    }

    @Override
    public void onEventRunEnd(Event event) {
        super.onEventRunEnd(event);
        switch (event.getEventCode()) {
            // Save results arrive under this event code; other codes are ignored.
            case R.id.tch_savetask:
                if (event.isSuccess()) {
                    CustomToast.showRightToast(this, event.getMessage("任务已添加"));
                    Intent intent = new Intent(this, MainActivity.class);
                    Bundle bundle = new Bundle();
                    // Sends id 1 in the extras to MainActivity, then closes this screen.
                    bundle.putInt("id", 1);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    finish();
                } else {
                    // "任务添加失败" ("task add failed") is passed to getMessage for the warning toast,
                    // and the screen stays open so the user can try again.
                    CustomToast.showWorningToast(this, event.getMessage("任务添加失败"));

                }
                break;
        }
    }
}
