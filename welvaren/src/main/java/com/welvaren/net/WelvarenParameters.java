package com.welvaren.net;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Request parameters, in the order they are added.
 */
public class WelvarenParameters {
    final Map<String, String> values = new LinkedHashMap<>();

    public void add(String key, String value) {
        values.put(key, value);
    }

    public Map<String, String> getValues() {
        return values;
    }
}
