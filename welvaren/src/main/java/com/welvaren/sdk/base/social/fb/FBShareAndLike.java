/*
 * Shows a once-a-day Facebook share-and-like dialog and records when a share succeeds.
 * showShareAndLikeDialog stores the role and server ids and asks the server when this role last
 * shared. If that request fails or its reply can't be parsed, it uses a time kept in shared
 * preferences instead. Either path ends in showFbDialog with a flag saying whether more than 24
 * hours have passed. The dialog, the caller's callback and the activity live in static fields so
 * the nested FbShareCallback can reach them. A successful share posts the status to the server,
 * saves the current time locally and releases the dialog.
 */
package com.welvaren.sdk.base.social.fb;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.facebook.CallbackManager;
import com.welvaren.sdk.MessageProvider;
import com.welvaren.sdk.ServerConfig;
import com.welvaren.sdk.WelvarenSDK;
import com.welvaren.sdk.base.login.LoginManager;
import com.welvaren.sdk.base.ui.WebViewDialog;
import com.welvaren.sdk.utils.common.LogUtil2;
import com.welvaren.sdk.utils.prefs.SharedPrefsReader;
import com.welvaren.sdk.utils.prefs.SharedPrefsWriter;
import com.welvaren.social.FBLikeDoc;
import com.welvaren.social.FBShareDoc;
import com.welvaren.social.WelvarenSocialCallback;
import com.welvaren.xutils.HttpUtils;
import com.welvaren.xutils.exception.HttpException;
import com.welvaren.xutils.http.RequestParams;
import com.welvaren.xutils.http.ResponseInfo;
import com.welvaren.xutils.http.callback.RequestCallBack;
import com.welvaren.xutils.http.client.HttpMethod;

import org.json.JSONException;
import org.json.JSONObject;

public class FBShareAndLike
{
  private static final String TAG = "43_FB_SHARE";
  /**
   * Sent by FbShareCallback as the status field of the update request; it is not used as a
   * preferences key.
   */
  private static final String SHARE_FB_TIME_SP_NODE = "fb_shared";
  /**
   * Prefix of the preferences key holding the last local share time, in seconds as a decimal
   * string; getSpKey appends the client, server and role ids.
   */
  private static final String SHARE_TIME_SP_NODE = "suc_share_time";
  private static final String RECORD_TIME_SP_FILE = "time_record";
  /**
   * Only one dialog is tracked: showShareAndLikeDialog returns early while it is showing, and
   * dismissAndRelease clears it.
   */
  private static FBShareDialog mDialog = null;

  /**
   * Set just before the status request is sent and cleared in both of its callbacks; while it is
   * true, showShareAndLikeDialog stores the ids but opens no dialog.
   */
  static boolean mIsDoingGetShareTimeServer = false;

  /**
   * Ids from the latest showShareAndLikeDialog call; they go into both server requests and into
   * the preferences key, so a share is recorded per role and server.
   */
  private static String mRoleId = null;
  private static String mServerId = null;

  /**
   * Set by showFbDialog and read by FbShareCallback, which has no other way to reach the caller's
   * callback or a Context.
   */
  static WelvarenSocialCallback mCallback = null;
  static Activity mActivity = null;

  public static void shareToFB(Activity activity, FBShareDoc fbShareDoc, CallbackManager callbackManager, WelvarenSocialCallback callback)
  {
    // Shares directly, without the dialog or the daily check; the singleton must be initialised
    // before shareToFB is called on it.
    FBShareInformation.getInstance().FBShareInit(activity, fbShareDoc, callbackManager, callback);
    FBShareInformation.getInstance().shareToFB();
  }

  public static void showFbLikeView(Activity activity, String pageId, String webUrl) {
    if (activity != null) {
      try {
        Uri uri = Uri.parse("fb://page/" + pageId);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        activity.startActivity(intent);
        LogUtil2.info(TAG, "有FB客户端，使用客户端点赞...");
      } catch (Exception ex) {
        LogUtil2.info(TAG, "没有安装FB客户端，使用webview打开...");
        WebViewDialog dialog = new WebViewDialog(activity, webUrl, null, null);
        dialog.open("FBLikeDoc", MessageProvider.getText("Facebook點讚"));
      }
    }
  }

