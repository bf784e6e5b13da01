package com.welvaren.sdk.base.login;

/**
 * The bind tip shown to a guest that needs binding.
 */
interface BindTipListener {
    void onClickContinue();

    void onClickFBSubmit();
}
