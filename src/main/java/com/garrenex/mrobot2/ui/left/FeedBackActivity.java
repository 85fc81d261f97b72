/*
 * Collects feedback as three checkbox flags plus free text and sends it with a FeedBackRunner.
 * Input is accepted only if a box is ticked or the text is not empty. The result arrives in
 * onEventRunEnd: success closes the screen, failure shows a fixed warning. The text field is
 * registered with the input manager in onCreate and unregistered in onDestroy.
 */
package com.garrenex.mrobot2.ui.left;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.cce.lib.annotations.ViewInject;
import com.cce.lib.annotations.event.OnClick;
import com.cce.lib.framework.CustomToast;
import com.lib.mark.core.Event;
import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.httprunner.model.FeedBackRunner;
import com.garrenex.mrobot2.ui.base.XBaseActivity;

public class FeedBackActivity extends XBaseActivity {

    @ViewInject(R.id.cbx1)
    private	CheckBox		cbx1;
    @ViewInject(R.id.cbx2)
    private	CheckBox		cbx2;
    @ViewInject(R.id.cbx3)
    private	CheckBox		cbx3;
    @ViewInject(R.id.cbx4)
    private	CheckBox		cbx4;

    @ViewInject(R.id.et)
    private	EditText		et;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_feedback);

        registerEditTextInputManager(et);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unRegisterEditTextInputManager(et);
    }

    private void submit() {
        // The request goes out if any one of cbx1–cbx3 is ticked or the text is non-empty; only a
        // completely blank form is refused.
        if (!cbx1.isChecked() &&
                !cbx2.isChecked() &&
                !cbx3.isChecked() &&
                TextUtils.isEmpty(et.getText())) {
            CustomToast.showWorningToast(this, "选择反馈的内容");
        } else {
            // Each flag is sent as 1 or 0. For example, only cbx2 ticked with empty text sends (0,
            // 1, 0, ""). The ""+ turns the Editable into a String.
            pushEvent(new FeedBackRunner(cbx1.isChecked()?1:0, cbx2.isChecked()?1:0, cbx3.isChecked()?1:0, ""+et.getText()));
        }
    }

    @OnClick({R.id.btnSubmit})
    public void onUiClick(View v) {
        switch (v.getId()) {
            case R.id.btnSubmit: {
                submit();
            }
            break;
        }
    }

    @Override
    public void onEventRunEnd(Event event) {
        super.onEventRunEnd(event);

        switch (event.getEventCode()) {

            case R.id.feedback: {
                if (event.isSuccess()) {
                    CustomToast.showRightToast(this, "反馈成功");
                    finish();
                } else {
                    // This failure toast uses a fixed text rather than the event's message, so
                    // server-side reasons are not shown.
                    CustomToast.showWorningToast(this,  "反馈内容不能为空");
                }
            }

            break;
        }
    }
}
