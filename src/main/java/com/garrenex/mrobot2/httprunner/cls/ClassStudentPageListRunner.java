/*
 * Requests one page of a class's student list by GET. Class id, student name, page index and page
 * size come from event parameters 0 to 3 and are appended after the public parameters. The reply
 * goes to doDefForm.
 */
package com.garrenex.mrobot2.httprunner.cls;

import com.lib.mark.core.Event;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;
import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.httprunner.HttpRunner;

import java.util.LinkedHashMap;

public class ClassStudentPageListRunner extends  HttpRunner {
    private static  final String url = "https://lms.example/api/Teacher/ClassStudentPageList";

    public ClassStudentPageListRunner(Object... args) {
        super(R.id.teacher_classstudentpagelist, url, args);
    }

    @Override
    public void onEventRun(Event event) throws Exception {

        LinkedHashMap<String,String> plist = getPublicPair();
        // All four values are cast to String, so paging values must arrive as text such as "1" and
        // "20", not as Integer, or the cast throws ClassCastException.
        plist.put("ClassId",(String)event.getParamsAtIndex(0));
        plist.put("StudentName",(String)event.getParamsAtIndex(1));
        plist.put("PageIndex",(String)event.getParamsAtIndex(2));
        plist.put("PageSize",(String)event.getParamsAtIndex(3));

        // An exception from executeOrThrow leaves onEventRun before doDefForm.
        Response<String> response = getLiteHttp().executeOrThrow(new StringRequest(url).setMethod(HttpMethods.Get).setParamMap(plist));
        String result = response.getResult();
        doDefForm(event,result);
    }
}
