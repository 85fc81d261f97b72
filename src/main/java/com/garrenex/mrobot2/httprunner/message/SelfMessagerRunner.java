/*
 * Fetches a page of invitations with a GET request. The shared query pairs are extended with five
 * filters and paging values read from event parameters 0 to 4, and the response body goes to
 * doDefForm.
 */
package com.garrenex.mrobot2.httprunner.message;

import com.lib.mark.core.Event;
import com.litesuits.http.LiteHttp;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;
import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.httprunner.HttpRunner;

import java.util.LinkedHashMap;

public class SelfMessagerRunner extends HttpRunner {

    private final static String url = "https://lms.example/api/Notice/InviteList";

    public SelfMessagerRunner(Object... pointcuts) {
        super(R.id.self_message, url, pointcuts);
    }

    @Override
    public void onEventRun(Event event) throws Exception {

        // All five values are added to this map, after the shared pairs.
        LinkedHashMap<String, String> pList = getPublicPair();
        // 查询类型 Type             1收件箱 2发件箱 3全部 4已读 5未读
        pList.put("Type", (String) event.getParamsAtIndex(0));
        // UserType                     1学生 2老师 4媒体 6家长 7企业 8爵士达人 9校长 10校区 11中心
        pList.put("UserType", (String) event.getParamsAtIndex(1));
        // InviteStatus           0未回复 1接受 2拒绝 -1全部
        pList.put("InviteStatus", (String) event.getParamsAtIndex(2));
        // 当前页数     PageIndex	Y                int
        pList.put("PageIndex", (String) event.getParamsAtIndex(3));
        //每页显示条数
        pList.put("PageSize", (String) event.getParamsAtIndex(4));

        LiteHttp liteHttp = getLiteHttp();
        // The filters are sent as query parameters of the GET request.
        Response<String> response = liteHttp.executeOrThrow(
                new StringRequest(url)
                        .setMethod(HttpMethods.Get)
                        .setParamMap(pList)
        );
        String result = response.getResult();


        doDefForm(event, result);

    }
}
