/*
 * Lets a teacher type a message for one class and send it. launch() is the entry point that puts
 * the class id in the intent, and onCreate closes the screen at once if that id is missing. The
 * menu's confirm item pushes a TeachSendMessageRunner with the id and text. onEventRunEnd reacts
 * to the send result with a toast, closing the screen only on success.
 */
package com.garrenex.mrobot2.ui.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import com.cce.lib.annotations.ViewInject;
import com.cce.lib.annotations.event.OnClick;
import com.cce.lib.framework.CustomToast;
import com.lib.mark.core.Event;
import com.lib.mark.core.EventManager;
import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.httprunner.user.TeachSendMessageRunner;
import com.garrenex.mrobot2.ui.base.XBaseActivity;

public class TechSendMassageActivity extends XBaseActivity implements EventManager.OnEventListener {


    private TechSendMassageActivity activity;

    @ViewInject(R.id.etRemark)
    private EditText etRemark;

    private MenuItem mItem;
    protected String clsId;

    /**
     * Callers should start this screen through here, because onCreate refuses to run without the
     * "clsId" extra.
     */
    public static void launch(Context cxt, String clsId) {
        Intent intent = new Intent(cxt, TechSendMassageActivity.class);
        intent.putExtra("clsId", clsId);
        cxt.startActivity(intent);


        Log.i("classid","class----1111"+clsId);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        mItem = menu.findItem(R.id.main_menu);
        mItem.setIcon(R.drawable.font_ok);

        return true;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        clsId = getIntent().getStringExtra("clsId");
        // A null or empty class id closes the screen before any layout is set; the early return
        // skips the listener registration, while onDestroy still calls removeEventListener.
        if (TextUtils.isEmpty(clsId)) {
            finish();
            return;
        }
        setContentView(R.layout.activity_tech_send_massage);
        activity = this;
        // Registration here is paired with removeEventListener in onDestroy, so the screen stops
        // receiving events once it is gone.
        addAndroidEventListener(R.id.user_info, this);


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        switch (id) {
            case R.id.main_menu:


                String Remark = etRemark.getText().toString();
                // The text is sent as typed, including an empty string; onEventRunEnd handles the
                // result when its code is user_send_message.
                pushEvent(new TeachSendMessageRunner(clsId,Remark));
                break;
        }
        return true;
    }




    @Override
    protected void init() {
        super.init();


    }


    @OnClick({
            R.id.finish})
    public void onUiClick(View view) {

        switch (view.getId()) {


        }

    }

    @Override
    public void onEventRunEnd(Event event) {
        super.onEventRunEnd(event);
        switch (event.getEventCode()) {
            case R.id.user_send_message:
                // On success the screen closes after the toast; on failure it stays open with the
                // text kept, so the user can retry from the same menu item.
                if (event.isSuccess()) {
                    CustomToast.showRightToast(this,event.getMessage("消息发送成功"));
                    finish();
                } else {
                    CustomToast.showRightToast(this, event.getMessage("消息发送失败"));
                }
                break;

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        removeEventListener(R.id.user_info, this);
        activity =null;
    }
}
