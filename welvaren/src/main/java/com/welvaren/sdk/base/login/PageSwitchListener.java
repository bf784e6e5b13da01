/*
 * Listens to a page transition from viewCur to viewNext. When the animation ends, it posts a
 * PageSwitchTask built from this listener to the manager's handler, so the switch runs as a later
 * message. Start and repeat are ignored.
 */
package com.welvaren.sdk.base.login;

import android.view.View;
import android.view.animation.Animation;

class PageSwitchListener implements Animation.AnimationListener {
    final LoginManager manager;
    final View viewCur;
    final View viewNext;

    PageSwitchListener(LoginManager loginManager, View viewCur, View viewNext) {
        manager = loginManager;
        this.viewCur = viewCur;
        this.viewNext = viewNext;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        manager.handler.post(new PageSwitchTask(this));
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
