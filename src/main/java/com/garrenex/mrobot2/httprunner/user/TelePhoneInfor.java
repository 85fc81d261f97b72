/*
 * Sends a GET to the App/ApiLog endpoint with only the shared pairs; no event parameters are read.
 */
package com.garrenex.mrobot2.httprunner.user;

import com.lib.mark.core.Event;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.param.HttpMethods;
import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.httprunner.HttpRunner;

import java.util.LinkedHashMap;

public class TelePhoneInfor extends HttpRunner {
    private static final String url="https://api.example/api/App/ApiLog";
    public TelePhoneInfor(Object... paramets) {
        super(R.id.media_play_log, url, paramets);
    }
    @Override
    public void onEventRun(Event event) throws Exception {
        LinkedHashMap<String,String> pList =getPublicPair();
        StringRequest sr=new StringRequest(url).setMethod(HttpMethods.Get).setParamMap(pList);
        // The response is neither read nor forwarded, so only an exception from executeOrThrow
        // tells the caller that the call failed.
        getLiteHttp().executeOrThrow(sr);
    }
}
