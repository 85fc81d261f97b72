/*
 * Fetches the teacher's class list with a GET that carries only the shared query pairs from
 * getPublicPair, then passes the raw reply text and the triggering event to doDefParams.
 */
package com.garrenex.mrobot2.httprunner.cls;

import com.lib.mark.core.Event;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;
import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.httprunner.HttpRunner;

/**
 * 教师端我的班级
 */

public class TchMyClsRunner extends HttpRunner {
    private static final String url = "https://lms.example/api/Teacher/ClassList";

    public TchMyClsRunner(Object... params) {
        super(R.id.tch_mycls, url, params);
    }

    @Override
    public void onEventRun(Event ev) throws Exception {
        String resultforJson;
        // No event arguments are read here; if executeOrThrow throws, the exception leaves
        // onEventRun through its throws clause and doDefParams is never reached.
        Response<String> response = getLiteHttp().executeOrThrow(new StringRequest(url).setMethod(HttpMethods.Get).setParamMap(getPublicPair()));
        resultforJson = response.getResult();

        doDefParams(ev, resultforJson);
    }
}
