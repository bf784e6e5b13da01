package com.welvaren.sdk.base.util;

/**
 * StringUtils under the name the login listeners use.
 */
public class StringUtil extends StringUtils {
}
