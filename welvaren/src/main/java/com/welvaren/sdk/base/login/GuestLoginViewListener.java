package com.welvaren.sdk.base.login;

/**
 * The guest page: Facebook, guest sign-in, the agreement.
 */
interface GuestLoginViewListener {
    void onClickFBSubmit(GuestLoginView view);

    void onClickGuestSubmit(GuestLoginView view);

    void onClickSubmit(GuestLoginView view);
}
