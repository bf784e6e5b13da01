// Stand-in for the FN game SDK core (the host program that loads the adapter): its second event log, which logs each call.
package com.lanvelor.fnsdk.core.log2;

import com.lanvelor.fnsdk.core.LogUtil;

public class FNLog2Manager {
    private static final FNLog2Manager instance = new FNLog2Manager();

    public static FNLog2Manager getInstance() {
        return instance;
    }

    public void setEnableLog2(boolean enable) {
        LogUtil.i("log2 enabled " + enable);
    }

    public void setDisableLog1(boolean disable) {
        LogUtil.i("log1 disabled " + disable);
    }

    public void putExtData(String key, String value) {
        LogUtil.i("extData " + key + "=" + value);
    }
}
