package com.welvaren.sdk.base.database;

/**
 * One cached push message, a row of table dn.
 */
public class PushData {
    public String tt;
    public String td;
    public String te;
    public String tg;
    public String tm;
    public String ta;
    public String tp;
    public String tu;
}
