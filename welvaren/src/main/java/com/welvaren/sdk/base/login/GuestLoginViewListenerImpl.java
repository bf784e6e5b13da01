/*
 * Handles guest login view clicks. Facebook and guest login both need the agreement checkbox,
 * guest login also needs a network, and the protocol link opens the agreement page in a WebDialog.
 */
package com.welvaren.sdk.base.login;

import android.app.Activity;

import com.welvaren.sdk.Lang;
import com.welvaren.sdk.NetUtil;
import com.welvaren.sdk.WelvarenSDK;
import com.welvaren.sdk.Urls;
import com.welvaren.sdk.base.ui.WebDialog;
import com.welvaren.sdk.base.util.ToastUtil;

class GuestLoginViewListenerImpl implements GuestLoginViewListener
{
    final LoginManager manager;

    GuestLoginViewListenerImpl(LoginManager manager)
    {
        this.manager = manager;
    }

    @Override
    public void onClickFBSubmit(GuestLoginView guestLoginView)
    {
        if (!guestLoginView.isAgreed()) {
            ToastUtil.show(LoginManager.context, Lang.get("請先閱讀會員規章和隱私協議，並將其選中"));
        } else {
            // Code 11 here, not the 7 used by the bind flows, is stored and then passed to
            // facebookSignIn.
            LoginManager.facebookRequestCode = 11;
            WelvarenSDK.getInstance().facebookLogout();
            WelvarenSDK.getInstance().facebookSignIn((Activity) LoginManager.context, LoginManager.facebookRequestCode);
        }
    }

    @Override
    public void onClickGuestSubmit(GuestLoginView guestLoginView)
    {
        if (!guestLoginView.isAgreed()) {
            ToastUtil.show(LoginManager.context, Lang.get("請先閱讀會員規章和隱私協議，並將其選中"));
        } else if (!NetUtil.isNetworkAvailable(LoginManager.context, false)) {
            ToastUtil.show(LoginManager.context, Lang.get("網絡異常，請檢查網絡連接!"));
        } else {
            // Before guest login starts, the root background is cleared and the dialog is reopened
            // if it exists but is hidden; a null dialog is not reopened.
            if (manager.rootView != null) {
                manager.rootView.setBackgroundDrawable(null);
            }

            if (LoginManager.loginDialog != null && !LoginManager.loginDialog.isShowing()) {
                manager.showDialog();
            }

            manager.tempLogin();
        }
    }

    @Override
    public void onClickSubmit(GuestLoginView guestLoginView)
    {
        // Same agreement page that the login view opens for its agreement type.
        String url = Urls.webHost + "user/aggreement";
        new WebDialog(LoginManager.context, url, null, null).show("PROTOCOL", Lang.get("4399服務規章"));
    }
}
