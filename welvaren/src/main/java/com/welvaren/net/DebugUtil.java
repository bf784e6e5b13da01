package com.welvaren.net;

import com.welvaren.sdk.utils.common.LogUtil2;

/**
 * The SDK's logger under the name the network code uses.
 */
public class DebugUtil extends LogUtil2 {
}
