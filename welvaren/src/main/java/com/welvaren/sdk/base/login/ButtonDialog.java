/*
 * Builds a dialog with no title: a dark vertical column with a white message on top and buttons
 * added below it. Three factories put together the bind tip, the list of bind options and a
 * one-button notice. Each button dismisses the dialog before calling its handler, so a handler
 * that opens another dialog does so after this one has started closing.
 */
package com.welvaren.sdk.base.login;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvaren.sdk.MessageProvider;

/**
 * A message with a column of buttons; a button closes the dialog, then does its part.
 */
class ButtonDialog extends Dialog {
    final LinearLayout layout;

    ButtonDialog(Context context, String message) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Touches outside do not close it; the back key still cancels, because Dialog is
        // cancelable by default.
        setCanceledOnTouchOutside(false);
        layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.rgb(0x2b, 0x2f, 0x3a));
        // The padding values are raw pixels, not dp.
        layout.setPadding(24, 24, 24, 24);
        TextView text = new TextView(context);
        text.setText(message);
        text.setTextColor(Color.WHITE);
        layout.addView(text);
        setContentView(layout);
    }

    Button addButton(String text, final View.OnClickListener listener) {
        Button button = new Button(getContext());
        button.setText(MessageProvider.get(text));
        button.setOnClickListener(v -> {
            dismiss();
            listener.onClick(v);
        });
        layout.addView(button);
        return button;
    }

    static ButtonDialog bindTip(Context context, final BindTipListener listener) {
        ButtonDialog dialog = new ButtonDialog(context, MessageProvider.get("遊客帳號需要綁定，綁定後可在其他裝置登入"));
        dialog.addButton("繼續遊戲", v -> listener.onClickContinue());
        dialog.addButton("綁定Facebook", v -> listener.onClickFBSubmit());
        return dialog;
    }

    static ButtonDialog bindOptions(Context context, final BindDialogListener listener) {
        ButtonDialog dialog = new ButtonDialog(context, MessageProvider.get("綁定帳號"));
        String[] labels = {"綁定已有帳號", "註冊並綁定", "Facebook", "Google", "VK", "登出", "關閉", "客服中心"};
        // Matches labels by index, so both arrays need the same order and length; for example,
        // index 1 pairs 註冊並綁定 with 8.
        int[] codes = {1000, 8, 1001, 1002, 1003, 1004, 1005, 1006};
        for (int i = 0; i < codes.length; i++) {
            // Copied into a final local because the lambda cannot capture the changing loop index.
            final int code = codes[i];
            dialog.addButton(labels[i], v -> listener.doSubmit(code));
        }
        return dialog;
    }

    /**
     * A message closed by its button or by back, either way telling the listener.
     */
    static ButtonDialog notice(Context context, String message, String button, final CancelListener listener) {
        ButtonDialog dialog = new ButtonDialog(context, message);
        // The button's own handler is empty, so dismissing the dialog is what triggers the
        // listener set below.
        dialog.addButton(button, v -> { });
        dialog.setOnDismissListener(d -> listener.onCancel());
        return dialog;
    }
}
