/*
 * Fetches exam data for one task type with a GET request. The query starts from the shared pairs
 * returned by getPublicPair, then adds Type and the fields that type needs, read from the event's
 * parameters. The response body goes to doDefForm and is then logged. A Type value that matches no
 * branch, for example 2, sends only the shared pairs plus Type.
 */
package com.garrenex.mrobot2.httprunner.exam;

import android.util.Log;

import com.lib.mark.core.Event;
import com.litesuits.http.LiteHttp;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;
import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.httprunner.HttpRunner;

import java.util.LinkedHashMap;

public class ExamEtRunner extends HttpRunner {

    /**
     * The same endpoint is given to the HttpRunner constructor and used directly when the request
     * is built.
     */
    private final static String url = "https://lms.example/api/Examination/ET";

    public ExamEtRunner(Object... pointcuts) {
        // Hands the exam_et id, the endpoint and any pointcuts to HttpRunner.
        super(R.id.exam_et, url, pointcuts);

    }

    @Override
    public void onEventRun(Event ev) throws Exception {
        // Type and the per-type fields are added to this same map, so every query carries the
        // shared pairs as well.
        LinkedHashMap<String, String> pList = getPublicPair();
        // The int cast unboxes parameter 0, so the caller must pass an Integer; a String such as
        // "9" throws ClassCastException here.
        int type = (int) ev.getParamsAtIndex(0);
        //考试任务type
        pList.put("Type", type + "");
        // The branches are exclusive and read parameters 1 to 3 as Strings. For example, type 9
        // fills TeachingPlanId, WeekIndex and ClassTextBookIdOrMyTextBookId, so even WeekIndex
        // must arrive as a String.
        if (type == 1) {//Type=1.课堂学习
            pList.put("TeachingTaskId", (String) ev.getParamsAtIndex(1));
            pList.put("ToUserId", (String) ev.getParamsAtIndex(2));
            pList.put("ClassId", (String) ev.getParamsAtIndex(3));
        } else if (type == 3) {//Type=3.待完成课后挑战(课后作业的课案挑战)
            pList.put("ChallengeId", (String) ev.getParamsAtIndex(1));
        } else if (type == 5) {//Type=5.课后巩固
            pList.put("TeachingTaskId", (String) ev.getParamsAtIndex(1));
            pList.put("TeachingTaskItemId", (String) ev.getParamsAtIndex(2));
            pList.put("ClassTextBookIdOrMyTextBookId", (String) ev.getParamsAtIndex(3));
        } else if (type == 7) {//Type=7.知识点练习
            pList.put("KnowledgePointCategory", (String) ev.getParamsAtIndex(1));
        } else if (type == 9) {//Type=9.单元测验
            pList.put("TeachingPlanId", (String) ev.getParamsAtIndex(1));
            pList.put("WeekIndex", (String) ev.getParamsAtIndex(2));
            pList.put("ClassTextBookIdOrMyTextBookId", (String) ev.getParamsAtIndex(3));
        } else if (type == 11) {//Type=11.举一反三
            pList.put("KnowledgePointCategory", (String) ev.getParamsAtIndex(1));
            pList.put("QuestionId", (String) ev.getParamsAtIndex(2));
            pList.put("ClassTextBookIdOrMyTextBookId", (String) ev.getParamsAtIndex(3));
        } else if (type == 13) {//Type=13.自由挑战
            pList.put("FreiarbeitId", (String) ev.getParamsAtIndex(1));
        } else if (type == 15) {//Type=15.错题重做
            pList.put("StudentExaminationId", (String) ev.getParamsAtIndex(1));
        } else if (type == 17) {//Type=17.拓展练习
            pList.put("TeachingTaskId", (String) ev.getParamsAtIndex(1));
            pList.put("ClassTextBookIdOrMyTextBookId", (String) ev.getParamsAtIndex(2));
        } else if (type == 19) {//Type=19.查看课堂练习结果(课后作业的课堂挑战)
            pList.put("StudentExaminationId", (String) ev.getParamsAtIndex(1));
        } else if (type == 21) {//Type=21.查看知识点练习结果(知识地图的知识点挑战的知识点英文介绍)
            pList.put("KnowledgePointCategory", (String) ev.getParamsAtIndex(1));
        }

        LiteHttp liteHttp = getLiteHttp();
        // If executeOrThrow throws, the method exits before doDefForm runs and the result is never
        // logged.
        Response<String> response = liteHttp.executeOrThrow(
                new StringRequest(url)
                        .setMethod(HttpMethods.Get)
                        .setParamMap(pList)
        );
        String result = response.getResult();

        // doDefForm receives the raw response body unchanged.
        doDefForm(ev, result);
        Log.i("ExamEtRunner", "result" + result);
    }
}
