/*
 * Third-party login posts openId, nickName, headImg and type, together with the public pairs, as a
 * form. It passes the raw reply to doDefForm. If the event then reports success and the reply's
 * data field holds an object, that object is stored as the logged-in user. Arguments must be
 * Strings, or the casts throw ClassCastException.
 */
package com.garrenex.mrobot2.httprunner;

import com.lib.mark.core.Event;
import com.litesuits.http.data.NameValuePair;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.content.UrlEncodedFormBody;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;
import com.garrenex.mrobot2.AppDroid;
import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.utils.Constants;

import java.util.LinkedList;

import org.json.JSONObject;

/**
 * 第三方登录 (args: openId, nickName, headImg, type "WeChat"/"QQ"); a user object in data is
 * stored as the logged-in user with its type as the app names it, as after Account/Login.
 */
public class ThreadAouthRunner extends HttpRunner {
    private static final String url = "https://lms.example/api/Account/OAuthLogin";

    public ThreadAouthRunner(Object... args) {
        super(R.id.user_aouth, url, args);
    }

    @Override
    public void onEventRun(Event event) throws Exception {
        // The public pairs come first; the four event arguments follow, in the order the
        // constructor received them.
        LinkedList<NameValuePair> pList = postPublicPair();
        pList.add(new NameValuePair("openId", (String) event.getParamsAtIndex(0)));
        pList.add(new NameValuePair("nickName", (String) event.getParamsAtIndex(1)));
        pList.add(new NameValuePair("headImg", (String) event.getParamsAtIndex(2)));
        pList.add(new NameValuePair("type", (String) event.getParamsAtIndex(3)));
        // executeOrThrow lets a failed request leave onEventRun as an exception, which the method
        // declares.
        Response<String> response = getLiteHttp().executeOrThrow(new StringRequest(url)
                .setMethod(HttpMethods.Post)
                .setHttpBody(new UrlEncodedFormBody(pList)));
        String result = response.getResult();
        doDefForm(event, result);
        // The user is stored only when success is reported after doDefForm has handled the reply.
        if (event.isSuccess()) {
            JSONObject user = new JSONObject(result).optJSONObject("data");
            if (user != null) {
                // UserType "teacher" maps to the TE name. Any other value maps to ST, and so does
                // a missing one, because optString then gives "": for example, "student" gives ST.
                AppDroid.setUserInfo(user, "", "teacher".equals(user.optString("UserType"))
                        ? Constants.USERTYPE.TE.name : Constants.USERTYPE.ST.name);
            }
        }
    }
}
