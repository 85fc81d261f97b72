/*
 * Posts a form to fetch the question list for one query type. The form holds the shared pairs,
 * then a Type value, then the fields that type needs, read from the event parameters as Strings.
 * Types 2 to 7 send their own number as Type. Type 11 is a local code that is sent to the server
 * as Type 1. The response body goes to doDefForm.
 */
package com.garrenex.mrobot2.httprunner.exam;

import com.lib.mark.core.Event;
import com.litesuits.http.LiteHttp;
import com.litesuits.http.data.NameValuePair;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.content.UrlEncodedFormBody;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;
import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.httprunner.HttpRunner;

import java.util.LinkedList;

public class ShowStudentExaminationQuestionListRunner extends HttpRunner {

    private static final String url = "https://lms.example/api/Examination/ShowStudentExaminationQuestionList";


    public ShowStudentExaminationQuestionListRunner(Object... pointcuts) {
        super(R.id.exam_question_list, url, pointcuts);
    }

    @Override
    public void onEventRun(Event ev) throws Exception {
        LinkedList<NameValuePair> pList = postPublicPair();

        // The int cast needs an Integer in parameter 0; any other type throws ClassCastException.
        int type = (int) ev.getParamsAtIndex(0);
        // This remaps the local code 11 to the server's value 1, while every other value is sent
        // unchanged. For example, 11 becomes "1" and 4 stays "4". A caller that passes 1 directly
        // sends Type=1 with no extra fields.
        pList.add(new NameValuePair("Type", type == 11 ? "1" : type + ""));
        // The branches are exclusive, so the place of the 11 branch among them has no effect. A
        // type with no branch sends Type alone.
        if (type == 2) {//Type=2.错题解析
            pList.add(new NameValuePair("ErrorDateTime", (String) ev.getParamsAtIndex(1)));
            pList.add(new NameValuePair("StudentExaminationQuestionId", (String) ev.getParamsAtIndex(2)));

        } else if (type == 3) {//Type=3.根据知识点分类ID获取题目列表
            pList.add(new NameValuePair("KnowledgePointCategoryId", (String) ev.getParamsAtIndex(1)));

        } else if (type == 4) {//Type=4.根据知识点分类和考试类型ID获取题目列表(知识地图的知识点挑战结果页的错题巩固)
            pList.add(new NameValuePair("StudentExaminationId", (String) ev.getParamsAtIndex(1)));
            pList.add(new NameValuePair("StudentExaminationQuestionId", (String) ev.getParamsAtIndex(2)));
            pList.add(new NameValuePair("KnowledgePointCategoryId", (String) ev.getParamsAtIndex(3)));

        } else if (type == 5) {//Type=5.根据考试类型ID获取题目列表(课后作业结果页的错题巩固)
            pList.add(new NameValuePair("StudentExaminationId", (String) ev.getParamsAtIndex(1)));
            pList.add(new NameValuePair("StudentExaminationQuestionId", (String) ev.getParamsAtIndex(2)));

        } else if (type == 11) {//Type=1.根据考试类型ID获取题目列表(课前预习，课堂/复习-》学习人脉的考试模块里查看题目用)
            pList.add(new NameValuePair("StudentExaminationId", (String) ev.getParamsAtIndex(1)));
        } else if (type == 6) {//Type=6.显示列表(课堂/复习-》教材)
            pList.add(new NameValuePair("MyTaskId", (String) ev.getParamsAtIndex(1)));
            pList.add(new NameValuePair("StudentId", (String) ev.getParamsAtIndex(2)));

        } else if (type == 7) {//Type=7.教材的错题巩固列表
            pList.add(new NameValuePair("TextBookId", (String) ev.getParamsAtIndex(1)));
            pList.add(new NameValuePair("StudentExaminationQuestionId", (String) ev.getParamsAtIndex(2)));

        }


        LiteHttp liteHttp = getLiteHttp();
        // If the request fails, executeOrThrow throws and doDefForm is skipped.
        Response<String> response = liteHttp.executeOrThrow(
                new StringRequest(url)
                        .setMethod(HttpMethods.Post)
                        .setHttpBody(new UrlEncodedFormBody(pList))
        );

        String result = response.getResult();
        doDefForm(ev, result);

    }
}
