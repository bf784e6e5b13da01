/*
 * Told by Welvaren.authLogout once the SDK, Facebook and Google sign-outs have run.
 */
package com.welvaren.net;

public interface WelvarenLogoutListener {
    void onLogout();
}
