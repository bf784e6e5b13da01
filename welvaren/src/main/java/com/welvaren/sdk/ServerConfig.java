package com.welvaren.sdk;

/**
 * Where the SDK's server is: a setting, pointed at by setBaseUrl.
 */
public class ServerConfig {
    public static String baseUrl = "http://localhost:8080";
    public static String SERVER_URL = baseUrl + "/";

    /**
     * Points every server address of the SDK at baseUrl (no trailing "/").
     */
    public static void setBaseUrl(String url) {
        baseUrl = url;
        SERVER_URL = url + "/";
        Urls.apiHost = SERVER_URL;
        Urls.webHost = SERVER_URL;
    }
}
