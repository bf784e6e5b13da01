/*
 * Back-button handler for the login screens: it logs an analytics event for two pages, chosen by
 * LoginManager's static current page, then asks the manager to go back.
 */
package com.welvaren.sdk.base.login;

import android.view.View;

import com.welvaren.sdk.EventTracker;
import com.welvaren.sdk.base.util.DebugLog;

class BackClickListener implements View.OnClickListener {
    final LoginManager manager;

    BackClickListener(LoginManager loginManager) {
        manager = loginManager;
    }

    @Override
    public void onClick(View v) {
        // The register-select and find-password pages log their own back event. Every page then
        // goes back.
        if (LoginManager.currentPage == LoginMainView.PAGE_REGISTER_SELECT) {
            // Each page sends its own event id and name, and the third argument is always empty.
            EventTracker.onEvent(LoginManager.context, "reg_06",
                    "reg_select_click_back", "");
        } else if (LoginManager.currentPage == LoginMainView.PAGE_FIND_PASSWORD) {
            EventTracker.onEvent(LoginManager.context, "pwd_04",
                    "pwd_back_btn_clicked", "");
        }
        DebugLog.log(LoginManager.TAG, "onClickBack");
        manager.goBack();
    }
}
