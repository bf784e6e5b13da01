/*
 * Runs once a page is shown: it focuses the account field on account-input pages, then clears the
 * manager's isSwitching flag.
 */
package com.welvaren.sdk.base.login;

class PageShownTask implements Runnable {
    final LoginManager manager;
    final ViewBase viewBase;

    PageShownTask(LoginManager loginManager, ViewBase viewBase) {
        manager = loginManager;
        this.viewBase = viewBase;
    }

    @Override
    public void run() {
        if (viewBase instanceof LoginMainView) {
            ((LoginMainView) viewBase).accountInput.editText
                    .requestFocus();
        } else if (viewBase instanceof AccountInputView) {
            ((AccountInputView) viewBase).accountInput.editText.requestFocus();
        }
        // Reset for every page type, including pages with no account field.
        manager.isSwitching = false;
    }
}
