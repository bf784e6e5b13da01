package com.welvaren.sdk.base.login;

import android.app.Activity;

import com.welvaren.sdk.Lang;
import com.welvaren.sdk.NetUtil;
import com.welvaren.sdk.WelvarenSDK;
import com.welvaren.sdk.Urls;
import com.welvaren.sdk.base.ui.WebDialog;
import com.welvaren.sdk.base.util.ToastUtil;

/**
 * Listener for the guest login view. Both sign-in buttons require the agreement checkbox first.
 */
class LoginManager$13 implements GuestLoginViewListener
{
    final LoginManager this$0;

    LoginManager$13(LoginManager this$0)
    {
        this.this$0 = this$0;
    }

    @Override
    public void onClickFBSubmit(GuestLoginView emailLoginView)
    {
        if (!emailLoginView.isAgreed()) {
            ToastUtil.show(LoginManager.context, Lang.get("請先閱讀會員規章和隱私協議，並將其選中"));
        } else {
            // Request code 11 marks a Facebook sign-in from this view. Any previous Facebook
            // session is ended before signing in again.
            LoginManager.facebookRequestCode = 11;
            WelvarenSDK.getInstance().facebookLogout();
            WelvarenSDK.getInstance().facebookSignIn((Activity) LoginManager.context, LoginManager.facebookRequestCode);
        }
    }

    @Override
    public void onClickGuestSubmit(GuestLoginView emailLoginView)
    {
        if (!emailLoginView.isAgreed()) {
            ToastUtil.show(LoginManager.context, Lang.get("請先閱讀會員規章和隱私協議，並將其選中"));
        } else if (!NetUtil.isNetworkAvailable(LoginManager.context, false)) {
            ToastUtil.show(LoginManager.context, Lang.get("網絡異常，請檢查網絡連接!"));
        } else {
            // The background is removed and the dialog reopened if hidden, both before the guest
            // login starts.
            if (this.this$0.rootView != null) {
                this.this$0.rootView.setBackgroundDrawable(null);
            }

            if (LoginManager.loginDialog != null && !LoginManager.loginDialog.isShowing()) {
                this.this$0.showDialog();
            }

            this.this$0.tempLogin();
        }
    }

    @Override
    public void onClickSubmit(GuestLoginView emailLoginView)
    {
        String url = Urls.webHost + "user/aggreement";
        (new WebDialog(LoginManager.context, url, null, null)).show("PROTOCOL", Lang.get("4399服務規章"));
    }
}
