/*
 * Performs one blocking HTTP exchange and returns the response body as UTF-8 text. The parameters
 * become a query string, sent in the URL for GET or as a form body otherwise. Failures are turned
 * into WelvarenException.
 */
package com.welvaren.sdk;

import android.content.Context;

import com.welvaren.net.WelvarenException;
import com.welvaren.net.WelvarenParameters;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Blocking requests to the SDK's server; call them off the main thread.
 */
public class HttpUtil {

    /**
     * Sends the parameters (as the query of a GET, or the form body of a POST) and returns the
     * answer's body. An HTTP error status or a failed connection throws WelvarenException.
     */
    public static String request(Context context, String url, String method, WelvarenParameters parameters, Map<String, String> headers)
            throws WelvarenException {
        String query = NetUtil.encodeUrl(parameters);
        // Any method other than GET, such as PUT or an empty string, is sent as POST.
        boolean get = "GET".equalsIgnoreCase(method);
        HttpURLConnection connection = null;
        try {
            // An empty query adds no "?", so the URL stays exactly as given.
            connection = (HttpURLConnection) new URL(get && query.length() > 0 ? url + "?" + query : url).openConnection();
            connection.setRequestMethod(get ? "GET" : "POST");
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            // Caller headers are set first, so for POST a Content-Type among them is then replaced
            // by the form type.
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            if (!get) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(query.getBytes("UTF-8"));
                }
            }
            int status = connection.getResponseCode();
            // Only statuses of 400 and above fail, with the status carried in the exception;
            // connection errors carry 0 instead.
            if (status >= 400) {
                throw new WelvarenException("HTTP " + status, status);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                // Reads until the end of the stream; the body is always decoded as UTF-8, whatever
                // charset the server names.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
                return body.toString("UTF-8");
            }
        } catch (IOException e) {
            throw new WelvarenException(e.toString(), 0);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
