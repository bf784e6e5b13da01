/*
 * Opens the server's support page, webHost plus "support", in a WebDialog with no listener and no
 * cancel listener, so a page result goes to the login dialog's handler.
 */
package com.welvaren.sdk.base.support.center;

import android.content.Context;

import com.welvaren.sdk.MessageProvider;
import com.welvaren.sdk.Urls;
import com.welvaren.sdk.base.ui.WebDialog;

/**
 * The support center: the server's support page.
 */
public class SupportCenter {
    private static SupportCenter instance;

    public static synchronized SupportCenter getInstance() {
        if (instance == null) {
            instance = new SupportCenter();
        }
        return instance;
    }

    public void show(Context context) {
        new WebDialog(context, Urls.webHost + "support", null, null).show("SUPPORT", MessageProvider.get("客服中心"));
    }
}
