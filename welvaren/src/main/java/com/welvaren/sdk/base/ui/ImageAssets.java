package com.welvaren.sdk.base.ui;

import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;

/**
 * Screen metrics and the images that ship with the SDK (folder welvaren_res of its class path).
 */
public class ImageAssets {
    public static int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
    public static int screenHeight = Resources.getSystem().getDisplayMetrics().heightPixels;

    public static int dp(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    /**
     * The named image, or null when it is missing.
     */
    public static Drawable getDrawable(String name) {
        try (InputStream in = ImageAssets.class.getClassLoader().getResourceAsStream("welvaren_res/" + name)) {
            return in == null ? null : new BitmapDrawable(Resources.getSystem(), BitmapFactory.decodeStream(in));
        } catch (IOException e) {
            return null;
        }
    }
}
