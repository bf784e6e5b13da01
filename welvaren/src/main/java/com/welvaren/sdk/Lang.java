package com.welvaren.sdk;

/**
 * MessageProvider under the name the login listeners use.
 */
public class Lang extends MessageProvider {
}
