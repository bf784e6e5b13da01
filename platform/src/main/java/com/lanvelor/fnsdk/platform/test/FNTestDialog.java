/*
 * Shows the FN ids held in FNConfig, plus the client id, country and FN-server switch from
 * FNConfigHaiwaiSea, as plain text in a titled dialog.
 */
package com.lanvelor.fnsdk.platform.test;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.lanvelor.fnsdk.platform.FNConfig;
import com.lanvelor.fnsdk.platform.FNConfigHaiwaiSea;

/**
 * Debug builds' game center: the FN settings the adapter runs with.
 */
public class FNTestDialog extends Dialog {
    final TextView text;

    public FNTestDialog(Activity activity) {
        super(activity);
        setTitle("FN");
        text = new TextView(activity);
        // The text is built once, here in the constructor, so a setting changed later shows only
        // in a newly made dialog; a null FNConfig id prints as the word null.
        text.setText("gameId: " + FNConfig.fn_gameId + "\nplatformId: " + FNConfig.fn_platformId
                + "\nplatformTag: " + FNConfig.fn_platformTag + "\nclientId: " + FNConfigHaiwaiSea.clientId
                + "\ncountry: " + FNConfigHaiwaiSea.country + "\nneedAccessFNServer: " + FNConfigHaiwaiSea.needAccessFNServer);
        setContentView(text);
    }
}
