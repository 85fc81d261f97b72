/*
 * Updates the user's notification state with a URL-encoded POST form. The form holds the shared
 * pairs plus NotificationState taken from event parameter 0, and the response body goes to
 * doDefForm.
 */
package com.garrenex.mrobot2.httprunner.message;

import com.lib.mark.core.Event;
import com.litesuits.http.LiteHttp;
import com.litesuits.http.data.NameValuePair;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.content.UrlEncodedFormBody;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;
import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.httprunner.HttpRunner;

import java.util.LinkedList;

public class UpdateNoticeStateRunner extends HttpRunner {

    private final static String url = "https://lms.example/api/User/UpdateNotificationState";

    public UpdateNoticeStateRunner(Object... pointcuts) {
        super(R.id.update_notice_state, url, pointcuts);
    }

    @Override
    public void onEventRun(Event event) throws Exception {

        LinkedList<NameValuePair> plist = postPublicPair();

        //通知状态 1可接收用户邀请 2屏蔽其他用户邀请
        plist.add(new NameValuePair("NotificationState", String.valueOf(event.getParamsAtIndex(0))));

        LiteHttp liteHttp = getLiteHttp();
        // The state travels in the form body. If executeOrThrow throws, doDefForm is not reached.
        Response<String> response = liteHttp.executeOrThrow(
                new StringRequest(url)
                        .setMethod(HttpMethods.Post)
                        .setHttpBody(new UrlEncodedFormBody(plist))
        );
        String result = response.getResult();

        doDefForm(event, result);

    }
}
