// Stand-in for the WeChat sign-in service: the sign-in request and its answer.
package com.tencent.mm.sdk.modelmsg;

public class SendAuth {

    public static class Req {
        public String scope;
        public String state;
    }

    public static class Resp {
        public int errCode;
        public String code;
    }
}
