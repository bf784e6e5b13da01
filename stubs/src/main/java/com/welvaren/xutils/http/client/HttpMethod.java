// Replacement for the xUtils HTTP library the SDK bundles under its own package: request methods.
package com.welvaren.xutils.http.client;

public enum HttpMethod {
    GET, POST
}
