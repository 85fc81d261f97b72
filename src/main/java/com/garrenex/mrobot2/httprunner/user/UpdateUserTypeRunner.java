/*
 * Posts the UserType taken from param 0, after the postPublicPair pairs, as a url-encoded form,
 * then hands the body with the event to doDefForm.
 */
package com.garrenex.mrobot2.httprunner.user;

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
 * 切换老师/学生角色 (arg: the current UserType)
 */
public class UpdateUserTypeRunner extends HttpRunner {
    private static final String url = "https://api.example/api/User/UpdateUserType";

    public UpdateUserTypeRunner(Object... args) {
        super(R.id.update_user_type, url, args);
    }

    @Override
    public void onEventRun(Event event) throws Exception {
        LinkedList<NameValuePair> pList = postPublicPair();
        // The type is sent unchanged; nothing here flips it, so the caller passes the current
        // UserType as it is.
        pList.add(new NameValuePair("UserType", (String) event.getParamsAtIndex(0)));
        // A failed request throws from executeOrThrow, and doDefForm is then skipped.
        Response<String> response = getLiteHttp().executeOrThrow(new StringRequest(url)
                .setMethod(HttpMethods.Post)
                .setHttpBody(new UrlEncodedFormBody(pList)));
        doDefForm(event, response.getResult());
    }
}
