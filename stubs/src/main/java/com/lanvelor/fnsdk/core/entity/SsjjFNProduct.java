// Stand-in for the FN game SDK core (the host program that loads the adapter): a product the game sells.
package com.lanvelor.fnsdk.core.entity;

public class SsjjFNProduct {
    public String uid;
    public String serverId;
    public String roleId;
    public String level;
    public String productId;
    public String price;
    public String callbackInfo;
}
