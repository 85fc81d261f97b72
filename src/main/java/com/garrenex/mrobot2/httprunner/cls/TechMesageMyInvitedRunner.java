/*
 * Loads a page of invitation notices with a GET whose query map adds six event arguments to the
 * shared pairs. They are read in fixed order: 0 Type, 1 ClassId, 2 InviteStatus, 3 UserType, 4
 * PageIndex, 5 PageSize. The reply text then goes to doDefForm with the event.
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
 * 教师邀请消息列表
 */

public class TechMesageMyInvitedRunner extends HttpRunner {
    private static final String url = "https://lms.example/api/Notice/InviteList";
    public TechMesageMyInvitedRunner(Object... objects) {
        super(R.id.teach_myinvited, url, objects);
    }

    @Override
    public void onEventRun(Event event) throws Exception {
        String resultForJson;
        LinkedHashMap<String, String> plist = getPublicPair();
        plist.put("Type", String.valueOf(event.getParamsAtIndex(0)));
        // ClassId and UserType are cast and so must be Strings. The other four go through
        // String.valueOf and may be numbers, with a null among them sent as the text "null".
        plist.put("ClassId", (String) event.getParamsAtIndex(1));
        plist.put("InviteStatus", String.valueOf(event.getParamsAtIndex(2)));
        plist.put("UserType", (String) event.getParamsAtIndex(3));
        plist.put("PageIndex", String.valueOf(event.getParamsAtIndex(4)));
        plist.put("PageSize", String.valueOf(event.getParamsAtIndex(5)));
        Response<String> response = getLiteHttp().executeOrThrow(new StringRequest(url).setMethod(HttpMethods.Get).setParamMap(plist));
        resultForJson = response.getResult();
        doDefForm(event,resultForJson);
    }
}
