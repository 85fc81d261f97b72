// Stand-in for the bokecc video service: an error of an upload.
package com.bokecc.sdk.mobile.exception;

public class DreamwinException extends Exception {

    public DreamwinException(String message, Throwable cause) {
        super(message, cause);
    }
}
