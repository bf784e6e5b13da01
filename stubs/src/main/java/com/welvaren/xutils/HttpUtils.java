// Replacement for the xUtils HTTP library the SDK bundles under its own package: sends a request
// over HttpURLConnection off the main thread and tells the callback on the main looper.
package com.welvaren.xutils;

import android.os.Handler;
import android.os.Looper;

import com.welvaren.xutils.exception.HttpException;
import com.welvaren.xutils.http.RequestParams;
import com.welvaren.xutils.http.ResponseInfo;
import com.welvaren.xutils.http.callback.RequestCallBack;
import com.welvaren.xutils.http.client.HttpMethod;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * xUtils' HttpUtils.send returns an HttpHandler through which the request can be cancelled.
     * This stub returns nothing, so a started request cannot be cancelled, and it starts a new
     * thread for every request.
     */
    public void send(final HttpMethod method, final String url, final RequestParams params, final RequestCallBack callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final ResponseInfo info = execute(method, url, params);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (info.statusCode >= 400) {
                                callBack.onFailure(new HttpException(info.statusCode, info.result), info.result);
                            } else {
                                callBack.onSuccess(info);
                            }
                        }
                    });
                } catch (final Exception e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onFailure(new HttpException(0, e.toString()), e.toString());
                        }
                    });
                }
            }
        }).start();
    }

    private static ResponseInfo execute(HttpMethod method, String url, RequestParams params) throws Exception {
        String query = params.queryString(method == HttpMethod.GET);
        HttpURLConnection connection = (HttpURLConnection) new URL(query.isEmpty() ? url : url + "?" + query).openConnection();
        try {
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setRequestMethod(method.name());
            if (method == HttpMethod.POST) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(params.bodyString().getBytes("UTF-8"));
                }
            }
            int status = connection.getResponseCode();
            try (InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; in != null && (n = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
                return new ResponseInfo(status, body.toString("UTF-8"));
            }
        } finally {
            connection.disconnect();
        }
    }
}
