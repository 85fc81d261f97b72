/*
 * Fetches details of one playable file from the school web service. The constructor passes the
 * school ID, box ID and file GUID to WebRunner. onEventRun reads them back as params 0, 1 and 2,
 * sends them in a SOAP POST, and parses the reply into GetPlayFileInfoResult with doDefForm.
 */
package com.garrenex.mrobot2.webservice.runner;

import com.lib.mark.core.Event;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.content.StringBody;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;
import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.webservice.bean.GetPlayFileInfoResult;

import java.util.HashMap;

public class GetPlayFileInfoRunner extends WebRunner{
    /**
     * Class name minus "Runner" gives "GetPlayFileInfo", the SOAP operation name sent to the
     * service.
     */
    private String method = this.getClass().getSimpleName().replace("Runner","");

    public GetPlayFileInfoRunner(String bsShcoolID, String bsShcoolBoxID, String fileGuid) {
        super(R.id.ws_getFileInfo, bsShcoolID, bsShcoolBoxID, fileGuid);
    }

    @Override
    public void onEventRun(Event ev) throws Exception {
        HashMap<String, Object> params = new HashMap<>();
        params.put("bsShcoolID", ev.getParamsAtIndex(0));
        params.put("bsShcoolBoxID",ev.getParamsAtIndex(1));
        // The three keys must match the service's parameter names exactly, including the "Shcool"
        // spelling.
        params.put("fileGuid",ev.getParamsAtIndex(2));
        Response<String> response = getLiteHttp().executeOrThrow(
                new StringRequest("http://203.0.113.10:8001/BsSchoolWebService.asmx")
                        .setMethod(HttpMethods.Post)
                        .setHttpBody(new StringBody(createNetSoapText(method, params),"application/soap+xml",null))
        );
        String result = response.getResult();
        doDefForm(ev, result, GetPlayFileInfoResult.beanRoot, GetPlayFileInfoResult.class);
        // The reply names the response element but parsing failed, meaning the service answered
        // with no usable record, so the message becomes "video not found, or already deleted".
        if(!ev.isSuccess() && result != null && result.contains("GetPlayFileInfoResponse")){
            ev.setMessage("未找到该视频，或已删除");
        }
    }
}
