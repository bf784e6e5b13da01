// Stand-in for the FN game SDK core (the host program that loads the adapter): a signed-in user.
package com.lanvelor.fnsdk.core.entity;

public class SsjjFNUser {
    public String uid;
    public String name;
    public String ext;
}
