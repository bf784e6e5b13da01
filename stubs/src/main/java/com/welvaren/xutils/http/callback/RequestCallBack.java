// Replacement for the xUtils HTTP library the SDK bundles under its own package: the answer or the
// failure of a request, told on the main thread.
package com.welvaren.xutils.http.callback;

import com.welvaren.xutils.exception.HttpException;
import com.welvaren.xutils.http.ResponseInfo;

public abstract class RequestCallBack {
    public abstract void onSuccess(ResponseInfo responseInfo);

    public abstract void onFailure(HttpException error, String msg);
}
