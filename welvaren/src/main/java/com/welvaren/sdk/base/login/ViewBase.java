package com.welvaren.sdk.base.login;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.welvaren.sdk.MessageProvider;

/**
 * A page of the login dialog. Its root view carries the page as its tag. Pages are a column of
 * fields and buttons, which scrolls where the screen is too low for it.
 */
public class ViewBase extends BaseLoginLayout {
    final LinearLayout body;

    public ViewBase(Context context) {
        super(context);
        contentLayout.setTag(this);
        contentLayout.setBackgroundColor(Color.rgb(0x2b, 0x2f, 0x3a));
        body = new LinearLayout(context);
        body.setOrientation(LinearLayout.VERTICAL);
        body.setPadding(24, 24, 24, 24);
        ScrollView scroll = new ScrollView(context);
        scroll.addView(body);
        contentLayout.addView(scroll);
    }

    public View getView() {
        return contentLayout;
    }

    Button addButton(String text, View.OnClickListener listener) {
        Button button = new Button(context);
        button.setText(MessageProvider.get(text));
        button.setOnClickListener(listener);
        body.addView(button);
        return button;
    }

    InputField addInput(String label, String hint, boolean password) {
        InputField input = new InputField(context, label, hint, password);
        body.addView(input);
        return input;
    }

    CheckBox addAgreement() {
        CheckBox agree = new CheckBox(context);
        agree.setText(MessageProvider.get("我已閱讀並同意會員規章和隱私協議"));
        agree.setTextColor(Color.WHITE);
        body.addView(agree);
        return agree;
    }
}
