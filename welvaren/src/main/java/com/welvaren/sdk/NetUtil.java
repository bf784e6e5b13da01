/*
 * Network helpers: encodeUrl builds the form-encoded query that HttpUtil sends in a URL or POST
 * body. isNetworkAvailable checks the active network and can tell the user by toast when there is
 * none.
 */
package com.welvaren.sdk;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.welvaren.net.WelvarenParameters;
import com.welvaren.sdk.base.util.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class NetUtil {

    /**
     * The parameters as a URL query, "a=1&b=2", each value URL-encoded.
     */
    public static String encodeUrl(WelvarenParameters parameters) {
        StringBuilder query = new StringBuilder();
        try {
            // Pairs follow the iteration order of getValues. A null value becomes "key=", and
            // URLEncoder writes spaces as "+". No parameters give an empty string.
            for (Map.Entry<String, String> entry : parameters.getValues().entrySet()) {
                if (query.length() > 0) {
                    query.append('&');
                }
                query.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return query.toString();
    }

    /**
     * Whether a network is connected; with showToast, a toast says so when none is.
     */
    public static boolean isNetworkAvailable(Context context, boolean showToast) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and the lack of an active network both count as
        // unavailable.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        boolean available = info != null && info.isConnected();
        if (!available && showToast) {
            // MessageProvider.get returns the key itself, so the toast shows this text exactly as
            // written.
            ToastUtil.show(context, MessageProvider.get("網絡異常，請檢查網絡連接!"));
        }
        return available;
    }
}
