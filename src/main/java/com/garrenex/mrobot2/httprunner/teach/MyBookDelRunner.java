/*
 * Deletes one of the user's textbooks. onEventRun adds TextBookItemId from param 0 to the
 * postPublicPair pairs, POSTs them url-encoded, and hands the body with the event to doDefForm.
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
 * 删除我的教材 (args: TextBookItemId, the row's map, handed back as param 1)
 */
public class MyBookDelRunner extends HttpRunner {
    private static final String url = "https://api.example/api/TextBook/DeleteMyTextBook";

    public MyBookDelRunner(Object... args) {
        super(R.id.teach_mybookdelete, url, args);
    }

    @Override
    public void onEventRun(Event event) throws Exception {
        LinkedList<NameValuePair> pList = postPublicPair();
        // Only param 0 is read here, and it must be a String, or the cast throws before the
        // request is sent.
        pList.add(new NameValuePair("TextBookItemId", (String) event.getParamsAtIndex(0)));
        Response<String> response = getLiteHttp().executeOrThrow(new StringRequest(url)
                .setMethod(HttpMethods.Post)
                .setHttpBody(new UrlEncodedFormBody(pList)));
        doDefForm(event, response.getResult());
    }
}
