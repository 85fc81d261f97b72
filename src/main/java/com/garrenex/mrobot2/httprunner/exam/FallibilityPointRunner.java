/*
 * Fetches the knowledge points the student gets wrong. It sends a GET carrying only the public
 * pairs as query parameters and passes the raw reply to doDefForm.
 */
package com.garrenex.mrobot2.httprunner.exam;

import com.lib.mark.core.Event;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;
import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.httprunner.HttpRunner;

/**
 * 查看不会的知识点
 */
public class FallibilityPointRunner extends HttpRunner {
    private static final String url = "https://lms.example/api/Examination/ShowKnowledgePointCategoryErrorSet";

    public FallibilityPointRunner(Object... args) {
        super(R.id.exam_failpoint, url, args);
    }

    @Override
    public void onEventRun(Event event) throws Exception {
        // No event arguments are read; the public pairs alone identify the request.
        Response<String> response = getLiteHttp().executeOrThrow(new StringRequest(url)
                .setMethod(HttpMethods.Get)
                .setParamMap(getPublicPair()));
        // Failures surface from executeOrThrow; only a received body reaches doDefForm.
        doDefForm(event, response.getResult());
    }
}
