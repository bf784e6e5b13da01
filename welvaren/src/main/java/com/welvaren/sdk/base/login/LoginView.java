/*
 * Builds every control once in the constructor, then reconfigures them through setType. setType
 * records the type in LoginManager's static currentViewType and currentPage and shows or hides
 * controls for that type. Clicks are forwarded to the LoginViewListener. Submit and the social
 * buttons pass the current type, so the listener decides the action. The saved-user list is
 * rebuilt from the listener by showUsers and opened or closed through the manager's shared
 * userListExpanded flag.
 */
package com.welvaren.sdk.base.login;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvaren.sdk.MessageProvider;
import com.welvaren.sdk.base.model.User;

import java.util.List;

/**
 * The main login page. Its type decides what submit does: log in, register, log in or register
 * and bind the signed-in guest, log in a saved user (3), send the find-password mail (9) or send it
 * again (10); 12 opens the agreement.
 */
public class LoginView extends LoginMainView {
    public static final int TYPE_MAIN = 1;
    public static final int TYPE_REGISTER = 4;
    public static final int TYPE_LOGIN_BIND = 7;
    public static final int TYPE_REG_BIND = 8;
    static final int TYPE_SAVED_USER = 3;
    static final int TYPE_FIND_PASSWORD = 9;
    static final int TYPE_MAIL_SENT = 10;
    static final int TYPE_AGREEMENT = 12;

    private final LoginViewListener listener;
    /**
     * Only setType changes this. Submit and the social buttons read it at click time, and the
     * listener can read it through getType.
     */
    private int type = TYPE_MAIN;
    final TextView titleLogin;
    final TextView titleReg;
    final InputField nameInput;
    final InputField pswInput;
    final Button usersButton;
    final LinearLayout usersPanel;
    final CheckBox agree;
    final TextView mailText;
    final Button submitButton;
    final Button agreementButton;
    final Button mailBoxButton;
    final Button forgotButton;
    final Button regButton;
    final Button tempButton;
    final Button fbButton;
    final Button googleButton;
    final Button vkButton;

    public LoginView(Context context, final LoginViewListener listener) {
        super(context);
        this.listener = listener;
        final LoginView view = this;
        LinearLayout titles = new LinearLayout(context);
        titleLogin = title(titles, "登入");
        titleReg = title(titles, "註冊");
        // Index 0 puts the titles above any views body already holds, such as the inherited
        // account input.
        body.addView(titles, 0);
        titleLogin.setOnClickListener(v -> {
            listener.onClickTitleLogin();
            // Title taps keep the bind variant. From register-and-bind (8), Login goes to
            // login-and-bind (7); from any non-bind type it goes to plain login (1).
            setType(isBind() ? TYPE_LOGIN_BIND : TYPE_MAIN);
        });
        titleLogin.setOnLongClickListener(v -> {
            listener.onLongClickTitle();
            return true;
        });
        titleReg.setOnClickListener(v -> {
            listener.onClickTitleReg();
            setType(isBind() ? TYPE_REG_BIND : TYPE_REGISTER);
        });
        titleReg.setOnLongClickListener(v -> {
            listener.onLongClickTitleReg();
            return true;
        });
        // The account field comes from LoginMainView rather than being created here.
        nameInput = accountInput;
        nameInput.icon.setOnLongClickListener(v -> {
            listener.onLongClickIconUser();
            return true;
        });
        usersButton = addButton("已保存帳號", v -> {
            LoginManager manager = LoginManager.getInstance();
            // The flag lives on the shared manager, so it outlasts this view's rows; showUsers
            // reads it back to decide visibility.
            manager.userListExpanded = !manager.userListExpanded;
            showUsers();
        });
        usersPanel = new LinearLayout(context);
        usersPanel.setOrientation(LinearLayout.VERTICAL);
        usersPanel.setVisibility(View.GONE);
        body.addView(usersPanel);
        pswInput = addInput("密碼", "請輸入密碼", true);
        pswInput.icon.setOnLongClickListener(v -> {
            listener.onLongClickIconPsw();
            return true;
        });
        agree = addAgreement();
        // The agreement button reuses onClickSubmit with type 12 instead of the current type.
        agreementButton = addButton("會員規章", v -> listener.onClickSubmit(view, TYPE_AGREEMENT, nameInput.text(), pswInput.text()));
        mailText = createTextView(14, Color.WHITE);
        body.addView(mailText);
        // Passes the type current at click time, so what submit does follows the last setType.
        submitButton = addButton("登入", v -> listener.onClickSubmit(view, type, nameInput.text(), pswInput.text()));
        submitButton.setOnLongClickListener(v -> {
            listener.onLongClickSubmit();
            return true;
        });
        // Opens the mailbox for the address the last password mail went to.
        mailBoxButton = addButton("登入信箱", v -> listener.onEnterMailBox(view, LoginManager.lastEmail, 0));
        forgotButton = addButton("忘記密碼", v -> setType(TYPE_FIND_PASSWORD));
        regButton = addButton("註冊帳號", v -> listener.onClickReg(view));
        tempButton = addButton("遊客登入", v -> listener.onClickTemp(view));
        tempButton.setOnLongClickListener(v -> {
            listener.onLongClickTemp();
            return true;
        });
        fbButton = addButton("Facebook", v -> listener.onClickFBSubmit(view, type));
        googleButton = addButton("Google", v -> listener.onClickGSubmit(view, type));
        vkButton = addButton("VK", v -> listener.onClickVKSubmit(view, type));
        // Runs only after all controls exist, because setType touches almost every field.
        setType(TYPE_MAIN);
    }

