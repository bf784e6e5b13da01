/*
 * Holds one Facebook share request in a single process-wide instance and runs it through the
 * Facebook SDK. FBShareInit must be called first: it stores the activity, document, callback
 * manager and result callback, and logs an opening share event. shareToFB then starts a login when
 * no access token exists, or otherwise shows the SDK share dialog. The dialog shares a local image
 * file as a photo when the document names one, and otherwise its link. It reports cancel, error
 * and success to the stored callback and logs a second event on success.
 */
package com.welvaren.sdk.base.social.fb;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.welvaren.sdk.base.util.StringUtils;
import com.welvaren.sdk.base.social.SocialLog;
import com.welvaren.social.FBShareDoc;
import com.welvaren.social.WelvarenSocialCallback;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class  FBShareInformation{

	private static FBShareInformation mFBShareInformation = null;
	public Activity activity = null;
	public FBShareDoc doc;
	public CallbackManager callbackManager;
	private ShareDialog shareDialog;
	WelvarenSocialCallback callback;

    /**
     * 单例模式，注意线程安全
     */
    public static FBShareInformation getInstance() {
        // The instance is created lazily. The second null check inside the synchronized block
        // ensures that threads racing past the first check still create only one instance.
        if (mFBShareInformation == null) {
            synchronized (FBShareInformation.class) {
                if (mFBShareInformation == null) {
                    mFBShareInformation = new FBShareInformation();
                }
            }
        }
        return mFBShareInformation;
    }
    
    public void FBShareInit(Activity activity, FBShareDoc doc, CallbackManager callbackManager, WelvarenSocialCallback callback){
    	this.activity = activity;
    	this.doc = doc;
    	this.callbackManager = callbackManager;
    	this.callback = callback;
    	//the purpose of this code is for social log
		HashMap<String,String> params = new HashMap<String,String>();
        params.put("social_tool", "1");
        params.put("social_type", "2");
        params.put("social_click", "1");
        params.put("social_sum", "0");
        params.put("social_result", "0");
		SocialLog.getInstance().sendSocialLog(activity, "social_share", params);
    }
    
    
    
    //share to facebook 
    public void shareToFB(){

    	// Without a token this path only starts a read-permission login. The registered login
    	// callbacks are empty, so no share dialog is shown from this call.
    	if (AccessToken.getCurrentAccessToken() == null){
    		LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
    			@Override
    			public void onSuccess(LoginResult loginResult) {
    			}
      
    			@Override
    			public void onCancel() {
    			}

    			@Override
    			public void onError(FacebookException exception) {	
    			}
    		});
    		LoginManager.getInstance().logInWithReadPermissions(activity, null);      
    	}else{
    		showDialogWithoutNotificationBar();
    	}
    }
    
    
    public void showDialogWithoutNotificationBar(){
    	
    	ShareLinkContent linkContent = null;
    	SharePhotoContent photoContent = null;
		
    
		// Returns without any callback when there is no token or the SDK cannot show a link share.
		if ((AccessToken.getCurrentAccessToken() == null) || (!ShareDialog.canShow(ShareLinkContent.class)))
			return ;
		
		if(doc.link != null)
			linkContent = buildShareLinkContent();
		try{
			if(!StringUtils.isEmpty(doc.imageUrl) && !doc.imageUrl.contains("http"))
				photoContent = buildSharePhotoContent();
		}catch(NoSuchFieldError e){
			e.printStackTrace();
		}


		shareDialog = new ShareDialog(activity);
		shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
	
			@Override
			public void onCancel() {
				callback.onCancel(null);
				}
	
			@Override
			public void onError(FacebookException error) {
				// Errors are always reported with code 0 and the exception's text.
				callback.onError(0, error.toString(), null);
				}
	
			@Override
			public void onSuccess(Sharer.Result result) {
				callback.onComplete(null);
				
				HashMap<String,String> params = new HashMap<String,String>();
		        params.put("social_tool", "1");
		        params.put("social_type", "2");
		        params.put("social_click", "0");
		        params.put("social_sum", "1");
		        params.put("social_result", "1");
				SocialLog.getInstance().sendSocialLog(activity, "social_share", params);
				
				
				}
		});

		// A photo takes priority over the link. A photo is shown only if the package
		// "com.facebook.katana" is found. Otherwise the user sees a toast, nothing is shared and
		// the callback is not called. If both contents are null, nothing is shown.
		if(photoContent != null){
			try{
				activity.getPackageManager().getApplicationInfo("com.facebook.katana", PackageManager.GET_UNINSTALLED_PACKAGES);
				shareDialog.show(photoContent);
			}catch (PackageManager.NameNotFoundException e){
				Toast.makeText(activity, "you need install facebook client!", Toast.LENGTH_SHORT).show();
			}
			
		}else if(linkContent != null){
			shareDialog.show(linkContent);
		}
    }
    
    private ShareLinkContent buildShareLinkContent(){
       	ShareLinkContent linkContent = null;
    	if(doc.link == null){
    		Toast.makeText(activity, "link couldn't be null!", Toast.LENGTH_SHORT).show();
    	}else{
				
			ShareLinkContent.Builder builder = new ShareLinkContent.Builder();
			
			if(doc.link != null)
				builder.setContentUrl(Uri.parse(doc.link));
			
			linkContent =  builder.build();
    	}
		return  linkContent;
    }

    /**
     * Decodes the file at imageUrl into one bitmap photo. Any exception, such as a missing file,
     * shows a toast and returns null, which lets the caller fall back to the link.
     */
    private SharePhotoContent buildSharePhotoContent(){
    	SharePhotoContent photoContent = null;
		SharePhotoContent.Builder builder = new SharePhotoContent.Builder();

		if(doc.imageUrl != null){
			try(FileInputStream in = new FileInputStream(doc.imageUrl)){
				Bitmap bitmap = BitmapFactory.decodeStream(in);
				SharePhoto photo = new SharePhoto.Builder().setBitmap(bitmap).build();
				List<SharePhoto> list = new ArrayList<SharePhoto>();
				list.add(photo);
				builder.setPhotos(list);
			}catch(Exception e){
				Toast.makeText(activity, "invalid imageUrl!", Toast.LENGTH_SHORT).show();
				return photoContent;
			}
			
			photoContent = builder.build();
		}
		return photoContent;
    }
    
}
