/*
 * Sends a share record as a URL-encoded POST form. The form starts with the shared pairs from
 * postPublicPair, and Type, TargetType and TargetId are appended from event parameters 0, 1 and 2.
 * The response body goes to doDefForm.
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

public class SharedRecordRunner extends HttpRunner {

    private static final String url = "https://lms.example/api/Shared/SharedRecord";

    public SharedRecordRunner(Object... pointcuts) {
        super(R.id.shared_sharedRecode, url, pointcuts);
    }

    @Override
    public void onEventRun(Event event) throws Exception {

        // The three fields are appended after the shared pairs, so they come last in the form
        // body.
        LinkedList<NameValuePair> plist = postPublicPair();

        /**
         *
         Type
         1	查看课堂问答或课堂考试结果截图
         2	查看课程笔记
         3	老师点评学生回答
         4	查看自由奔放撰写的故事或日记
         */
        plist.add(new NameValuePair("Type", (String) event.getParamsAtIndex(0)));
        /**
         *
         TargetType
         1	课程笔记
         2	解析点评录音
         3	自由奔放撰写的故事或日记
         4	Freiarbeit
         5	解析点评批改截图
         6	解析点评回答录音
         7	答案
         8	View Comment
         */
        plist.add(new NameValuePair("TargetType", (String) event.getParamsAtIndex(1)));
        /**
         *
         TargetId
         1	TeachingTaskItemQuestionId
         2	NoteId
         3	OutlineId
         4	TeachingTaskItemQuestionId
         */
        plist.add(new NameValuePair("TargetId", (String) event.getParamsAtIndex(2)));

        LiteHttp liteHttp = getLiteHttp();
        // The fields travel in a form-encoded body, not in the query string as in the GET runners.
        Response<String> response = liteHttp.executeOrThrow(
                new StringRequest(url)
                        .setMethod(HttpMethods.Post)
                        .setHttpBody(new UrlEncodedFormBody(plist))
        );
        String result = response.getResult();


        // doDefForm runs only when executeOrThrow has returned normally.
        doDefForm(event, result);
    }
}
