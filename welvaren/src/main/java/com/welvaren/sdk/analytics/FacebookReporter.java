/*
 * Sends Facebook App Events for game milestones. The shared instance comes from the lazily built
 * singleton, and init is meant to run first. It starts the Facebook SDK, creates the
 * CallbackManager it hands to WelvarenSDK, and activates app-event logging. Each track method then
 * builds a fresh AppEventsLogger for the given context and logs one named event, often with a
 * small Bundle. Every method except trackTutorialComplete catches its exceptions and prints them,
 * so a failed report never reaches the game.
 */
package com.welvaren.sdk.analytics;

import android.content.Context;
import android.os.Bundle;

import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.welvaren.sdk.WelvarenSDK;
import com.welvaren.sdk.utils.common.LogUtil2;
import com.welvaren.sdk.base.util.StringUtils;

import java.math.BigDecimal;
import java.util.Currency;

/**
 * FB数据统计
 */
public class FacebookReporter {


	private static FacebookReporter instance;
	private CallbackManager callbackManager;

	/**
	 * The instance is created under a class lock only while it is still null, so later calls
	 * return the same object.
	 */
	public static FacebookReporter getInstance() {
		if (instance == null) {
			synchronized (FacebookReporter.class) {
				if (instance == null) {
					instance = new FacebookReporter();
				}
			}
		}
		return instance;
	}

	/**
	 * 初始化fb sdk
	 *
	 * @param context 上下文
	 */
	public void init(Context context) {
		try {
			// The SDK is initialized with the application context before the CallbackManager and
			// app activation are set up, because those later steps rely on an initialized SDK.
			FacebookSdk.sdkInitialize(context.getApplicationContext());
			callbackManager = CallbackManager.Factory.create();
			WelvarenSDK.getInstance().setFBCallbackManager(callbackManager);
			AppEventsLogger.activateApp(context);
			LogUtil2.info("facebook sdk 初始化成功...");
		} catch (Exception e) {
			LogUtil2.error("facebook sdk 初始化失败...");
			e.printStackTrace();
		}
	}

	/**
	 * fb创角上报
	 *
	 * @param context 上下文
	 * @param userName 角色名
	 */
	public void trackCreateRole(Context context,String userName) {
		try {
			Bundle bundle = new Bundle();
			// The role name is sent under a parameter key identical to the event name.
			bundle.putString("Create role", userName);
			AppEventsLogger.newLogger(context).logEvent("Create role",bundle);
			LogUtil2.info("WelvarenMediaFacebook", "FB创角事件");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 上报fb登录事件
	 *
	 * @param context 上下文
	 */
	public void trackLogin(Context context) {
		try {
			AppEventsLogger.newLogger(context).logEvent("Login");
			LogUtil2.info("WelvarenMediaFacebook", "FB登录事件");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * level升级上报
	 *
	 * @param level 等级
	 */
	public void trackLevelUp(Context context,String level) {
		try{
			// The level string is appended as given, so "12" logs the event level_12 and every
			// level becomes its own event name.
			String eventName = "level_" + level;
		AppEventsLogger.newLogger(context).logEvent(eventName);
		LogUtil2.info("WelvarenMediaFacebook", "FB角色升级事件:"+eventName);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * fb注册事件上报
	 */
	public void trackRegistration(Context context) {
		try{
		// This standard Facebook event name is used so the event counts as a completed
		// registration rather than a custom event.
		AppEventsLogger.newLogger(context).logEvent("fb_mobile_complete_registration");
		LogUtil2.info("WelvarenMediaFacebook", "FB注册事件");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * fb充值上报
	 */
		public void trackPurchase(Context context, String price) {
			try{
				// A price such as "9.99" is parsed to a double and wrapped in a BigDecimal. A null
				// or non-numeric price throws here and is caught, so no purchase is logged.
				Double amount = Double.parseDouble(price);
				BigDecimal decimal=new BigDecimal(amount);
				Bundle bundle = new Bundle();
				bundle.putString("time", String.valueOf(System.currentTimeMillis()));
				// The currency code comes from EventTracker; Currency.getInstance throws for a
				// code it does not know, and that case is also caught below.
				AppEventsLogger.newLogger(context).logPurchase(decimal, Currency.getInstance(EventTracker.getInstance().getCurrency()), bundle);
			LogUtil2.info("WelvarenMediaFacebook", "FB充值事件:" + price + ",单位："+EventTracker.getInstance().getCurrency());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		/**
		 * 新登录事件上报
		 */
		public void trackNewLogin(Context context) {
			try{
				Bundle bundle = new Bundle();
				// The parameter carries an empty value; only the event name holds the information.
				bundle.putString("NewLogin", "");
				AppEventsLogger.newLogger(context).logEvent("NewLogin",bundle);
				LogUtil2.info("WelvarenMediaFacebook", "FB新登事件");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		/**
		 * fb的新手引导事件上报
		 */
		public void trackTutorialComplete(Context context, String contentId) {
			// This method has no try/catch, so any exception from the logger reaches the caller.
			Bundle params = new Bundle();
			params.putString("fb_content_id",
					StringUtils.isEmpty(contentId) ? "" : contentId);
			AppEventsLogger.newLogger(context).logEvent("fb_mobile_tutorial_completion",params);
			LogUtil2.info("WelvarenMediaFacebook", "fb新手引导事件");
		}
		
		/**
		 * 加入帮派事件上报
		 */
		public void trackJoinGang(Context context) {
			try{
				Bundle bundle = new Bundle();
				bundle.putString("Join Gangs","");
				AppEventsLogger.newLogger(context).logEvent("Join Gangs",bundle);
				LogUtil2.info("WelvarenMediaFacebook", "FB加入帮派事件");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	/**
	 * 自定义事件上报接口
	 */
	public void trackCustomEvent(Context context, String eventName) {
		try {
			// The caller's name is logged unchanged, so it must already be a name Facebook
			// accepts.
			AppEventsLogger.newLogger(context).logEvent(eventName);
			LogUtil2.info("WelvarenMediaFacebook", "eventName:"+eventName);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
		
		/**
		 * 世界说话事件上报
		 */
		public void trackSpeakWorld(Context context) {
			try{
				Bundle bundle = new Bundle();
				bundle.putString("SpeakWorld","");
				AppEventsLogger.newLogger(context).logEvent("SpeakWorld",bundle);
				LogUtil2.info("WelvarenMediaFacebook", "FB向世界说话事件");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * 向结婚事件上报
		 */
		public void trackMarry(Context context) {
			try{
				Bundle bundle = new Bundle();
				bundle.putString("Marry","");
				AppEventsLogger.newLogger(context).logEvent("Marry",bundle);
				LogUtil2.info("WelvarenMediaFacebook", "FB向结婚事件");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

}
