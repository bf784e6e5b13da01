package com.welvaren.recorder;

/**
 * The live session: when it began, and whether a live stream has been started.
 */
public class LiveSession {

    public static boolean liveStarted = false;

    private static LiveSession instance;

    private long beginTime;

    public static synchronized LiveSession getInstance() {
        if (instance == null) {
            instance = new LiveSession();
        }
        return instance;
    }

    public void reset() {
        beginTime = 0;
    }

    public void begin() {
        beginTime = System.currentTimeMillis();
    }
}
