// Stand-in for the FN game SDK core (the host program that loads the adapter): the names of the adapter's optional functions.
package com.lanvelor.fnsdk.core.entity;

public class SsjjFNTag {
    public static final String FUNC_switchUser = "switchUser";
    public static final String FUNC_showGameCenter = "showGameCenter";
    public static final String FUNC_showPlatformExitDialog = "showPlatformExitDialog";
}
