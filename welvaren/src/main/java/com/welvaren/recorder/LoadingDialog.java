/*
 * Shows a small centered modal overlay: a rounded, translucent dark box that holds a message and a
 * 16dp spinner image, hosted in a borderless Dialog. The constructor builds the views and the
 * Dialog once, and every later show and dismiss reuses that same Dialog. show always updates the
 * text, but only starts the spinner's endless rotation and opens the window when the dialog is not
 * already visible. dismiss closes the window and stops the rotation. contentLayout comes from
 * BaseLoginLayout and becomes the dialog's whole content.
 */
package com.welvaren.recorder;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvaren.sdk.base.login.BaseLoginLayout;
import com.welvaren.sdk.base.ui.DrawableResources;
import com.welvaren.sdk.base.ui.ImageAssets;

public class LoadingDialog extends BaseLoginLayout
{
  /**
   * Assigned at the end of the constructor, so show and dismiss can read it without a null check.
   */
  Dialog dialog = null;
  long lastShownTime = 0L;
  final TextView messageView;
  final View spinnerView;

  /**
   * Attached to the dialog on each show; DialogKeyListener is handed this instance.
   */
  private DialogInterface.OnKeyListener keyListener = new DialogKeyListener(this);
  
  public LoadingDialog(Context context)
  {
    super(context);
    
    // contentLayout wraps its content and is centered, so the window only needs to be as large as
    // the box plus its 20dp padding.
    FrameLayout.LayoutParams rootParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    rootParams.gravity = Gravity.CENTER;
    contentLayout.setLayoutParams(rootParams);

    int horizontalPadding = ImageAssets.dp(20.0f);
    int verticalPadding = ImageAssets.dp(20.0f);
    contentLayout.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
    // DialogTouchListener receives this instance and handles touches on the whole root layout.
    contentLayout.setOnTouchListener(new DialogTouchListener(this));

    LinearLayout layout = new LinearLayout(context);
    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    layoutParams.gravity = Gravity.CENTER;
    layout.setLayoutParams(layoutParams);
    // Both gradient stops use the same colour, so the result is a flat black fill at alpha 143 of
    // 255, about 56% opacity, behind the white text.
    GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { Color.argb(143, 0, 0, 0), Color.argb(143, 0, 0, 0) });
    gradientDrawable.setCornerRadius(ImageAssets.dp(5.0f));
    layout.setBackgroundDrawable(gradientDrawable);
    layout.setGravity(Gravity.CENTER);
    layout.setOrientation(LinearLayout.HORIZONTAL);
    contentLayout.addView(layout);

    LinearLayout innerLayout = new LinearLayout(context);
    LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    // The text and spinner row sits 5dp in from the box's left and right edges and 3dp from its
    // top and bottom.
    linearLayoutParams.setMargins(ImageAssets.dp(5.0f), ImageAssets.dp(3.0f), ImageAssets.dp(5.0f), ImageAssets.dp(3.0f));
    innerLayout.setLayoutParams(linearLayoutParams);
    innerLayout.setOrientation(LinearLayout.HORIZONTAL);
    innerLayout.setGravity(Gravity.CENTER);
    layout.addView(innerLayout);

    TextView messageView = createTextView(16, Color.WHITE);
    messageView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    // Starts empty; show fills it through setMessage.
    messageView.setText("");
    this.messageView = messageView;
    innerLayout.addView(this.messageView);

    View spinnerView = new View(context);
    LinearLayout.LayoutParams spinnerLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    // The size is fixed at 16dp square, so the spinner image is scaled to that size whatever its
    // own dimensions are.
    spinnerLayoutParams.width = ImageAssets.dp(16.0f);
    spinnerLayoutParams.height = ImageAssets.dp(16.0f);
    spinnerView.setLayoutParams(spinnerLayoutParams);
    spinnerView.setBackgroundDrawable(DrawableResources.getDrawable("base_login_loading_circle.png"));
    this.spinnerView = spinnerView;
    innerLayout.addView(spinnerView);

    // The dialog is created only after the view tree is complete; createDialog requests no title
    // before setContentView runs, which is the order Window features need.
    dialog = this.createDialog(context);
    dialog.setContentView(contentLayout);
  }

  /**
   * Builds a Dialog with the default theme whose window wraps its content at the screen center
   * with full opacity. The back key and outside touches do not cancel it.
   */
  public Dialog createDialog(Context context) {
    Dialog newDialog = new Dialog(context, 0);
    Window window = newDialog.getWindow();
    newDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    WindowManager.LayoutParams params = window.getAttributes();
    params.width = WindowManager.LayoutParams.WRAP_CONTENT;
    params.height = WindowManager.LayoutParams.WRAP_CONTENT;
    params.gravity = Gravity.CENTER;
    params.horizontalMargin = 0.0F;
    params.verticalMargin = 0.0F;
    params.horizontalWeight = 0.0F;
    params.verticalWeight = 0.0F;
    params.alpha = 1.0F;
    window.setAttributes(params);
    // A null window background and a transparent, unpadded decor view strip the default frame, so
    // only the rounded box is visible.
    window.setBackgroundDrawable(null);
    newDialog.onWindowAttributesChanged(params);
    newDialog.setCanceledOnTouchOutside(false);
    newDialog.setCancelable(false);
    View decorView = window.getDecorView();
    decorView.setBackgroundColor(Color.TRANSPARENT);
    decorView.setPadding(0, 0, 0, 0);
    return newDialog;
  }
  
  /**
   * Cancels the dialog only if it is visible, but always clears the spinner animation, so calling
   * this twice or before any show has no further effect.
   */
  public void dismiss()
  {
    if (dialog.isShowing()) {
      dialog.cancel();
    }
    spinnerView.clearAnimation();
  }

  /**
   * Calling show while the dialog is already visible only replaces the text; the running rotation
   * and the open window are left as they are.
   */
  public void show(String message) {
    setMessage(message, "", "");
    if (!dialog.isShowing()) {
      // The pivot is at 0.5 of the view's own width and height, so the 16dp spinner turns about
      // its center.
      RotateAnimation rotateAnimation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
      // Repeats forever. One full turn takes 1000 ms at constant speed.
      rotateAnimation.setRepeatCount(Animation.INFINITE);
      rotateAnimation.setDuration(1000L);
      rotateAnimation.setInterpolator(new LinearInterpolator());
      // Any leftover animation is cleared so that only one rotation drives the view.
      spinnerView.clearAnimation();
      spinnerView.startAnimation(rotateAnimation);
      // The key listener is set again on each opening show, before the window appears.
      dialog.setOnKeyListener(keyListener);
      dialog.show();
    }
  }
  
  /**
   * With no highlight the three-part message is plain concatenation. Otherwise the highlight is
   * drawn bold in orange (255,120,0). For example, previous "Wait " and highlight "5s" give a span
   * from index 5 to 7. post is appended after the spans are set, and INCLUSIVE_EXCLUSIVE does not
   * extend a span over text added at its end, so post stays unstyled. previous must be non-null in
   * this branch because its length is read.
   */
  protected void setMessage(String previous, String highlight, String post)
  {
    if ((highlight == null) || (highlight.length() == 0)) {
      messageView.setText(previous + post);
      return;
    }
    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
    spannableStringBuilder.append(previous);
    spannableStringBuilder.append(highlight);
    spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.rgb(0xff, 0x78, 0)), previous.length(), spannableStringBuilder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
    spannableStringBuilder.setSpan(new StyleSpan(Typeface.BOLD), previous.length(), spannableStringBuilder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
    spannableStringBuilder.append(post);
    messageView.setText(spannableStringBuilder);
  }

}
