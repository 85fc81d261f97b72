/*
 * Changes the account's mobile number. The new number and the SMS code are posted as a form after
 * the public pairs, and the raw reply goes to doDefForm, which decides the event's outcome.
 */
package com.garrenex.mrobot2.httprunner.base;

import com.lib.mark.core.Event;
import com.litesuits.http.data.NameValuePair;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.content.UrlEncodedFormBody;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;
import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.httprunner.HttpRunner;

import java.util.LinkedList;

/**
 * 修改手机号 (args: new Mobile, SMSCode)
 */
public class UpdateMobileRunner extends HttpRunner {
    private static final String url = "https://lms.example/api/User/UpdateMobile";

    public UpdateMobileRunner(Object... args) {
        super(R.id.userupdatemobile, url, args);
    }

    @Override
    public void onEventRun(Event event) throws Exception {
        // Index 0 is the new mobile number and index 1 is the SMS code; swapping the arguments
        // would send each under the other's name.
        LinkedList<NameValuePair> pList = postPublicPair();
        pList.add(new NameValuePair("Mobile", (String) event.getParamsAtIndex(0)));
        pList.add(new NameValuePair("SMSCode", (String) event.getParamsAtIndex(1)));
        // The request is a POST with a URL-encoded body; failures propagate as exceptions from
        // executeOrThrow.
        Response<String> response = getLiteHttp().executeOrThrow(new StringRequest(url)
                .setMethod(HttpMethods.Post)
                .setHttpBody(new UrlEncodedFormBody(pList)));
        // The raw reply is passed to doDefForm without further parsing.
        doDefForm(event, response.getResult());
    }
}
