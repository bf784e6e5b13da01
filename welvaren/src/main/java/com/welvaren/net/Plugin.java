/*
 * Adds one button to an activity, at its right edge and vertical centre. The button is found again
 * through its tag on the decor view, so each call to show only relabels it with the role's level.
 * A tap opens the support center for the activity the button was made on.
 */
package com.welvaren.net;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.welvaren.sdk.MessageProvider;
import com.welvaren.sdk.base.support.center.SupportCenter;

/**
 * The floating button on the game's activity that opens the support center.
 */
public class Plugin {
    private static final String TAG = "welvaren_plugin";
    /**
     * Created lazily by getInstance; the lock makes concurrent first calls share one instance.
     */
    private static Plugin instance;

    public static synchronized Plugin getInstance() {
        if (instance == null) {
            instance = new Plugin();
        }
        return instance;
    }

    /**
     * Shows the button once per activity; it names the role's level.
     */
    public void show(final Activity activity, int level) {
        View decor = activity.getWindow().getDecorView();
        // The tag is what makes repeat calls on the same activity reuse the button instead of
        // stacking a new one each time.
        Button button = decor.findViewWithTag(TAG);
        if (button == null) {
            button = new Button(activity);
            button.setTag(TAG);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SupportCenter.getInstance().show(activity);
                }
            });
            activity.addContentView(button, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.CENTER_VERTICAL));
        }
        // The label is the text MessageProvider.get returns for that key, then " Lv." and the
        // level; for level 12 it ends in " Lv.12".
        button.setText(MessageProvider.get("客服") + " Lv." + level);
    }
}
