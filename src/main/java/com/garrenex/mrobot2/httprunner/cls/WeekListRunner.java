/*
 * Fetches the week list of one textbook with a GET whose query map is the shared pairs plus
 * TextBookId from event argument 0, cast to String. The reply text and the event then go to
 * doDefForm.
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
 * @des 接口WeekListRunner
 */
public class WeekListRunner extends HttpRunner {
    private static final String url = "https://lms.example/api/TextBook/WeekList";

    public WeekListRunner(Object... objects) {
        super(R.id.txb_taskweek, url, objects);
    }

    @Override
    public void onEventRun(Event ev) throws Exception {
        String resultForJson;
        LinkedHashMap<String, String> pList = getPublicPair();
        pList.put("TextBookId", (String) ev.getParamsAtIndex(0));
        Response<String> response=getLiteHttp().executeOrThrow(new StringRequest(url).setMethod(HttpMethods.Get).setParamMap(pList));
        resultForJson = response.getResult();
        doDefForm(ev,resultForJson);
        // Printed after doDefForm, so the success flag shown reflects the event's state once the
        // reply was handed on.
        System.out.println(ev.isSuccess());
    }
}
