package com.welvaren.net;

/**
 * An error a dialog of the SDK reports, such as a page that failed to load.
 */
public class DialogError extends Exception {
    public DialogError(String message) {
        super(message);
    }
}
