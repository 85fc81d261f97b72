/*
 * Submits a class teaching-task assignment as a URL-encoded form POST. The shared form pairs from
 * postPublicPair are extended with three values read by position from the event's arguments: index
 * 0 is the class id, 1 the description and 2 the task id list. The reply text then goes to
 * doDefForm together with the event.
 */
package com.garrenex.mrobot2.httprunner.cls;

import android.util.Log;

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
 * 安排班级教学任务
 */


public class TchSaveClassTaskRunner extends HttpRunner {
    private static final String url = "https://lms.example/api/Teacher/SaveClassTask";

    public TchSaveClassTaskRunner(Object... objects) {
        super(R.id.tch_savetask, url, objects);
    }

    @Override
    public void onEventRun(Event event) throws Exception {
        String resultForJson;
        LinkedList<NameValuePair> pList = postPublicPair();
        // Each of these arguments is cast to String, so a non-String value at index 0, 1 or 2
        // throws ClassCastException before any request is sent; a null passes the cast unchanged.
        String TeachingTaskIdList = (String) event.getParamsAtIndex(2);
        Log.i("Selist", "TeachingTaskIdList=" + TeachingTaskIdList);
        pList.add(new NameValuePair("ClassId", (String) event.getParamsAtIndex(0)));
        pList.add(new NameValuePair("Description", (String) event.getParamsAtIndex(1)));
        pList.add(new NameValuePair("TeachingTaskId", TeachingTaskIdList));
        Response<String> response = getLiteHttp().
                executeOrThrow(new StringRequest(url).
                        setMethod(HttpMethods.Post).setHttpBody(new UrlEncodedFormBody(pList)));
        resultForJson = response.getResult();
        doDefForm(event, resultForJson);
    }
}
