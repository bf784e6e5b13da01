package com.welvaren.net;

/**
 * A purchase: the product (sku), its price (money), the role and server it is for, and the
 * game's callback info, handed back to the game's server with the order.
 */
public class WelvarenTradeInfo {
    public String sku;
    public String money;
    public String serverId;
    public String roleId;
    public String roleLevel;
    public String callbackInfo;
    public String GWPublicKey;
    public boolean isShowMC;
}
