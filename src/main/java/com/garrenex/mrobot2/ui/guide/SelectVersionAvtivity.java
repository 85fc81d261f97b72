/*
 * Lets the user choose the teacher or student role: each tap stores the matching user type through
 * Constants and SPDBHelper and then opens AuthActivity. The listeners for login_back and
 * user_aouth are added in init and removed in onDestroy. When either event succeeds the screen
 * finishes, so it leaves the back stack once a later step completes.
 */
package com.garrenex.mrobot2.ui.guide;

import android.os.Bundle;
import android.view.View;

import com.cce.lib.annotations.event.OnClick;
import com.lib.mark.core.Event;
import com.lib.mark.ui.BaseActivity;
import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.ui.base.XBaseActivity;
import com.garrenex.mrobot2.utils.Constants;
import com.garrenex.mrobot2.utils.SPDBHelper;

/**
 * 选择版本
 *
 */
public class SelectVersionAvtivity extends XBaseActivity {
    private SPDBHelper spdbHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so the flag is already in place while the base class runs its
        // onCreate.
        this.mSwipeBackFinish = false;
        super.onCreate(savedInstanceState);
        this.mAutoMusic = false;
        this.setContentView(R.layout.activity_selectversion);
    }

    @Override
    protected void init() {
        super.init();
        this.addAndroidEventListener(R.id.login_back, this);
        this.addAndroidEventListener(R.id.user_aouth, this);
        // The helper that onClick passes to Constants.setUserType.
        spdbHelper = new SPDBHelper();
    }


    @Override
    protected void onInitToolbarAttribute(BaseActivity.BaseToolbarAttribute attr) {
        // The toolbar flag is set before the base class reads the attributes.
        attr.setHasToolbar(false);
        super.onInitToolbarAttribute(attr);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.removeEventListener(R.id.login_back, this);
        this.removeEventListener(R.id.user_aouth, this);
    }

    @OnClick({R.id.ivTeacher, R.id.ivStudent})
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.ivTeacher:
            // TE stands for the teacher choice and ST for the student choice; both go on to
            // AuthActivity.
            Constants.setUserType(spdbHelper, Constants.USERTYPE.TE.name);
            launch(this, AuthActivity.class);
            break;
        case R.id.ivStudent:
            Constants.setUserType(spdbHelper, Constants.USERTYPE.ST.name);
            launch(this, AuthActivity.class);
            break;
        }
    }

    @Override
    public void onEventRunEnd(Event ev) {
        super.onEventRunEnd(ev);
        switch (ev.getEventCode()) {
        case R.id.login_back:
        case R.id.user_aouth:
            // A failed event leaves this screen open.
            if (ev.isSuccess()) {
                this.finish();
            }
            break;
        }
    }

}
