// Stand-in for lite-http (not served by the registry): thrown when a request fails to connect or
// the server answers with a non-2xx status.
package com.litesuits.http.exception;

public class HttpException extends Exception {

    public HttpException(String message, Throwable cause) {
        super(message, cause);
    }
}
