/*
 * Handles the two buttons of the find-password view for the LoginManager it is given. Submit
 * records the send type on the manager, rejects an empty address, then shows a progress dialog and
 * asks the manager to send the reset mail. Enter-mailbox reads the mail-site config, a JSON object
 * keyed by mail domain, to pick a mailbox page for the address. When the domain is not listed, the
 * mail-search config supplies a URL template. The chosen URL opens in a WebDialog whose result
 * goes to LoginWelvarenDialogListenerImpl.
 */
package com.welvaren.sdk.base.login;

import com.welvaren.sdk.MessageProvider;
import com.welvaren.sdk.base.ui.WebDialog;
import com.welvaren.sdk.base.util.ConfigReader;
import com.welvaren.sdk.base.util.StringUtils;
import com.welvaren.sdk.base.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

class FindPasswordListenerImpl implements FindPasswordListener {
    final LoginManager manager;

    FindPasswordListenerImpl(LoginManager loginManager) {
        manager = loginManager;
    }

    @Override
    public void onClickSubmit(FindPasswordView findPasswordView, int sendType, String mailAddress, String captchaCode) {
        // sendType is stored before validation, so it changes even when the address is empty.
        manager.sendType = sendType;
        // An empty address shows a toast and moves focus back to the account field without sending
        // anything.
        if (StringUtils.isEmpty(mailAddress)) {
            ToastUtil.show(LoginManager.context,
                    MessageProvider.get("\u8bf7\u8f93\u5165ExampleGames\u4f1a\u5458\u8d26\u53f7"));
            findPasswordView.accountInput.editText.requestFocus();
            return;
        }
        manager.showProgress(MessageProvider.get("\u6b63\u5728\u53d1\u9001\u4fe1\u4ef6"));
        manager.sendFindPasswordMail(mailAddress);
    }

    @Override
    public void onEnterMailBox(FindPasswordView findPasswordView, String mailAddress, int sendType) {
        // Both configs are read as JSON text; a parse error leaves url at the default set just
        // below.
        ConfigReader reader = new ConfigReader(LoginManager.context);
        String mailBoxes = reader.read(LoginManager.context, LoginManager.mailBoxConfig);
        String url = "http://www.126.com/";
        try {
            JSONObject json = new JSONObject(mailBoxes);
            String domain;
            if (!"".equals(mailAddress) && mailAddress != null) {
                String[] parts = mailAddress.split("@");
                domain = parts.length > 1 ? parts[1] : "";
            } else {
                domain = "";
            }
            if (json.has(domain)) {
                url = json.getString(domain);
            } else {
                // no known mailbox for this domain, use the search template instead
                String search = reader.read(LoginManager.context, LoginManager.mailSearchConfig);
                JSONObject searchJson = new JSONObject(search);
                if (searchJson != null) {
                    // The value of the first key of the search config is taken as the URL
                    // template.
                    url = searchJson.getString(searchJson.keys().next());
                    // The domain replaces the ${query_word} placeholder in the template.
                    url = url.replace("${query_word}", domain);
                } else {
                    url = "http://www.126.com/";
                }
            }
        } catch (JSONException e) {
            // On any JSON error, the default URL set above is opened.
            e.printStackTrace();
        }
        // The dialog is built on the manager's static context, and its results go to a listener
        // for this manager.
        new WebDialog(LoginManager.context, url, new LoginWelvarenDialogListenerImpl(manager),
                manager.webDialogConfig).show("", MessageProvider.get("\u4fe1\u7bb1\u767b\u5f55"));
    }
}
