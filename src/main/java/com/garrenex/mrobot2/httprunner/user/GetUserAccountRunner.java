/*
 * Looks up a user account by mobile number. Parameter 0 is added as Mobile to the shared query
 * pairs, the GET is sent, and the reply goes to doDefForm. Any exception is logged and rethrown,
 * and an end marker is logged on every exit.
 */
package com.garrenex.mrobot2.httprunner.user;

import android.util.Log;

import com.lib.mark.core.Event;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;
import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.httprunner.HttpRunner;

import java.util.LinkedHashMap;

/**
 * - 调用User/GetUserAccount
 输入手机号即可。
 */
public class GetUserAccountRunner extends HttpRunner {
    private static final String url ="https://api.example/api/User/GetUserAccount";

    public GetUserAccountRunner(Object... paramets) {
        super(R.id.getuseraccount, url, paramets);
    }

    @Override
    public  void onEventRun(Event ev) throws Exception {
        try {
            LinkedHashMap<String, String> pList = getPublicPair();
            // Mobile is cast, not converted, so it must be passed as a String; a number throws
            // ClassCastException, which the catch below logs.
            pList.put("Mobile", (String) ev.getParamsAtIndex(0));
            StringRequest sr = new StringRequest(url).setMethod(HttpMethods.Get).setParamMap(pList);
            Response<String> response = getLiteHttp().executeOrThrow(sr);
            String result = response.getResult();
            doDefForm(ev, result);
        } catch (Exception e) {
            Log.i("UserCheckVerCode", "e=" + e.toString());
            // Rethrowing passes the failure on to the caller, so the log only records it and does
            // not swallow it.
            throw e;
        } finally {
            Log.i("UserCheckVerCode", " onEventRun end");
        }
    }
}
