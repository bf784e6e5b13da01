// Stand-in for the FN game SDK core (the host program that loads the adapter).
package com.lanvelor.fnsdk.core.listener;

public interface SsjjFNExitDialogListener {
    void onExit();
}
