/*
 * Screen for class members. In onCreate it sets its layout and registers itself for user_info
 * events, and in onDestroy it removes that registration and clears its self reference, so the two
 * steps stay paired. Finished events are passed to the base class without further handling here.
 */
package com.garrenex.mrobot2.ui.main;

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
 * 班级成员
 */
public class ClsStuNumberActivity extends XBaseActivity implements EventManager.OnEventListener {

    private ClsStuNumberActivity activity;
    @ViewInject(R.id.tvMyChallenge)
    private TextView tvMyChallenge;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.adapter_cls_stu_number);
        activity = this;

        // Paired with removeEventListener in onDestroy using the same id and listener, so the
        // activity receives no user_info results after it is destroyed.
        addAndroidEventListener(R.id.user_info, this);
    }

    @Override
    protected void init() {
        super.init();
    }

    @OnClick(R.id.tvMyChallenge)
    public void onUiClick(View v) {
        v.getId();
    }

    @Override
    public void onEventRunEnd(Event event) {
        // All processing of the event happens in the base class. The event code is read but not
        // acted on.
        super.onEventRunEnd(event);
        event.getEventCode();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        removeEventListener(R.id.user_info, this);
        activity = null;
    }
}
