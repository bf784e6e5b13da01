// Stand-in for the FN game SDK core (the host program that loads the adapter).
package com.lanvelor.fnsdk.core;

public class SsjjFNException extends Exception {
    public SsjjFNException(String message) {
        super(message);
    }
}
