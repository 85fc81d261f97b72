// Stand-in for lite-http (not served by the registry): a request body, its bytes and content type.
package com.litesuits.http.request.content;

public abstract class HttpBody {
    protected byte[] bytes;
    protected String contentType;

    public byte[] getBytes() {
        return bytes;
    }

    public String getContentType() {
        return contentType;
    }
}
