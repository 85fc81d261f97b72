/*
 * Sends the ApplyForOrgClass request for one class. onEventRun adds ClassId from param 0 to the
 * postPublicPair form pairs, POSTs them url-encoded, and gives the body with the event to
 * doDefForm.
 */
package com.garrenex.mrobot2.httprunner.teach;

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
 * 机构申请 (arg: ClassId)
 */
public class ApplyForOrgClassRunner extends HttpRunner {
    private static final String url = "https://api.example/api/Teacher/ApplyForOrgClass";

    public ApplyForOrgClassRunner(Object... args) {
        super(R.id.apply_for_org_class, url, args);
    }

    @Override
    public void onEventRun(Event event) throws Exception {
        LinkedList<NameValuePair> pList = postPublicPair();
        // ClassId is appended after the public pairs, so the form keeps those first; param 0 must
        // be a String.
        pList.add(new NameValuePair("ClassId", (String) event.getParamsAtIndex(0)));
        Response<String> response = getLiteHttp().executeOrThrow(new StringRequest(url)
                .setMethod(HttpMethods.Post)
                .setHttpBody(new UrlEncodedFormBody(pList)));
        doDefForm(event, response.getResult());
    }
}
