package com.welvaren.net;

import java.util.HashMap;
import java.util.Map;

/**
 * Text values handed back with an SsjjHaiWaiListener callback.
 */
public class SsjjHaiWaiParams {
    private final Map<String, String> values = new HashMap<>();

    public void add(String key, String value) {
        values.put(key, value);
    }

    public String get(String key) {
        return values.get(key);
    }
}
