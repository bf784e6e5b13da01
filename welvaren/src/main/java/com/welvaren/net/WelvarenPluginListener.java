package com.welvaren.net;

/**
 * Told once a user is signed in, when the floating plugin may show.
 */
public interface WelvarenPluginListener {
    void onSuccess();
}
