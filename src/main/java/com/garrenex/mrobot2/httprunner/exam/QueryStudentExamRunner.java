/*
 * Fetches one answer record. The StudentExaminationId argument is added to the public pairs and
 * sent as GET query parameters, and the raw reply goes to doDefForm.
 */
package com.garrenex.mrobot2.httprunner.exam;

import com.lib.mark.core.Event;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;
import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.httprunner.HttpRunner;

import java.util.LinkedHashMap;

/**
 * 查询答题记录 (arg: StudentExaminationId)
 */
public class QueryStudentExamRunner extends HttpRunner {
    private static final String url = "https://lms.example/api/Examination/ShowSubmitStudentExamination";

    public QueryStudentExamRunner(Object... args) {
        super(R.id.exam_queryinfo, url, args);
    }

    @Override
    public void onEventRun(Event event) throws Exception {
        // getPublicPair gives a LinkedHashMap, so query parameters keep their insertion order,
        // with the public ones before the id.
        LinkedHashMap<String, String> pList = getPublicPair();
        // put replaces any public entry with the same key.
        pList.put("StudentExaminationId", (String) event.getParamsAtIndex(0));
        Response<String> response = getLiteHttp().executeOrThrow(new StringRequest(url)
                .setMethod(HttpMethods.Get)
                .setParamMap(pList));
        // The reply is passed on as received.
        doDefForm(event, response.getResult());
    }
}
