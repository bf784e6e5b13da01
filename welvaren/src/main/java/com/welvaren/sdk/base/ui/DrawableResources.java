package com.welvaren.sdk.base.ui;

/**
 * ImageAssets under the name the loading and share dialogs use.
 */
public class DrawableResources extends ImageAssets {
}
