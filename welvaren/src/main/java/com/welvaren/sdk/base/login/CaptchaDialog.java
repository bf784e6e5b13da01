package com.welvaren.sdk.base.login;

import android.content.Context;
import android.webkit.WebView;
import android.widget.EditText;

import com.welvaren.sdk.MessageProvider;
import com.welvaren.sdk.Urls;

/**
 * Asks for the captcha the server shows for the account of a login or register request; the
 * request is kept as the dialog's tag.
 */
class CaptchaDialog extends ButtonDialog {
    private final LoginTag loginTag;
    final EditText input;

    CaptchaDialog(Context context, LoginTag tag, final CaptchaSubmitListener listener) {
        super(context, MessageProvider.get("請輸入驗證碼"));
        this.loginTag = tag;
        WebView image = new WebView(context);
        image.loadUrl(Urls.apiHost + "user/captcha?name=" + android.net.Uri.encode(tag.name));
        layout.addView(image, 0);
        input = new EditText(context);
        layout.addView(input);
        addButton("確定", v -> listener.onSubmit(input.getText().toString().trim()));
    }

    LoginTag getLoginTag() {
        return loginTag;
    }
}
