package com.welvaren.sdk.base.util;

import com.welvaren.sdk.utils.common.LogUtil2;

/**
 * The SDK's logger under the name the login code uses.
 */
public class DebugLog extends LogUtil2 {
}
