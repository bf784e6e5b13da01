/*
 * Callback for an HTTP request whose answer is only logged: failures are ignored, and a success
 * logs its result under the tag "result".
 */
package com.welvaren.sdk.base.social.fb;

import com.welvaren.sdk.base.util.DebugLog;
import com.welvaren.xutils.exception.HttpException;
import com.welvaren.xutils.http.ResponseInfo;
import com.welvaren.xutils.http.callback.RequestCallBack;

class FBLogoutCallBack extends RequestCallBack
{

  FBLogoutCallBack()
  {
  }

  public void onFailure(HttpException error, String msg)
  {
  }

  public void onSuccess(ResponseInfo responseInfo)
  {
    // A null response logs nothing.
    if (responseInfo != null)
      DebugLog.info("result", responseInfo.result);
  }
}
