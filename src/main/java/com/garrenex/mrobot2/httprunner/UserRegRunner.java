/*
 * Registers a new account by posting a URL-encoded form to the Register endpoint and passing the
 * raw response text to doDefParams. The event carries six positional parameters: user name,
 * mobile, plain password, region code, referrer and SMS code. The form starts with the fields from
 * postPublicPair. The password is encrypted through DesAdoNet before it is added.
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

public class UserRegRunner extends HttpRunner {
    private static final String url= "https://lms.example/api/Account/Register";


    public UserRegRunner(Object... args) {
        super(R.id.user_reg, url,args);
    }

    @Override
    public void onEventRun(Event event) throws Exception {

        LinkedList<NameValuePair> pList = postPublicPair();
        // String.valueOf is used for the first two fields, so a null parameter is sent as the text
        // "null". The plain casts below pass null through unchanged and throw ClassCastException
        // on a non-String value.
        pList.add(new NameValuePair("UserName",String.valueOf(event.getParamsAtIndex(0))));
        pList.add(new NameValuePair("Mobile",String.valueOf(event.getParamsAtIndex(1))));
        pList.add(new NameValuePair("Password", DesAdoNet.EncryptAsDoNet((String)event.getParamsAtIndex(2), "YOUR_KEY")));
        pList.add(new NameValuePair("RegionCode",(String)event.getParamsAtIndex(3)));
        pList.add(new NameValuePair("Referrer",(String)event.getParamsAtIndex(4)));
        pList.add(new NameValuePair("SMSCode",(String)event.getParamsAtIndex(5)));

        // If executeOrThrow throws, the exception leaves onEventRun and doDefParams is never
        // reached.
        Response<String> resp = getLiteHttp().executeOrThrow(new StringRequest(url)
                .setMethod(HttpMethods.Post)
                .setHttpBody(new UrlEncodedFormBody(pList)));
        String result = resp.getResult();
        doDefParams(event,result);
    }
}
