package com.welvaren.sdk.base.util;

import android.content.Context;

/**
 * AssetReader under the name the find-password view's listener uses.
 */
public class ConfigReader extends AssetReader {
    public ConfigReader(Context context) {
        super(context);
    }
}
