/*
 * Fetches the task list for one week of a teaching plan with a GET. Event argument 0 is the plan
 * id and argument 1 the week index, and both are added to the shared query map. The reply text is
 * then passed to doDefForm with the event.
 */
package com.garrenex.mrobot2.httprunner.cls;

import com.lib.mark.core.Event;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;
import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.httprunner.HttpRunner;

import java.util.LinkedHashMap;

/**
 * 获取任务分工接口
 */
public class TeachingPlanWeekTaskListRunner extends HttpRunner {

    private static final String url = "https://lms.example/api/TextBook/TeachingPlanWeekTaskList";

    public TeachingPlanWeekTaskListRunner(Object... objects) {
        super(R.id.txb_taskpart_select, url, objects);
    }

    @Override
    public void onEventRun(Event event) throws Exception {
        String resultForJson;
        LinkedHashMap<String, String> pList = getPublicPair();
        pList.put("TeachingPlanId", (String) event.getParamsAtIndex(0));
        // WeekIndex is cast, not converted, so the week must arrive as a String such as "3"; an
        // int argument fails with ClassCastException.
        pList.put("WeekIndex", (String) event.getParamsAtIndex(1));

        Response<String> response =
                getLiteHttp().executeOrThrow(new StringRequest(url)
                        .setMethod(HttpMethods.Get).setParamMap(pList));
        resultForJson = response.getResult();
        doDefForm(event, resultForJson);
    }


}
