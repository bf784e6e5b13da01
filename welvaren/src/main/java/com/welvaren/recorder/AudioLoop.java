package com.welvaren.recorder;

/**
 * The audio thread's body: records the microphone into the streamer until recording stops.
 */
public class AudioLoop implements Runnable {

    private final ScreenRecorder recorder;

    public AudioLoop(ScreenRecorder recorder) {
        this.recorder = recorder;
    }

    @Override
    public void run() {
        recorder.recordAudio();
    }
}
