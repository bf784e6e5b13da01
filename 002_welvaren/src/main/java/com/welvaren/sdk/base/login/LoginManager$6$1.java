package com.welvaren.sdk.base.login;

/**
 * This is posted to a handler, not started. It hides the current view (8 is GONE), then passes the
 * next view's ViewBase tag to access$3000.
 */
class LoginManager$6$1 extends Thread {
    final LoginManager$6 this$1;

    LoginManager$6$1(LoginManager$6 listener) {
        super();
        this$1 = listener;
    }

    @Override
    public void run() {
        this$1.val$viewCur.setVisibility(8);
        ViewBase viewBase = (ViewBase) this$1.val$viewNext.getTag();
        LoginManager.access$3000(this$1.this$0, viewBase);
    }
}
