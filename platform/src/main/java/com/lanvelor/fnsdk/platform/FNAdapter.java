package com.lanvelor.fnsdk.platform;

import android.app.Activity;

import com.lanvelor.fnsdk.core.listener.SsjjFNInitListener;

/**
 * The adapter the FN host loads: FnAdapterHW with the game's settings from FNConfigHaiwaiSea.
 */
public class FNAdapter extends FnAdapterHW {

    @Override
    protected String getClientId() {
        return FNConfigHaiwaiSea.clientId;
    }

    @Override
    protected String getClientKey() {
        return FNConfigHaiwaiSea.clientKey;
    }

    @Override
    protected String getGameId() {
        return FNConfigHaiwaiSea.gameId;
    }

    @Override
    protected String getPlatformId() {
        return FNConfigHaiwaiSea.platformId;
    }

    @Override
    protected String getPlatformTag() {
        return FNConfigHaiwaiSea.platformTag;
    }

    @Override
    protected String getGooglePublicKey() {
        return FNConfigHaiwaiSea.googlePublicKey;
    }

    /**
     * The SDK's texts are their own keys: there is no language to pick.
     */
    @Override
    protected void initLang(Activity activity) {
    }

    /**
     * No third-party SDK beside the Welvaren SDK's own to start.
     */
    @Override
    protected void initThirdSDK(Activity activity, SsjjFNInitListener initListener) {
        initListener.onSucceed();
    }

    @Override
    protected boolean isDebug() {
        return FNConfigHaiwaiSea.isDebug;
    }

    @Override
    protected int getCountry() {
        return FNConfigHaiwaiSea.country;
    }

    @Override
    protected boolean needAccessFNServer() {
        return FNConfigHaiwaiSea.needAccessFNServer;
    }
}
