/*
 * Hands in a whole exam. onEventRun adds StudentExaminationId from param 0 to the postPublicPair
 * pairs, POSTs them as a url-encoded form, and gives the body with the event to doDefForm.
 */
package com.garrenex.mrobot2.httprunner.exam;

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
 * 提交整张试卷 (arg: StudentExaminationId); data is the StudentExaminationId
 */
public class SubmitStudentExaminationRunner extends HttpRunner {
    private static final String url = "https://lms.example/api/Examination/SubmitStudentExamination";

    public SubmitStudentExaminationRunner(Object... args) {
        super(R.id.exam_submit, url, args);
    }

    @Override
    public void onEventRun(Event event) throws Exception {
        LinkedList<NameValuePair> pList = postPublicPair();
        pList.add(new NameValuePair("StudentExaminationId", (String) event.getParamsAtIndex(0)));
        // With executeOrThrow, a failed request leaves this method by an exception, so doDefForm
        // is not reached.
        Response<String> response = getLiteHttp().executeOrThrow(new StringRequest(url)
                .setMethod(HttpMethods.Post)
                .setHttpBody(new UrlEncodedFormBody(pList)));
        doDefForm(event, response.getResult());
    }
}
