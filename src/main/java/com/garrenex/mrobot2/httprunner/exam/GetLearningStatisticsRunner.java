/*
 * Loads learning statistics with a GET request that carries only the shared query pairs. After
 * doDefForm handles the body, the code takes the learningStatisticsMonthList list from the
 * response's data object and adds it as an extra return parameter.
 */
package com.garrenex.mrobot2.httprunner.exam;

import com.lib.mark.core.Event;
import com.litesuits.http.LiteHttp;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;
import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.httprunner.HttpRunner;

import java.util.List;
import java.util.Map;

public class GetLearningStatisticsRunner extends HttpRunner {

    private static final String url = "https://lms.example/api/Examination/GetLearningStatistics";

    public GetLearningStatisticsRunner(Object... pointcuts) {
        super(R.id.exam_leanstation, url, pointcuts);
    }

    @Override
    public void onEventRun(Event ev) throws Exception {

        LiteHttp liteHttp = getLiteHttp();
        Response<String> response = liteHttp.executeOrThrow(
                new StringRequest(url)
                        .setMethod(HttpMethods.Get)
                        .setParamMap(getPublicPair())
        );
        String result = response.getResult();

        doDefForm(ev, result);

        // Success is cleared first, so a missing key (which throws NullPointerException) or a
        // wrong type (which throws ClassCastException) in the lookups below leaves the event
        // marked as failed.
        ev.setSuccess(false);

        // Expects return parameter 0 to be a Map that holds a "data" map once doDefForm has run.
        Map param0 = (Map) ev.getReturnParamsAtIndex(0);
        Map data = (Map) param0.get("data");
        List<Map<String, Object>> list = (List<Map<String, Object>>) data.get("learningStatisticsMonthList");
        ev.addReturnParams(list);
        // Success is set only after the list has been added.
        ev.setSuccess(true);

    }
}
