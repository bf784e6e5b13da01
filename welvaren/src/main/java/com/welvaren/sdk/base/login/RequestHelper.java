package com.welvaren.sdk.base.login;

import com.welvaren.net.WelvarenParameters;
import com.welvaren.sdk.WelvarenSDK;
import com.welvaren.sdk.base.database.DeviceInfo;
import com.welvaren.xutils.http.RequestParams;

/**
 * The parameters every request to the SDK's server carries: the game's client id and channel,
 * the SDK version and the device.
 */
public class RequestHelper {

    private String[] values() {
        String device = LoginManager.context == null ? "" : DeviceInfo.getInstance(LoginManager.context).deviceId;
        return new String[]{"client_id", WelvarenSDK.mClientId, "channel", WelvarenSDK.mChannel,
                "sdk_version", WelvarenSDK.SDK_VERSION, "device", device};
    }

    public void addTo(WelvarenParameters parameters) {
        String[] values = values();
        for (int i = 0; i < values.length; i += 2) {
            parameters.add(values[i], values[i + 1]);
        }
    }

    public void addCommonParams(RequestParams params) {
        String[] values = values();
        for (int i = 0; i < values.length; i += 2) {
            params.addQueryStringParameter(values[i], values[i + 1]);
        }
    }
}
