package com.welvaren.sdk;

/**
 * Display text lookup. There are no translation tables: a key is its own text.
 */
public class MessageProvider {

    public static String get(String key) {
        return key;
    }

    public static String translate(String key) {
        return get(key);
    }

    public static String getText(String key) {
        return get(key);
    }

    public static String getString(String key) {
        return get(key);
    }
}
