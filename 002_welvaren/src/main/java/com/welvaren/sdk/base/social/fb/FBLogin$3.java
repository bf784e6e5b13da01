package com.welvaren.sdk.base.social.fb;

import com.welvaren.sdk.base.util.DebugLog;

/**
 * Response callback whose failure is ignored; a non-null success response only has its body
 * logged.
 */
class FBLogin$3 extends com.welvaren.xutils.http.callback.RequestCallBack
{

  FBLogin$3(FBLogin login)
  {
  }

  public void onFailure(com.welvaren.xutils.exception.HttpException error, String msg)
  {
  }

  public void onSuccess(com.welvaren.xutils.http.ResponseInfo responseInfo)
  {
    if (responseInfo != null)
      DebugLog.a("result", (String)responseInfo.result);
  }
}
