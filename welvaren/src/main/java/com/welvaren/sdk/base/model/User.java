package com.welvaren.sdk.base.model;

/**
 * A user saved on the device, listed by name in the login view.
 */
public class User extends UserInfo {
    public String name;
}
