package com.welvaren.net;

/**
 * The end of a purchase: paid and accepted by the server, or not.
 */
public interface SsjjPurchaseCallBackListener {
    void onPurchaseSuccess();

    void onPurchaseFailure();
}
