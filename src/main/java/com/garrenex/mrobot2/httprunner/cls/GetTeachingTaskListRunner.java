/*
 * Calls GetTeachingTaskList by GET, with TextBookUnitId and Type from parameters 0 and 1 appended
 * in that order to the public parameters. The reply text is passed to doDefForm.
 */
package com.garrenex.mrobot2.httprunner.cls;

import com.lib.mark.core.Event;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;
import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.httprunner.HttpRunner;

import java.util.LinkedHashMap;

public  class GetTeachingTaskListRunner extends HttpRunner {
    private final static  String url = "https://lms.example/api/TextBook/GetTeachingTaskList";
    public GetTeachingTaskListRunner(Object... args) {
        super(R.id.txb_taskpart, url, args);
    }

    @Override
    public void onEventRun(Event ev) throws Exception {
        LinkedHashMap<String, String> pList = getPublicPair();
        // Both values are cast to String, so a numeric Type must be supplied as text such as "1";
        // a null value is put into the map unchanged.
        pList.put("TextBookUnitId", (String)ev.getParamsAtIndex(0));
        pList.put("Type", (String)ev.getParamsAtIndex(1));

        // If executeOrThrow throws, the exception leaves onEventRun and doDefForm is not called.
        Response<String> resp = getLiteHttp().executeOrThrow(new StringRequest(url).setMethod(HttpMethods.Get).setParamMap(pList));
        String result = resp.getResult();
        doDefForm(ev, result);

    }
}
