// Stand-in for lite-http (not served by the registry): a request whose result is the response
// body as text.
package com.litesuits.http.request;

public class StringRequest extends AbstractRequest<String> {

    public StringRequest(String uri) {
        super(uri);
    }
}
