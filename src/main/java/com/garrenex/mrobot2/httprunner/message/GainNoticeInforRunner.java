/*
 * Fetches notification info with a bare GET request and passes the response body to doDefForm.
 */
package com.garrenex.mrobot2.httprunner.message;

import com.lib.mark.core.Event;
import com.litesuits.http.LiteHttp;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;
import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.httprunner.HttpRunner;

public class GainNoticeInforRunner extends HttpRunner {
    private final static String url = "https://lms.example/api/Notice/NotificationInfo";

    public GainNoticeInforRunner(Object... pointcuts) {
        super(R.id.gain_notice_infor, url, pointcuts);
    }

    @Override
    public void onEventRun(Event event) throws Exception {
        LiteHttp liteHttp = getLiteHttp();
        // No parameter map is set, so unlike the sibling GET runners this request sends none of
        // the shared pairs from getPublicPair.
        Response<String> response = liteHttp.executeOrThrow(
                new StringRequest(url)
                        .setMethod(HttpMethods.Get)
        );
        String result = response.getResult();


        // doDefForm handles the body only when the request has not thrown.
        doDefForm(event, result);

    }
}
