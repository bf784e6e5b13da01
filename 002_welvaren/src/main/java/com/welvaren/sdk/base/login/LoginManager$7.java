package com.welvaren.sdk.base.login;

class LoginManager$7 extends Thread {
    final LoginManager this$0;
    final ViewBase val$viewBase;

    LoginManager$7(LoginManager loginManager, ViewBase viewBase) {
        super();
        this$0 = loginManager;
        val$viewBase = viewBase;
    }

    @Override
    public void run() {
        // Focuses the account field only for LoginMainView or AccountInputView. Every view type
        // still clears isSwitching.
        if (this.val$viewBase instanceof LoginMainView) {
            ((LoginMainView) this.val$viewBase).accountInput.editText
                    .requestFocus();
        } else if (this.val$viewBase instanceof AccountInputView) {
            ((AccountInputView) this.val$viewBase).accountInput.editText.requestFocus();
        }
        this$0.isSwitching = false;
    }
}
