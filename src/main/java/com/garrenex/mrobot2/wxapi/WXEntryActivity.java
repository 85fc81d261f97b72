package com.garrenex.mrobot2.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.lib.mark.core.AndroidEventManager;
import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.utils.Constants;
import com.tencent.mm.sdk.modelmsg.SendAuth;

/**
 * 微信授权回调: WeChat hands its sign-in answer here (extras errCode, code); it goes to the waiting
 * ThreadAuthActivity as evevnt_auth_code with the SendAuth.Resp as param 1.
 */
public class WXEntryActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = getIntent().getIntExtra("errCode", -1);
        resp.code = getIntent().getStringExtra("code");
        AndroidEventManager.getInstance().runEvent(R.id.evevnt_auth_code, Constants.WeChat, resp);
        finish();
    }
}
