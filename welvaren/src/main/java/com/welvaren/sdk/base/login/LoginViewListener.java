/*
 * Callbacks that LoginView fires from its controls. Clicks carry the view, and submit and the
 * social buttons also carry the page type. Long-press callbacks carry nothing. onGetUserList
 * supplies the raw list that LoginView casts item by item to User.
 */
package com.welvaren.sdk.base.login;

import com.welvaren.sdk.base.model.User;

import java.util.ArrayList;

/**
 * What the main login view's controls do.
 */
interface LoginViewListener {
    void onClickFBSubmit(LoginView view, int type);

    void onClickGSubmit(LoginView view, int type);

    void onClickVKSubmit(LoginView view, int type);

    void onClickReg(LoginView view);

    /**
     * type is either the view's current type or 12 from the agreement button.
     */
    void onClickSubmit(LoginView view, int type, String name, String psw);

    void onClickTemp(LoginView view);

    void onClickTitleLogin();

    void onClickTitleReg();

    void onClickUser(LoginView view, User user);

    void onDeleteUser(LoginView view, User user);

    void onEnterMailBox(LoginView view, String url, int index);

    ArrayList onGetUserList(LoginView view);

    void onLongClickIconPsw();

    void onLongClickIconUser();

    void onLongClickSubmit();

    void onLongClickTemp();

    void onLongClickTitle();

    void onLongClickTitleReg();
}
