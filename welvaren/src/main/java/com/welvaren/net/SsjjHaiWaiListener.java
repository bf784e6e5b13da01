package com.welvaren.net;

/**
 * Generic result callback: code 0 is success, any other code a failure.
 */
public interface SsjjHaiWaiListener {
    void onCallback(int code, String msg, SsjjHaiWaiParams params);
}
