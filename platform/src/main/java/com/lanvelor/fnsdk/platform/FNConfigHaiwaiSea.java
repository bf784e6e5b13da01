package com.lanvelor.fnsdk.platform;

/**
 * The game's settings for the SDK: its client id and key on the SDK's server, its FN ids, its
 * Google Play public key, the country (1 or 2) that picks the SDK's channel, the debug switch and
 * whether payments take an FN order id.
 */
public class FNConfigHaiwaiSea {
    public static String clientId = "100001";
    public static String clientKey = "sea-client-key";
    public static String gameId = "1";
    public static String platformId = "2";
    public static String platformTag = "haiwai_sea";
    public static String googlePublicKey = "";
    public static int country = 1;
    public static boolean isDebug = false;
    public static boolean needAccessFNServer = false;
}
