package com.welvaren.recorder;

import android.util.Log;

import java.io.IOException;

/**
 * Tells the ScreenRecorder what happens to the muxer's RTMP connection, in its log.
 */
public class MuxerCallback {

    private static final String TAG = "MyScreenRecorder";

    public MuxerCallback(ScreenRecorder recorder) {
    }

    void onConnected(String rtmpUrl) {
        Log.i(TAG, "publishing to " + rtmpUrl);
    }

    void onDisconnected() {
        Log.i(TAG, "stream ended");
    }

    void onError(IOException e) {
        Log.e(TAG, "RTMP connection lost", e);
    }
}
