package com.welvaren.sdk.base.login;

import android.view.View;

/**
 * Posted to the manager's handler: hides the current view, then makes the next view's ViewBase
 * tag the current page.
 */
class PageSwitchTask implements Runnable {
    final PageSwitchListener listener;

    PageSwitchTask(PageSwitchListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.viewCur.setVisibility(View.GONE);
        ViewBase viewBase = (ViewBase) listener.viewNext.getTag();
        listener.manager.onViewShown(viewBase);
    }
}
