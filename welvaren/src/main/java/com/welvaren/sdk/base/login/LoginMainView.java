package com.welvaren.sdk.base.login;

import android.content.Context;

/**
 * The login dialog's main page; currentPage names which of its pages is up.
 */
public class LoginMainView extends AccountInputView {
    public static final int PAGE_MAIN = 0;
    public static final int PAGE_REGISTER_SELECT = 1;
    public static final int PAGE_BIND = 2;
    public static final int PAGE_FIND_PASSWORD = 3;

    public LoginMainView(Context context) {
        super(context, "請輸入用戶名或郵箱");
    }
}
