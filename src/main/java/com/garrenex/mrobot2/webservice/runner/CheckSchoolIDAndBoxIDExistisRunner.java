/*
 * Asks the school web service whether a local school ID and a box serial exist together. The
 * constructor passes both strings to WebRunner along with a resource id. onEventRun reads them
 * back from event params 0 and 1, builds a SOAP body with createNetSoapText, and posts it.
 * doDefForm then fills the event from the reply.
 */
package com.garrenex.mrobot2.webservice.runner;

import com.lib.mark.core.Event;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.content.StringBody;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;
import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.webservice.bean.CheckSchoolIDAndBoxIDExistisResult;

import java.util.HashMap;

public class CheckSchoolIDAndBoxIDExistisRunner extends WebRunner {

   /**
    * The class name minus "Runner", here "CheckSchoolIDAndBoxIDExistis", is used as the SOAP
    * operation name, so renaming the class changes the remote call.
    */
   private String method = this.getClass().getSimpleName().replace("Runner", "");
   public CheckSchoolIDAndBoxIDExistisRunner(String bsShcoolID, String bsShcoolBoxID) {
      super(R.id.ws_chxSidAndBid, bsShcoolID, bsShcoolBoxID);
   }
   @Override
   public void onEventRun(Event ev) throws Exception {
      HashMap<String, Object> params = new HashMap<>();
      params.put("LocalSchoolID",ev.getParamsAtIndex(0));
      params.put("BoxSN",ev.getParamsAtIndex(1));
      Response<String> response = getLiteHttp().executeOrThrow(
              new StringRequest("http://203.0.113.10:8001/BsSchoolWebService.asmx")
                      .setMethod(HttpMethods.Post)
                      .addHeader("User-Agent", "Dalvik / 1.6 .0 (Linux; U; Android 4.1.2; LT26ii Build/6.2.B.1 .96)")
                      .setHttpBody(new StringBody(createNetSoapText(method, params),"application/soap+xml",null))
      );
      String result = response.getResult();
      doDefForm(ev,result, CheckSchoolIDAndBoxIDExistisResult.beanRoot, CheckSchoolIDAndBoxIDExistisResult.class);
      // If the reply contains the response element but the event still failed, the server answered
      // and rejected the pair, so the message reads "school or set-top box verification failed".
      // Other failures keep whatever message doDefForm set.
      if(!ev.isSuccess() && result != null && result.contains("CheckSchoolIDAndBoxIDExistisResponse")){
         ev.setMessage("学校或机顶盒验证不通过");
      }

   }
}
