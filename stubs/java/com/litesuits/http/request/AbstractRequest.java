// Stand-in for lite-http (not served by the registry): the parts of a request (url, method, query
// params, body, headers, listener); the fluent setters return the caller's request type.
package com.litesuits.http.request;

import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.content.HttpBody;
import com.litesuits.http.request.param.HttpMethods;

import java.util.LinkedHashMap;
import java.util.Map;

@SuppressWarnings("unchecked")
public abstract class AbstractRequest<T> {
    private final String uri;
    private HttpMethods method = HttpMethods.Get;
    private Map<String, String> paramMap;
    private HttpBody httpBody;
    private final Map<String, String> headers = new LinkedHashMap<String, String>();
    private HttpListener<T> httpListener;

    protected AbstractRequest(String uri) {
        this.uri = uri;
    }

    public <S extends AbstractRequest<T>> S setMethod(HttpMethods method) {
        this.method = method;
        return (S) this;
    }

    /** Parameters sent as the url's query string. */
    public <S extends AbstractRequest<T>> S setParamMap(Map<String, String> paramMap) {
        this.paramMap = paramMap;
        return (S) this;
    }

    public <S extends AbstractRequest<T>> S setHttpBody(HttpBody httpBody) {
        this.httpBody = httpBody;
        return (S) this;
    }

    public <S extends AbstractRequest<T>> S addHeader(String name, String value) {
        headers.put(name, value);
        return (S) this;
    }

    public <S extends AbstractRequest<T>> S setHttpListener(HttpListener<T> httpListener) {
        this.httpListener = httpListener;
        return (S) this;
    }

    public String getUri() {
        return uri;
    }

    public HttpMethods getMethod() {
        return method;
    }

    public Map<String, String> getParamMap() {
        return paramMap;
    }

    public HttpBody getHttpBody() {
        return httpBody;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public HttpListener<T> getHttpListener() {
        return httpListener;
    }
}
