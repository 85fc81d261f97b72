/*
 * Searches classes for a teacher by keyword with a paged GET. Event arguments 0, 1 and 2 supply
 * the keyword, page index and page size, which are added to the shared query map before the reply
 * text goes to doDefForm with the event.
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
 * 教师搜索班级
 */


public class TeachClsSearchRunner extends HttpRunner {
    private static final String url="https://lms.example/api/Teacher/GetClassListForTeacher";
    public TeachClsSearchRunner(Object... objects) {
        super(R.id.teach_clssearch, url, objects);
    }

    @Override
    public void onEventRun(Event event) throws Exception {
        String resultForJson;
        LinkedHashMap<String,String> pList=getPublicPair();
        pList.put("KeyWord",(String)event.getParamsAtIndex(0));
        // Page values are cast rather than converted, so callers must pass them as Strings, for
        // example "1" and "20"; an Integer here would throw ClassCastException.
        pList.put("PageIndex",(String)event.getParamsAtIndex(1));
        pList.put("PageSize",(String)event.getParamsAtIndex(2));
        Response<String> response=getLiteHttp().executeOrThrow(new StringRequest(url).setMethod(HttpMethods.Get).setParamMap(pList));
        resultForJson=response.getResult();
        doDefForm(event,resultForJson);
    }
}