    private TextView title(LinearLayout titles, String text) {
        TextView title = createTextView(20, Color.WHITE);
        title.setText(MessageProvider.get(text));
        title.setPadding(0, 0, 32, 16);
        titles.addView(title);
        return title;
    }

    private boolean isBind() {
        return type == TYPE_LOGIN_BIND || type == TYPE_REG_BIND;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
        LoginManager.currentViewType = type;
        // Type to page: 4 maps to register, 9 and 10 to find password, 7 and 8 to bind, and any
        // other type, including 3 and 12, to main.
        LoginManager.currentPage = type == TYPE_REGISTER ? PAGE_REGISTER_SELECT
                : type == TYPE_FIND_PASSWORD || type == TYPE_MAIL_SENT ? PAGE_FIND_PASSWORD : isBind() ? PAGE_BIND : PAGE_MAIN;
        boolean mail = type == TYPE_FIND_PASSWORD || type == TYPE_MAIL_SENT;
        // The saved-user type (3) shows the same controls as the main login.
        boolean main = type == TYPE_MAIN || type == TYPE_SAVED_USER;
        String submit = type == TYPE_REGISTER ? "註冊" : type == TYPE_LOGIN_BIND ? "登入並綁定"
                : type == TYPE_REG_BIND ? "註冊並綁定" : type == TYPE_FIND_PASSWORD ? "發送信件"
                : type == TYPE_MAIL_SENT ? "重發信件" : "登入";
        submitButton.setText(MessageProvider.get(submit));
        nameInput.setVisibility(type == TYPE_MAIL_SENT ? View.GONE : View.VISIBLE);
        pswInput.setVisibility(mail ? View.GONE : View.VISIBLE);
        mailText.setVisibility(type == TYPE_MAIL_SENT ? View.VISIBLE : View.GONE);
        // The text is refreshed for every type but is visible only on the mail-sent page (10).
        mailText.setText(MessageProvider.get("找回密碼的信件已發送至：") + LoginManager.lastEmail);
        mailBoxButton.setVisibility(type == TYPE_MAIL_SENT ? View.VISIBLE : View.GONE);
        forgotButton.setVisibility(main ? View.VISIBLE : View.GONE);
        usersButton.setVisibility(main ? View.VISIBLE : View.GONE);
        // This can keep an open panel open on main types but never opens it; only showUsers does.
        usersPanel.setVisibility(main && usersPanel.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);
        for (View social : new View[]{tempButton, fbButton, googleButton, vkButton}) {
            // Guest and social logins are hidden on mail and bind pages. For example, type 8 hides
            // all four, while type 3 shows them.
            social.setVisibility(mail || isBind() ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Clears the password and folds the saved users away.
     */
    public void reset() {
        // The manager's userListExpanded flag is left as it is, so the next showUsers may open the
        // panel again.
        pswInput.editText.setText("");
        usersPanel.setVisibility(View.GONE);
    }

    /**
     * Only the two fields and submit are toggled; the other buttons stay clickable.
     */
    public void setInputEnabled(boolean enabled) {
        nameInput.editText.setEnabled(enabled);
        pswInput.editText.setEnabled(enabled);
        submitButton.setEnabled(enabled);
    }

    public boolean isAgreed() {
        return agree.isChecked();
    }

    /**
     * Lists the saved users while the list is open: a name picks that user for a login without
     * password, x deletes it.
     */
    void showUsers() {
        usersPanel.removeAllViews();
        // Rows are rebuilt even while the list is closed, so they are ready when it opens.
        usersPanel.setVisibility(LoginManager.getInstance().userListExpanded ? View.VISIBLE : View.GONE);
        final LoginView view = this;
        // The listener returns a raw list, and each item is cast to User.
        for (Object item : (List<?>) listener.onGetUserList(this)) {
            final User user = (User) item;
            LinearLayout row = new LinearLayout(context);
            TextView name = createTextView(16, Color.WHITE);
            name.setText(user.name);
            name.setOnClickListener(v -> {
                nameInput.editText.setText(user.name);
                pswInput.editText.setText("");
                // Picking a saved user switches to type 3, so submit logs that user in by name,
                // ignoring the emptied password.
                setType(TYPE_SAVED_USER);
                listener.onClickUser(view, user);
            });
            // Zero width with weight 1 lets the name fill the row's free space, leaving the delete
            // button its natural width.
            row.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            Button delete = new Button(context);
            delete.setText("x");
            delete.setOnClickListener(v -> {
                listener.onDeleteUser(view, user);
                // The list is rebuilt straight after the delete so the removed row disappears.
                showUsers();
            });
            row.addView(delete);
            usersPanel.addView(row);
        }
    }
}
