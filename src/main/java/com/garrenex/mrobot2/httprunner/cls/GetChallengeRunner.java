/*
 * Calls the GetChallenge endpoint by GET, appending ClassId from parameter 0 to the public
 * parameters. The reply text is given to doDefForm.
 */
package com.garrenex.mrobot2.httprunner.cls;

import com.lib.mark.core.Event;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;
import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.httprunner.HttpRunner;

import java.util.LinkedHashMap;

public class GetChallengeRunner extends HttpRunner {
    private static final String url = "https://lms.example/api/Student/GetChallenge";

    public GetChallengeRunner(Object... args) {
        super(R.id.student_challenge, url, args);
    }

    @Override
    public void onEventRun(Event ev) throws Exception {

        LinkedHashMap<String, String> pList = getPublicPair();
        // The id must be a String or null; any other type throws ClassCastException before a
        // request is made.
        pList.put("ClassId", (String)ev.getParamsAtIndex(0));

        // If executeOrThrow throws, doDefForm is skipped and the exception leaves onEventRun.
        Response<String> resp = getLiteHttp().executeOrThrow(new StringRequest(url).setMethod(HttpMethods.Get).setParamMap(pList));
        String result = resp.getResult();
        doDefForm(ev, result);
    }

}
