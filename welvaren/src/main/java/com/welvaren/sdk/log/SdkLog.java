package com.welvaren.sdk.log;

import com.welvaren.sdk.utils.common.LogUtil2;

/**
 * The SDK's logger under the name the login callbacks use.
 */
public class SdkLog extends LogUtil2 {
}
