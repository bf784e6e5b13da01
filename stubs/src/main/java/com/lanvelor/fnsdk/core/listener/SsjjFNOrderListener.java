// Stand-in for the FN game SDK core (the host program that loads the adapter).
package com.lanvelor.fnsdk.core.listener;

import android.os.Bundle;

import com.lanvelor.fnsdk.core.SsjjFNException;

public interface SsjjFNOrderListener {
    void onException(SsjjFNException e);

    void onCompleted(Bundle values);
}
