// Stand-in for lite-http (not served by the registry): client settings; user agent, time-outs and
// common headers are applied to every request, the other flags are kept for the call only.
package com.litesuits.http;

import android.content.Context;

import com.litesuits.http.data.NameValuePair;

import java.util.List;

public class HttpConfig {
    private String userAgent;
    private int connectTimeout;
    private int socketTimeout;
    private List<NameValuePair> commonHeaders;

    public HttpConfig(Context context) {
    }

    public HttpConfig setDebugged(boolean debugged) {
        return this;
    }

    public HttpConfig setDetectNetwork(boolean detectNetwork) {
        return this;
    }

    public HttpConfig setDoStatistics(boolean doStatistics) {
        return this;
    }

    public HttpConfig setUserAgent(String userAgent) {
        this.userAgent = userAgent;
        return this;
    }

    /** Connect and read time-outs in milliseconds. */
    public HttpConfig setTimeOut(int connectTimeout, int socketTimeout) {
        this.connectTimeout = connectTimeout;
        this.socketTimeout = socketTimeout;
        return this;
    }

    /** Headers sent with every request; replaces the previous list. */
    public HttpConfig setCommonHeaders(List<NameValuePair> commonHeaders) {
        this.commonHeaders = commonHeaders;
        return this;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public int getSocketTimeout() {
        return socketTimeout;
    }

    public List<NameValuePair> getCommonHeaders() {
        return commonHeaders;
    }
}
