package com.welvaren.sdk.base.login;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Base of the SDK's layouts built in code: contentLayout is the layout's root.
 */
public class BaseLoginLayout {
    protected final Context context;
    protected final FrameLayout contentLayout;

    public BaseLoginLayout(Context context) {
        this.context = context;
        this.contentLayout = new FrameLayout(context);
    }

    /**
     * A text view with the text size in sp and the colour given.
     */
    protected TextView createTextView(int textSize, int color) {
        TextView textView = new TextView(context);
        textView.setTextSize(textSize);
        textView.setTextColor(color);
        return textView;
    }
}
