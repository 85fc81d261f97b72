/*
 * Joins the teacher to a class by POSTing a URL-encoded form. The form is made of the shared pairs
 * from postPublicPair plus ClassId from event argument 0, and the reply text and the event are
 * then handed to doDefParams.
 */
package com.garrenex.mrobot2.httprunner.cls;

import com.lib.mark.core.Event;
import com.litesuits.http.data.NameValuePair;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.content.UrlEncodedFormBody;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;
import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.httprunner.HttpRunner;

import java.util.LinkedList;

/**
 * 教师加入班级
 */

public class TechJoinClsRunner extends HttpRunner {
    private static final String url = "https://lms.example/api/Teacher/TeacherJoinClass";

    public TechJoinClsRunner(Object... objects) {
        super(R.id.teach_joincls, url, objects);
    }

    @Override
    public void onEventRun(Event event) throws Exception {
        String resultForJson;
        LinkedList<NameValuePair> pList = postPublicPair();
        // pList is a list, not a map, so add appends: if postPublicPair already supplied a
        // ClassId, the name would appear twice rather than be replaced.
        pList.add(new NameValuePair("ClassId", (String) event.getParamsAtIndex(0)));
        Response<String> response = getLiteHttp().executeOrThrow(new StringRequest(url).setMethod(HttpMethods.Post).setHttpBody(new UrlEncodedFormBody(pList)));
        resultForJson = response.getResult();
        doDefParams(event, resultForJson);
    }
}
