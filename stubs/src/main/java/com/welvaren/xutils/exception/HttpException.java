// Replacement for the xUtils HTTP library the SDK bundles under its own package: a failed request,
// with its HTTP status, or 0 when there was no answer.
package com.welvaren.xutils.exception;

public class HttpException extends Exception {
    private final int exceptionCode;

    public HttpException(int exceptionCode, String message) {
        super(message);
        this.exceptionCode = exceptionCode;
    }

    public int getExceptionCode() {
        return exceptionCode;
    }
}
