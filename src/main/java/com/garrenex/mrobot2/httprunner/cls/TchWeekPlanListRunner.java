/*
 * Requests the weekly teaching-plan list for one textbook with a GET. Its query map is the shared
 * pairs plus TextBookId and LearningMode, and the reply text and the event are then handed to
 * doDefParams.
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
 * 教师端每周教学安排列表
 */

public class TchWeekPlanListRunner extends HttpRunner {
    private static final String url = "https://lms.example/api/Teacher/WeekTeachingPlanList";

    public TchWeekPlanListRunner(Object... params) {
        super(R.id.tch_weekplanlist, url, params);
    }

    @Override
    public void onEventRun(Event ev) throws Exception {
        String resultforJson;
        LinkedHashMap<String, String> pList = getPublicPair();
        pList.put("TextBookId", (String) ev.getParamsAtIndex(0));
        // String.valueOf accepts any argument type, so a numeric mode such as 2 is sent as "2",
        // and a null becomes the text "null". Index 0, by contrast, must already be a String.
        pList.put("LearningMode", String.valueOf(ev.getParamsAtIndex(1)));
        Response<String> response = getLiteHttp().executeOrThrow(new StringRequest(url).setMethod(HttpMethods.Get).setParamMap(pList));
        resultforJson = response.getResult();

        doDefParams(ev, resultforJson);
    }
}
