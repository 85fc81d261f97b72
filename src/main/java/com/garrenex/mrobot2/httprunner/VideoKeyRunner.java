/*
 * Fetches the video app key with a GET request whose query holds only the parameters from
 * getPublicPair. The raw response text is passed to doDefParams.
 */
package com.garrenex.mrobot2.httprunner;

import com.lib.mark.core.Event;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;
import com.garrenex.mrobot2.R;

import java.util.LinkedHashMap;

public class
VideoKeyRunner extends HttpRunner {
    private static  final String url ="https://lms.example/api/Video/VideoAppKey";
    private String userid;
    private String key;

    public VideoKeyRunner(Object... args) {
        super(R.id.user_videokey, url, args);
    }

    @Override
    public void onEventRun(Event event) throws Exception {

        LinkedHashMap<String, String> pList = getPublicPair();


        // No event parameters are added to the map, so the request differs between calls only in
        // what getPublicPair supplies.
        Response<String> resp = getLiteHttp().executeOrThrow(new StringRequest(url)
                .setMethod(HttpMethods.Get)
                .setParamMap(pList));
        String result = resp.getResult();
        doDefParams(event, result);
    }
}
