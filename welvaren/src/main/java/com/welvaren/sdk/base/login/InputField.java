/*
 * A horizontal row of a white label and a single-line text field, with both texts looked up
 * through MessageProvider; text() returns the field's content without surrounding whitespace.
 */
package com.welvaren.sdk.base.login;

import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvaren.sdk.MessageProvider;

/**
 * A labelled text field of the login pages.
 */
class InputField extends LinearLayout {
    final TextView icon;
    final EditText editText;

    InputField(Context context, String label, String hint, boolean password) {
        super(context);
        icon = new TextView(context);
        icon.setText(MessageProvider.get(label));
        icon.setTextColor(Color.WHITE);
        addView(icon);
        editText = new EditText(context);
        editText.setHint(MessageProvider.get(hint));
        editText.setTextColor(Color.WHITE);
        editText.setHintTextColor(Color.LTGRAY);
        editText.setSingleLine(true);
        if (password) {
            // The password variation masks the typed characters; other fields keep the default
            // input type.
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        // Width 0 with weight 1 lets the field take all horizontal space left after the label.
        addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    String text() {
        // Trimmed, so input made only of spaces comes back empty, which the find-password submit
        // treats as no address.
        return editText.getText().toString().trim();
    }
}
