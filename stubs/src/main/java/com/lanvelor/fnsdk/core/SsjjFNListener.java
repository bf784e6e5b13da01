// Stand-in for the FN game SDK core (the host program that loads the adapter): a listener the host hands to invoke.
package com.lanvelor.fnsdk.core;

public interface SsjjFNListener {
}
