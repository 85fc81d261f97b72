/*
 * Dissolves a class by posting its id, parameter 0, as the ClassId field of a URL-encoded form
 * that starts with the fields from postPublicPair. The reply text goes to doDefParams, as in the
 * registration runner, rather than doDefForm.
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

public class DissolutionClassRunner extends  HttpRunner {
    private static final String url= "https://lms.example/api/Teacher/DissolutionClass";

    public DissolutionClassRunner(Object... args) {
        super(R.id.tch_disscls,url,args);
    }

    @Override
    public void onEventRun(Event ev) throws Exception {

        LinkedList<NameValuePair> pList = postPublicPair();
        pList.add(new NameValuePair("ClassId",(String)ev.getParamsAtIndex(0)));

        // POST puts the fields in the request body rather than the query string. If executeOrThrow
        // throws, doDefParams is skipped.
        Response<String> resp = getLiteHttp().executeOrThrow(new StringRequest(url).setMethod(HttpMethods.Post)
                .setHttpBody(new UrlEncodedFormBody(pList)));
        String result = resp.getResult();
        doDefParams(ev,result);
    }
}
