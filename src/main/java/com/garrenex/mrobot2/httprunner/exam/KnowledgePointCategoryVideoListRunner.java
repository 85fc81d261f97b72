/*
 * Requests the video list for one knowledge-point category with a GET request. The category id
 * from event parameter 0 is added to the shared query pairs, and the response body is passed to
 * doDefForm.
 */
package com.garrenex.mrobot2.httprunner.exam;

import com.lib.mark.core.Event;
import com.litesuits.http.LiteHttp;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;
import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.httprunner.HttpRunner;

import java.util.LinkedHashMap;

/**
 * 查看知识点视频列表
 * paramIn KnowledgePointCategoryId
 */
public class KnowledgePointCategoryVideoListRunner extends HttpRunner {

    public KnowledgePointCategoryVideoListRunner(Object... pointcuts) {
        // The endpoint is given inline to the constructor; this class keeps no copy of it.
        super(R.id.tchtask_videolist, "https://lms.example/api/TeachingTask/KnowledgePointCategoryVideoList", pointcuts);
    }

    @Override
    public void onEventRun(Event ev) throws Exception {
        LinkedHashMap<String, String> pList = getPublicPair();
        // Parameter 0 is cast to String, so any other type throws ClassCastException.
        pList.put("KnowledgePointCategoryId", (String) ev.getParamsAtIndex(0));

        LiteHttp liteHttp=getLiteHttp();
        Response<String> response = liteHttp.executeOrThrow(
                new StringRequest(httpUrl)
                        .setMethod(HttpMethods.Get)
                        .setParamMap(pList)
        );
        String result = response.getResult();
        doDefForm(ev, result);
    }

}
