package com.welvaren.sdk;

/**
 * The server's API and web page roots, each ending with "/"; set through ServerConfig.
 */
public class Urls {
    public static String apiHost = ServerConfig.SERVER_URL;
    public static String webHost = ServerConfig.SERVER_URL;
}
