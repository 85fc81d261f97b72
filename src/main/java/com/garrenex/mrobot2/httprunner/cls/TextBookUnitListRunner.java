/*
 * Fetches the unit list of one textbook with a GET that adds TextBookId, taken from event argument
 * 0 as a String, to the shared query map. The reply text and the event are then passed to
 * doDefForm.
 */
package com.garrenex.mrobot2.httprunner.cls;

import com.lib.mark.core.Event;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;
import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.httprunner.HttpRunner;

import java.util.LinkedHashMap;

/**
 * @des 接口TextBookUnitListRunner
 */
public class TextBookUnitListRunner extends HttpRunner{
    private static final String url = "https://lms.example/api/TextBook/TextBookUnitList";

    public TextBookUnitListRunner(Object... objects) {
        super(R.id.txb_taskunit, url, objects);
    }

    @Override
    public void onEventRun(Event ev) throws Exception {
        String resultForJson;
        LinkedHashMap<String, String> pList = getPublicPair();
        pList.put("TextBookId", (String) ev.getParamsAtIndex(0));
        Response<String> response =
                getLiteHttp().executeOrThrow(new StringRequest(url)
                        .setMethod(HttpMethods.Get).setParamMap(pList));
        resultForJson = response.getResult();
        doDefForm(ev, resultForJson);
        // Runs only after doDefForm returns, so it prints the event's success flag as it stands
        // once the reply has been handed on.
        System.out.println(ev.isSuccess());
    }
}
