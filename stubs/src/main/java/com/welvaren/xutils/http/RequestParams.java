// Replacement for the xUtils HTTP library the SDK bundles under its own package: a query-string
// parameter, or a body parameter (sent in the query of a GET).
package com.welvaren.xutils.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class RequestParams {
    final Map<String, String> query = new LinkedHashMap<>();
    final Map<String, String> body = new LinkedHashMap<>();

    public void addQueryStringParameter(String name, String value) {
        query.put(name, value);
    }

    public void addBodyParameter(String name, String value) {
        body.put(name, value);
    }

    /** The query of the request; for a GET it carries the body parameters too. */
    public String queryString(boolean withBody) {
        Map<String, String> all = new LinkedHashMap<>(query);
        if (withBody) {
            all.putAll(body);
        }
        return encode(all);
    }

    public String bodyString() {
        return encode(body);
    }

    static String encode(Map<String, String> values) {
        StringBuilder out = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : values.entrySet()) {
                out.append(out.length() > 0 ? "&" : "").append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return out.toString();
    }
}
