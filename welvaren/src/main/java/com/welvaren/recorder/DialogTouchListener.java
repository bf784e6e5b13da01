package com.welvaren.recorder;

import android.view.MotionEvent;
import android.view.View;

/**
 * Takes every touch on the loading dialog, so nothing behind it is pressed.
 */
class DialogTouchListener implements View.OnTouchListener {

    DialogTouchListener(LoadingDialog loadingDialog) {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
