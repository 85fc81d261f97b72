// Stand-in for lite-http (not served by the registry): the outcome of a request, holding its result.
package com.litesuits.http.response;

public class Response<T> {
    private final T result;

    public Response(T result) {
        this.result = result;
    }

    public T getResult() {
        return result;
    }
}
