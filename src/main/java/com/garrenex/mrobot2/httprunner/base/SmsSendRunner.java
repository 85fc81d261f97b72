/*
 * Asks the server to send an SMS verification code with a GET request. The query holds the public
 * parameters plus the code type and mobile number from parameters 0 and 1, and bType from the
 * event's SMSVoice message. The reply text is handed to doDefForm and then logged.
 */
package com.garrenex.mrobot2.httprunner.base;

import android.util.Log;

import com.lib.mark.core.Event;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;
import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.httprunner.HttpRunner;

import java.util.LinkedHashMap;

//发送短信验证码
public class SmsSendRunner  extends HttpRunner {
    private static  final  String url = "https://lms.example/api/SMS/Send";

    public SmsSendRunner(Object... args) {
        super(R.id.sms_send, url, args);
        Log.i("SmsSendRunner","urlhttps://lms.example/api/SMS/Send");
    }

    @Override
    public void onEventRun(Event event) throws Exception {
        LinkedHashMap<String, String> pList = getPublicPair();
        Log.i("SmsSendRunner", "Event"+event);
        pList.put("Type",(String)event.getParamsAtIndex(0));//验证码类型
        pList.put("Mobile",(String)event.getParamsAtIndex(1));//手机号码
        // bType comes from event.getMessage rather than from the positional parameters, so it is
        // supplied separately from the two values above.
        pList.put("bType",event.getMessage("SMSVoice"));
        // If executeOrThrow throws, neither doDefForm nor the response log runs.
        Response<String> resp = getLiteHttp().executeOrThrow(new StringRequest(url).
                setMethod(HttpMethods.Get).
                setParamMap(pList));
        String result = resp.getResult();
        doDefForm(event, result);
        Log.i("SmsSendRunner","response"+result);
    }
}
