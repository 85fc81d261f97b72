/*
 * Changes the password by posting a URL-encoded form that appends two fields to those from
 * postPublicPair: the new password from parameter 0, encrypted through DesAdoNet, and the SMS code
 * from parameter 1. The response text is handed to doDefForm, while the registration runner uses
 * doDefParams.
 */
package com.garrenex.mrobot2.httprunner;

import com.lib.mark.core.Event;
import com.litesuits.http.data.NameValuePair;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.content.UrlEncodedFormBody;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;
import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.framework.config.DesAdoNet;

import java.util.LinkedList;

public  class UserResetPwdRunner extends HttpRunner {
    private static final String url= "https://lms.example/api/User/UpdatePwd";

    public UserResetPwdRunner(Object... args) {
        super(R.id.user_rsetpwd, url,args);
    }

    @Override
    public void onEventRun(Event event) throws Exception {

        LinkedList<NameValuePair> pList = postPublicPair();
        pList.add(new NameValuePair("Password", DesAdoNet.EncryptAsDoNet((String)event.getParamsAtIndex(0), "YOUR_KEY")));
        // String.valueOf turns a null SMS code into the text "null". The password cast above
        // instead needs a String and throws ClassCastException on anything else.
        pList.add(new NameValuePair("SMSCode",String.valueOf(event.getParamsAtIndex(1))));

        // An exception from executeOrThrow propagates out, so doDefForm only sees responses that
        // came back.
        Response<String> resp = getLiteHttp().executeOrThrow(new
                StringRequest(url).setMethod(HttpMethods.Post)
                .setHttpBody(new UrlEncodedFormBody(pList)));
        String result = resp.getResult();
        doDefForm(event,result);
    }
}
