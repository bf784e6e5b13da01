package com.welvaren.sdk.base.model;

/**
 * The signed-in user. userId is "0" while nobody is signed in.
 */
public class UserInfo {
    public String userId = "0";
    public String userName;
}
