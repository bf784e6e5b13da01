package com.welvaren.sdk.base.login;

import android.content.Context;
import android.widget.CheckBox;

/**
 * The short login page: play as a guest or sign in with Facebook.
 */
public class GuestLoginView extends ViewBase {
    final CheckBox agree;

    public GuestLoginView(Context context, final GuestLoginViewListener listener) {
        super(context);
        final GuestLoginView view = this;
        addButton("遊客登入", v -> listener.onClickGuestSubmit(view));
        addButton("Facebook", v -> listener.onClickFBSubmit(view));
        agree = addAgreement();
        addButton("會員規章", v -> listener.onClickSubmit(view));
    }

    public boolean isAgreed() {
        return agree.isChecked();
    }
}
