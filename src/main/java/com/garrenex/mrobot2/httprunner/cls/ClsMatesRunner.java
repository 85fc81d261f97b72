/*
 * Fetches a page of classmates by GET, with class id, page index and page size from parameters 0
 * to 2 appended to the public parameters. An optional student name comes from parameter 3. The raw
 * reply is logged at error level and then handed to doDefForm.
 */
package com.garrenex.mrobot2.httprunner.cls;

import android.util.Log;

import com.lib.mark.core.Event;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;
import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.httprunner.HttpRunner;

import java.util.LinkedHashMap;

public class ClsMatesRunner extends  HttpRunner {
    private static final String url = "https://lms.example/api/Student/MyClassmatesPage";

    public ClsMatesRunner(Object... args) {
        super(R.id.student_clsmates, url, args);
    }

    @Override
    public void onEventRun(Event ev) throws Exception {

        LinkedHashMap<String, String> pList = getPublicPair();
        pList.put("ClassId", (String)ev.getParamsAtIndex(0));
        pList.put("PageIndex", (String)ev.getParamsAtIndex(1));
        pList.put("PageSize", (String)ev.getParamsAtIndex(2));
        // When parameter 3 is null, the StudentName key is left out of the query entirely instead
        // of being sent empty.
        if (ev.getParamsAtIndex(3) != null) {
            pList.put("StudentName", (String)ev.getParamsAtIndex(3));
        }

        // LinkedHashMap keeps insertion order, so the query lists the public parameters first,
        // then ClassId, PageIndex, PageSize and, when present, StudentName.
        Response<String> resp = getLiteHttp().executeOrThrow(new StringRequest(url).setMethod(HttpMethods.Get).setParamMap(pList));
        String result = resp.getResult();
        Log.e("Avatar",result);
        doDefForm(ev,result);
    }

}
