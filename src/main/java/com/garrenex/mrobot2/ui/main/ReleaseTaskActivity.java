/*
 * Holds a remarks field and a task-material label, relabels the shared menu item as "完成", and
 * registers this activity for user_info events. Tapping the remarks field opens
 * TechTaskListActivity. Other clicks, menu selections and event results pass through their
 * switches without action.
 */
package com.garrenex.mrobot2.ui.main;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cce.lib.annotations.ViewInject;
import com.cce.lib.annotations.event.OnClick;
import com.lib.mark.core.Event;
import com.lib.mark.core.EventManager;
import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.ui.base.XBaseActivity;

public class ReleaseTaskActivity extends XBaseActivity implements EventManager.OnEventListener {
    private MenuItem mItem;
    /**
     * Holds this same instance, assigned in onCreate.
     */
    private ReleaseTaskActivity activity;
    @ViewInject(R.id.Remarks)
    private EditText Remarks;
    @ViewInject(R.id.taskMaterial)
    private TextView taskMaterial;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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
        // Uses the shared main menu layout but sets the visible title to "完成" ("done").
        mItem.setTitle("完成");
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        }
        // Reports every item as handled without doing anything with it.
        return true;
    }

    @OnClick({R.id.taskMaterial,R.id.Remarks})
    public void onUiClick(View v) {
        switch (v.getId()) {
            case R.id.Remarks:
                // Inherited helper that starts the given activity class.
                launch(this, TechTaskListActivity.class);
                break;
            default:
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
