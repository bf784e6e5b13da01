/*
 * Builds a two-tab dialog entirely in code, with a Like tab and a Share tab. Each tab shows a
 * full-width image above a colored bottom strip that holds one centered button. The constructor
 * only stores the activity, share document, callback manager and share permission, and onCreate
 * builds the whole view tree through init. The Like button takes the value of mLikeOnClickListener
 * when its tab content is created, so setFBLikeListener should be called before the dialog is
 * shown. The Share button reads mSharingListener only when clicked, passes it with the stored
 * document and callback manager to WelvarenSDK.shareToFB, and then closes the dialog.
 */
package com.welvaren.sdk.base.social.fb;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;

import com.facebook.CallbackManager;
import com.welvaren.sdk.MessageProvider;
import com.welvaren.sdk.WelvarenSDK;
import com.welvaren.sdk.base.ui.DrawableResources;
import com.welvaren.sdk.base.ui.ImageAssets;
import com.welvaren.sdk.utils.display.ScreenUtils;
import com.welvaren.social.FBShareDoc;
import com.welvaren.social.WelvarenSocialCallback;

public class FBShareDialog extends Dialog{
	/**
	 * View ids for the two tab roots, the Share button and the two bottom strips. Each strip id is
	 * also the anchor of a RelativeLayout.ABOVE rule that keeps the tab image above its strip.
	 */
	private final int ID_FB_LIKE = 8000;
	private final int ID_FB_SHARE = 8001;
	private final int ID_FB_BTN_SHARE = 9001;
	private final int ID_INNER_FB_LIKE = 7000;
	private final int ID_INNER_FB_SHARE = 7001;
	
	Activity mActivity = null;
	View.OnClickListener mLikeOnClickListener;
	
	CallbackManager mCallbackManager;
	WelvarenSocialCallback mSharingListener;
	FBShareDoc mSharingParams;
	/**
	 * When false, the Share tab shows a disabled grey "Come back tomorrow" button instead of an
	 * active Share button.
	 */
	boolean mCanShare = true;
	
	public FBShareDialog(Activity activity, FBShareDoc doc, CallbackManager callbackManager, boolean canShare) 
	{
		super(activity);
		mActivity = activity;
		mSharingParams = doc;
		mCallbackManager = callbackManager;
		mCanShare = canShare;
	}

	/**
	 * Returns a background that shows color2 while the view is pressed and color1 otherwise. For
	 * example, ("#0084ff", "#006fff") gives the darker second color only during a press.
	 * Color.parseColor throws IllegalArgumentException for a string it cannot parse.
	 */
	public StateListDrawable buttonStateChangeSelector(String color1,String color2) {  
		ColorDrawable c1 = new ColorDrawable(Color.parseColor(color1));  
	  ColorDrawable c2 = new ColorDrawable(Color.parseColor(color2));  
	  StateListDrawable drawable = new StateListDrawable();  
	        
	  drawable.addState(new int[] { android.R.attr.state_pressed }, c2);
	  drawable.addState(new int[] { -android.R.attr.state_pressed }, c1);
	  return drawable;  
	} 
	
	/**
	 * Same construction as buttonStateChangeSelector, but keyed on the selected state, so the
	 * current tab indicator shows color2 and the others show color1.
	 */
	public StateListDrawable tabStateChangeSelector(String color1,String color2) {  
		ColorDrawable c1 = new ColorDrawable(Color.parseColor(color1));  
	  ColorDrawable c2 = new ColorDrawable(Color.parseColor(color2));  
	  StateListDrawable drawable = new StateListDrawable();  
	        
	  drawable.addState(new int[] { android.R.attr.state_selected }, c2);
	  drawable.addState(new int[] { - android.R.attr.state_selected }, c1);
	  return drawable;  
	}

