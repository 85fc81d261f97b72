/*
 * Fetches the set of wrong and hard questions with a GET that carries only the public pairs, then
 * passes the raw reply to doDefForm.
 */
package com.garrenex.mrobot2.httprunner.exam;

import com.lib.mark.core.Event;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;
import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.httprunner.HttpRunner;

/**
 * 错难题集
 */
public class ShowErrorSetRunner extends HttpRunner {
    private static final String url = "https://lms.example/api/Examination/ShowErrorSet";

    public ShowErrorSetRunner(Object... args) {
        super(R.id.exam_errorset, url, args);
    }

    @Override
    public void onEventRun(Event event) throws Exception {
        // No event arguments are used; a request failure leaves onEventRun as an exception.
        Response<String> response = getLiteHttp().executeOrThrow(new StringRequest(url)
                .setMethod(HttpMethods.Get)
                .setParamMap(getPublicPair()));
        doDefForm(event, response.getResult());
    }
}
