// Stand-in for the WeChat sign-in service: makes the API object for the app.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new IWXAPI(context.getApplicationContext(), appId);
    }
}
