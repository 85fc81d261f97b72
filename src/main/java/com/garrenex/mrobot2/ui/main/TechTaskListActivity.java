/*
 * Shows the task release screen with a task list text view and a menu item titled "完成". The
 * Remarks view opens TechRemarkActivity through the base class's launch helper. The screen
 * registers for user_info events in onCreate, and onEventRunEnd passes each event to the base
 * class.
 */
package com.garrenex.mrobot2.ui.main;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.cce.lib.annotations.ViewInject;
import com.cce.lib.annotations.event.OnClick;
import com.lib.mark.core.Event;
import com.lib.mark.core.EventManager;
import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.ui.base.XBaseActivity;

public class TechTaskListActivity extends XBaseActivity implements EventManager.OnEventListener {


    private TechTaskListActivity activity;

    @ViewInject(R.id.taskList)

    private TextView taskList;
    private MenuItem mItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This screen reuses the activity_release_task layout, which must contain the taskList,
        // taskMaterial and Remarks views bound below.
        setContentView(R.layout.activity_release_task);
        activity = this;
        addAndroidEventListener(R.id.user_info, this);


    }

    @Override
    protected void init() {
        super.init();


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        mItem = menu.findItem(R.id.main_menu);
        // The shared main menu is reused here with a text title instead of an icon.
        mItem.setTitle("完成");

        return true;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        switch (id) {
            case R.id.main_menu:


                break;
        }
        return true;
    }




    /**
     * Both views are bound to this handler, but the switch reacts only to Remarks.
     */
    @OnClick({
            R.id.taskMaterial,
            R.id.Remarks})
    public void onUiClick(View view) {

        switch (view.getId()) {
            case R.id.Remarks:
                launch(this, TechRemarkActivity.class);
                break;

        }

    }

    @Override
    public void onEventRunEnd(Event event) {
        super.onEventRunEnd(event);
        switch (event.getEventCode()) {

        }
    }


}
