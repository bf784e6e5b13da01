package com.welvaren.net;

import android.os.Bundle;

/**
 * Result of a dialog of the SDK, such as the login dialog.
 */
public interface WelvarenDialogListener {
    void onComplete(Bundle values);

    void onError(DialogError e);

    void onCancel();

    void onWelvarenException(WelvarenException e);
}
