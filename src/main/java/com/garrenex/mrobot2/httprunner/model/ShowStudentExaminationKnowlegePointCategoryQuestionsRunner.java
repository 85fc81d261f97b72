/*
 * Lists the questions of one knowledge point category within a student's exam. onEventRun adds
 * both ids to the getPublicPair map, sends them as a GET query, and passes the body with the event
 * to doDefForm.
 */
package com.garrenex.mrobot2.httprunner.model;

import com.lib.mark.core.Event;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;
import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.httprunner.HttpRunner;

import java.util.LinkedHashMap;

/**
 * 试题列表2 (args: StudentExaminationId, KnowledgePointCategoryId)
 */
public class ShowStudentExaminationKnowlegePointCategoryQuestionsRunner extends HttpRunner {
    private static final String url = "https://api.example/api/Examination/ShowStudentExaminationKnowlegePointCategoryQuestions";

    public ShowStudentExaminationKnowlegePointCategoryQuestionsRunner(Object... args) {
        super(R.id.exam_question_list2, url, args);
    }

    @Override
    public void onEventRun(Event event) throws Exception {
        // Param 0 is the exam id and param 1 the category id. Both must be Strings, or the cast
        // throws before the request is sent.
        LinkedHashMap<String, String> pList = getPublicPair();
        pList.put("StudentExaminationId", (String) event.getParamsAtIndex(0));
        pList.put("KnowledgePointCategoryId", (String) event.getParamsAtIndex(1));
        Response<String> response = getLiteHttp().executeOrThrow(new StringRequest(url)
                .setMethod(HttpMethods.Get)
                .setParamMap(pList));
        doDefForm(event, response.getResult());
    }
}
