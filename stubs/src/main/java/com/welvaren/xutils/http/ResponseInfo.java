// Replacement for the xUtils HTTP library the SDK bundles under its own package: an answer's body.
package com.welvaren.xutils.http;

public class ResponseInfo {
    public final int statusCode;
    public final String result;

    public ResponseInfo(int statusCode, String result) {
        this.statusCode = statusCode;
        this.result = result;
    }

    @Override
    public String toString() {
        return statusCode + " " + result;
    }
}
