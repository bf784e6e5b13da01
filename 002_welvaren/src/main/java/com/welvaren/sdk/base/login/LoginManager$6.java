package com.welvaren.sdk.base.login;

import android.view.View;
import android.view.animation.Animation;

/**
 * Listener for the view-switch animation. The hide and handover are posted to the handler instead
 * of running inside onAnimationEnd.
 */
class LoginManager$6 implements Animation.AnimationListener {
    final LoginManager this$0;
    final View val$viewCur;
    final View val$viewNext;

    LoginManager$6(LoginManager loginManager, View view, View view2) {
        this$0 = loginManager;
        val$viewCur = view;
        val$viewNext = view2;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        this$0.handler.post(new LoginManager$6$1(this));
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