  public static void showShareAndLikeDialog(final Activity activity, final FBShareDoc fbShareDoc, final FBLikeDoc fbLikeDoc, final CallbackManager callbackManager, String roleId, String serverId, final WelvarenSocialCallback callback)
  {
    if ((mDialog != null) && (mDialog.isShowing())) {
      LogUtil2.info(TAG, "分享窗口正在显示...");
      return;
    }
    mRoleId = roleId;
    mServerId = serverId;
    // While a request is in flight this call shows nothing, and the pending callback shows the
    // dialog with the earlier call's arguments but the ids stored here.
    if (!mIsDoingGetShareTimeServer)
      getShareTimeServer(new RequestCallBack() {
        public void onFailure(HttpException error, String msg) {
          LogUtil2.info(TAG, "获取后台分享时间失败，使用本地时间,msg:" + msg + "," + "error:" + error.getExceptionCode());

          doFbShareAndLikeByLocalTime(activity, fbShareDoc, fbLikeDoc, callbackManager, callback);

          FBShareAndLike.mIsDoingGetShareTimeServer = false; } 
        public void onSuccess(ResponseInfo responseInfo) { if (responseInfo != null) {
            LogUtil2.info(TAG, "获取后台数据成功:" + responseInfo.result);
            ResTimeEntry timeEntry = new ResTimeEntry().parse(responseInfo.result);
            boolean isNewDay;
            if (timeEntry != null) {
              // Both values come from the server, so on this path the 24-hour check does not
              // depend on the device clock.
              isNewDay = isNewDay(timeEntry.serverCurrentTime, timeEntry.fbShareTime);
              showFbDialog(activity, fbShareDoc, fbLikeDoc, callbackManager, callback, isNewDay);
            } else {
              LogUtil2.error(TAG, "服务器下发信息解析错误...");
              doFbShareAndLikeByLocalTime(activity, fbShareDoc, fbLikeDoc, callbackManager, callback);
            }
          } else {
            LogUtil2.error(TAG, "服务器下发内容为空...");
            doFbShareAndLikeByLocalTime(activity, fbShareDoc, fbLikeDoc, callbackManager, callback);
          }
          FBShareAndLike.mIsDoingGetShareTimeServer = false;
        }
      });
  }

  static void doFbShareAndLikeByLocalTime(Activity activity, FBShareDoc fbShareDoc, FBLikeDoc fbLikeDoc, CallbackManager callbackManager, WelvarenSocialCallback callback)
  {
    LogUtil2.info(TAG, "根据本地时间判断是否启用FB分享...");

    boolean isNewDay = false;
    String sucShareTime = getShareTimeLocal(activity);
    // A missing record parses as 0, so isNewDay measures from the epoch and returns true on a
    // first run.
    long preShareTime = Long.parseLong(sucShareTime == null ? "0" : sucShareTime);
    // Seconds, the same unit FbShareCallback.onSuccess stores.
    long nowTime = System.currentTimeMillis() / 1000L;

    isNewDay = isNewDay(nowTime, preShareTime);

    showFbDialog(activity, fbShareDoc, fbLikeDoc, callbackManager, callback, isNewDay);
  }

  // Both times are in seconds; true when more than 24 hours lie between them.
  static boolean isNewDay(long nowTime, long preShareTime)
  {
    // Example: now 1,000,000 and last share 900,000 differ by 100,000 s, about 27.8 hours, so the
    // result is true; a gap of exactly 86,400 s gives 24.0 and returns false.
    nowTime *= 1000L;
    preShareTime *= 1000L;
    long timeDiffer = nowTime - preShareTime;

    return timeDiffer * 1.0D / 3600000.0D > 24.0D;
  }

  static void showFbDialog(Activity activity, FBShareDoc fbShareDoc, final FBLikeDoc fbLikeDoc, CallbackManager callbackManager, WelvarenSocialCallback callback, boolean isNewDay)
  {
    mCallback = callback;
    mActivity = activity;

    // A new dialog is built on every call, and isNewDay is handed to it unchanged.
    mDialog = new FBShareDialog(activity, fbShareDoc, callbackManager, isNewDay);

    mDialog.setFBLikeListener(new View.OnClickListener() {
      public void onClick(View v) {
        if (fbLikeDoc != null) {
          FBShareAndLike.showFbLikeView(activity, fbLikeDoc.getFacebookPageId(), fbLikeDoc.getFacebookAppLink());
        }
        // A like records no time and is not reported; the dialog just closes.
        FBShareAndLike.dismissAndRelease();
      }
    });
    mDialog.setFbShareListener(new FbShareCallback());
    if (!mDialog.isShowing()) {
      mDialog.show();
    }
    else
      LogUtil2.info("mDialog正在显示");
  }

  static void dismissAndRelease()
  {
    LogUtil2.info(TAG, "释放FB点赞分享弹窗...");
    if ((mDialog != null) && 
      (mDialog.isShowing())) {
      mDialog.dismiss();
    }

    // Clearing the field lets the next showShareAndLikeDialog call pass its showing check and
    // build a fresh dialog.
    mDialog = null;
  }

