package com.lanvelor.fnsdk.platform;

/**
 * The FN ids the adapter runs with, set when the adapter is made.
 */
public class FNConfig {
    public static String fn_gameId;
    public static String fn_platformId;
    public static String fn_platformTag;
}