	/**
	 * Converts every size from dp to pixels with the activity's display metrics, and the cast
	 * truncates. For example, at density 2.0 the 490 dp landscape width becomes 980 px. The window
	 * width and the tab host width always get the same value.
	 */
	void init(Activity activity)
	{
		int tabHostWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 490, mActivity.getResources().getDisplayMetrics());
		int tabContentHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300, mActivity.getResources().getDisplayMetrics());
		int innerLayoutHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50  , mActivity.getResources().getDisplayMetrics());
		int buttonWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 150 , mActivity.getResources().getDisplayMetrics());
		int buttonHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40  , mActivity.getResources().getDisplayMetrics());
		int tabWidgetHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50  , mActivity.getResources().getDisplayMetrics());
		int paddingLeft = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 9, mActivity.getResources().getDisplayMetrics());
		int paddingRight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 9, mActivity.getResources().getDisplayMetrics());
		int paddingTop = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, mActivity.getResources().getDisplayMetrics());
		
		int windowWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 490, mActivity.getResources().getDisplayMetrics());
		int windowHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 309  , mActivity.getResources().getDisplayMetrics());
		
		int leftPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, mActivity.getResources().getDisplayMetrics());
		int topPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, mActivity.getResources().getDisplayMetrics());
		int rightPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, mActivity.getResources().getDisplayMetrics());
		int bottomPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, mActivity.getResources().getDisplayMetrics());

		
		int textSize= (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, mActivity.getResources().getDisplayMetrics());
		
		// Portrait replaces the landscape sizes with narrower and shorter ones: 350 dp wide, 260
		// dp of tab content and a 260 dp window. The strip and tab heights are reassigned to the
		// same 50 dp they already had.
		if(!ScreenUtils.isLandscape(activity)){
			tabHostWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 350, this.mActivity.getResources().getDisplayMetrics());
			tabContentHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 260, this.mActivity.getResources().getDisplayMetrics());
			innerLayoutHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, this.mActivity.getResources().getDisplayMetrics());
			tabWidgetHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, this.mActivity.getResources().getDisplayMetrics());
			
			windowWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 350, mActivity.getResources().getDisplayMetrics());
			windowHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 260  , mActivity.getResources().getDisplayMetrics());
		}
		

		int closeBtnSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30  , mActivity.getResources().getDisplayMetrics());
		
		Window window = getWindow();
	    // requestWindowFeature must run before any content is added to the window, which is why
	    // setContentView is left to the very end of init.
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
	    				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	    
		getContext().setTheme(1);
	    WindowManager.LayoutParams lp = window.getAttributes();
	    
	    // A transparent window background means only the views built below are visible, with no
	    // default dialog frame around them.
	    getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	    // Sets the window to the fixed pixel size computed above and centers it, instead of
	    // letting it wrap its content.
	    lp.width = windowWidth;
	    lp.height = windowHeight;
	    lp.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
	    
	    lp.gravity = Gravity.CENTER;
	    
	    window.setAttributes(lp);
	    
	    FrameLayout rootLayout = new FrameLayout(mActivity);
	    LinearLayout dialogFrame = new LinearLayout(mActivity);
	    dialogFrame.setOrientation(LinearLayout.VERTICAL);

	    // The root FrameLayout stacks the tab frame and the close button. The close button is
	    // added later, so it is drawn on top at the root's top-right corner.
	    rootLayout.addView(dialogFrame, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	    
	    TabHost tabHost = new TabHost(mActivity, null);
	    // TabHost.setup looks up its children by the platform ids android.R.id.tabs and
	    // android.R.id.tabcontent. For that reason the TabWidget and the content FrameLayout below
	    // get exactly those ids.
	    tabHost.setId(android.R.id.tabhost);
	    tabHost.setPadding(paddingLeft, paddingTop, paddingRight, 0);
	    dialogFrame.addView(tabHost, new LinearLayout.LayoutParams(tabHostWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
	    
	    LinearLayout linearLayout = new LinearLayout(mActivity);
	    linearLayout.setOrientation(LinearLayout.VERTICAL);
	    // The tab host's single child is a vertical column: the tab indicators first, then the
	    // content frame, with tabContentHeight as the column height.
	    tabHost.addView(linearLayout, new FrameLayout.LayoutParams(
	    	    ViewGroup.LayoutParams.MATCH_PARENT, tabContentHeight));
	    
	    LinearLayout.LayoutParams tabWidgetParams = new LinearLayout.LayoutParams(
	            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	    
	    TabWidget tabWidget = new TabWidget(mActivity);
	    tabWidget.setId(android.R.id.tabs);
	    linearLayout.addView(tabWidget, tabWidgetParams);
	    
	    FrameLayout tabContent = new FrameLayout(mActivity);
	    tabContent.setId(android.R.id.tabcontent);
	    linearLayout.addView(tabContent, new LinearLayout.LayoutParams(
	            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	    final int backColor = Color.parseColor("#3B5998");
	    // The strip layouts are bottom-aligned and sized to the full tab width and
	    // innerLayoutHeight. The Like strip and the Share strip each use a separate instance.
	    final  RelativeLayout.LayoutParams fsp_width = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		fsp_width.width = tabHostWidth;
		fsp_width.height = innerLayoutHeight;
		fsp_width.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		
		final  RelativeLayout.LayoutParams fsp_width_for_share = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		fsp_width_for_share.width = tabHostWidth;
		fsp_width_for_share.height = innerLayoutHeight;
		fsp_width_for_share.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		
		final  RelativeLayout.LayoutParams fsp_width_for_inner = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		fsp_width_for_inner.width = tabHostWidth;
		fsp_width_for_inner.height = innerLayoutHeight;
		fsp_width_for_inner.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
	 
	    ImageButton closeBtn = new ImageButton(mActivity);
	    closeBtn.setBackgroundDrawable(DrawableResources.getDrawable("facebook_close.png"));
	   
	    closeBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				dismiss();
			}
	    });
	    
	    // The close button is a square closeBtnSize on each side, pushed to the right edge of the
	    // root frame.
	    FrameLayout.LayoutParams fsp = new FrameLayout.LayoutParams(closeBtnSize, closeBtnSize );
	    fsp.gravity = Gravity.RIGHT;
	    rootLayout.addView(closeBtn, fsp);
	    // setup may only run after the TabWidget and content frame are attached with their
	    // platform ids, and addTab may only run after setup.
	    tabHost.setup();
	    
	    TabHost.TabSpec tabSpec = tabHost.newTabSpec("fb_like");
	    // The factory builds the Like page: an image filling the space above a bottom strip, and a
	    // centered Like button inside the strip.
	    tabSpec.setContent(new TabHost.TabContentFactory() {

	        @Override
	        public View createTabContent(String tag) {
	        	RelativeLayout rll = new RelativeLayout(mActivity);
	        	rll.setId(ID_FB_LIKE);
	        	 
	        	RelativeLayout rll2 = new RelativeLayout(mActivity);
	        	rll2.setId(ID_INNER_FB_LIKE);
	        	rll2.setBackgroundColor(backColor);
	        			
	        	ImageView fbLikeimageView = new ImageView(mActivity);
	        
	        
	        	
	    		Button fbButton = new Button(mActivity);
	    		
	    		// The parameters start at 0 by 0 and are then given the fixed button size and
	    		// centered inside the strip.
	    		RelativeLayout.LayoutParams fbButtonRp = new RelativeLayout.LayoutParams(0, 0);
	    		fbButtonRp.width = buttonWidth;
	    		fbButtonRp.height = buttonHeight;
	    		fbButtonRp.addRule(RelativeLayout.CENTER_IN_PARENT);
	    		
	    		// The image fills the tab but is limited to the area above the strip, through the
	    		// strip's id.
	    		RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	    		rp.addRule(RelativeLayout.ABOVE, rll2.getId());
	    		
	    		fbLikeimageView.setImageDrawable(ImageAssets.getDrawable("like_fc.jpg"));
	        	fbLikeimageView.setScaleType(ImageView.ScaleType.FIT_XY);
	        	fbLikeimageView.setLayoutParams(rp);
	        	
	    		fbButton.setText(MessageProvider.getString("Like"));
	    		
	    		fbButton.setEnabled(true);
	    		
	    		fbButton.setBackgroundDrawable(buttonStateChangeSelector("#0084ff","#006fff"));
	    		fbButton.setGravity(Gravity.CENTER);
	    		fbButton.setTextColor(Color.parseColor("#fffffe"));
	    		fbButton.setTextSize(14);
	    		fbButton.setPadding(leftPadding, topPadding, rightPadding, bottomPadding);
	    		
	    		
	    		// Takes whatever listener is in the field at this moment. A listener set after the
	    		// content is created never reaches this button.
	    		fbButton.setOnClickListener(mLikeOnClickListener);
	    		
	    		rll2.addView(fbButton, fbButtonRp);
	    		
	    	
	    		// The strip is added before the image, so the image's ABOVE rule refers to a
	    		// sibling that already exists in this RelativeLayout.
	    		rll.addView(rll2, fsp_width);
	    		// The single-argument addView keeps the layout parameters already set on the
	    		// image, including the ABOVE rule.
	    		rll.addView(fbLikeimageView);
	        		
	            return rll;
	        }
	    });
	    tabSpec.setIndicator(MessageProvider.getString("Like"));
	    tabHost.addTab(tabSpec); 
	    
	    tabSpec = tabHost.newTabSpec("fb_share");
	    // The factory builds the Share page with the same structure as the Like page. Here the
	    // button's text, enabled state, background and text size depend on mCanShare.
	    tabSpec.setContent(new TabHost.TabContentFactory() {
	        @Override
	        public View createTabContent(String tag) {
	        	RelativeLayout rll = new RelativeLayout(mActivity);
	        	rll.setId(ID_FB_SHARE);
	        	RelativeLayout rll2 = new RelativeLayout(mActivity);
	        	rll2.setId(ID_INNER_FB_SHARE);
	        	rll2.setBackgroundColor(backColor);
	        	
	        	ImageView fbShareimageView = new ImageView(mActivity);
	    		
	    		Button fbButton = new Button(mActivity);
	    		fbButton.setId(ID_FB_BTN_SHARE);
	    		
	    		
	    		RelativeLayout.LayoutParams fbButtonRp = new RelativeLayout.LayoutParams(0, 0);
	    		fbButtonRp.width = buttonWidth;
	    		fbButtonRp.height = buttonHeight;
	    		fbButtonRp.addRule(RelativeLayout.CENTER_IN_PARENT);
	    		if(mCanShare){
	    			fbButton.setText(MessageProvider.getString("Share"));
	    			fbButton.setEnabled(true);
	    			fbButton.setBackgroundDrawable(buttonStateChangeSelector("#0084ff","#006fff"));
	    			fbButton.setTextSize(14);
	    		}else{
	    			fbButton.setText(MessageProvider.getString("Come back tomorrow"));
	    			fbButton.setEnabled(false);
	    			fbButton.setBackgroundColor( Color.parseColor("#84878c"));
	    			fbButton.setTextSize(12);
	    		}
	    		
	    		
	    		
	    		fbButton.setGravity(Gravity.CENTER);
	    		fbButton.setTextColor(Color.parseColor("#fffffe"));
	    		
	    		fbButton.setPadding(leftPadding, topPadding, rightPadding, bottomPadding);
	    		// The listener is attached in both states, but a disabled button receives no
	    		// clicks. It therefore only fires when mCanShare was true.
	    		fbButton.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						// Sharing goes through the SDK singleton with the stored document and
						// callback manager, and the result is reported to mSharingListener. The
						// dialog closes right after the call.
						WelvarenSDK.getInstance().shareToFB(mActivity, mSharingParams, mCallbackManager, mSharingListener);
						dismiss();
					}
	    		});
	    		
	    		fbShareimageView.setImageDrawable(ImageAssets.getDrawable("share_fc.jpg"));
	    		fbShareimageView.setScaleType(ImageView.ScaleType.FIT_XY);
	    	
	    
	
	    		RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	    		rp.addRule(RelativeLayout.ABOVE, rll2.getId());
	    		rll2.addView(fbButton, fbButtonRp);
	    		
	    		rll.addView(rll2, fsp_width_for_share);
	    		rll.addView(fbShareimageView, rp);
	           
	            return rll;
	        }
	    });
	    tabSpec.setIndicator(MessageProvider.getString("Share"));
	    tabHost.addTab(tabSpec);
	    // Indicator children 0 and 1 exist only after both addTab calls. They get a selected and
	    // unselected color pair, and their height is fixed to tabWidgetHeight.
	    tabHost.getTabWidget().getChildAt(0).setBackgroundDrawable(tabStateChangeSelector("#3B5998","#7c8fc8"));
	    tabHost.getTabWidget().getChildAt(1).setBackgroundDrawable(tabStateChangeSelector("#3B5998","#7c8fc8"));
	    // The existing layout parameters are changed in place. This takes effect because the view
	    // tree has not been laid out yet.
	    tabHost.getTabWidget().getChildAt(0).getLayoutParams().height = tabWidgetHeight;
	    tabHost.getTabWidget().getChildAt(1).getLayoutParams().height = tabWidgetHeight;
	   
	    // The finished tree is installed as the dialog content last, after all window features and
	    // attributes are set.
	    setContentView(rootLayout);
	}
	
	

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		dismiss();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Touches outside the dialog do not close it, so it is closed only by the close button,
		// the back key or a Share click.
		setCanceledOnTouchOutside(false);
		
		init(mActivity);
	}

	public void setFBLikeListener(View.OnClickListener listener)
	{
		this.mLikeOnClickListener = listener;
	}
	
	public void setFbShareListener(WelvarenSocialCallback callback)
	{
		this.mSharingListener = callback;
	}
	


}
