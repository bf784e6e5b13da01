// Stand-in for the FN game SDK core (the host program that loads the adapter): the parameters of an invoke call.
package com.lanvelor.fnsdk.core;

import java.util.HashMap;
import java.util.Map;

public class SsjjFNParams {
    private final Map<String, Object> values = new HashMap<>();

    public void add(String key, Object value) {
        values.put(key, value);
    }

    @SuppressWarnings("unchecked")
    public <T> T get(String key, T defaultValue) {
        Object value = values.get(key);
        return value == null ? defaultValue : (T) value;
    }

    public Object getObj(String key) {
        return values.get(key);
    }
}
