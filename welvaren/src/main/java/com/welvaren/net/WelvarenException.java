package com.welvaren.net;

/**
 * A failed request to the SDK's server; the status code is the HTTP status, or 0 without one.
 */
public class WelvarenException extends Exception {
    private final int statusCode;

    public WelvarenException(String message, int statusCode) {
        super(message);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
