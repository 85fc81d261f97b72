// Stand-in for the WeChat sign-in service: there is no WeChat here, so a sign-in request is answered
// at once with this installation's own code (kept in the app's preferences), handed to the app's
// <package>.wxapi.WXEntryActivity as the extras "errCode" and "code", as WeChat would hand its answer.
package com.tencent.mm.sdk.openapi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.tencent.mm.sdk.modelmsg.SendAuth;

import java.util.UUID;

public class IWXAPI {

    private final Context mContext;
    private String mAppId;

    IWXAPI(Context context, String appId) {
        mContext = context;
        mAppId = appId;
    }

    public boolean registerApp(String appId) {
        mAppId = appId;
        return true;
    }

    public boolean sendReq(SendAuth.Req req) {
        String pkg = mContext.getPackageName();
        Intent intent = new Intent()
                .setComponent(new ComponentName(pkg, pkg + ".wxapi.WXEntryActivity"))
                .putExtra("errCode", 0)
                .putExtra("code", installationCode())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.resolveActivity(mContext.getPackageManager()) == null) {
            Log.w("IWXAPI", "no " + pkg + ".wxapi.WXEntryActivity to take the answer for " + mAppId);
            return false;
        }
        mContext.startActivity(intent);
        return true;
    }

    /** The code of this installation: made once, then kept. */
    private String installationCode() {
        SharedPreferences prefs = mContext.getSharedPreferences("tencent_mm", Context.MODE_PRIVATE);
        String code = prefs.getString("code", null);
        if (code == null) {
            code = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("code", code).apply();
        }
        return code;
    }
}
