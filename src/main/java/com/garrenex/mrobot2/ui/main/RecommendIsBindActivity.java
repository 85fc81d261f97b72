/*
 * Shows an organisation received as a JSON map and lets the user bind to it. launch serialises the
 * map under "bindData", and init parses it back, fills the logo, name and number views, and keeps
 * orgNo. A tap on tvB pushes a BindingRecommendRunner with this activity as listener. The result
 * comes back in onEventRunEnd under the recommend_url code: success shows a toast and closes the
 * screen, failure shows a warning. The phone button dials the number shown on it, and the menu
 * item opens NewPhoneNumActivity.
 */
package com.garrenex.mrobot2.ui.main;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cce.lib.annotations.ViewInject;
import com.cce.lib.annotations.event.OnClick;
import com.cce.lib.framework.CustomToast;
import com.cce.lib.utils.JsonUtil;
import com.lib.mark.core.Event;
import com.lib.mark.core.EventManager;
import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.httprunner.BindingRecommendRunner;
import com.garrenex.mrobot2.ui.base.XBaseActivity;
import com.garrenex.mrobot2.ui.left.NewPhoneNumActivity;
import com.garrenex.mrobot2.utils.Constants;
import com.garrenex.mrobot2.utils.HImageLoader;

import java.util.Map;

public class RecommendIsBindActivity extends XBaseActivity implements EventManager.OnEventListener {

    /**
     * The map travels as one JSON string extra, and init turns it back into a map with jsonToMap.
     */
    public static void launch(Context cxt, Map<String, Object> data) {
        Intent intent = new Intent(cxt, RecommendIsBindActivity.class);
        intent.putExtra("bindData", JsonUtil.objectToJson(data));
        cxt.startActivity(intent);
    }

    @ViewInject(R.id.btn_phone)
    private TextView btn_phone;
    @ViewInject(R.id.tvcent)
    private TextView tvcent;
    @ViewInject(R.id.CurrentPhoneNum)
    private TextView CurrentPhoneNum;
    @ViewInject(R.id.VerificationCode)
    private EditText VerificationCode;
    private MenuItem mItem;
    /**
     * Null until init finds bindData; the tvB handler checks it, so without data no bind request
     * is sent.
     */
    private String orgNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend_is_bind);


        addAndroidEventListener(R.id.user_info, this);

    }

    @Override
    protected void init() {
        super.init();

        String bindData = getIntent().getStringExtra("bindData");
        // A missing or empty extra leaves the header views at their layout defaults and orgNo
        // null.
        if (!TextUtils.isEmpty(bindData)) {
            Map<String, Object> map = (Map<String, Object>) JsonUtil.jsonToMap(bindData);
            HImageLoader.displayImage(JsonUtil.getItemString(map, "logoImg"), (ImageView) findViewById(R.id.ivHead), R.drawable.defaulthead);
            ((TextView) findViewById(R.id.tv1)).setText(JsonUtil.getItemString(map, "orgName"));

            // The organisation number is both shown in tvTime and kept for the bind request.
            orgNo = JsonUtil.getItemString(map, "orgNo");

            ((TextView) findViewById(R.id.tvTime)).setText(orgNo);
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        mItem = menu.findItem(R.id.main_menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case R.id.main_menu:
                // This two-argument launch is an inherited helper that opens the given class, not
                // the static launch above.
                launch(this, NewPhoneNumActivity.class);
                break;
        }
        // Returns true for every item, so every selection is reported as handled.
        return true;
    }

    @OnClick({R.id.btn_phone, R.id.tvB, R.id.title_left, R.id.btn_register})
    public void onUiClick(View v) {
        switch (v.getId()) {
            case R.id.btn_phone:

                // Builds the URI from the button's current text, so a button reading 4001234567
                // gives "tel:4001234567". ACTION_CALL places the call directly rather than opening
                // the dialler, which needs the CALL_PHONE permission.
                Intent intent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + btn_phone.getText()));
                startActivity(intent);
                break;


            case R.id.tvB:
                if (!TextUtils.isEmpty(orgNo)) {
                    // Sends orgNo together with the current user type from Constants. The outcome
                    // arrives later in onEventRunEnd, not here.
                    pushEventEx(true, null, new BindingRecommendRunner(orgNo, Constants.getUserType()), this);
                }
                break;


        }
    }


    @Override
    public void onEventRunEnd(Event event) {
        super.onEventRunEnd(event);
        switch (event.getEventCode()) {
            // Bind results arrive under this code; any other event code is ignored.
            case R.id.recommend_url:

                if (event.isSuccess()) {
                    // The Chinese strings ("bind succeeded" / "bind failed") are passed to
                    // getMessage for the toast text.
                    CustomToast.showRightToast(this, event.getMessage("绑定成功"));
                    finish();
                } else {
                    CustomToast.showWorningToast(this, event.getMessage("绑定失败"));
                }
                break;
            default:
                break;

        }
    }
}
