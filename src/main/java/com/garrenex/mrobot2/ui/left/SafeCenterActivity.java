/*
 * Offers two account security entries: one tap opens UpdatePassWordActivity and the other opens
 * ChangePhoneNumActivity. The activity registers itself for user_info events in onCreate, and its
 * handler takes no action for that code.
 */
package com.garrenex.mrobot2.ui.left;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cce.lib.annotations.ViewInject;
import com.cce.lib.annotations.event.OnClick;
import com.lib.mark.core.Event;
import com.lib.mark.core.EventManager;
import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.ui.base.XBaseActivity;

/**
 * 安全中心
 */
public class SafeCenterActivity extends XBaseActivity implements EventManager.OnEventListener {

    @ViewInject(R.id.reSetPassWord)
    private TextView reSetPassWord;
    @ViewInject(R.id.numChange)
    private TextView numChange;
    /**
     * Holds this instance, assigned in onCreate.
     */
    private SafeCenterActivity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_safe_center);
        activity = this;
        addAndroidEventListener(R.id.user_info, this);
    }

    @Override
    protected void init() {
        super.init();
    }

    @OnClick({R.id.reSetPassWord, R.id.numChange})
    public void onUiClick(View v) {
        switch (v.getId()) {
            case R.id.reSetPassWord:
                // Both cases use the inherited launch helper with this activity and the target
                // screen's class.
                launch(SafeCenterActivity.this, UpdatePassWordActivity.class);
                break;
            case R.id.numChange:
                launch(SafeCenterActivity.this, ChangePhoneNumActivity.class);
                break;
            default:
                break;
        }
    }

    @Override
    public void onEventRunEnd(Event event) {
        super.onEventRunEnd(event);
        switch (event.getEventCode()) {
            case R.id.user_info:
                break;
        }
    }
}