  /**
   * Sends statusField as "true" for the current role and server. The result is only logged and a
   * failure is not retried.
   */
  static void sendShareTimeToServer(String statusField)
  {
    String url = ServerConfig.baseUrl + "/api/util/update_social_status";

    HttpUtils httpUtils = new HttpUtils();
    RequestParams params = new RequestParams();
    LoginManager.requestHelper.addCommonParams(params);
    params.addQueryStringParameter("server_id", mServerId);
    params.addBodyParameter(statusField, "true");
    params.addQueryStringParameter("role_id", mRoleId);
    params.addBodyParameter("oauth_token", LoginManager.getInstance().getLoginInfo().oauthToken);
    httpUtils.send(HttpMethod.GET, url, params, new RequestCallBack()
    {
      public void onFailure(HttpException error, String msg) {
        LogUtil2.error(TAG, "发送FB分享时间失败...,msg:" + msg);
      }

      public void onSuccess(ResponseInfo responseInfo) {
        if (responseInfo != null)
          try {
            JSONObject json = new JSONObject(responseInfo.result);
            int code = json.optInt("code");
            // A reply without a code field reads as 0 through optInt and is logged as success.
            if (code == 0) {
              LogUtil2.info(TAG, "发送FB分享时间成功...");
            } else {
              LogUtil2.info(TAG, "发送FB分享时间失败...,cdoe:" + code);
            }
          } catch (JSONException e) {
            e.printStackTrace();
            LogUtil2.info(TAG, "发送FB分享时间失败..." + e.getMessage().toString());
          }
      } } );
  }

  private static void getShareTimeServer(RequestCallBack reqCallback)
  {
    String url = ServerConfig.baseUrl + "/api/util/social_status";

    HttpUtils httpUtils = new HttpUtils();
    RequestParams params = new RequestParams();
    LoginManager.requestHelper.addCommonParams(params);
    params.addQueryStringParameter("server_id", mServerId);
    params.addQueryStringParameter("role_id", mRoleId);
    params.addBodyParameter("oauth_token", LoginManager.getInstance().getLoginInfo().oauthToken);
    // Set before sending so a second showShareAndLikeDialog during the request does not start
    // another; the callbacks passed in must clear it.
    mIsDoingGetShareTimeServer = true;
    httpUtils.send(HttpMethod.GET, url, params, reqCallback);
  }

  static void setLocalShareSucTime(Context context, String sucShareTime) {
    // A null time is ignored and leaves the previous record in place.
    if (sucShareTime != null)
      SharedPrefsWriter.putString(context, RECORD_TIME_SP_FILE, getSpKey(SHARE_TIME_SP_NODE), sucShareTime);
  }

  private static String getShareTimeLocal(Context context)
  {
    String sucShareTime = SharedPrefsReader.getString(context, RECORD_TIME_SP_FILE, getSpKey(SHARE_TIME_SP_NODE), null);
    return sucShareTime;
  }

  private static String getSpKey(String node)
  {
    // Example: node suc_share_time, server s1 and role r7 give suc_share_time_<clientId>_s1_r7; a
    // null id appears as the text null.
    String key = node + "_" + WelvarenSDK.mClientId + "_" + mServerId + "_" + mRoleId;

    return key;
  }

  static class FbShareCallback
    implements WelvarenSocialCallback
  {
    public void onFail(String message)
    {
      LogUtil2.error(TAG, "FB分享失败...");
      if (FBShareAndLike.mCallback != null) FBShareAndLike.mCallback.onFail("FB分享失败...");
      FBShareAndLike.dismissAndRelease();
    }

    public void onSuccess() {
      LogUtil2.info(TAG, "FB分享成功");
      long nowTime = 0L;

      // Taken in seconds, the unit doFbShareAndLikeByLocalTime reads back, and saved under the
      // role and server of the latest showShareAndLikeDialog call.
      nowTime = System.currentTimeMillis() / 1000L;
      String sucShareTime = String.valueOf(nowTime);

      // The local record is written whatever happens to this request, so the local fallback still
      // sees the share if the server never records it.
      FBShareAndLike.sendShareTimeToServer(SHARE_FB_TIME_SP_NODE);
      FBShareAndLike.setLocalShareSucTime(FBShareAndLike.mActivity, sucShareTime);

      if (FBShareAndLike.mCallback != null) {
        FBShareAndLike.mCallback.onSuccess();
      }
      FBShareAndLike.dismissAndRelease();
    }
  }

  /**
   * Holds the two server times, both in seconds, that the server path passes to isNewDay.
   */
  public static class ResTimeEntry
  {
    public long fbShareTime;
    public long serverCurrentTime;

    /**
     * Returns null when data is null, the code is not 0 or the JSON does not match (a share time
     * that is empty or not a number included), and then the caller falls back to local time.
     */
    public ResTimeEntry parse(String data)
    {
      if (data != null) {
        try {
          JSONObject result = new JSONObject(data);
          int code = result.getInt("code");
          if (code == 0) {
            JSONObject node = result.getJSONObject("result");
            String fbShareTimeStr = node.getString("fb_share");
            this.fbShareTime = (fbShareTimeStr != null ? Long.parseLong(node.getString("fb_share")) : 0L);
            // Read with getInt, so the server time must fit in an int.
            this.serverCurrentTime = node.getInt("time");

            return this;
          }
        } catch (JSONException | NumberFormatException e) {
          e.printStackTrace();
        }
      }
      return null;
    }
  }
}
