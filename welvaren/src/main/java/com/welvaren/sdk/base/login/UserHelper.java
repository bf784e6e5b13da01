/*
 * Keeps the saved users as one JSON array in preferences, loaded once into the users list, which
 * add and remove keep in step with the stored array. Names match without regard to case, so add
 * keeps one entry per name. save and get store single users as JSON objects under caller-chosen
 * keys, apart from the list.
 */
package com.welvaren.sdk.base.login;

import android.content.Context;
import android.content.SharedPreferences;

import com.welvaren.sdk.base.model.User;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The users saved on the device, newest first, and the slots (such as the selected user) that
 * hold one of them.
 */
public class UserHelper {
    public static final String KEY_SELECTED_USER = "selected_user";
    private static final String KEY_USERS = "users";

    private final SharedPreferences prefs;
    final ArrayList<User> users = new ArrayList<>();

    public UserHelper(Context context) {
        prefs = context.getSharedPreferences("welvaren_users", Context.MODE_PRIVATE);
        try {
            JSONArray array = new JSONArray(prefs.getString(KEY_USERS, "[]"));
            for (int i = 0; i < array.length(); i++) {
                users.add(fromJson(array.getJSONObject(i)));
            }
        } catch (JSONException e) {
            // A corrupt stored array gives an empty list rather than a partly loaded one; the
            // stored string is replaced at the next write.
            users.clear();
        }
    }

    public static User findUser(List<User> users, String name) {
        for (User user : users) {
            // A user with a null name never matches, and a null name argument matches nobody,
            // since equalsIgnoreCase is false for null.
            if (user.name != null && user.name.equalsIgnoreCase(name)) {
                return user;
            }
        }
        return null;
    }

    public User get(String key) {
        try {
            String json = prefs.getString(key, null);
            return json == null ? null : fromJson(new JSONObject(json));
        } catch (JSONException e) {
            return null;
        }
    }

    public void save(User user, String key) {
        // Putting null removes the key from the preferences, so a later get for that key returns
        // null.
        prefs.edit().putString(key, user == null ? null : toJson(user).toString()).apply();
    }

    public void add(User user) {
        // Removing first makes a repeat add move the user to the front instead of listing it
        // twice, e.g. adding "Bob" to [alice, BOB] gives [Bob, alice].
        remove(user);
        users.add(0, user);
        saveUsers();
    }

    public void remove(User user) {
        User saved = findUser(users, user.name);
        if (saved != null) {
            users.remove(saved);
            saveUsers();
        }
    }

    private void saveUsers() {
        JSONArray array = new JSONArray();
        for (User user : users) {
            array.put(toJson(user));
        }
        prefs.edit().putString(KEY_USERS, array.toString()).apply();
    }

    private static JSONObject toJson(User user) {
        try {
            return new JSONObject().put("name", user.name).put("userName", user.userName).put("suid", user.suid)
                    .put("token", user.token).put("account", user.account);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static User fromJson(JSONObject json) {
        User user = new User();
        user.name = json.optString("name");
        user.userName = json.optString("userName");
        user.suid = json.optString("suid");
        // userId and oauthToken are not stored; they are rebuilt from suid and token on each load.
        user.userId = user.suid;
        user.token = json.optString("token");
        user.oauthToken = user.token;
        user.account = json.optString("account");
        return user;
    }
}
